/*
 * Lists a security checkpoint's other lanes in a RecyclerView, taking them from the POI's
 * additional attributes under the "otherSecurityLanes" key. shouldShow requires a checkpoint POI
 * with that key present, and POIViewController calls update only after shouldShow passes, so
 * update can read the attribute map without a null check. Each update builds a fresh adapter over
 * the lane list.
 */
package com.dorvomex.sdk.internal.maps.controller;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvomex.sdk.R;
import com.dorvomex.sdk.internal.maps.adapter.OtherSecurityLanesAdapter;
import com.dorvomex.sdk.maps.implementation.DefaultTheme;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.Venue;

import java.util.List;

class POIOtherSecurityLanesViewController extends POIContentItemViewController {

    private static String otherSecurityLanesKey = "otherSecurityLanes";

    private RecyclerView poiOtherSecurityLanesRecyclerView;
    private TextView otherSecurityLanesHeaderTextView;

    public POIOtherSecurityLanesViewController(ViewGroup poiOtherSecurityLanesLayout, POIViewController poiViewController) {
        super(poiOtherSecurityLanesLayout, poiViewController);
        otherSecurityLanesHeaderTextView = poiOtherSecurityLanesLayout.findViewById(R.id.poiOtherSecurityLanesHeader);
        poiOtherSecurityLanesRecyclerView = poiOtherSecurityLanesLayout.findViewById(R.id.poiOtherSecurityLanesRecyclerView);

        // The header's layout text is upper-cased once here rather than on each update.
        otherSecurityLanesHeaderTextView.setText(otherSecurityLanesHeaderTextView.getText().toString().toUpperCase());
    }

    public boolean hasOtherSecurityLanes(POI poi) {
        return poi.getIsSecurityCheckpoint() && poi.getAdditionalAttributes() != null && poi.getAdditionalAttributes().containsKey(otherSecurityLanesKey);
    }

    @Override
    boolean shouldShow(Venue venue, POI poi) {
        return hasOtherSecurityLanes(poi);
    }

    @Override
    protected void theme() {
        DefaultTheme.textView(otherSecurityLanesHeaderTextView, theme, "view.poi.otherSecurityLanes.header");

    }

    @Override
    void update(Venue venue, POI poi) {
        // The old adapter is detached before the new lane list is wrapped.
        poiOtherSecurityLanesRecyclerView.setAdapter(null);
        // The attribute value is cast to a raw List; a value of any other type would throw
        // ClassCastException here.
        List other_lanes = (List)poi.getAdditionalAttributes().get(otherSecurityLanesKey);
        OtherSecurityLanesAdapter otherSecurityLanesAdapter = new OtherSecurityLanesAdapter(poiViewController.getMapViewController(), other_lanes);
        poiOtherSecurityLanesRecyclerView.setAdapter(otherSecurityLanesAdapter);
    }

}
