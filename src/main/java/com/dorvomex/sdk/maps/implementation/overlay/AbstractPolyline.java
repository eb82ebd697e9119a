/*
 * Keeps its Polyline.Options by reference. Getters read straight from the options and setters
 * write to them and then call setValues to push the full set. A getter therefore returns the value
 * most recently set on the options, whatever the map shows.
 */
package com.dorvomex.sdk.maps.implementation.overlay;

import com.dorvomex.sdk.maps.model.LatLng;
import com.dorvomex.sdk.maps.model.Polyline;

import java.util.ArrayList;

/**
 * Keeps a polyline's options. Each setter changes them and then hands them on through setValues.
 */
public abstract class AbstractPolyline implements Polyline {
    /**
     * The object's contents change with each setter; the reference itself never does.
     */
    protected final Polyline.Options options;

    /**
     * Package-private, so only subclasses in this package can create polylines.
     */
    AbstractPolyline(Polyline.Options options) {
        this.options = options;
    }

    /**
     * Called after every setter; the subclass decides how the options reach the map.
     */
    abstract void setValues();

    @Override
    public ArrayList<LatLng> getPath() {
        // Returns whatever list options.getPath gives back; changes to it reach the map only on
        // the next setValues.
        return options.getPath();
    }

    @Override
    public int getStrokeColor() {
        return options.getStrokeColor();
    }

    @Override
    public Float getstrokeWeight() {
        return options.getstrokeWeight();
    }

    @Override
    public Boolean isVisible() {
        return options.isVisible();
    }

    @Override
    public void setPath(ArrayList<LatLng> path) {
        // Passes the caller's list on to options.setPath.
        options.setPath(path);
        setValues();
    }

    @Override
    public void setStrokeColor(int strokeColor) {
        options.strokeColor(strokeColor);
        setValues();
    }

    @Override
    public void setVisible(Boolean visible) {
        options.visible(visible);
        setValues();
    }

    @Override
    public void setstrokeWeight(Float strokeWeight) {
        options.strokeWeight(strokeWeight);
        setValues();
    }
}
