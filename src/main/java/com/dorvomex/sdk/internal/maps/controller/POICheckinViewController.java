/*
 * Handles the tap on a POI's check-in control by running optional checks, then opening a check-in
 * fragment or explaining why it cannot. A configuration map decides the checks: the mere presence
 * of a "skip..." key disables the network, geofence or location-settings step. The geofence step
 * uses the map's current position when there is one. Otherwise it starts fused location updates
 * once and uses the latest fix they deliver. The click handler, the settings-check callback and
 * the location callback share three fields: the callback, the active flag and the last known
 * location. close removes the updates.
 */
package com.dorvomex.sdk.internal.maps.controller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.location.Location;
import android.os.Handler;
import android.view.View;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.dorvomex.sdk.configuration.Configuration;
import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.internal.Util;
import com.dorvomex.sdk.internal.widget.poi.CheckInFragment;
import com.dorvomex.sdk.maps.model.LatLng;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.Theme;
import com.dorvomex.sdk.maps.model.Venue;
import com.dorvomex.sdk.maps.view.CustomerDidNotSetActivitySupplier;

import java.util.Map;

public class POICheckinViewController {

    private static final String TAG = "POICheckinViewController";

    /**
     * Created once in the constructor from the map's context, and used both to register and to
     * remove the location callback.
     */
    private FusedLocationProviderClient fusedLocationClient;

    /**
     * Callback for active location updates; kept so the updates can be removed again.
     */
    private LocationCallback locationCallback = null;

    private final MapViewController mapViewController;
    /**
     * Written by the location callback with every fix and read by the click handler. It is not
     * cleared when updates are removed, so an older fix can still be used for a later check-in.
     */
    private Location googlePlayServicesLastKnownLocation = null;
    private final View.OnClickListener poiCheckinClickListener;
    private Theme theme;
    /**
     * True from the moment a settings check starts until it fails, availability is lost, or close
     * runs. While true, no second request is started.
     */
    private boolean locationRequestActive = false;


    public POICheckinViewController(MapViewController mapViewController) {
        this.mapViewController = mapViewController;
        poiCheckinClickListener = new OnPoiCheckinClickListener();
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(mapViewController.getContext());
    }


    /**
     * The configuration is fetched again on every call rather than cached, so changes to it take
     * effect on the next tap.
     */
    private Map<String, String> getCheckinConfig() {
        return Configuration.shared.getPOICheckin().poiCheckinConfiguration();
    }

    private POI getPOI() {
        return mapViewController.getPOIViewController().getPOI();
    }

    private class OnPoiCheckinClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only the presence of the key matters; its value is never read.
            if (!getCheckinConfig().containsKey("skipConnectedCheck")) {
                // The title defaults to empty and the message to fixed text, and each is replaced
                // by its configuration value when that value is non-null.
                String notConnectedTitle = "";
                if (getCheckinConfig().get("notConnectedTitle") != null) {
                    notConnectedTitle = getCheckinConfig().get("notConnectedTitle").toString();
                }
                String notConnectedMessage = "An Internet connection is required to check in to the Harbor Lounge.";
                if (getCheckinConfig().get("notConnectedMessage") != null) {
                    notConnectedMessage = getCheckinConfig().get("notConnectedMessage").toString();
                }

                // When there is no network, the alert is shown and the tap ends here, before any
                // geofence or location work.
                if (!Util.isNetworkAvailable(mapViewController.getApplicationContext())) {
                    mapViewController.showAlertDialogBox(notConnectedTitle, notConnectedMessage);
                    return;
                }
            }

