/*
 * Shares its Marker.Options with whoever built it and never copies it. Each setter writes one
 * value into the options and then calls setValues, so the subclass always sends the complete
 * current state, not a single change.
 */
package com.dorvomex.sdk.maps.implementation.overlay;

import com.dorvomex.sdk.maps.model.Marker;
import com.dorvomex.sdk.maps.model.Position;

/**
 * Keeps a marker's options. Each setter changes them and then hands them on through setValues.
 */
public abstract class AbstractMarker implements Marker {
    /**
     * Final reference; setters change only the object's contents.
     */
    protected final Marker.Options options;

    /**
     * Package-private, so marker implementations have to be in this package.
     */
    AbstractMarker(Marker.Options options) {
        this.options = options;
    }

    /**
     * Runs once per setter call, so changing three values in a row means three separate pushes.
     */
    abstract void setValues();

    @Override
    public void setClickable(Boolean clickable) {
        options.clickable(clickable);
        setValues();
    }

    @Override
    public void setDraggable(Boolean draggable) {
        options.draggable(draggable);
        setValues();
    }

    @Override
    public void setIcon(Marker.Icon icon) {
        // icon and symbol are stored independently; setting one doesn't clear the other here.
        options.icon(icon);
        setValues();
    }

    @Override
    public void setOpacity(Double opacity) {
        options.opacity(opacity);
        setValues();
    }

    @Override
    public void setPosition(Position position) {
        options.position(position);
        setValues();
    }

    @Override
    public void setSymbol(Marker.Symbol symbol) {
        options.symbol(symbol);
        setValues();
    }

    @Override
    public void setVisible(Boolean visible) {
        options.visible(visible);
        setValues();
    }

    @Override
    public void setZIndex(Integer zIndex) {
        options.zIndex(zIndex);
        setValues();
    }
}
