/*
 * Styles the get-directions button of a POI panel and connects its tap. The section is shown for
 * every venue and POI. Each update replaces the click listener, so a tap always refers to the
 * venue and POI of the latest update. A tap records a user action with both ids, then asks
 * POIViewController to handle the request for directions.
 */
package com.dorvomex.sdk.internal.maps.controller;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvomex.sdk.R;
import com.dorvomex.sdk.internal.Session;
import com.dorvomex.sdk.maps.implementation.DefaultTheme;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.Venue;

class POIGetDirectionsButtonViewController extends POIContentItemViewController {

    /**
     * The same view as poiContentItemView, kept under this name for theming the button's
     * background.
     */
    private final ViewGroup poiGetDirectionsButton;
    private final ImageView poiGetDirectionsButtonIcon;
    private final TextView poiGetDirectionsButtonTextView;

    public POIGetDirectionsButtonViewController(ViewGroup poiGetDirectionsButton, POIViewController poiViewController) {
        super(poiGetDirectionsButton, poiViewController);
        this.poiGetDirectionsButton = poiGetDirectionsButton;
        poiGetDirectionsButtonIcon = poiContentItemView.findViewById(R.id.poiGetDirectionsButtonIcon);
        poiGetDirectionsButtonTextView = poiContentItemView.findViewById(R.id.poiGetDirectionsButtonTextView);
    }

    @Override
    protected void theme() {
        // The icon is tinted with the theme's tint colour. The same background colour key is
        // passed for both colour arguments of the rounded-button styling.
        int poiGetDirectionButtonTint = theme.getPropertyAsColor("view.poi.getDirectionsButton.color.tint");
        poiGetDirectionsButtonIcon.setImageTintList(ColorStateList.valueOf(poiGetDirectionButtonTint));
        DefaultTheme.roundedButtonWithBorder(theme, poiGetDirectionsButton, "view.poi.getDirectionsButton.color.background", "view.poi.getDirectionsButton.color.background");
        DefaultTheme.textView(poiGetDirectionsButtonTextView, theme, "view.poi.getDirectionsButton");
    }

    @Override
    boolean shouldShow(Venue venue, POI poi) {
        return true;
    }

    @Override
    void update(final Venue venue, final POI poi) {
        poiContentItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action's details are flattened key/value pairs: "venueId", the venue id,
                // "poiId", the POI id.
                Session.submitUserAction("poiNavigationTapped", new String[]{"venueId", venue.getId(), "poiId", poi.getId()});
                poiViewController.handleGetDirectionsButtonsTapped();
            }
        });
    }
}
