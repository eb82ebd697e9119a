/*
 * Keeps an airport-named API working by ending every public method in a call on a VenueDatabase
 * created in the constructor. Each airport-style listener is wrapped in a private adapter that
 * implements the matching VenueDatabase listener and passes the callback arguments straight
 * through. The two completion adapters also turn the delivered Venue into an Airport through
 * venue2Airport. Listener groups start with defaults that log progress, throw on failure and
 * ignore the first map view, so a caller may set only the completion field. The delegate is the
 * only state this class holds.
 */
package com.dorvomex.sdk.maps.model;

import android.content.res.Resources;
import android.view.View;

import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.ibeacon.BeaconReading;
import com.dorvomex.sdk.javascriptintegration.JavaScriptEnvironment;
import com.dorvomex.sdk.maps.view.MapView;

import java.util.List;
import java.util.Locale;

/**
 * Database of Airports.
 *
 * <p></p>
 * To fetch an airport via its ID, use {@link #loadAirport(String, OnLoadAirportListeners)} on the AirportDatabase instance.
 * <p/>
 *
 * @see com.dorvomex.sdk.maps.model.Airport
 *
 * @deprecated Use {@link VenueDatabase} instead.
 */
@Deprecated
public class AirportDatabase {

    /**
     * The single VenueDatabase every call is forwarded to. Each AirportDatabase creates its own in
     * the constructor and never reassigns it, so two AirportDatabase objects never share a
     * delegate.
     */
    private VenueDatabase venueDatabaseDelegate;

    /**
     * Constructor which initializes a AirportDatabase.
     * @deprecated Use {@link VenueDatabase} instead.
     */
    @Deprecated
    public AirportDatabase() {
        // Each construction makes a fresh delegate, and close() later acts on this one only.
        this.venueDatabaseDelegate = new VenueDatabase();
    }

    /**
     * The JavaScript environment is not used.
     */
    @Deprecated
    public AirportDatabase(JavaScriptEnvironment javaScriptEnvironment) {
        // Behaves exactly like the no-argument constructor; because the argument is never read,
        // passing null is accepted.
        this.venueDatabaseDelegate = new VenueDatabase();
    }


    // Settings :

    @Deprecated
    private static OnLoadProgressListener defaultLoadProgressListener() {
        // A new anonymous listener is returned on each call, so every listener group gets its own
        // default instance.
        return new OnLoadProgressListener() {
            @Override
            public void onLoadProgress(Integer percentLoaded) {
                Locale locale = Locale.getDefault();
                // Formats with the device's default locale, which decides how the digits are
                // written. "%%" prints a literal percent sign, so 42 yields "Airport loading 42%
                // complete", and a null Integer prints as "null" under %d.
                Logger.debug(String.format(locale, "Airport loading %d%% complete", percentLoaded));
            }
        };
    }

    @Deprecated
    private static OnLoadFailedListener defaultLoadFailedListener() {
        // Failure reaches the caller as a java.lang.Error thrown from inside the callback. Because
        // Error is not an Exception, a catch (Exception) around the load will not stop it, so
        // callers that want to handle failures must replace this listener.
        return new OnLoadFailedListener() {
            @Override
            public void onLoadFailed(String message) {
                throw new Error(message);
            }
        };
    }

    @Deprecated
    private static OnLoadedInitialViewListener defaultLoadedInitialViewListener() {
        // Default for the first-map-view callback. It does nothing, so loadAirportAndMap can run
        // without the caller supplying one.
        return new OnLoadedInitialViewListener() {
            @Override
            public void onLoadedInitialView(View firstMapView) {
                // Nothing to do.
            }
        };
    }

    // Listeners :

    @Deprecated
    public interface OnGetLatestAssetVersionListener {
        /**
         * Receives the id and the version exactly as the VenueDatabase callback reports them,
         * through OnGetLatestAssetVersionListener_Adapter.
         */
        void onGetLatestAssetVersion(String airportId, String latestVersion);
    }

    @Deprecated
    public interface OnIsAirportAvailableOnDeviceListener {
        /**
         * Answer for the id and version pair asked through isAirportAvailableOnDevice.
         */
        void onIsAirportAvailableOnDevice(boolean available);
    }

