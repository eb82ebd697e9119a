/*
 * Declares the operations on a venue map: adding circles, markers and polylines from their
 * Options, centering, turning, sizing and zooming the view, and setting flights, POI labels and
 * relevant POIs. addMapView takes a listener that receives the MapView, and marker clicks go to
 * the listener set with setOnMarkerClickedListener, together with the MapView.
 */
package com.dorvomex.sdk.maps.model;

import com.dorvomex.sdk.maps.view.MapView;

import java.util.Collection;
import java.util.List;

/**
 * The map of a venue and the overlays drawn on it.
 */
public interface Map {
    interface OnMarkerClickedListener {
        void onMarkerClick(Marker marker, MapView mapView);
    }

    interface OnMapViewReadyListener {
        void mapViewReady(MapView mapView);
    }

    Circle addCircle(Circle.Options options);

    void addMapView(OnMapViewReadyListener onMapViewReadyListener);

    void setFlights(Collection<Flight> flights);

    Marker addMarker(Marker.Options options);

    Polyline addPolyline(Polyline.Options options);

    void close();

    MapView getMapView();

    OnMarkerClickedListener getOnMarkerClickedListener();

    void setOnMarkerClickedListener(OnMarkerClickedListener onMarkerClickedListener);

    void setCenterPosition(Position position);

    void setHeading(double heading);

    void setPOILabel(String key, String value);

    void setRadius(double radius);

    void setRelevantPOIs(Collection<String> pois);

    void zoomToExtentOfPositions(List<Position> positions);
}
