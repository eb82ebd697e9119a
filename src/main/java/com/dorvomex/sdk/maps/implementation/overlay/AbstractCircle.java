/*
 * The Circle.Options passed in is kept by reference, not copied, so later changes the caller makes
 * to that object are also sent on the next setValues. Each setter mutates one option and then
 * triggers a push of the full set.
 */
package com.dorvomex.sdk.maps.implementation.overlay;

import com.dorvomex.sdk.maps.model.Circle;
import com.dorvomex.sdk.maps.model.Position;

/**
 * Keeps a circle's options. Each setter changes them and then hands them on through setValues.
 */
public abstract class AbstractCircle implements Circle {
    /**
     * The reference never changes; only its contents do.
     */
    protected final Circle.Options options;

    /**
     * Package-private, so only subclasses in this package can create circles.
     */
    AbstractCircle(Circle.Options options) {
        this.options = options;
    }

    /**
     * The subclass sends the whole options object. For example, setRadius(5.0) resends fill,
     * stroke and every other value too.
     */
    abstract void setValues();

    @Override
    public void setFillColor(int fillColor) {
        // Options turns the int into "#RRGGBB" text, so the alpha byte is lost.
        options.fillColor(fillColor);
        setValues();
    }

    @Override
    public void setPosition(Position position) {
        options.position(position);
        setValues();
    }

    @Override
    public void setRadius(Double radius) {
        options.radius(radius);
        setValues();
    }

    @Override
    public void setStrokeColor(int strokeColor) {
        options.strokeColor(strokeColor);
        setValues();
    }

    @Override
    public void setStrokeWidth(Float strokeWidth) {
        options.strokeWidth(strokeWidth);
        setValues();
    }

    @Override
    public void setVisible(Boolean visible) {
        options.visible(visible);
        setValues();
    }

    @Override
    public void setZIndex(Float zIndex) {
        options.zIndex(zIndex);
        setValues();
    }
}
