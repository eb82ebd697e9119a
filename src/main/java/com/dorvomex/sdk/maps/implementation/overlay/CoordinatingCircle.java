/*
 * Keeps one logical circle in step across several map views. For each MapViewController it holds a
 * circle created by that controller from this object's options and a coordination id fixed per
 * instance. Each setter applies the value through AbstractCircle, then repeats it on every
 * per-view circle. updateMapViews adds circles for newly listed views and removes those for views
 * no longer listed, and remove is that same reconcile with an empty list.
 */
package com.dorvomex.sdk.maps.implementation.overlay;

import com.dorvomex.sdk.internal.maps.controller.MapViewController;
import com.dorvomex.sdk.maps.model.Circle;
import com.dorvomex.sdk.maps.model.Position;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CoordinatingCircle extends AbstractCircle {

    /**
     * One per-view circle per controller; the keys are the views this circle currently appears on.
     */
    private final Map<MapViewController, Circle> mapViewsToCircles = new HashMap<>();
    /**
     * Created once per instance and passed unchanged to each addCircle call.
     */
    private final String coordinationId = UUID.randomUUID().toString();

    public CoordinatingCircle(Circle.Options circleOptions, List<MapViewController> mapViewControllers) {
        super(circleOptions);
        // An empty list leaves the circle on no view until updateMapViews is called.
        updateMapViews(mapViewControllers);
    }

    private Collection<Circle> ownedCircles() {
        return mapViewsToCircles.values();
    }

    @Override
    public void remove() {
        // Reconciling against an empty list removes every per-view circle and empties the map.
        updateMapViews(new ArrayList<>());
    }

    @Override
    public void setFillColor(int fillColor) {
        super.setFillColor(fillColor);
        for (Circle ownedCircle : ownedCircles()) {
            ownedCircle.setFillColor(fillColor);
        }
    }

    @Override
    public void setPosition(Position position) {
        super.setPosition(position);
        for (Circle ownedCircle : ownedCircles()) {
            ownedCircle.setPosition(position);
        }
    }

    @Override
    public void setRadius(Double radius) {
        super.setRadius(radius);
        for (Circle ownedCircle : ownedCircles()) {
            ownedCircle.setRadius(radius);
        }
    }

    @Override
    public void setStrokeColor(int strokeColor) {
        super.setStrokeColor(strokeColor);
        for (Circle ownedCircle : ownedCircles()) {
            ownedCircle.setStrokeColor(strokeColor);
        }
    }

    @Override
    public void setStrokeWidth(Float strokeWidth) {
        super.setStrokeWidth(strokeWidth);
        for (Circle ownedCircle : ownedCircles()) {
            ownedCircle.setStrokeWidth(strokeWidth);
        }
    }

    @Override
    void setValues() {
        for (Circle ownedCircle : ownedCircles()) {
            // Assumes addCircle returns an AbstractCircle; another Circle type would throw
            // ClassCastException here.
            AbstractCircle abstractCircle = (AbstractCircle) ownedCircle;
            abstractCircle.setValues();
        }
    }

    @Override
    public void setVisible(Boolean visible) {
        super.setVisible(visible);
        for (Circle ownedCircle : ownedCircles()) {
            ownedCircle.setVisible(visible);
        }
    }

    @Override
    public void setZIndex(Float zIndex) {
        super.setZIndex(zIndex);
        for (Circle ownedCircle : ownedCircles()) {
            ownedCircle.setZIndex(zIndex);
        }
    }

    public void updateMapViews(List<MapViewController> mapViewControllers) {

        // Get current set of map view controllers...
        Set<MapViewController> currentMapViewControllers = mapViewsToCircles.keySet();

        // Add new owned circles where we don't have any...
        Set<MapViewController> newMapViewControllers = new HashSet<>(mapViewControllers);
        newMapViewControllers.removeAll(currentMapViewControllers);
        for (MapViewController newMapViewController : newMapViewControllers) {
            // Duplicates collapse in the HashSet, so each controller gets at most one circle.
            mapViewsToCircles.put(newMapViewController, newMapViewController.addCircle(options, coordinationId));
        }

        // Remove owned circles that we're no longer referencing...
        Set<MapViewController> oldMapViewControllers = new HashSet<>(currentMapViewControllers);
        oldMapViewControllers.removeAll(mapViewControllers);
        for (MapViewController newMapViewController : oldMapViewControllers) {
            // Example: with current {A,B} and list [B,C], C is added, then A's circle is removed,
            // leaving {B,C}.
            mapViewsToCircles.remove(newMapViewController).remove();
        }
    }

}
