/*
 * Wraps a BottomSheetHeaderViewController for the top of a POI panel and passes it two click
 * handlers. The first handler closes the panel when it is maximized and expands it otherwise. The
 * second scrolls the POI view to its bottom. Theme and update calls are forwarded unchanged, and
 * the header is shown for every venue and POI.
 */
package com.dorvomex.sdk.internal.maps.controller;

import android.view.View;
import android.view.ViewGroup;

import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.Venue;

final class POIHeaderViewController extends POIContentItemViewController {

    private static final String TAG = "POIHeaderViewController";
    private BottomSheetHeaderViewController bottomSheetHeaderViewController;

    POIHeaderViewController(ViewGroup poiViewHeaderLayout, final POIViewController poiViewController) {
        super(poiViewHeaderLayout, poiViewController);
        bottomSheetHeaderViewController = new BottomSheetHeaderViewController(poiViewHeaderLayout,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same tap therefore toggles the panel: it expands a smaller panel
                        // and, when already maximized, asks POIViewController to close it.
                        if (poiViewController.isPOIWindowMaximized()) {
                            poiViewController.closePoiPopupMaybe();
                        } else {
                            poiViewController.expandPOIView();
                        }
                    }
                }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second handler only scrolls the POI view to its bottom; it does not change
                // the panel's size.
                poiViewController.scrollToBottom();
            }
        });
    }

    @Override
    protected void theme() {
        // The header's styling is delegated entirely, so this controller's theme() does nothing
        // else.
        bottomSheetHeaderViewController.setTheme(theme);
    }

    @Override
    void update(Venue venue, POI poi) {
        bottomSheetHeaderViewController.update(venue, poi);
    }

    @Override
    boolean shouldShow(Venue venue, POI poi) {
        return true;
    }
}
