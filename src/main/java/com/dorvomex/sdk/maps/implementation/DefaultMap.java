/*
 * Tracks the circles, polylines and markers added to a venue map and forwards view commands such
 * as center, heading, radius, flights and zoom to one MapViewController. The controller is built
 * from a builder whose map view holds the JavaScript WebView. Each time a controller is built,
 * every stored overlay is re-pointed at it, so drawings follow the map onto a new view. addMapView
 * loads the map asynchronously, builds a fresh controller and hands its view to the caller. Marker
 * clicks are passed on to the map-level listener.
 */
package com.dorvomex.sdk.maps.implementation;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorvomex.sdk.R;
import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.internal.Util;
import com.dorvomex.sdk.internal.maps.controller.MapViewController;
import com.dorvomex.sdk.javascriptintegration.JavaScriptEnvironment;
import com.dorvomex.sdk.maps.implementation.overlay.CoordinatingCircle;
import com.dorvomex.sdk.maps.implementation.overlay.CoordinatingMarker;
import com.dorvomex.sdk.maps.implementation.overlay.CoordinatingPolyline;
import com.dorvomex.sdk.maps.model.Circle;
import com.dorvomex.sdk.maps.model.Flight;
import com.dorvomex.sdk.maps.model.Map;
import com.dorvomex.sdk.maps.model.Marker;
import com.dorvomex.sdk.maps.model.Polyline;
import com.dorvomex.sdk.maps.model.Position;
import com.dorvomex.sdk.maps.model.Venue;
import com.dorvomex.sdk.maps.view.MapView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Map of a venue, with the circles, polylines and markers drawn on it.
 */
public class DefaultMap implements Map {
    /**
     * addMapView passes one of these to DefaultVenue.loadMap and builds the controller inside
     * onLoadMap, so the controller is built only once the JavaScript map exists.
     */
    interface InternalOnLoadMapListener {
        public void onLoadMap(JavaScriptMap javaScriptMap);
    }

    /**
     * Replaced each time createDefaultMapViewController runs; the overlay and view methods act on
     * whichever controller was built last.
     */
    private MapViewController mapViewController;
    /**
     * Kept so that updateOverlays can re-point every overlay added so far when the controller
     * changes.
     */
    private List<CoordinatingCircle> circles = new ArrayList<>();
    private List<CoordinatingPolyline> polylines = new ArrayList<>();
    private List<CoordinatingMarker> markers = new ArrayList<>();
    private OnMarkerClickedListener onMarkerClickedListener;
    private Venue venue;

    /**
     * Builds the controller at once from the given builder, using the venue's JavaScript
     * environment, so the delegating methods have a controller to call right after construction.
     */
    public DefaultMap(MapViewController.Builder mapViewControllerBuilder, DefaultVenue venue, JavaScriptMap javaScriptMap, JavaScriptMapView javaScriptMapView) {
        this.venue = venue;
        createDefaultMapViewController(mapViewControllerBuilder, venue.javaScriptProxyObject.getJavaScriptEnvironment(), this, javaScriptMap, javaScriptMapView, venue);
    }

    /**
     * Creates a builder, finds the content container inside its map view and places the
     * environment's WebView there, filling it in both directions. The builder is returned so that
     * a DefaultMap can later be built around that view.
     */
    public static MapViewController.Builder addMapViewAndAttachToWindow(JavaScriptEnvironment javaScriptEnvironment) {
        Logger.debug("Adding mapView and calling back to customer code to attach to window");
        MapViewController.Builder mapViewControllerBuilder = new MapViewController.Builder();
        // Attach it to the customer view hierarchy via the mapViewController
        ViewGroup vg = (ViewGroup) Util.find(mapViewControllerBuilder.getMapView(), R.id.ll_map_view_content);
        // If was part of some other view, detach it first
        WebView webView = javaScriptEnvironment.getWebView();
        // An Android view can have only one parent, and addView throws IllegalStateException for a
        // child that already has one, so the WebView is first removed from any earlier container.
        if (webView.getParent() != null) {
            ((ViewGroup)webView.getParent()).removeView(webView);
        }
        vg.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mapViewControllerBuilder;
    }

    /**
     * Static so that the constructor and the addMapView callback can share it. It sets the map's
     * controller before calling updateOverlays, which reads that field.
     */
    private static void createDefaultMapViewController(MapViewController.Builder mapViewControllerBuilder, JavaScriptEnvironment javaScriptEnvironment, final DefaultMap map, JavaScriptMap javaScriptMap, JavaScriptMapView javaScriptMapView, final Venue venue) {
        Logger.debug("Map loaded");
        map.mapViewController = mapViewControllerBuilder
                .setJavaScriptEnvironment(javaScriptEnvironment)
                .setMap(map)
                .setJavaScriptMap(javaScriptMap)
                .setJavaScriptMapView(javaScriptMapView)
                .setVenue(venue)
                .build();
        map.updateOverlays();
    }