            if (!getCheckinConfig().containsKey("skipGeofenceCheck")) {
                Logger.debug(TAG, "GeoFence Location check");
                // The map's own current position is preferred; the fused location fallback is used
                // only when the map has none.
                if (mapViewController.getCurrentPosition() != null) {
                    poiCheckinAfterGeofenceCheck(mapViewController.getCurrentPosition().getLatLng());
                } else {
                    // This starts updates at most once, and the fix it produces arrives
                    // asynchronously. On the first tap, the last known location is therefore
                    // usually still null here unless an earlier request has delivered one.
                    requestLocationUpdatesIfHaveNotAlready();
                    if (googlePlayServicesLastKnownLocation != null) {
                        poiCheckinAfterGeofenceCheck(new LatLng(googlePlayServicesLastKnownLocation.getLatitude(),
                                googlePlayServicesLastKnownLocation.getLongitude()));
                    } else {
                        // When there is no fix yet, the check is retried once after 500 ms. If
                        // there is still no location then, the tap ends without a check-in or a
                        // dialog.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (googlePlayServicesLastKnownLocation != null) {
                                    poiCheckinAfterGeofenceCheck(new LatLng(googlePlayServicesLastKnownLocation.getLatitude(),
                                        googlePlayServicesLastKnownLocation.getLongitude()));
                                }
                            }
                        }, 500);
                    }
                }
            } else {
                // With the geofence check skipped, the check-in opens directly after the optional
                // network check.
                poiCheckin();
            }
        }
    }

    /**
     * Passes the stored theme, the current POI and the configuration to the fragment. It needs an
     * Activity from the map controller, and when none was supplied it only logs a warning.
     */
    private void poiCheckin() {
        CheckInFragment inFr = new CheckInFragment();
        inFr.setTheme(theme);
        inFr.setPoi(getPOI());
        inFr.setCheckinConfig(getCheckinConfig());
        try {
            inFr.show(mapViewController.getActivity().getFragmentManager().beginTransaction(), "checkin");
        } catch (CustomerDidNotSetActivitySupplier customerDidNotSetActivitySupplier) {
            Logger.warning(TAG, "Could not show POI checkin because Activity not supplied");
        }
    }

    private void poiCheckinAfterGeofenceCheck(LatLng location) {

        // The POI's "geofence" attribute is cast to String and handed to the venue together with
        // the location. The venue reports back asynchronously whether the location is inside, and
        // the answer decides between the check-in and the not-in-range dialog.
        String geofenceForPoi = (String) getPOI().getAdditionalAttributes().get("geofence");

        mapViewController.getVenue().isLatLngInGeofence(location, geofenceForPoi, new Venue.OnIsLatLngInGeofenceListener() {
            @Override
            public void onIsLatLngInGeofence(boolean inGeofence) {
                if (inGeofence) {
                    poiCheckin();
                } else {
                    showNotInRangeDialog();
                }
            }
        });
    }

    private void showNotInRangeDialog() {

        // As with the network alert, the title defaults to empty and the message to fixed text,
        // and non-null configuration values replace them.
        String notInRangeTitle = "";
        if (getCheckinConfig().get("notInRangeTitle") != null) {
            notInRangeTitle = getCheckinConfig().get("notInRangeTitle");
        }
        String notInRangeMessage = "You must be in the same terminal as the Harbor Lounge to check in.";
        if (getCheckinConfig().get("notInRangeMessage") != null) {
            notInRangeMessage = getCheckinConfig().get("notInRangeMessage");
        }

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mapViewController.getActivity());
            builder.setTitle(notInRangeTitle);
            builder.setMessage(notInRangeMessage);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            // The dialog cannot be cancelled by tapping outside it or pressing back, so only its
            // OK button dismisses it.
            builder.setCancelable(false);
            builder.show();
        } catch (CustomerDidNotSetActivitySupplier customerDidNotSetActivitySupplier) {
            Logger.warning(TAG, "Could not show not-in-range alert because " +
                "customer did not supply Activity.  Tried to show alert for: " + notInRangeMessage);
        }
    }

    /**
     * Stops any fused location updates this controller registered.
     */
    public void close() {
        removeLocationUpdates();
    }

    private void theme() {

    }
    /**
     * One listener instance is created in the constructor and returned on every call.
     */
    public View.OnClickListener getPoiCheckinClickListener() {
        return poiCheckinClickListener;
    }

    /**
     * Removes the callback when one is registered. It clears both the callback and the flag so a
     * later request starts fresh.
     */
    private void removeLocationUpdates() {
        // The client is told to stop only when a callback exists, but both fields are reset
        // regardless, so a later tap can start a new request.
        if (locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        locationCallback = null;
        locationRequestActive = false;
    }

    @SuppressLint("MissingPermission")
    private void requestLocationUpdatesIfHaveNotAlready() {
        // The flag becomes true when a request starts, so later calls do not start another
        // settings check.
        if (!locationRequestActive) {
            locationRequestActive = true;

            // Asks for high-accuracy fixes about every 10 s, and accepts them as often as every 5
            // s.
            LocationRequest locationRequest = new LocationRequest();
            locationRequest.setInterval(10000);
            locationRequest.setFastestInterval(5000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            LocationSettingsRequest locationSettingsRequest = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
                .build();


            // The device's location settings are checked asynchronously; the callback is
            // registered only once the check reports them satisfied.
            Task<LocationSettingsResponse> result =
                LocationServices.getSettingsClient(mapViewController.getContext())
                    .checkLocationSettings(locationSettingsRequest);

            result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                @Override
                public void onComplete(Task<LocationSettingsResponse> task) {
                    // A result is dropped when removeLocationUpdates ran before the check
                    // completed, which clears the flag, or when a callback is already registered.
                    // This keeps a late result from restarting updates after close and from
                    // registering twice.
                    if (!locationRequestActive || locationCallback != null) {
                        return;
                    }

                    try {
                        LocationSettingsResponse response =
                            task.getResult(ApiException.class);
                        // All location settings are satisfied.
                        Logger.debug(TAG, "locationSettingsResponse=[" + response + "]");
                        LocationSettingsStates locationSettingsStates = response.getLocationSettingsStates();

                        Logger.debug(TAG, "locationSettingsStates:" +
                            " isBlePresent=" + locationSettingsStates.isBlePresent() +
                            " isBleUsable=" + locationSettingsStates.isBleUsable() +
                            " isGpsPresent=" + locationSettingsStates.isGpsPresent() +
                            " isGpsUsable=" + locationSettingsStates.isGpsUsable() +
                            " isLocationPresent=" + locationSettingsStates.isLocationPresent() +
                            " isLocationUsable=" + locationSettingsStates.isLocationUsable() +
                            " isNetworkLocationPresent=" + locationSettingsStates.isNetworkLocationPresent() +
                            " isNetworkLocationUsable=" + locationSettingsStates.isNetworkLocationUsable());

                        // Created only after the settings check succeeds. Keeping it in a field
                        // lets removeLocationUpdates unregister it and lets the guard above detect
                        // that one already exists.
                        locationCallback = new LocationCallback() {

                            @Override
                            public void onLocationAvailability(LocationAvailability locationAvailability) {
                                // Losing location availability tears the request down and clears
                                // the flag, so the next tap without a map position starts a new
                                // settings check.
                                if (!locationAvailability.isLocationAvailable()) {
                                    removeLocationUpdates();
                                }
                            }

                            @Override
                            public void onLocationResult(LocationResult locationResult) {
                                Logger.debug(TAG, "locationResult=[" + locationResult + "]");
                                for (Location location : locationResult.getLocations()) {
                                    Logger.debug(TAG, "location=[" + location + "]");
                                    // Each fix overwrites the last, so after a batch the newest
                                    // location in the result is the one kept.
                                    locationRequestActive = true;
                                    googlePlayServicesLastKnownLocation = location;
                                }
                            }
                        };
                        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
                    } catch (ApiException exception) {
                        // On failure the flag is cleared, so the next tap tries the settings check
                        // again.
                        locationRequestActive = false;
                        // With "skipLocationServicesCheck" present, a failed settings check is
                        // silent. Otherwise the handling depends on the status code, and codes
                        // other than the two below are ignored.
                        if (!getCheckinConfig().containsKey("skipLocationServicesCheck")) {
                            switch (exception.getStatusCode()) {
                                // The resolution dialog is started from the map's Activity with
                                // request code 0. A send failure or an unexpected exception type
                                // is ignored, and only a missing Activity is logged.
                                case CommonStatusCodes.RESOLUTION_REQUIRED:
                                    // Location settings are not satisfied. But could be
                                    // fixed by showing the user a dialog.
                                    Logger.debug(TAG, "Location settings are not satisfied (case OnCompleteListener). But could be fixed by showing the user a dialog.");
                                    try {
                                        // Cast to a resolvable exception.
                                        ResolvableApiException resolvable = (ResolvableApiException) exception;
                                        // Show the dialog by calling startResolutionForResult().
                                        resolvable.startResolutionForResult(mapViewController.getActivity(), 0);
                                    } catch (IntentSender.SendIntentException e) {
                                        // Ignore the error.
                                    } catch (ClassCastException e) {
                                        // Ignore, should be an impossible error.
                                    } catch (CustomerDidNotSetActivitySupplier customerDidNotSetActivitySupplier) {
                                        Logger.error(TAG, "Could not show warning dialog box that we could not request user turn on location services");
                                    }
                                    break;
                                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                    // Location settings are not satisfied. However, we have no way
                                    // to fix the settings so we won't show the dialog.
                                    Logger.warning(TAG, "Location settings are not satisfied. However, we have no way to fix the " +
                                        "settings so we won't show the dialog.");
                                    break;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The theme is stored for the check-in fragment created later. theme() has an empty body, so
     * setting a theme changes nothing in this controller's views.
     */
    public void setTheme(Theme theme) {
        this.theme = theme;
        theme();
    }
}
