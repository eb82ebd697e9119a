package com.dorvomex.sdk.maps.view;

/**
 * Thrown when the map needs an Activity (to show a dialog) and the app has not set
 * MapView.setOnSupplyCurrentActivityListener.
 */
public class CustomerDidNotSetActivitySupplier extends Exception {
    public CustomerDidNotSetActivitySupplier() {
        super("No OnSupplyCurrentActivityListener set on the MapView");
    }
}
