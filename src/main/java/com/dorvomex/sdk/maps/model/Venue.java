/*
 * Declares what a venue provides: building and floor lookup, points of interest and search,
 * navigation requests, and positioning fed by sensor readings and beacon readings. Every request
 * that produces a result gets it through a nested listener interface passed as an argument, not
 * through a return value. UserPositionManager depends on the listener registration methods,
 * getBeaconRegions, processBeaconReadings and setPositioningSensorAlgorithmConstant to connect
 * venues to beacon ranging and to pass on position events.
 */
package com.dorvomex.sdk.maps.model;

import com.dorvomex.sdk.ibeacon.BeaconReading;
import com.dorvomex.sdk.maps.view.MapView;

import java.util.List;

/**
 * A venue with its buildings, floors, points of interest, positioning and navigation.
 */
public interface Venue extends Location {

    /**
     * The callback gets the source and destination back along with the time, so one listener can
     * tell apart results for several requests.
     */
    void timeEstimate(Position source, Position destination, Venue.OnTimeEstimateListener onTimeEstimateListener);
    interface OnTimeEstimateListener {
        void onTimeEstimate(Double time, Position source, Position destination);
    }

    void navigateUpdate(Position source, Position destination, Venue.OnNavigateUpdateListener onNavigateUpdateListener);
    interface OnNavigateUpdateListener {
        void onNavigateUpdate(NavigationPath navigationPath, Position source, Position destination);
    }

    /**
     * Takes several destinations. The callback receives a single shortest path together with the
     * original source and destination array.
     */
    void navigateFrom(Position source, Position[] destinations, Venue.OnNavigateFromListener onNavigateFromListener);
    interface OnNavigateFromListener {
        void onNavigateFrom(NavigationPath shortestNavigationPath, Position src, Position[] destinations);
    }

    public Map addMap();
    /**
     * Interface fields are implicitly public, static and final. Each of these two option strings
     * equals its own constant name.
     */
    public static final String ACCESSIBILITY_OPTION_ACCESSIBLE = "ACCESSIBILITY_OPTION_ACCESSIBLE";
    public static final String ACCESSIBILITY_OPTION_DIRECT = "ACCESSIBILITY_OPTION_DIRECT";

    /**
     * Each navigation query comes in two overloads, one without and one with a list of security
     * categories. All of them report failure through the separate failure listener, which receives
     * an error message.
     */
    public void getNavigationAccessibilityOptions(MapView mapView, Position srcPosition, Position dstPosition, OnGetAccessibilityOptions onGetAccessibilityOptions, OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener);
    public void getNavigationAccessibilityOptions(MapView mapView, Position srcPosition, Position dstPosition, List<SecurityCategory> securityCategories, OnGetAccessibilityOptions onGetAccessibilityOptions, OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener);
    public void getNavigationAccessibleSegments(MapView mapView, Position srcPosition, Position dstPosition, OnGetNavigationSegmentsListener onGetNavigationSegmentsListener, OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener);
    public void getNavigationAccessibleSegments(MapView mapView, Position srcPosition, Position dstPosition, List<SecurityCategory> securityCategories, OnGetNavigationSegmentsListener onGetNavigationSegmentsListener, OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener);
    public void getNavigationDirectSegments(MapView mapView, Position srcPosition, Position dstPosition, OnGetNavigationSegmentsListener onGetNavigationSegmentsListener, OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener);
    public void getNavigationDirectSegments(MapView mapView, Position srcPosition, Position dstPosition, List<SecurityCategory> securityCategories, OnGetNavigationSegmentsListener onGetNavigationSegmentsListener, OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener);
    public void getNavigationSecurityCategoryIfExistsForFastestRoute(MapView mapView, Position srcPosition, Position dstPosition, List<SecurityCategory> accessibleSecurityCategories, OnGetSecurityCategoryForFastestRoute onGetSecurityCategoryForFastestRoute, OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener);
    public void getNavigationSegments(MapView mapView, Position srcPosition, Position dstPosition, OnGetNavigationSegmentsListener onGetNavigationSegmentsListener, OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener);
    public void removeNavigationLine();

    public void showNavigationAccessible(MapView mapView, Position srcPosition, Position dstPosition, List<SecurityCategory> securityCategories, OnGetNavigationSegmentsListener onGetNavigationSegmentsListener, OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener);
    /**
     * Unlike the single-route show methods, these primary and secondary variants take no segments
     * listener, only the failure listener.
     */
    public void showNavigationAccessibleAsPrimaryAndDirectAsSecondary(MapView mapView, Position srcPosition, Position dstPosition, List<SecurityCategory> securityCategories, OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener);
    public void showNavigationDirect(MapView mapView, Position srcPosition, Position dstPosition, List<SecurityCategory> securityCategories, OnGetNavigationSegmentsListener onGetNavigationSegmentsListener, OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener);
    public void showNavigationDirectAsPrimaryAndAccessibleAsSecondary(MapView mapView, Position srcPosition, Position dstPosition, List<SecurityCategory> securityCategories, OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener);
    /**
     * These methods step through the navigation segments that are shown, either by index or one
     * segment forward or back.
     */
    public void showNavigationSegmentAt(int index);
    public void showNextNavigationSegment();
    public void showPreviousNavigationSegment();