    @Deprecated
    public interface OnIsVenueAvailableOnPhoneListener {
        /**
         * Answer for an id asked through isVenueAvailableOnPhone, with no version involved.
         */
        void onIsVenueAvailableOnPhone(boolean available);
    }

    @Deprecated
    public interface OnLoadProgressListener {
        /**
         * The percent is boxed and passed on unchanged from the VenueDatabase progress callback.
         */
        void onLoadProgress(Integer percentLoaded);
    }

    @Deprecated
    public interface OnLoadFailedListener {
        void onLoadFailed(String message);
    }

    @Deprecated
    public interface OnLoadedInitialViewListener {
        /**
         * Receives the same View object that the delegate passes to its initial-view callback.
         */
        void onLoadedInitialView(View firstMapView);
    }

    // Progress and failure listeners shared by the listener groups, preset to the defaults.
    private static class OnLoadAirportProgressListeners {
        public OnLoadProgressListener loadProgressListener;
        public OnLoadFailedListener loadFailedListener;

        /**
         * Runs for each subclass instance, so every new listener group starts with its own logging
         * progress listener and throwing failure listener. Overwrite the public fields to change
         * either one.
         */
        public OnLoadAirportProgressListeners() {
            this.loadProgressListener = defaultLoadProgressListener();
            this.loadFailedListener = defaultLoadFailedListener();
        }
    }

    @Deprecated
    public static class OnLoadAirportListeners extends OnLoadAirportProgressListeners {
        /**
         * Null unless set. downloadLatestAirport and the group form of loadAirport wrap it without
         * a null check, so it must be set before the load completes.
         */
        public OnLoadAirportListener loadCompletedListener;
    }

    @Deprecated
    public static class OnLoadAirportAndMapListeners extends OnLoadAirportProgressListeners {
        public OnLoadCompletedListener loadCompletedListener;
        /**
         * Unlike the inherited fields, this default is assigned at the field declaration. The
         * completion listener beside it stays null until the caller sets it.
         */
        public OnLoadedInitialViewListener loadedInitialViewListener = defaultLoadedInitialViewListener();
    }

    /**
     * Receives information about the airport when its data has loaded.
     */
    @Deprecated
    public interface OnLoadCompletedListener {
        /**
         * Called with a venue2Airport wrapper in place of the Venue. The other four arguments come
         * straight from the delegate.
         */
        void onLoadCompleted(Airport airport, Map map, MapView mapView, Floor floor, Marker marker);
    }

    //region deprecated :

    /**
     * Closes the connection to the AirportDatabase.
     */
    @Deprecated
    public void close() {
        // The delegate is not replaced afterwards, so any later call on this object still goes to
        // the same closed VenueDatabase.
        venueDatabaseDelegate.close();
    }

    @Deprecated
    public void downloadLatestAirport(String airportId, OnLoadAirportListeners loadAirportListeners) {
        // Copies the three airport listeners into a new venue listener group, wrapping each in an
        // adapter. The download starts only after that, so all three are in place before the
        // delegate can call back.
        VenueDatabase.OnLoadVenueListeners loadVenueListeners = new VenueDatabase.OnLoadVenueListeners();
        loadVenueListeners.loadCompletedListener = new OnLoadVenueListener_Adapter(loadAirportListeners.loadCompletedListener);
        loadVenueListeners.loadFailedListener = new OnLoadFailedListener_Adapter(loadAirportListeners.loadFailedListener);
        loadVenueListeners.loadProgressListener = new OnLoadProgressListener_Adapter(loadAirportListeners.loadProgressListener);
        // The id string is passed through unchanged; no airport-specific lookup happens here.
        venueDatabaseDelegate.downloadLatestVenue(airportId, loadVenueListeners);
    }

    @Deprecated
    public void getLatestAssetVersion(String airportId, OnGetLatestAssetVersionListener getLatestAssetVersionListener) {
        // No Airport is built for this call. The adapter hands the id and version back as they
        // arrive.
        venueDatabaseDelegate.getLatestAssetVersion(airportId, new OnGetLatestAssetVersionListener_Adapter(getLatestAssetVersionListener));
    }

