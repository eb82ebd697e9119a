/*
 * Fills the location block of the POI popup: a location line whose left icon depends on the venue
 * category, an inside-or-outside-security line shown only for airport venues, and the floor name
 * found through the POI position's building and floor ids. shouldShow always returns true, so
 * POIViewController shows and updates this block for every POI it displays. update sets each
 * view's visibility every time, because the same views are reused from one POI to the next.
 */
package com.dorvomex.sdk.internal.maps.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvomex.sdk.R;
import com.dorvomex.sdk.maps.implementation.DefaultTheme;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.Position;
import com.dorvomex.sdk.maps.model.Venue;

final class POILocationDetailsViewController extends POIContentItemViewController {

    private static final String TAG = "POILocationDetailsViewController";

    /**
     * Field initializers run after the superclass constructor returns, so poiContentItemView must
     * already be assigned there for these lookups to work.
     */
    private TextView poiLocationTextView = poiContentItemView.findViewById(R.id.poiLocationTextView);

    private TextView poiSecurityTextView = poiContentItemView.findViewById(R.id.poiSecurityTextView);
    private TextView poiLevelTextView = poiContentItemView.findViewById(R.id.poiLevelTextView);

    POILocationDetailsViewController(ViewGroup parentView, POIViewController poiViewController) {
        super(parentView, poiViewController);
    }

    @Override
    protected void theme() {
        DefaultTheme.textView(poiLocationTextView,       theme, "view.poi.header.location");
        DefaultTheme.textView(poiSecurityTextView,       theme, "view.poi.header.security");
        DefaultTheme.textView(poiLevelTextView,          theme, "view.poi.header.level");
    }

    @Override
    void update(final Venue venue, POI poi) {
        String locationAsString = poi.locationWithOptionalBuildingAndOrGate(poiViewController.getMapViewController().getContext());
        // An empty location string hides the line, but the text is still set either way.
        if (locationAsString.isEmpty())
            poiLocationTextView.setVisibility(View.GONE);
        else
            poiLocationTextView.setVisibility(View.VISIBLE);
        poiLocationTextView.setText(locationAsString);
        // Only the "smartcampus" category gets the building icon; every other category, airports
        // included, gets the location icon, placed on the left with no other compound drawables.
        int icon = (venue.getCategory().equals("smartcampus")) ? R.drawable.poi_icon_building : R.drawable.poi_icon_location;
        poiLocationTextView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);

        Position position = poi.getPosition();
        if (venue.getCategory().equals("airport")) {
            poiSecurityTextView.setVisibility(View.VISIBLE);
            int stringId = position.isAfterSecurity() ? R.string.ll_poi_location_inside_security : R.string.ll_poi_location_outside_security;
            poiSecurityTextView.setText(poiViewController.getMapViewController().getResources().getString(stringId));
        } else {
            poiSecurityTextView.setVisibility(View.GONE);
        }

        String floorName = venue.getBuilding(position.getBuildingId()).getFloor(position.getFloorId()).getNameWithOptionalDetails(poiViewController.getMapViewController().getResources());
        poiLevelTextView.setText(floorName);
    }

    @Override
    boolean shouldShow(Venue venue, POI poi) {
        return true;
    }
}