    /**
     * UserPositionManager.registerPositioningSensorAlgorithmForVenue calls this. The boxed Integer
     * parameter type can carry null.
     */
    public void setPositioningSensorAlgorithmConstant(Integer positioningSensorAlgorithmConstant);
    public boolean isPositioningAvailable();
    public void clearPosition();
    /**
     * Timestamp and altitude are boxed Doubles, and the algorithm is named by a String.
     */
    public void recordPositionSensorReading(LatLng latLng, Double timestamp, String algorithm, Double altitudeInMeters);

    /**
     * UserPositionManager.registerVenue attaches its forwarding listeners through the
     * closest-beacon, internal position and position-state methods here. Among these listener
     * types, only position listeners have a removal method in this interface.
     */
    void registerOnClosestBeaconChangedListener(UserPositionManager.OnClosestBeaconChangedListener onClosestBeaconChangedListener);
    void registerOnPositionChangedListener(UserPositionManager.OnPositionChangedListener onPositionChangedListener);
    /**
     * UserPositionManager uses this internal variant for its forwarding listener, not the public
     * registerOnPositionChangedListener.
     */
    void internalRegisterOnPositionChangedListener(UserPositionManager.OnPositionChangedListener onPositionChangedListener);
    void registerOnPositionStateChangedListener(UserPositionManager.OnPositionStateChangedListener onPositionStateChangedListener);
    void removeOnPositionChangedListener(UserPositionManager.OnPositionChangedListener onPositionChangedListener);

    public Building getBuilding(String buildingId);
    public List<Building> getBuildings();
    public List<Floor> getDefaultFloors();
    public Building getDefaultBuilding();
    public String getFirstNonGlobalBuildingDefaultFloorId();
    public String getDefaultBuildingId();
    public POIDatabase poiDatabase();
    public List<SecurityCategory> getSecurityCategories();

    public List<Building> getDisplayableBuildingsInSelectorOrder();
    public Building getFirstNonGlobalBuilding();
    public Building getGlobalBuildingIfExists();
    public List<Floor> getFirstNonGlobalBuildingFloors();
    /**
     * UserPositionManager turns each region into a ranging Region when the venue is registered,
     * and again to stop ranging when it is removed.
     */
    public List<BeaconRegion> getBeaconRegions();
    /**
     * UserPositionManager calls this for every registered venue with each array of readings that
     * it receives by broadcast.
     */
    public void processBeaconReadings(BeaconReading[] beaconReadings);
    public String getUberAccountId();
    public boolean supportsStepwiseDirections();
    public boolean getEnableGrab();
    public Integer getOrdinalForFloorId(String floorId);

    Position getVenueCenter();
    double getVenueRadius();
    String getLabel();
    Search search();

    void getVersions(Venue.OnGetVersionsListener onGetVersionsListener);
    interface OnGetVersionsListener {void onGetVersions(Versions venueVersions);}

    /**
     * Answers through a boolean callback instead of returning a value.
     */
    public void isLatLngInGeofence(LatLng latLng, String geofenceId, Venue.OnIsLatLngInGeofenceListener onIsLatLngInGeofenceListener);
    interface OnIsLatLngInGeofenceListener {void onIsLatLngInGeofence(boolean isLatLngInGeofence);}

    public void buildingForLatLng(LatLng latLng, Venue.OnBuildingForLatLngListener onBuildingForLatLngListener);
    /**
     * The callback method carries the Listener suffix in its name and receives only the building
     * id.
     */
    interface OnBuildingForLatLngListener {void onBuildingForLatLngListener(String buildingId);}

    interface OnLoadMapListener {void onLoadMap(Map map);}
    VenueDatabase getVenueDatabase();

    /**
     * Success listeners receive the whole segment array, and failure listeners receive only an
     * error message.
     */
    interface OnGetNavigationSegmentsListener { void onGetNavigationSegments(NavigationSegment[] navigationSegments); }
    interface OnGetNavigationSegmentsFailureListener { void onGetNavigationSegmentsFailure(String errorMessage); }

    interface OnGetAccessibilityOptions {
        void onGetAccessibilityOptions(String[] accessibilityOptions);
    }

    interface OnGetSecurityCategoryForFastestRoute {
        /**
         * Delivers the category as a String rather than as a SecurityCategory object.
         */
        void onGetSecurityCategoryForFastestRoute(String securityCategoryIfExists);
    }

}