    @Deprecated
    public void isAirportAvailableOnDevice(String airportId, String version, OnIsAirportAvailableOnDeviceListener isAirportAvailableOnDeviceListener) {
        // Checks one stored version of the venue. By contrast, isVenueAvailableOnPhone asks the
        // delegate about the venue with no version.
        venueDatabaseDelegate.isVersionOfVenueAvailableOnDevice(airportId, version,
                new OnIsVersionOfVenueAvailableOnDeviceListener_Adapter(isAirportAvailableOnDeviceListener));
    }

    @Deprecated
    public void isVenueAvailableOnPhone(String venueId, OnIsVenueAvailableOnPhoneListener isVenueAvailableOnPhoneListener) {
        // "Phone" maps onto the delegate's device-level check, and the boolean is forwarded as is.
        venueDatabaseDelegate.isVenueAvailableOnDevice(venueId, new OnIsVenueAvailableOnDeviceListener_Adapter(isVenueAvailableOnPhoneListener));
    }

    @Deprecated
    public void listAirports(final OnListAirportsListener onListAirportsListener) {
        // Wraps the plain listener in an error-aware one, so both overloads share the single path
        // through listVenues.
        listAirports(new OnListAirportsWithErrorListener() {
            @Override
            public void onListAirports(VenueInfo[] airportInfos, String error) {

                // The error string is dropped and a null list becomes an empty one, so this caller
                // cannot tell a failure from a list with no entries. For example, (null,
                // "timeout") reaches it as a zero-length array.
                if (airportInfos == null) airportInfos = new VenueInfo[0];
                onListAirportsListener.onListAirports(airportInfos);

            }
        });
    }

    /**
     * The filter argument is ignored.
     */
    @Deprecated
    public void listAirports(OnListAirportsListener onListAirportsListener, String filter) {
        // filter is never read; the caller gets whatever the one-argument form delivers.
        listAirports(onListAirportsListener);
    }

    /**
     * Fetches an instance of Airport from an airport ID.
     * @param airportId The identifier of a public airport available to the app.
     * @param onLoadCompletedListener Receives the loaded airport.
     * @deprecated Use {@link VenueDatabase} instead.
     */
    @Deprecated
    public void loadAirport(String airportId, final OnLoadAirportListener onLoadCompletedListener) {
        // Only the completion field is filled in. Progress and failure keep whatever a new
        // VenueDatabase.OnLoadVenueListeners starts with, not this class's logging and throwing
        // defaults.
        VenueDatabase.OnLoadVenueListeners loadVenueAndMapListeners = new VenueDatabase.OnLoadVenueListeners();

        // onLoadCompletedListener must be non-null by the time the venue arrives, because the
        // adapter calls it without a check.
        loadVenueAndMapListeners.loadCompletedListener = new OnLoadVenueListener_Adapter(onLoadCompletedListener);

        // Uses loadVenue, whereas downloadLatestAirport calls downloadLatestVenue with the same
        // kind of listener group.
        venueDatabaseDelegate.loadVenue(airportId, loadVenueAndMapListeners);
    }

    @Deprecated
    public void loadAirport(String airportId, OnLoadAirportListeners loadAirportListeners) {
        VenueDatabase.OnLoadVenueListeners loadVenueListeners = new VenueDatabase.OnLoadVenueListeners();
        // Same wrapping as downloadLatestAirport, but the load goes through loadVenue. Any field
        // the caller left unset still holds the OnLoadAirportProgressListeners default; a field
        // explicitly set to null is wrapped as null.
        loadVenueListeners.loadCompletedListener = new OnLoadVenueListener_Adapter(loadAirportListeners.loadCompletedListener);
        loadVenueListeners.loadFailedListener = new OnLoadFailedListener_Adapter(loadAirportListeners.loadFailedListener);
        loadVenueListeners.loadProgressListener = new OnLoadProgressListener_Adapter(loadAirportListeners.loadProgressListener);
        venueDatabaseDelegate.loadVenue(airportId, loadVenueListeners);
    }

