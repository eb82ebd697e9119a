package com.dorvomex.sdk.maps.model;

/**
 * Loads the points of interest of a venue.
 */
public interface POIDatabase {
    interface OnLoadPoiListener {
        void onLoadPoi(POI poi);
    }

    interface OnLoadAllPoisListener {
        void onLoadAllPois(POI[] pois);
    }

    void loadPOI(String poiId, OnLoadPoiListener listener);

    void loadAllPOIs(OnLoadAllPoisListener listener);
}
