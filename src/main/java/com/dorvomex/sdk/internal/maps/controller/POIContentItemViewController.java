/*
 * Common base for each section of a POI panel: it holds the section's root view, the owning
 * POIViewController and the current theme. Subclasses report through shouldShow whether their
 * section applies to a venue and POI, fill their views in update, and apply styles in theme().
 * show and hide switch the root view between VISIBLE and GONE, and GONE also removes the section
 * from layout.
 */
package com.dorvomex.sdk.internal.maps.controller;

import android.view.View;
import android.view.ViewGroup;

import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.Theme;
import com.dorvomex.sdk.maps.model.Venue;

abstract class POIContentItemViewController {

    protected final ViewGroup poiContentItemView;
    protected POIViewController poiViewController;
    protected Theme theme;

    POIContentItemViewController(ViewGroup poiContentItemView, POIViewController poiViewController) {
        this.poiContentItemView = poiContentItemView;
        this.poiViewController = poiViewController;
    }

    void hide() {
            poiContentItemView.setVisibility(View.GONE);
    }

    /**
     * The theme is stored before theme() is called, because subclasses read it from the field and
     * not from a parameter.
     */
    public void setTheme(Theme theme) {
        this.theme = theme;
        theme();
    }

    protected abstract void theme();

    abstract boolean shouldShow(Venue venue, POI poi);

    abstract void update(Venue venue, POI poi);

    void show() {
            poiContentItemView.setVisibility(View.VISIBLE);
    }
}
