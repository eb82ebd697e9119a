/*
 * Manages the map's my-location button. Tapping it records a user action, centers the map on the
 * current position and hides the levels tooltip. A center-position listener on the map view
 * switches the icon between the centered and panned-away images, or hides the button when there is
 * no current position. showMyLocationButton makes the button visible again.
 */
package com.dorvomex.sdk.internal.maps.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvomex.sdk.R;
import com.dorvomex.sdk.internal.Session;
import com.dorvomex.sdk.internal.Util;
import com.dorvomex.sdk.internal.maps.view.BackStackItem;
import com.dorvomex.sdk.maps.model.Position;
import com.dorvomex.sdk.maps.model.Theme;
import com.dorvomex.sdk.maps.view.MapView;

final class MyLocationButtonViewController implements BackStackItem {


    private ViewGroup parent;

    private MapViewController mapViewController;

    private ImageView myLocationButton;

    private Theme theme;

    /**
     * The parent must contain the button view, and mapViewController must already expose its map
     * view, because initWidgets installs the listener immediately.
     */
    public MyLocationButtonViewController(ViewGroup parent, MapViewController mapViewController) {
        this.parent = parent;
        this.mapViewController = mapViewController;

        initWidgets();
    }

    private void initWidgets() {
        myLocationButton = (ImageView) Util.find(parent, R.id.mapIconMyLocationButtonIcon);

        setupMyLocationButton();
    }

    private void setupMyLocationButton() {
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Session.submitUserAction("positionTapped", new String[]{"venueId", mapViewController.getVenue().getId()});

                mapViewController.centerMapOnMyLocation();

                mapViewController.getSearchViewController().hideLevelsButtonMoreResultsTooltip();
            }
        });

        // Update the button whenever the map center position changes.
        mapViewController.mapView().setInternalCenterPositionChangedListener(new MapView.OnCenterPositionChangedListener() {
            @Override
            public void onCenterPositionChanged(Position centerCameraPosition) {
                // On every center change with a known position, the icon is first set to centered
                // and then switched to panned-away if LatLng.distance to the center exceeds 1.0.
                // With no position, the button is hidden.
                if (mapViewController.getCurrentPosition() != null) {
                    setMyLocationAvailable();

                    // If the distance between the current position and the map center exceeds a threshold,
                    // then the user has panned the map away.
                    double distance = mapViewController.getCurrentPosition().getLatLng().distance(centerCameraPosition.getLatLng());
                    double something = 1.0;
                    if (distance > something) {
                        setMyLocationUserPannedAwayFromCurrentLocation();
                    }
                } else {
                    setMyLocationUnavailable();
                }
            }
        });
    }

    void setMyLocationAvailable() {
        myLocationButton.setImageResource(R.drawable.map_icon_my_location_map_centered_at_current_location);
    }

    /**
     * Uses GONE so the button takes no layout space; setMyLocationAvailable changes only the
     * image, not the visibility.
     */
    void setMyLocationUnavailable() {
        myLocationButton.setVisibility(View.GONE);
    }

    void setMyLocationUserPannedAwayFromCurrentLocation() {
        myLocationButton.setImageResource(R.drawable.map_icon_my_location_panned_away_from_current_location);
    }

    /*
     * Public methods
     */

    public void setTheme(Theme theme) {
        this.theme = theme;
        theme();
    }

    /**
     * Starts in the panned-away state; the next center change may switch the icon to centered.
     */
    void showMyLocationButton() {
        myLocationButton.setVisibility(View.VISIBLE);
        setMyLocationUserPannedAwayFromCurrentLocation();
    }

    private void theme() {
    }

    public void close() {
    }

    /*
     * Implement interface BackStackItem
     */

    @Override
    public boolean onBackPressed() {
        // Always false, because this controller has nothing to close on back.
        return false;
    }
}