    @Deprecated
    public void loadAirportAndMap(String airportId, String initialFloorId, OnLoadAirportAndMapListeners loadAirportAndMapListeners) {
        // Uses the map variant of the listener group. It adds the initial-view slot and takes a
        // completion listener that also receives the map, map view, floor and marker.
        VenueDatabase.OnLoadVenueAndMapListeners loadVenueAndMapListeners = new VenueDatabase.OnLoadVenueAndMapListeners();
        loadVenueAndMapListeners.loadCompletedListener = new OnLoadCompletedListener_Adapter(loadAirportAndMapListeners.loadCompletedListener);
        loadVenueAndMapListeners.loadedInitialViewListener = new OnLoadedInitialViewListener_Adapter(loadAirportAndMapListeners.loadedInitialViewListener);
        loadVenueAndMapListeners.loadFailedListener = new OnLoadFailedListener_Adapter(loadAirportAndMapListeners.loadFailedListener);
        loadVenueAndMapListeners.loadProgressListener = new OnLoadProgressListener_Adapter(loadAirportAndMapListeners.loadProgressListener);
        // initialFloorId is passed unchanged; this class does not check it against the airport's
        // floors.
        venueDatabaseDelegate.loadVenueAndMap(airportId, initialFloorId, loadVenueAndMapListeners);
    }

    @Deprecated
    public void resumeLoadAirportAndMap() {
        // Forwards with no arguments, so it resumes only what the delegate itself is tracking;
        // this object keeps no load state of its own.
        venueDatabaseDelegate.resumeLoadVenueAndMap();
    }

    /**
     * Receives information about the airport when its data has loaded.
     * @deprecated Use {@link VenueDatabase} instead.
     */
    @Deprecated
    public interface OnLoadAirportListener {
        /**
         * The Airport given here is a venue2Airport wrapper built fresh for this callback.
         */
        void onLoadAirport(Airport airport);
    }

    /**
     * Executes a callback for each airport available to the app. The callback is given a list of supplementary
     * information about each airport such as name, location, and the time it was last updated.
     * @param airportsConsumer This will receive the list of airport infos.
     * // If an error occurred loading this information, then the list will be null.
     * @deprecated Use {@link VenueDatabase} instead.
     */
    @Deprecated
    public void listAirports(OnListAirportsWithErrorListener airportsConsumer) {
        // The adapter forwards both the array and the error unchanged. Unlike the listener-only
        // overload, this one can therefore deliver a null array.
        venueDatabaseDelegate.listVenues(new OnListVenuesWithErrorListener_Adapter(airportsConsumer));
    }

    /**
     * Receives supplementary information about each airport such as name, location, and the time it was last updated.
     * @deprecated Use {@link VenueDatabase} instead.
     */
    @Deprecated
    public interface OnListAirportsListener {
        /**
         * When reached through this class's listAirports, it never receives null, because a null
         * array is swapped for an empty one first.
         */
        void onListAirports(VenueInfo[] airportInfos);
    }

    /**
     * Receives the list of airport infos together with an error message.
     * @deprecated Use {@link VenueDatabase} instead.
     */
    @Deprecated
    public interface OnListAirportsWithErrorListener {
        void onListAirports(VenueInfo[] airportInfos, String error);
    }

    /**
     * Adapters are non-static, so each keeps a reference to the AirportDatabase that made it. Only
     * the two completion adapters use that reference, to reach venue2Airport.
     */
    private class OnListVenuesWithErrorListener_Adapter implements VenueDatabase.OnListVenuesWithErrorListener {
        /**
         * Set once in the constructor and forwarded to without a null check.
         */
        OnListAirportsWithErrorListener delegate;

        public OnListVenuesWithErrorListener_Adapter(OnListAirportsWithErrorListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onListVenues(VenueInfo[] venueInfos, String error) {
            delegate.onListAirports(venueInfos, error);
        }
    }

    private class OnLoadVenueListener_Adapter implements VenueDatabase.OnLoadVenueListener {
        OnLoadAirportListener delegate;

        public OnLoadVenueListener_Adapter(OnLoadAirportListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onLoadVenue(Venue venue) {
            // A new Airport wrapper is built on each callback. Two completions for the same venue
            // therefore give two distinct Airport objects that share one Venue.
            delegate.onLoadAirport(venue2Airport(venue));
        }
    }

    private class OnIsVersionOfVenueAvailableOnDeviceListener_Adapter implements VenueDatabase.OnIsVersionOfVenueAvailableOnDeviceListener {
        OnIsAirportAvailableOnDeviceListener delegate;

