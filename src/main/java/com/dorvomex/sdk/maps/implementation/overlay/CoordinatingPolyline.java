/*
 * Keeps one logical polyline in step across several map views. It holds a per-view polyline for
 * each MapViewController, created from this object's options and a coordination id fixed per
 * instance. setPath applies the path through AbstractPolyline and then to every per-view polyline.
 * updateMapViews adds polylines for newly listed views and removes those for views no longer
 * listed, and remove reconciles against an empty list.
 */
package com.dorvomex.sdk.maps.implementation.overlay;

import com.dorvomex.sdk.internal.maps.controller.MapViewController;
import com.dorvomex.sdk.maps.model.LatLng;
import com.dorvomex.sdk.maps.model.Polyline;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CoordinatingPolyline extends AbstractPolyline {

    private final Map<MapViewController, Polyline> mapViewsToPolylines = new HashMap<>();
    private final String coordinationId = UUID.randomUUID().toString();

    public CoordinatingPolyline(Polyline.Options polylineOptions, List<MapViewController> mapViewControllers) {
        super(polylineOptions);
        updateMapViews(mapViewControllers);
    }

    private Collection<Polyline> ownedPolylines() {
        return mapViewsToPolylines.values();
    }

    @Override
    public void remove() {
        // Empties the map, so later setters reach no view until updateMapViews is called again.
        updateMapViews(new ArrayList<>());
    }

    @Override
    public void setPath(ArrayList<LatLng> path) {
        super.setPath(path);
        for (Polyline ownedPolyline : ownedPolylines()) {
            ownedPolyline.setPath(path);
        }
    }

    @Override
    void setValues() {
        for (Polyline ownedPolyline : ownedPolylines()) {
            // Assumes addPolyline returns an AbstractPolyline; another Polyline type would throw
            // ClassCastException.
            AbstractPolyline abstractPolyline = (AbstractPolyline) ownedPolyline;
            abstractPolyline.setValues();
        }
    }

    public void updateMapViews(List<MapViewController> mapViewControllers) {

        // Get current set of map view controllers...
        Set<MapViewController> currentMapViewControllers = mapViewsToPolylines.keySet();

        // Add new owned polylines where we don't have any...
        Set<MapViewController> newMapViewControllers = new HashSet<>(mapViewControllers);
        newMapViewControllers.removeAll(currentMapViewControllers);
        for (MapViewController newMapViewController : newMapViewControllers) {
            mapViewsToPolylines.put(newMapViewController, newMapViewController.addPolyline(options, coordinationId));
        }

        // Remove owned polylines that we're no longer referencing...
        Set<MapViewController> oldMapViewControllers = new HashSet<>(currentMapViewControllers);
        oldMapViewControllers.removeAll(mapViewControllers);
        for (MapViewController newMapViewController : oldMapViewControllers) {
            // Example: with current {A,B} and list [B,C], C is added and A's polyline is removed,
            // leaving {B,C}.
            mapViewsToPolylines.remove(newMapViewController).remove();
        }
    }

}
