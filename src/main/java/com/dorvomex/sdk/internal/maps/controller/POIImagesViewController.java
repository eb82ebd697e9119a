/*
 * Hosts the POI image carousel. Each update builds a URL list with the main image first, followed
 * by the additional image URLs, and installs a fresh POIImagesPagerAdapter on the ViewPager2. The
 * adapter calls back into showPOIImagesHint after the first image loads, and the POIImagesHinter
 * decides whether the swipe hint appears.
 */
package com.dorvomex.sdk.internal.maps.controller;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.dorvomex.sdk.R;
import com.dorvomex.sdk.internal.Util;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.Venue;
import com.dorvomex.sdk.utility.Images;

import java.util.ArrayList;
import java.util.List;

class POIImagesViewController extends POIContentItemViewController {

    private static final String TAG = "POIImagesViewController";

    private ViewPager2 poiImagesViewPager2;
    private View poiImagesHint;
    private POIImagesHinter poiImagesHinter;

    public POIImagesViewController(ViewGroup viewGroup, POIViewController poiViewController) {
        super(viewGroup, poiViewController);
        poiImagesViewPager2 = poiContentItemView.findViewById(R.id.poiImagesViewPager2);
        poiImagesHint = poiContentItemView.findViewById(R.id.poiImagesHint);
        poiImagesHinter = new POIImagesHinter(poiImagesHint);
    }

    /**
     * The section appears only when the POI has a main image, since that image always becomes page
     * 0.
     */
    boolean shouldShow(Venue venue, POI poi) {
        return poi.getImage() != null;
    }

    /**
     * The main image goes first so it is page 0, the page whose load triggers the hint. A null
     * additional list becomes empty, and the capacity reserves room for the extra entry.
     */
    private List<String> populateImageURLs(POI poi) {
        List<String> additionalImageURLs = Util.nullSafe(poi.getAdditionalImageUrls());
        List<String> urls = new ArrayList<>(additionalImageURLs.size() + 1);
        String thumbnailImageUrl = Util.trim(Images.getImageURL(poi.getImage()));
        urls.add(thumbnailImageUrl);
        urls.addAll(additionalImageURLs);
        return urls;
    }

    protected void theme() {
        // Nothing that we need set directly here.
    }

    void update(Venue venue, POI poi) {
        // A new adapter on each update replaces every page of the previous POI.
        poiImagesViewPager2.setAdapter(new POIImagesPagerAdapter(this, populateImageURLs(poi)));
    }

    void showPOIImagesHint() {
        poiImagesHinter.show();
    }

}