    @Override
    public Circle addCircle(Circle.Options options) {
        // The circle first draws on the current controller only. It is also stored so that a later
        // controller change moves it.
        CoordinatingCircle coordinatingCircle = new CoordinatingCircle(options, Arrays.asList(this.mapViewController));
        circles.add(coordinatingCircle);
        return coordinatingCircle;
    }


    @Override
    public void addMapView(final OnMapViewReadyListener onMapViewReadyListener) {
        Logger.debug("Adding mapView");
        // The constructor accepts only a DefaultVenue, so these casts hold.
        final JavaScriptEnvironment javaScriptEnvironment = ((DefaultVenue)venue).getJavaScriptEnvironment();
        final DefaultMap map = this;
        ((DefaultVenue)venue).loadMap(new InternalOnLoadMapListener() {
            @Override
            public void onLoadMap(JavaScriptMap javaScriptMap) {
                // A fresh builder gives this call a new map view. Building it replaces the map's
                // controller and moves all stored overlays onto the new view before the caller
                // receives it.
                MapViewController.Builder mapViewControllerBuilder = new MapViewController.Builder();
                createDefaultMapViewController(mapViewControllerBuilder, javaScriptEnvironment, map, javaScriptMap, javaScriptMap.createJavaScriptMapView(), venue);
                MapView mapView = (MapView) mapViewControllerBuilder.getMapView();
                mapView.setVisibility(View.VISIBLE);
                onMapViewReadyListener.mapViewReady(mapView);
            }
        });
    }

    @Override
    public void setFlights(Collection<Flight> flights) {
        mapViewController.setFlights(flights);
    }

    @Override
    public Marker addMarker(Marker.Options options) {
        CoordinatingMarker coordinatingMarker = new CoordinatingMarker(options, Arrays.asList(this.mapViewController));
        // The listener is looked up at click time, so a listener set after the marker was added
        // still receives the click; with no listener set, the click is dropped.
        coordinatingMarker.setOnCoordinatingMarkerClickedListener(new CoordinatingMarker.OnCoordinatingMarkerClickedListener() {
            // Refire marker click generated from a mapView so marker level click happens
            @Override
            public void onClick(MapView mapView) {
                if (getOnMarkerClickedListener() != null) {
                    getOnMarkerClickedListener().onMarkerClick(coordinatingMarker, mapView);
                }
            }
        });
        markers.add(coordinatingMarker);
        return coordinatingMarker;
    }

    @Override
    public Polyline addPolyline(Polyline.Options options) {
        CoordinatingPolyline cp = new CoordinatingPolyline(options, Arrays.asList(this.mapViewController));
        polylines.add(cp);
        return cp;
    }

    @Override
    public void close() {
        mapViewController.close();
    }

    public MapView getMapView() {
        return (MapView) this.mapViewController.itemView();
    }

    @Override
    public OnMarkerClickedListener getOnMarkerClickedListener() {
        return onMarkerClickedListener;
    }

    /**
     * Removing the circle from the list first keeps later updateOverlays calls from re-attaching
     * it. A circle not in the list still has remove called on it.
     */
    public void removeCircle(Circle circle) {
        circles.remove(circle);
        circle.remove();
    }

    @Override
    public void setCenterPosition(Position position) {
        mapViewController.setCenterPosition(position);
    }

    @Override
    public void setHeading(double heading) {
        mapViewController.setHeading(heading);
    }
    @Override
    public void setOnMarkerClickedListener(OnMarkerClickedListener onMarkerClickedListener) {
        this.onMarkerClickedListener = onMarkerClickedListener;
    }

    @Override
    public void setPOILabel(String key, String value) {
    }

    /**
     * The argument is passed unchanged as the controller's radius.
     */
    @Override
    public void setRadius(double accuracy) {
        mapViewController.setRadius(accuracy);
    }

    @Override
    public void setRelevantPOIs(Collection<String> pois) {
    }

    /**
     * For a venue with id v1 this gives "Map v1".
     */
    @Override
    public String toString() {
        return "Map " + venue.getId();
    }

    /**
     * Points every circle, polyline and marker at the current controller.
     */
    public void updateOverlays() {
        // Each overlay gets its own one-element list, so all three kinds follow the same single
        // controller.
        for (CoordinatingCircle coordinatingCircle : circles) {
            coordinatingCircle.updateMapViews(Arrays.asList(mapViewController));
        }
        for (CoordinatingPolyline coordinatingPolyline : polylines) {
            coordinatingPolyline.updateMapViews(Arrays.asList(mapViewController));
        }
        for (CoordinatingMarker coordinatingMarker : markers) {
            coordinatingMarker.updateMapViews(Arrays.asList(mapViewController));
        }
    }

    @Override
    public void zoomToExtentOfPositions(List<Position> positions) {
        mapViewController.zoomToExtentOfPositions(positions);
    }

}