        public OnIsVersionOfVenueAvailableOnDeviceListener_Adapter(OnIsAirportAvailableOnDeviceListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onIsVenueAvailableOnDevice(boolean available) {
            // The delegate reports the versioned answer through onIsVenueAvailableOnDevice, and it
            // is passed on as onIsAirportAvailableOnDevice.
            delegate.onIsAirportAvailableOnDevice(available);
        }
    }

    private class OnIsVenueAvailableOnDeviceListener_Adapter implements VenueDatabase.OnIsVenueAvailableOnDeviceListener {
        OnIsVenueAvailableOnPhoneListener delegate;

        public OnIsVenueAvailableOnDeviceListener_Adapter(OnIsVenueAvailableOnPhoneListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onIsVenueAvailableOnPhone(boolean available) {
            // Here the delegate's versionless callback is itself named onIsVenueAvailableOnPhone,
            // so the name carries over unchanged.
            delegate.onIsVenueAvailableOnPhone(available);
        }
    }

    private class OnLoadCompletedListener_Adapter implements VenueDatabase.OnLoadCompletedListener {
        OnLoadCompletedListener delegate;

        public OnLoadCompletedListener_Adapter(OnLoadCompletedListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onLoadCompleted(Venue venue, Map map, MapView mapView, Floor floor, Marker marker) {
            // Only the venue is converted. The map, map view, floor and marker are the delegate's
            // own objects, handed straight through.
            delegate.onLoadCompleted(venue2Airport(venue), map, mapView, floor, marker);
        }
    }

    private class OnLoadProgressListener_Adapter implements VenueDatabase.OnLoadProgressListener {
        OnLoadProgressListener delegate;

        public OnLoadProgressListener_Adapter(OnLoadProgressListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onLoadProgress(Integer percentLoaded) {
            // Passes the boxed percent unchanged, with no clamping or rounding.
            delegate.onLoadProgress(percentLoaded);
        }
    }

    private class OnLoadFailedListener_Adapter implements VenueDatabase.OnLoadFailedListener {
        OnLoadFailedListener delegate;

        public OnLoadFailedListener_Adapter(OnLoadFailedListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onLoadFailed(String message) {
            // If the caller kept the default failure listener, this call throws the Error from
            // defaultLoadFailedListener inside the delegate's callback.
            delegate.onLoadFailed(message);
        }
    }

    private class OnLoadedInitialViewListener_Adapter implements VenueDatabase.OnLoadedInitialViewListener {
        OnLoadedInitialViewListener delegate;

        public OnLoadedInitialViewListener_Adapter(OnLoadedInitialViewListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onLoadedInitialView(View firstMapView) {
            // Forwards the View object itself; the default delegate ignores it.
            delegate.onLoadedInitialView(firstMapView);
        }
    }

    private class OnGetLatestAssetVersionListener_Adapter implements VenueDatabase.OnGetLatestAssetVersionListener {
        OnGetLatestAssetVersionListener delegate;

        public OnGetLatestAssetVersionListener_Adapter(OnGetLatestAssetVersionListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onGetLatestAssetVersion(String venueId, String latestVersion) {
            // venueId comes from the delegate and reaches the caller as the airportId parameter.
            delegate.onGetLatestAssetVersion(venueId, latestVersion);
        }
    }

    /**
     * Adapts a loaded Venue to the Airport type without copying. The anonymous Airport has no
     * fields of its own, and every method reads or changes the captured venue, so state such as
     * position listeners or the navigation line is shared with anyone holding that Venue.
     */
    private Airport venue2Airport(final Venue venue) {
        return new Airport() {
            @Override
            public void processBeaconReadings(BeaconReading[] beaconReadings) {
                // Beacon readings go straight into the venue; nothing is filtered or buffered
                // here.
                venue.processBeaconReadings(beaconReadings);
            }

            @Override
            public void recordPositionSensorReading(LatLng latLng, Double headingDegrees, String headingType, Double horizontalAccuracy) {
                venue.recordPositionSensorReading(latLng, headingDegrees, headingType, horizontalAccuracy);
            }

            @Override
            public String getId() {
                return venue.getId();
            }

            @Override
            public String getLabel() {
                return venue.getLabel();
            }

            @Override
            public String getName() {
                return venue.getName();
            }

            @Override
            public String getAccess() {
                return venue.getAccess();
            }

            @Override
            public String getCategory() {
                return venue.getCategory();
            }

            @Override
            public String getKeywords() {
                return venue.getKeywords();
            }

            @Override
            public String getUberAccountId() {
                return venue.getUberAccountId();
            }

            @Override
            public void setPositioningSensorAlgorithmConstant(Integer positioningSensorAlgorithmConstant) {
                // Changes the underlying venue, so the new constant is seen through every wrapper
                // over that venue and through the Venue itself.
                venue.setPositioningSensorAlgorithmConstant(positioningSensorAlgorithmConstant);
            }

            @Override
            public boolean getEnableGrab() {
                return venue.getEnableGrab();
            }

            @Override
            public boolean isPositioningAvailable() {
                return venue.isPositioningAvailable();
            }

            @Override
            public boolean supportsStepwiseDirections() {
                return venue.supportsStepwiseDirections();
            }

            @Override
            public void navigateFrom(Position firstPoint, Position[] viaPoints, Venue.OnNavigateFromListener navigateFromCompletedListener) {
                // The listener types are Venue's own and are passed on unchanged.
                venue.navigateFrom(firstPoint, viaPoints, navigateFromCompletedListener);
            }

            @Override
            public void navigateUpdate(Position firstPoint, Position lastPoint, Venue.OnNavigateUpdateListener navigateUpdateCompletedListener) {
                venue.navigateUpdate(firstPoint, lastPoint, navigateUpdateCompletedListener);
            }

            @Override
            public void showNavigationSegmentAt(int index) {
                venue.showNavigationSegmentAt(index);
            }

            @Override
            public void showNextNavigationSegment() {
                venue.showNextNavigationSegment();
            }

            @Override
            public void showPreviousNavigationSegment() {
                venue.showPreviousNavigationSegment();
            }

            @Override
            public void removeNavigationLine() {
                venue.removeNavigationLine();
            }

            @Override
            public void timeEstimate(Position firstPoint, Position lastPoint, Venue.OnTimeEstimateListener timeEstimateCompletedListener) {
                venue.timeEstimate(firstPoint, lastPoint, timeEstimateCompletedListener);
            }

            @Override
            public void registerOnPositionChangedListener(UserPositionManager.OnPositionChangedListener onPositionChangedListener) {
                // Registration and removal both go to the venue. Which wrapper is used therefore
                // does not matter, as long as it wraps the same Venue.
                venue.registerOnPositionChangedListener(onPositionChangedListener);
            }

            @Override
            public void removeOnPositionChangedListener(UserPositionManager.OnPositionChangedListener onPositionChangedListener) {
                venue.removeOnPositionChangedListener(onPositionChangedListener);
            }

            @Override
            public void registerOnClosestBeaconChangedListener(UserPositionManager.OnClosestBeaconChangedListener onClosestBeaconChangedListener) {
                venue.registerOnClosestBeaconChangedListener(onClosestBeaconChangedListener);
            }

            @Override
            public void registerOnPositionStateChangedListener(UserPositionManager.OnPositionStateChangedListener onPositionStateChangedListener) {
                venue.registerOnPositionStateChangedListener(onPositionStateChangedListener);
            }

            @Override
            public void clearPosition() {
                venue.clearPosition();
            }

            @Override
            public void getVersions(Venue.OnGetVersionsListener getVersionsListener) {
                venue.getVersions(getVersionsListener);
            }

            @Override
            public Integer getOrdinalForFloorId(String floorId) {
                return venue.getOrdinalForFloorId(floorId);
            }

            @Override
            public void buildingForLatLng(LatLng latLng, Venue.OnBuildingForLatLngListener onBuildingForLatLngListener) {
                venue.buildingForLatLng(latLng, onBuildingForLatLngListener);
            }

            @Override
            public void isLatLngInGeofence(LatLng latLng, String buildingId, Venue.OnIsLatLngInGeofenceListener onIsLatLngInGeofenceListener) {
                venue.isLatLngInGeofence(latLng, buildingId, onIsLatLngInGeofenceListener);
            }

            @Override
            public Building getGlobalBuildingIfExists() {
                return venue.getGlobalBuildingIfExists();
            }

            @Override
            public void getNavigationAccessibleSegments(MapView mapView, Position fromPosition, Position toPosition, List<SecurityCategory> securityCategoriesToExclude, Venue.OnGetNavigationSegmentsListener onGetNavigationSegmentsListener, Venue.OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener) {
                venue.getNavigationAccessibleSegments(mapView, fromPosition, toPosition, securityCategoriesToExclude, onGetNavigationSegmentsListener, onGetNavigationSegmentsFailureListener);
            }

            @Override
            public void getNavigationAccessibleSegments(MapView mapView, Position fromPosition, Position toPosition, Venue.OnGetNavigationSegmentsListener onGetNavigationSegmentsListener, Venue.OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener) {
                venue.getNavigationAccessibleSegments(mapView, fromPosition, toPosition, onGetNavigationSegmentsListener, onGetNavigationSegmentsFailureListener);
            }

            @Override
            public void getNavigationDirectSegments(MapView mapView, Position fromPosition, Position toPosition, List<SecurityCategory> securityCategoriesToExclude, Venue.OnGetNavigationSegmentsListener onGetNavigationSegmentsListener, Venue.OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener) {
                venue.getNavigationDirectSegments(mapView, fromPosition, toPosition, securityCategoriesToExclude, onGetNavigationSegmentsListener, onGetNavigationSegmentsFailureListener);
            }

            @Override
            public void getNavigationDirectSegments(MapView mapView, Position fromPosition, Position toPosition, Venue.OnGetNavigationSegmentsListener onGetNavigationSegmentsListener, Venue.OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener) {
                venue.getNavigationDirectSegments(mapView, fromPosition, toPosition, onGetNavigationSegmentsListener, onGetNavigationSegmentsFailureListener);
            }

            @Override
            public void getNavigationAccessibilityOptions(MapView mapView, Position fromPosition, Position toPosition, List<SecurityCategory> securityCategoriesToExclude, Venue.OnGetAccessibilityOptions onGetAccessibilityOptions, Venue.OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener) {
                venue.getNavigationAccessibilityOptions(mapView, fromPosition, toPosition, securityCategoriesToExclude, onGetAccessibilityOptions, onGetNavigationSegmentsFailureListener);
            }

            @Override
            public void getNavigationAccessibilityOptions(MapView mapView, Position fromPosition, Position toPosition, Venue.OnGetAccessibilityOptions onGetAccessibilityOptions, Venue.OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener) {
                venue.getNavigationAccessibilityOptions(mapView, fromPosition, toPosition, onGetAccessibilityOptions, onGetNavigationSegmentsFailureListener);
            }

            @Override
            public void getNavigationSecurityCategoryIfExistsForFastestRoute(MapView mapView, Position fromPosition, Position toPosition, List<SecurityCategory> securityCategoriesToChoose, Venue.OnGetSecurityCategoryForFastestRoute onGetSecurityCategoryForFastestRoute, Venue.OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener) {
                venue.getNavigationSecurityCategoryIfExistsForFastestRoute(mapView, fromPosition, toPosition, securityCategoriesToChoose, onGetSecurityCategoryForFastestRoute, onGetNavigationSegmentsFailureListener);
            }

            @Override
            public void showNavigationAccessible(MapView mapView, Position fromPosition, Position toPosition, List<SecurityCategory> securityCategoriesToExclude, Venue.OnGetNavigationSegmentsListener onGetNavigationSegmentsListener, Venue.OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener) {
                venue.showNavigationAccessible(mapView, fromPosition, toPosition, securityCategoriesToExclude, onGetNavigationSegmentsListener, onGetNavigationSegmentsFailureListener);
            }

            @Override
            public void showNavigationAccessibleAsPrimaryAndDirectAsSecondary(MapView mapView, Position fromPosition, Position toPosition, List<SecurityCategory> securityCategoriesToExclude, Venue.OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener) {
                venue.showNavigationAccessibleAsPrimaryAndDirectAsSecondary(mapView, fromPosition, toPosition, securityCategoriesToExclude, onGetNavigationSegmentsFailureListener);
            }

            @Override
            public void showNavigationDirect(MapView mapView, Position fromPosition, Position toPosition, List<SecurityCategory> securityCategoriesToExclude, Venue.OnGetNavigationSegmentsListener onGetNavigationSegmentsListener, Venue.OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener) {
                venue.showNavigationDirect(mapView, fromPosition, toPosition, securityCategoriesToExclude, onGetNavigationSegmentsListener, onGetNavigationSegmentsFailureListener);
            }

            @Override
            public void showNavigationDirectAsPrimaryAndAccessibleAsSecondary(MapView mapView, Position fromPosition, Position toPosition, List<SecurityCategory> securityCategoriesToExclude, Venue.OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener) {
                venue.showNavigationDirectAsPrimaryAndAccessibleAsSecondary(mapView, fromPosition, toPosition, securityCategoriesToExclude, onGetNavigationSegmentsFailureListener);
            }

            @Override
            public void getNavigationSegments(MapView mapView, Position fromPosition, Position toPosition, Venue.OnGetNavigationSegmentsListener onGetNavigationSegmentsListener, Venue.OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener) {
                // The older name maps to the direct route, not the accessible one. It is the only
                // override that calls a differently named venue method.
                venue.getNavigationDirectSegments(mapView, fromPosition, toPosition, onGetNavigationSegmentsListener, onGetNavigationSegmentsFailureListener);
            }

            @Override
            public String getDetails() {
                return venue.getDetails();
            }

            @Override
            public String getAddress() {
                return venue.getAddress();
            }

            @Override
            public String getPhone() {
                return venue.getPhone();
            }

            @Override
            public String getWebsite() {
                return venue.getWebsite();
            }

            @Override
            public double getVenueRadius() {
                return venue.getVenueRadius();
            }

            @Override
            public String getDefaultBuildingId() {
                return venue.getDefaultBuildingId();
            }

            @Override
            public List<Floor> getDefaultFloors() {
                return venue.getDefaultFloors();
            }

            @Override
            public java.util.Map<String, String> getAttributes() {
                // Fully qualified because the bare name Map in this package is the SDK's map type,
                // the one addMap returns.
                return venue.getAttributes();
            }

            @Override
            public POIDatabase poiDatabase() {
                return venue.poiDatabase();
            }

            @Override
            public Search search() {
                return venue.search();
            }

            @Override
            public String getFirstNonGlobalBuildingDefaultFloorId() {
                return venue.getFirstNonGlobalBuildingDefaultFloorId();
            }

            @Override
            public List<BeaconRegion> getBeaconRegions() {
                return venue.getBeaconRegions();
            }

            @Override
            public Position getVenueCenter() {
                return venue.getVenueCenter();
            }

            @Override
            public Building getDefaultBuilding() {
                return venue.getDefaultBuilding();
            }

            @Override
            public List<Floor> getFirstNonGlobalBuildingFloors() {
                return venue.getFirstNonGlobalBuildingFloors();
            }

            @Override
            public Building getFirstNonGlobalBuilding() {
                return venue.getFirstNonGlobalBuilding();
            }

            @Override
            public void internalRegisterOnPositionChangedListener(UserPositionManager.OnPositionChangedListener internalPositionChangedListener) {
                venue.internalRegisterOnPositionChangedListener(internalPositionChangedListener);
            }

            @Override
            public Map addMap() {
                return venue.addMap();
            }

            @Override
            public VenueDatabase getVenueDatabase() {
                // Returns whatever VenueDatabase the venue reports, not this AirportDatabase.
                return venue.getVenueDatabase();
            }

            @Override
            public List<Building> getBuildings() {
                return venue.getBuildings();
            }

            @Override
            public Building getBuilding(String buildingId) {
                // The lookup is done by the venue on each call, so an unknown id gets whatever the
                // venue returns for it.
                return venue.getBuilding(buildingId);
            }

            @Override
            public List<Building> getDisplayableBuildingsInSelectorOrder() {
                return venue.getDisplayableBuildingsInSelectorOrder();
            }

            @Override
            public List<SecurityCategory> getSecurityCategories() {
                return venue.getSecurityCategories();
            }

            @Override
            public String getNameWithOptionalDetails(Resources resources) {
                return venue.getNameWithOptionalDetails(resources);
            }

            @Override
            public boolean hasDetails() {
                // Read from the venue on each call, so the answer reflects the venue's current
                // state rather than a snapshot taken when the wrapper was built.
                return venue.hasDetails();
            }
        };
    }

    //endregion

}
