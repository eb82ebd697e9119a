/*
 * Drives the SDK's map screen: the controller finds the sub-layouts of an inflated MapView, builds
 * a child controller for search, navigation, levels, compass, grab, POI popup and meeting
 * reservations, and moves the JavaScript environment's WebView into the content area. Host calls
 * such as adding markers, setting center or radius, and registering listeners are forwarded to
 * JavaScriptMap or JavaScriptMapView. Map taps, floor changes and user position updates come back
 * in and are routed to the children. Shared state kept here includes the venue, theme, latest user
 * position, a back stack of screens and the mode listener. The nested Builder must receive its
 * collaborators before build(), which links the controller to the MapView and calls setup; close()
 * tears the children and the position manager down.
 */
package com.dorvomex.sdk.internal.maps.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dorvomex.sdk.R;
import com.dorvomex.sdk.configuration.Configuration;
import com.dorvomex.sdk.configuration.DorvoMex;
import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.internal.Session;
import com.dorvomex.sdk.internal.maps.view.BackStackItem;
import com.dorvomex.sdk.internal.maps.view.MapContext;
import com.dorvomex.sdk.internal.maps.view.TypedViewController;
import com.dorvomex.sdk.javascriptintegration.JavaScriptEnvironment;
import com.dorvomex.sdk.maps.implementation.ConcreteThemeBuilder;
import com.dorvomex.sdk.maps.implementation.DefaultMap;
import com.dorvomex.sdk.maps.implementation.DefaultTheme;
import com.dorvomex.sdk.maps.implementation.JavaScriptMap;
import com.dorvomex.sdk.maps.implementation.JavaScriptMapView;
import com.dorvomex.sdk.maps.model.Airport;
import com.dorvomex.sdk.maps.model.Circle;
import com.dorvomex.sdk.maps.model.Flight;
import com.dorvomex.sdk.maps.model.Floor;
import com.dorvomex.sdk.maps.model.LatLng;
import com.dorvomex.sdk.maps.model.Marker;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.POIDatabase;
import com.dorvomex.sdk.maps.model.Polyline;
import com.dorvomex.sdk.maps.model.Position;
import com.dorvomex.sdk.maps.model.SecurityCategory;
import com.dorvomex.sdk.maps.model.Theme;
import com.dorvomex.sdk.maps.model.ThemeBuilder;
import com.dorvomex.sdk.maps.model.UserPositionManager;
import com.dorvomex.sdk.maps.model.Venue;
import com.dorvomex.sdk.maps.view.CustomerDidNotSetActivitySupplier;
import com.dorvomex.sdk.maps.view.MapView;
import com.dorvomex.sdk.utility.InputStreamUtilities;
import com.dorvomex.sdk.utility.StringUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Specializes TypedViewController for a MapView root, which the constructor hands to super before
 * any child view is looked up.
 */
public final class MapViewController extends TypedViewController<MapView> {

    private static final String TAG = "MapViewController";

    /**
     * Both center offsets are assigned in configureConstantsBasedOnVenueCategory and stay null
     * until the constructor's last step runs.
     */
    LatLng mapCenterOffsetNone;
    LatLng mapCenterOffsetForLevelSelector;
    /**
     * Bounds for the POI popup zoom radius, applied by constrainPOIRadiusToRange; defaults are
     * 20.0 and 40.0, with only the minimum scaled down for smartcampus venues.
     */
    private double minimumRadiusForPOIZoom;
    private double maximumRadiusForPOIZoom;
    /**
     * Subtracted from a POI's position, after being scaled by the map heading, to choose the map
     * center when a POI popup opens.
     */
    private LatLng  poiWindowOffset;

    /**
     * Gate checked by showPoiPopup; while false, popup requests load nothing. init sets it to
     * true.
     */
    private boolean showingPOIPopupEnabled;

    /**
     * Three handles on the same map: DefaultMap takes center and radius for zooms, JavaScriptMap
     * handles shapes, floor, heading and centering, and JavaScriptMapView handles taps,
     * highlighting, follow-me and listeners.
     */
    private final JavaScriptMapView javaScriptMapView;

    private final DefaultMap map;

    private final JavaScriptMap javaScriptMap;

    /**
     * Loaded with the venue's recent search results during construction, keyed by the venue id.
     */
    public RecentlyViewedSearchResultsController recentlyViewedSearchResultsController;

    /**
     * Parent of the navigation, navigation input, security lane and directions summary
     * controllers; hidden at start and made visible by showNavigation.
     */
    private final ViewGroup navigationLayout;
    private final NavigationViewController navigationViewController;

    private final NavigationInputViewController navigationInputViewController;

    private final SecurityLaneSelectionViewController securityLaneSelectionViewController;
    private final NavigationPathAnimationController navigationPathAnimationController;

    private final DirectionsSummaryViewController directionsSummaryViewController;

    private final ViewGroup  ll_map_view;
    private final SearchViewController searchViewController;
    private final CompassViewController compassViewController;
    private final MyLocationButtonViewController myLocationButtonViewController;
    private final LevelViewController levelViewController;

    private final GrabViewController grabViewController;

    private final POICheckinViewController poiCheckinViewController;

    private View mapScreenClearTextButton;
    private TextView searchTextView;
    private View ll_map_view_search_field;
    private View ll_map_view_bottom;
    private ViewGroup bottomBar;
    private final POIViewController poiViewController;
    private Venue venue;
    private final MeetingReservationViewController meetingReservationViewController;
    private final CoordinatorLayout poiView;
    private final MapView mapView;
    private Theme theme;
    /**
     * Null until setTheme(String) reads a theme file without error; themeBuilder() returns it as
     * is.
     */
    private ThemeBuilder mThemeBuilder;
    private final JavaScriptEnvironment javaScriptEnvironment;

    /**
     * Holds screens that handle the back button; onBackPressed pops the top one and lets it
     * decide. The add and remove helpers compare by reference so the same item is not stacked
     * twice in a row.
     */
    private final Stack<BackStackItem> backStack = new Stack<>();

    private FlightStatusViewController flightStatusViewController;

    /**
     * Created lazily in setPositioningEnabled only when Bluetooth is permitted, so it can stay
     * null; every use here checks for null. close sets it back to null.
     */
    private UserPositionManager userPositionManager;

    /**
     * Latest position from the UserPositionManager listener; null until the first update and
     * whenever the manager reports null.
     */
    private Position currentPosition;

    /**
     * Host callbacks; each use checks for null, so an unset listener means the event is dropped,
     * except the Activity supplier, whose absence makes getActivity throw.
     */
    private MapView.OnSupplyCurrentActivityListener currentActivitySupplier;
    private MapView.OnPoiUrlClickedListener onPoiUrlClickedListener;
    private MapView.OnPoiPhoneClickedListener onPoiPhoneClickedListener;

    private MapView.OnClickPoiListener onClickPoiListener;

    private MapView.OnModeChangedListener onModeChangedListener;

    /**
     * Order matters here: navigationViewController must exist before levelViewController, which
     * takes its level status text view, and every child controller must exist before init and
     * setTheme, which call into them. venue must be non-null because its id and category are read
     * during construction.
     */
    MapViewController(MapView mapView, JavaScriptEnvironment javaScriptEnvironment,
                      DefaultMap map, JavaScriptMap javaScriptMap, JavaScriptMapView javaScriptMapView,
                      Venue venue) {

        super(mapView);

        this.mapView = mapView;
        this.venue = venue;
        this.javaScriptEnvironment = javaScriptEnvironment;
        this.map = map;
        this.javaScriptMap = javaScriptMap;
        this.javaScriptMapView = javaScriptMapView;
        this.currentPosition = null;

        //
        // Navigation view
        //
        navigationLayout = (ViewGroup) find(R.id.ll_navigation);
        // Navigation UI stays hidden until showNavigation makes the layout visible.
        navigationLayout.setVisibility(View.GONE);

        recentlyViewedSearchResultsController = new RecentlyViewedSearchResultsController(DorvoMex.shared.applicationContext);
        recentlyViewedSearchResultsController.loadSearchResults_RecentSearchResults_Data(venue.getId());

        navigationInputViewController = new NavigationInputViewController(navigationLayout, this);
        securityLaneSelectionViewController = new SecurityLaneSelectionViewController(navigationLayout, this);

        navigationPathAnimationController = new NavigationPathAnimationController();

        directionsSummaryViewController = new DirectionsSummaryViewController(navigationLayout, this);

        navigationViewController = new NavigationViewController(navigationLayout, this);

        //
        // MapViewTop
        //
        ll_map_view = (ViewGroup) find(R.id.ll_map_view);
        searchViewController = new SearchViewController(ll_map_view, this);
        compassViewController = new CompassViewController((ViewGroup) find(R.id.ll_map_view), this);
        myLocationButtonViewController = new MyLocationButtonViewController((ViewGroup) find(R.id.ll_map_view), this);
        // The level selector updates both the search screen's and the navigation screen's level
        // status labels, so it is built after both of those controllers.
        levelViewController = new LevelViewController((ViewGroup) find(R.id.ll_map_view_levels),
                this, Arrays.asList(searchViewController.getLevelStatusTextView(),
                navigationViewController.getLevelStatusTextView()));

        grabViewController = new GrabViewController((ViewGroup) find(R.id.ll_map_view), this);

        poiCheckinViewController = new POICheckinViewController(this);

        poiView = (CoordinatorLayout) find(R.id.ll_poi_view);
        poiViewController = new POIViewController(poiView, this);

        meetingReservationViewController =
                new MeetingReservationViewController((ViewGroup) find(R.id.ll_meeting_reservation_coordinator),
                (ViewGroup) find(R.id.meetingReservationCustomDurationLayout), this);

        ll_map_view_search_field = find(R.id.ll_map_view_search_field);
        searchTextView = (TextView) ll_map_view_search_field.findViewById(R.id.mapScreenSearchTextView);
        mapScreenClearTextButton = ll_map_view_search_field.findViewById(R.id.mapScreenClearTextButton);

        ll_map_view_bottom = ll_map_view.findViewById(R.id.ll_map_view_bottom);
        bottomBar = (ViewGroup) ll_map_view.findViewById(R.id.bottomBar);

        //
        // MapViewTop contains JavaScriptEnvironmentWebView widget
        //
        init((ViewGroup) find(R.id.ll_map_view_content));

        // Links the map model to its view before the map calls below, such as the change event
        // listener and getFloorId.
        javaScriptMap.setMapView(javaScriptMapView);

        // Turns positioning on at once; this call is also what creates userPositionManager, so the
        // null check below passes only when Bluetooth is permitted.
        setPositioningEnabled(true);

        // Update order matters: the navigation input is refreshed first so the directions summary
        // reroute can use it, then any active navigation reroutes.
        if (userPositionManager != null) {
        userPositionManager.registerOnPositionChangedListener(new UserPositionManager.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(Position position) {
                // A null position switches the my-location button to unavailable; the null is
                // still passed on to all three update helpers.
                MapViewController.this.currentPosition = position;

                if (currentPosition != null) {
                    currentPosition.setIsCurrentLocation(true);
                    myLocationButtonViewController.showMyLocationButton();
                } else {
                    myLocationButtonViewController.setMyLocationUnavailable();
                }

                updateNavigationInputBasedOnCurrentPosition();
                updateDirectionsSummaryBasedOnCurrentPosition();   // it can use the updates of navigationInputViewController above
                updateNavigationBasedOnCurrentPosition();
            }
        });
        }

        // Handle the JavaScript map's "floorId_changed" event via floorIdChanged().
        javaScriptMap.addChangeEventListener("floorId_changed", this, "floorIdChanged");

        // now set the theme to load which will create the colors for the various views
        setTheme("themes/default.json");

        // Asks the map which floor it shows and moves the level selector to the second floor id
        // the callback supplies; the first is ignored.
        javaScriptMap.getFloorId(new MapView.OnFloorIdListener() {
            @Override
            public void onFloorId(String floorIdThatSDKChoseInsteadOfUs, String floorIdThatSDKChoseAfterRequestingMyOwnFloor) {
                levelViewController.changeFloor(floorIdThatSDKChoseAfterRequestingMyOwnFloor);
            }
        });

        // By default the map view follows user position updates; showNavigation forces this on and
        // hideNavigationCleanup re-sends the stored value.
        setShouldUpdateMapViewOnUserPositionChange(true);

        // Runs last, so the zoom bounds and offsets are still zero or null while the earlier
        // constructor steps execute.
        configureConstantsBasedOnVenueCategory(venue.getCategory());
    }

    /**
     * Fixed defaults apply to every venue; only the "smartcampus" category rescales. Example:
     * minimum radius 20.0 × 0.14285714285714285 ≈ 2.857, and the POI window offset 0.0002 becomes
     * about 0.0000286 in each axis, while the maximum radius 40.0 and the level selector offset
     * 0.0004 stay unchanged.
     */
    private void configureConstantsBasedOnVenueCategory(String category) {
        maximumRadiusForPOIZoom = 40.0;
        minimumRadiusForPOIZoom = 20.0;
        poiWindowOffset = new LatLng(0.0002, 0.0002);  // map center offset for POI view
        mapCenterOffsetForLevelSelector = new LatLng(0.0004, 0.0004);
        mapCenterOffsetNone = new LatLng(0.0, 0.0);

        if ("smartcampus".equals(category)) {
            minimumRadiusForPOIZoom *= 0.14285714285714285;
            poiWindowOffset = new LatLng(poiWindowOffset.getLat() * 0.14285714285714285,
                    poiWindowOffset.getLng() * 0.14285714285714285);  // map center offset for POI view
        }
    }

    /**
     * Moves the JavaScript environment's WebView into parent, then wires map tap, POI popup button
     * and search field listeners before showing the widgets.
     */
    private void init(ViewGroup parent) {

        parent.removeAllViews();

        WebView webView = javaScriptEnvironment.getWebView();
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the WebView still process the touch; dismissing the tooltip
                // is only a side effect.
                MapViewController.this.getSearchViewController().hideLevelsButtonMoreResultsTooltip();
                return false;
            }
        });
        // A view can have only one parent in Android, so the WebView is detached from any earlier
        // container before addView.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        parent.addView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Map taps go through the inner listeners below: a POI tap may open the popup, a tap
        // elsewhere closes it.
        javaScriptMapView.setOnClickPoiListener(new OnMapViewPoiClickListener());
        javaScriptMapView.setOnClickAtPositionListener(new OnMapViewClickAtPositionListener());

        poiViewController.setOnPhoneClickListener(new OnPoiPhoneClickListener());

        poiViewController.setOnWebsiteClickListener(new OnPoiWebsiteClickListener());

        poiViewController.setOnPoiCheckinClickListener(poiCheckinViewController.getPoiCheckinClickListener());

        enableShowingPOIPopup(true);

        showSearchFieldOnMapScreen();

        setSearchTextViewHint(searchTextView);

        View.OnClickListener searchViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displaySearchInterface();
            }
        };

        // Tapping either the text view or its surrounding field opens the full search interface.
        searchTextView.setOnClickListener(searchViewClickListener);

        ll_map_view_search_field.setOnClickListener(searchViewClickListener);

        // Clearing the text resets the search lists to their defaults and shows the grab markers
        // again.
        mapScreenClearTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchViewController.clearSearchTextFieldAndShowDefaultSearchResultLists();
                grabViewController.showGrabMarkers();
            }
        });

        showAllWidgets();
    }

    /**
     * Subtracts a heading-scaled offset: the latitude offset is multiplied by cos(heading) and the
     * longitude offset by sin(heading). Example with offset (0.0002, 0.0002): heading 0 lowers
     * only latitude by 0.0002; heading 90 leaves latitude (cos ≈ 0) and lowers longitude by
     * 0.0002; heading 450 matches 90 after the % 360.
     */
    private LatLng offsetLatLngAccountingForRotation(LatLng latLng, LatLng mapCenterOffset) {

        double headingRemainderAfterDividing360Degrees = mapView.getHeading() % 360;
        double headingRemainderAfterDividing360DegreesAsRadians = Math.toRadians(headingRemainderAfterDividing360Degrees);

        double sine = Math.sin(headingRemainderAfterDividing360DegreesAsRadians);
        double cosine = Math.cos(headingRemainderAfterDividing360DegreesAsRadians);

        double rotatedLatitudeOffset = (cosine * mapCenterOffset.getLat());
        double rotatedLongitudeOffset = (sine * mapCenterOffset.getLng());

        LatLng offsetLatLng = new LatLng(latLng.getLat() - rotatedLatitudeOffset,
                latLng.getLng() - rotatedLongitudeOffset);
        return offsetLatLng;
    }

    private void showBottomBar() {
        ll_map_view_bottom.setVisibility(View.VISIBLE);
    }

    /**
     * Switches to the POI's floor if needed, then picks the mode from displayProperties:
     * showWindow false keeps Normal mode, resets search lists and zooms to the raw radius;
     * otherwise the popup opens, the POI is highlighted and the radius is clamped. Either way the
     * mode listener is told and the map centers on the offset position.
     */
    private void showPoiPopupHelper(POI poi) {

        Position position = poi.getPosition();
        String floorIdForPOI = position.getFloorId();
        String currentFloorId = levelViewController.getCurrentFloorId();

        if (false == currentFloorId.equals(floorIdForPOI)) {
            setFloorId(floorIdForPOI);
        }

        LatLng poiLatLng = position.getLatLng();

        Map<String,Object> displayProperties = poi.getDisplayProperties();
        MapView.Mode mode;

        double radius = poi.getRadius();
        double zoomRadius = radius;
        // Only a Boolean false hides the window; a missing key, a null value or a string all lead
        // to the popup.
        if (displayProperties != null && Boolean.FALSE.equals(displayProperties.get("showWindow"))) {
            Logger.debug("MapView.showPoiPopup", "POI view hidden when the POI's displayProperties has key showWindow with value false.");
            mode = MapView.Mode.Normal;

            searchViewController.clearSearchTextFieldAndShowDefaultSearchResultLists();
            searchViewController.showDefaultSearchResultLists();
        } else {

            mode = MapView.Mode.POI;

            // Example with the default bounds 20 and 40: radius 10 becomes 20, 30 stays 30, and 55
            // becomes 40.
            zoomRadius = constrainPOIRadiusToRange(zoomRadius, minimumRadiusForPOIZoom, maximumRadiusForPOIZoom);

            poiViewController.show(venue, poi);
            highlightPois(Arrays.asList(poi.getId()));
        }

        onModeChangedNotification(mode);

        // Built from the POI's position with only latLng overridden by the rotated, offset point.
        Position modifiedPosition = new Position.Builder(position)
                .latLng(offsetLatLngAccountingForRotation(poiLatLng, poiWindowOffset))
                .createPosition();
        zoomToPositionAndRadius(modifiedPosition, zoomRadius);
    }

    /**
     * Styles only the views this controller owns; child controllers are themed in setTheme(Theme),
     * which calls this last.
     */
    private void theme() {

        DefaultTheme.textView(searchTextView, theme, "view.overlay.searchbar.input");
        searchTextView.setHintTextColor(theme.getPropertyAsColor("view.overlay.searchbar.placeholder.color.hint"));
        searchTextView.invalidate();

        int color = theme.getPropertyAsColor("view.overlay.bottom.color.background");
        bottomBar.setBackgroundColor(color);
    }

    /**
     * Reroutes only while the directions summary is active; that controller decides whether the
     * route started at the current location.
     */
    private void updateDirectionsSummaryBasedOnCurrentPosition() {
        if (directionsSummaryViewController.getDirectionsSummaryActive()) {
            directionsSummaryViewController.rerouteFromNewCurrentLocationIfNavigatingFromCurrentLocation(this.currentPosition);
        }
    }

    private void updateNavigationBasedOnCurrentPosition() {
        if (navigationViewController.getNavigationActive()) {
            navigationViewController.rerouteFromNewCurrentLocationIfNavigatingFromCurrentLocation(this.currentPosition);
        }
    }

    private void updateNavigationInputBasedOnCurrentPosition() {
        navigationInputViewController.setCurrentLocation(currentPosition);
        navigationInputViewController.setDefaultOrigin(currentPosition);
    }

    /**
     * Center is set before radius, both on the DefaultMap.
     */
    private void zoomToPositionAndRadius(Position position, Double radius) {
        map.setCenterPosition(position);
        map.setRadius(radius);
    }

    public Circle addCircle(Circle.Options options, String uniqueId) {
        return javaScriptMap.addCircle(options, uniqueId);
    }

    public Marker addMarker(Marker.Options options, String uniqueId) {
        // Markers carry the map view's uuid along with the caller's uniqueId.
        String uuid = getUuid();
        return javaScriptMap.addMarker(options, uniqueId, uuid);
    }

    public Polyline addPolyline(Polyline.Options options, String uniqueId) {
        return javaScriptMap.addPolyline(options, uniqueId);
    }

    /**
     * Pushes only when the item is not already on top, compared by reference, so repeated calls
     * for one screen add one entry; an item lower down can still be pushed again.
     */
    public void addToBackStackMaybe(BackStackItem backStackPushItem) {

        if (backStack.empty() || backStack.peek() != backStackPushItem) {
            backStack.push(backStackPushItem);
        }
    }

    public void appendLocationlogMessage(String message) {
        searchViewController.appendLocationLogMessage(message);
    }

    /**
     * The mode listener hears Normal before navigation is torn down.
     */
    public void cancelNavigation() {
        onModeChangedNotification(MapView.Mode.Normal);
        navigationViewController.cancelNavigation();
    }

    public void centerMapOnMyLocation() {
        javaScriptMapView.userClickedMyLocation();
    }

    void clearSearchFieldTextView() {
        setSearchFieldTextView("");
    }

    /**
     * Closes the superclass first, then each child controller. The flight controller and position
     * manager are nulled so a second close skips them, and the venue is unregistered before the
     * manager is closed.
     */
    @Override
    public void close() {
        super.close();

        searchViewController.close();
        navigationViewController.close();
        navigationInputViewController.close();
        securityLaneSelectionViewController.close();
        directionsSummaryViewController.close();

        if (null != flightStatusViewController) {
            flightStatusViewController.close();
            flightStatusViewController = null;
        }

        levelViewController.close();

        grabViewController.close();

        compassViewController.close();
        myLocationButtonViewController.close();

        meetingReservationViewController.close();

        poiCheckinViewController.close();

        if (userPositionManager != null) {
            if (venue != null) {
                userPositionManager.removeVenue(venue);
            }
            userPositionManager.close(getApplicationContext());
            userPositionManager = null;
        }
    }

    public void closePoiPopupMaybe() {
        poiViewController.closePoiPopupMaybe();
    }

    /**
     * Closes any POI popup and hides the map screen search field before handing over to the search
     * controller.
     */
    void displaySearchInterface() {

        closePoiPopupMaybe();
        hideSearchFieldOnMapScreen();
        searchViewController.displaySearchInterface();
    }

    void enableShowingPOIPopup(boolean enable) {
        showingPOIPopupEnabled = enable;
    }

    @Keep
    public void floorIdChanged(String newFloorId) {

        levelViewController.changeFloor(newFloorId);

        if (currentPosition != null) {
            boolean floorIdMatch = (currentPosition.getFloorId().compareTo(newFloorId) == 0);

            if (floorIdMatch == false) {
                turnFollowMeModeOff();
                myLocationButtonViewController.setMyLocationUserPannedAwayFromCurrentLocation();
            } else {
                // Distance is computed only when both positions have coordinates; otherwise
                // neither follow-me nor the button changes.
                if (currentPosition.getLatLng() != null && mapView.getCenterPosition() != null && mapView.getCenterPosition().getLatLng() != null) {
                    LatLng currentPositionLatLng = currentPosition.getLatLng();
                    LatLng centerPositionLatLng = mapView.getCenterPosition().getLatLng();
                    double distance = currentPositionLatLng.distance(centerPositionLatLng);
                    if (distance < 5.0) {
                        turnFollowMeModeOn();
                    }
                    myLocationButtonViewController.setMyLocationAvailable();
                }
            }
        }
    }

    /**
     * Logs and throws when the host never supplied an Activity; the dialog helpers catch this and
     * log a warning instead.
     */
    public Activity getActivity() throws CustomerDidNotSetActivitySupplier {
        if (currentActivitySupplier == null) {
            Logger.error(TAG, "Cannot retrieve Activity, did you forget to call MapView.setOnSupplyCurrentActivityListener()?");
            throw new CustomerDidNotSetActivitySupplier();
        } else {
            return currentActivitySupplier.onSupplyCurrentActivity();
        }
    }

    Position getCurrentPosition() {
        return currentPosition;
    }

    public DirectionsSummaryViewController getDirectionsSummaryViewController() {
        return directionsSummaryViewController;
    }

    GrabViewController getGrabViewController() {
        return grabViewController;
    }

    JavaScriptMap getJavaScriptMap() {
        return javaScriptMap;
    }

    LevelViewController getLevelViewController() {
        return levelViewController;
    }

    NavigationInputViewController getNavigationInputViewController() {
        return navigationInputViewController;
    }

    NavigationPathAnimationController getNavigationPathAnimationController() {
        return navigationPathAnimationController;
    }

    NavigationViewController getNavigationViewController() {
        return navigationViewController;
    }

    POIViewController getPOIViewController() {
        return poiViewController;
    }

    /**
     * Prefers the map's current center and falls back to the venue center when the map reports
     * none.
     */
    Position getPositionForProximitySearch() {
        Position centerPosition = mapView().getCenterPosition();
        if (null != centerPosition) {
            return centerPosition;
        }

        return venue.getVenueCenter();
    }

    /**
     * Defaults to false; only stored here and exposed through the getter.
     */
    private boolean preferWheelchairAccessibleNavigation = false;

    boolean getPreferWheelchairAccessibleNavigation() {
        return preferWheelchairAccessibleNavigation;
    }

    protected SearchViewController getSearchViewController() {
        return searchViewController;
    }

    SecurityLaneSelectionViewController getSecurityLaneSelectionViewController() {
        return securityLaneSelectionViewController;
    }

    public void getSessionId(MapView.OnSessionIdListener onSessionIdListener) {
        javaScriptMapView.getSessionId(onSessionIdListener);
    }

    public Theme getTheme() {
        return theme;
    }

    public String getUuid() {
        return javaScriptMapView.getUuid();
    }

    public Venue getVenue() {
        return venue;
    }

    public void hideBottomBar() {
        ll_map_view_bottom.setVisibility(View.GONE);
    }

    public void hideCompass() {
        compassViewController.hide();
    }

    public void hideMissingPOIInfo() {
        poiViewController.hideMissingPOIInfo();
    }

    /**
     * Shows the grab markers again and re-sends the stored follow flag to the JavaScript map view
     * without changing it.
     */
    public void hideNavigationCleanup() {
        grabViewController.showGrabMarkers();
        setShouldUpdateMapViewOnUserPositionChange(shouldUpdateMapViewOnUserPositionChange);
    }

    public void hideSearchFieldOnMapScreen() {
        ll_map_view_search_field.setVisibility(View.GONE);
    }

    public void highlightPois(List<String> poiIds) {
        javaScriptMapView.highlightPois(poiIds);
    }

    public boolean isGrabAvailableAtPOI(POI poi) {
        return grabViewController.isGrabAvailableAtPOI(poi);
    }

    public com.dorvomex.sdk.maps.model.Map map() {
        return map;
    }

    public MapView mapView() {
        return mapView;
    }

    /**
     * Records a backTapped action with the venue id on every call, then pops the top back stack
     * item and returns its answer; with an empty stack it returns false, meaning nothing here
     * consumed the press.
     */
    public boolean onBackPressed() {

        Session.submitUserAction("backTapped",
                new String[] { "venueId", venue.getId() });

        if (false == backStack.empty()) {
            BackStackItem backStackPopItem = backStack.pop();
            return backStackPopItem.onBackPressed();
        } else {
            return false;
        }
    }

    /**
     * The field is read once into a local, so the null check and the call use the same listener.
     */
    public void onModeChangedNotification(MapView.Mode newMode) {
        MapView.OnModeChangedListener listener = onModeChangedListener;
        if (listener != null) {
            listener.onModeChanged(newMode);
        }
    }

    /**
     * Replaces the venue used by later calls only; the position manager registration and recent
     * searches keep the venue given at construction.
     */
    public void overrideVenue(Venue venue) {
        this.venue = venue;
    }

    /**
     * setHighlightedPOIIds stores the caller's list reference here; rehighlightPois reads it.
     */
    private List<String> highlightedPOIIds = new ArrayList<>();

    public void rehighlightPois() {

        if (highlightedPOIIds.size() > 1) {
            highlightPois(highlightedPOIIds);
        } else {
            unhighlightPois();
        }
    }

    /**
     * Pops only when the given item is on top by reference; an item deeper in the stack stays in
     * place.
     */
    public void removeFromBackStackMaybe(BackStackItem backStackRemoveItem) {

        if (false == backStack.empty() && backStack.peek() == backStackRemoveItem) {
            backStack.pop();
        }
    }

    public void searchAndDisplayResultsOnMap(String query, boolean isShowSearchResults) {
        searchViewController.searchAndDisplayResultsOnMap(Arrays.asList(query), isShowSearchResults);
    }

    public void sendMarkerTappedUserAction() {
        Session.submitUserAction("didTapMarker",
                new String[] { "venueId", venue.getId() });
    }

    public void setCenterPosition(Position centerPosition) {
        javaScriptMap.setCenterPosition(centerPosition);
    }

    public void setExtraButtonsForPoiPopupHandler(MapView.ExtraButtonsForPoiPopupHandler extraButtonsForPOIPopupHandler) {
        poiViewController.setExtraButtonsForPoiPopupHandler(extraButtonsForPOIPopupHandler);
    }

    /**
     * Each call builds a new flight controller with the current theme and replaces the previous
     * reference; close reaches only the latest one.
     */
    public void setFlights(Collection<Flight> flights) {

        flightStatusViewController = new FlightStatusViewController(venue, map, mapView, this, flights);
        Theme theme = getTheme();
        flightStatusViewController.setTheme(theme);
    }

    public void setFloorId(String floorId) {
        javaScriptMap.setFloorId(floorId);
    }

    public void setHeading(double heading) {
        javaScriptMap.setHeading(heading);
    }

    public void setHighlightedPOIIds(List<String> highlightedPOIIds) {
        this.highlightedPOIIds = highlightedPOIIds;
    }

    public void setMenuButtonHandler(MapView.MenuButtonHandler menuButtonHandler) {
        poiViewController.setMenuButtonHandler(menuButtonHandler);
    }

    public void setOnCenterPositionChangedListener(MapView.OnCenterPositionChangedListener listener) {
        javaScriptMapView.setOnCenterPositionChangedListener(listener);
    }

    public void setOnClickAtPositionListener(MapView.OnClickAtPositionListener listener) {
        javaScriptMapView.setOnClickAtPositionListener(listener);
    }

    public void setOnClickPoiListener(MapView.OnClickPoiListener listener) {
        this.onClickPoiListener = listener;
    }

    public void setOnExtraButtonForPoiPopupClickedListener(MapView.OnExtraButtonForPoiPopupClickedListener listener) {
        poiViewController.setOnExtraButtonForPoiPopupClickedListener(listener);
    }

    public void setOnHeadingChangedListener(MapView.OnHeadingChangedListener listener) {
        javaScriptMapView.setOnHeadingChangedListener(listener);
    }

    public void setOnMenuButtonClickedListener(MapView.OnMenuButtonClickedListener listener) {
        poiViewController.setOnMenuButtonClickedListener(listener);
    }

    public void setOnModeChangedListener(MapView.OnModeChangedListener onModeChangedListener) {
        this.onModeChangedListener = onModeChangedListener;
    }

    public void setOnPoiPhoneClickedListener(MapView.OnPoiPhoneClickedListener onPoiPhoneClickedListener) {
        this.onPoiPhoneClickedListener = onPoiPhoneClickedListener;
    }

    public void setOnPoiUrlClickedListener(MapView.OnPoiUrlClickedListener onPoiUrlClickedListener) {
        this.onPoiUrlClickedListener = onPoiUrlClickedListener;
    }

    public void setOnRadiusChangedListener(MapView.OnRadiusChangedListener listener) {
        javaScriptMapView.setOnRadiusChangedListener(listener);
    }

    /**
     * Registering the ready listener also sends Normal to any mode listener already set, so
     * setOnModeChangedListener must be called first to receive it.
     */
    public void setOnReadyListener(MapView.OnReadyListener readyListener) {
        javaScriptMapView.setOnReadyListener(readyListener);
        onModeChangedNotification(MapView.Mode.Normal);
    }

    public void setOnSupplyCurrentActivityListener(MapView.OnSupplyCurrentActivityListener currentActivitySupplier) {
        this.currentActivitySupplier = currentActivitySupplier;
    }

    @Deprecated
    public void setPositioningEnabled(Airport airport, boolean flag) {
        setPositioningEnabled(flag);
    }

    public void setPreferWheelchairAccessibleNavigation(boolean preferWheelchairAccessibleNavigation) {
        this.preferWheelchairAccessibleNavigation = preferWheelchairAccessibleNavigation;
    }

    public void setRadius(double radiusMeters) {
        javaScriptMap.setRadius(radiusMeters);
    }

    void setSearchFieldTextView(String text) {
        searchTextView.setText(text);
    }

    /**
     * Airport venues get a hint formatted with the upper-cased venue label; every other category
     * uses the plain search hint.
     */
    public void setSearchTextViewHint(TextView searchTextView) {
        boolean isAirport = "airport".equals(getVenue().getCategory());
        String hint = isAirport ?
            getContext().getString(R.string.ll_overlay_search_venue, getVenue().getLabel().toUpperCase()) :
            getContext().getString(R.string.ll_search);
        searchTextView.setHint(hint);
    }

    private boolean shouldUpdateMapViewOnUserPositionChange;

    /**
     * Stores the flag so hideNavigationCleanup can re-send it, and passes it straight to the
     * JavaScript map view.
     */
    public void setShouldUpdateMapViewOnUserPositionChange(boolean shouldUpdateMapViewOnUserPositionChange) {
        this.shouldUpdateMapViewOnUserPositionChange = shouldUpdateMapViewOnUserPositionChange;
        javaScriptMapView.setShouldUpdateMapViewOnUserPositionChange(this.shouldUpdateMapViewOnUserPositionChange);
    }

    /**
     * Reads the whole asset as text, keeps the builder for themeBuilder() and applies the created
     * theme. On IOException only a log line is written and the previous theme and builder remain.
     */
    public void setTheme(String pathToThemeJsonFile) {
        try {
            AssetManager assetManager = DorvoMex.shared.applicationContext.getAssets();
            InputStream assetInputStream = assetManager.open(pathToThemeJsonFile);
            String assetThemeJsonAsString = InputStreamUtilities.readAll(assetInputStream);

            mThemeBuilder = new ConcreteThemeBuilder(assetThemeJsonAsString);

            Theme newTheme = mThemeBuilder.createTheme();
            setTheme(newTheme);
        } catch (IOException e) {
            Logger.error(TAG, "Error setting theme using file [" + pathToThemeJsonFile + "] error [" + e.getMessage() + "]");
        }
    }

    /**
     * Shows a dialog that only the OK button dismisses, unless configuration hides alerts, in
     * which case title and message are logged. Without an Activity supplier the message is logged
     * as a warning.
     */
    public void showAlertDialogBox(String title, String message) {

        try {
            if (false == Configuration.shared.getHideAlerts()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                builder.setCancelable(false);
                builder.show();
            } else {
                Logger.error(TAG, "Logging error message instead of showing a alert " +
                        "title=[" + title + "] " +
                        "message=[" + message + "]");
            }
        } catch (CustomerDidNotSetActivitySupplier customerDidNotSetActivitySupplier) {
            Logger.warning(TAG, "Attempt to show alert but could not because customer did not supply Activity.  Alert message was: " + message);
        }
    }

    public void showAllWidgets() {
        showSearchFieldOnMapScreen();
        showBottomBar();
        poiViewController.showMaybe();
    }

    public void showCompassMaybe() {
        compassViewController.showMaybe();
    }

    /**
     * Unlike the alert dialog, this one can be cancelled by the user.
     */
    public void showConfirmationDialogBox(String message,
                                          String positiveText,
                                          DialogInterface.OnClickListener positiveClickListener,
                                          String optionalNegativeText,
                                          DialogInterface.OnClickListener optionalNegativeClickListener) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(message);

            builder.setPositiveButton(positiveText,
                    positiveClickListener
            );

            // A negative button appears only when its text is non-empty and its listener is
            // non-null; either missing leaves a single button.
            if (StringUtilities.nullOrEmptyString(optionalNegativeText) == false && optionalNegativeClickListener != null) {
                builder.setNegativeButton(optionalNegativeText, optionalNegativeClickListener);
            }

            builder.setCancelable(true);

            builder.show();

        } catch (CustomerDidNotSetActivitySupplier customerDidNotSetActivitySupplier) {
            Logger.warning(TAG, "Attempt to show confirmation but could not because customer did not supply Activity.  Confirmation message was: " + message);
        }
    }

    /**
     * Single-button form: nulls are passed, so no negative button is added.
     */
    public void showConfirmationDialogBox(String message,
                                          String positiveText,
                                          DialogInterface.OnClickListener positiveClickListener) {

        showConfirmationDialogBox(message, positiveText, positiveClickListener, null, null);
    }

    public void showGrabForPOI(POI poi) {
        grabViewController.showGrabForPOI(poi);
    }

    public void showLevelView(MapView.Mode mode) {
        levelViewController.showLevelSelector(mode);
    }

    void showMeetingReservationInput(Venue venue, POI poi) {
        meetingReservationViewController.showMeetingReservationScreen(venue, poi);
    }

    public void showMissingPOIInfo() {
        poiViewController.showMissingPOIInfo();
    }

    /**
     * Defaults: no zoom to fit, animated route.
     */
    public void showNavigation(Position originPosition, Position destinationPosition) {
        showNavigation(originPosition, destinationPosition,false, true);
    }

    /**
     * Shows navigation from originPosition to destinationPosition using the venue's security categories.
     *
     * @param originPosition      Position where navigation should start from
     * @param destinationPosition Position that navigation should go to
     * @param zoomToFitRoute      Whether the map should zoom to fit the route
     * @param animate             Whether showing the route should be animated
     */
    public void showNavigation(Position originPosition, Position destinationPosition,
                               boolean zoomToFitRoute, boolean animate) {
        // Routing uses the venue's own security categories.
        showNavigation(originPosition, destinationPosition, getVenue().getSecurityCategories(), zoomToFitRoute, animate);
    }

    /**
     * Shows the navigation layout, draws the route, hides grab markers and turns map following on.
     */
    public void showNavigation(Position originPosition, Position destinationPosition, List<SecurityCategory> securityCategories,
                               boolean zoomToFitRoute, boolean animate) {
        navigationLayout.setVisibility(View.VISIBLE);
        navigationViewController.displayRoute(originPosition, destinationPosition, securityCategories, zoomToFitRoute, animate);
        grabViewController.hideGrabMarkers();
        setShouldUpdateMapViewOnUserPositionChange(true);
    }

    public void showNextNavigationStep() {
        navigationViewController.showNextNavigationStep();
    }

    /**
     * Does nothing without a venue or while popups are disabled. The POI loads through a callback:
     * a found POI sends POI mode and opens the popup, an unknown id shows a warning alert.
     */
    public void showPoiPopup(String poiId) {
        if (venue != null && showingPOIPopupEnabled) {
            venue.poiDatabase().loadPOI(poiId, new POIDatabase.OnLoadPoiListener() {
                @Override
                public void onLoadPoi(POI poi) {
                    if (poi != null) {
                        // The listener hears POI here and again from showPoiPopupHelper, which
                        // reports Normal for a POI whose showWindow is false.
                        onModeChangedNotification(MapView.Mode.POI);
                        showPoiPopupHelper(poi);
                    } else {
                        showAlertDialogBox("Warning", "Could not display POI window for unknown POI [" + poiId + "]");
                    }
                }
            });
        }
    }

    /**
     * Opens a popup only when the floor has exactly one result; zero or several do nothing.
     */
    public void showPoiPopupIfSingleResultOnFloor(Floor floor) {
        int count = levelViewController.resultCountForFloor(floor);

        if (1 == count) {
            showPoiPopup(levelViewController.getPOIIdsForFloor(floor).get(0));
        }
     }

    public void showPreviousNavigationStep() {
        navigationViewController.showPreviousNavigationStep();
    }

    void showSearchFieldOnMapScreen() {
        ll_map_view_search_field.setVisibility(View.VISIBLE);
    }

    public void showSearchResults(String query) {
        searchAndDisplayResultsOnMap(query, /* isShowSearchResults= */ false);
    }

    /*
     * Returns null instead of a ThemeBuilder when theme JSON has not been
     * set via setTheme
     */
    public ThemeBuilder themeBuilder() {
        return mThemeBuilder;
    }


    public void turnFollowMeModeOff() {
        javaScriptMapView.turnFollowMeModeOff();
    }

    /**
     * Enables follow-me, then immediately recenters on the user's location.
     */
    public void turnFollowMeModeOn() {
        javaScriptMapView.turnFollowMeModeOn();
        centerMapOnMyLocation();
    }

    public void unhighlightPois() {
        javaScriptMapView.unhighlightPois();
    }

    public void zoomToExtentOfPositions(List<Position> positions) {
        javaScriptMap.zoomToExtentOfPositions(positions);
    }

    /**
     * The parameter shadows the field of the same name, so the caller's offset is used; the zoom
     * radius comes from the floor.
     */
    public void zoomToFloorCenterShiftedByOffsetForLevelSelector(Floor floor, LatLng mapCenterOffsetForLevelSelector) {
        Position newCenterPosition = new Position.Builder()
                .latLng(offsetLatLngAccountingForRotation(floor.getCenter(), mapCenterOffsetForLevelSelector))
                .createPosition();

        Double level = floor.getRadius();
        zoomToPositionAndRadius(newCenterPosition, level);
    }

    /**
     * Does nothing at all when Bluetooth is not permitted, not even on the JavaScript map view.
     * Otherwise the manager is created once, then either started with the venue registered, or the
     * venue is removed and the manager stopped.
     */
    public void setPositioningEnabled(boolean flag) {
        if (DorvoMex.shared.isBluetoothPermitted()) {
            javaScriptMapView.setPositioningEnabled(flag);
            if (userPositionManager == null) {
                userPositionManager = new UserPositionManager(getApplicationContext(), this);
            }
            if (flag) {
                userPositionManager.start();
                if (venue != null) {
                    userPositionManager.registerVenue(venue);
                }
            } else {
                if (venue != null) {
                    userPositionManager.removeVenue(venue);
                }
                userPositionManager.stop();
            }
        }
    }

    /**
     * Stores the theme, pushes it to every child controller, then styles this controller's own
     * views; setFlights reads the stored theme for later flight controllers.
     */
    public void setTheme(Theme theme) {
        this.theme = theme;

        searchViewController.setTheme(theme);
        navigationViewController.setTheme(theme);
        navigationInputViewController.setTheme(theme);
        securityLaneSelectionViewController.setTheme(theme);

        directionsSummaryViewController.setTheme(theme);

        levelViewController.setTheme(theme);

        grabViewController.setTheme(theme);

        compassViewController.setTheme(theme);

        poiCheckinViewController.setTheme(theme);

        poiViewController.setTheme(theme);
        meetingReservationViewController.setTheme(theme);

        theme();
    }

    /**
     * Any map tap that is not on a POI closes an open POI popup.
     */
    private class OnMapViewClickAtPositionListener implements MapView.OnClickAtPositionListener {

        @Override
        public void onClickAtPosition(Position position) {
            closePoiPopupMaybe();
        }
    }

    /**
     * The host listener runs first; if it returns true the built-in popup is skipped. It always
     * returns true to the map view, so the tap counts as handled either way.
     */
    private class OnMapViewPoiClickListener implements MapView.OnClickPoiListener {
        @Override
        public boolean onClickPoi(Position position, String poiId) {

            boolean userHandledTap = false;

            if (onClickPoiListener != null) {
                userHandledTap = onClickPoiListener.onClickPoi(position, poiId);
            }

            if (false == userHandledTap) {
                showPoiPopup(poiId);
            }

            return true;
        }
    }

    /**
     * The clicked view is cast to TextView, and its text is passed on as the phone number.
     */
    private class OnPoiPhoneClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            if (onPoiPhoneClickedListener != null) {
                String phoneString = ((TextView) view).getText().toString();
                onPoiPhoneClickedListener.onPoiPhoneClicked(phoneString);
            }
        }
    }

    public class OnPoiWebsiteClickListener implements View.OnClickListener {

        private String url = "";

        @Override
        public void onClick(View view) {

            // The action is recorded even when no URL listener is set.
            Session.submitUserAction("poiWebsiteTapped",
                    new String[] { "venueId", venue.getId() });

            if (onPoiUrlClickedListener != null) {

                // An empty stored url means the clicked view, cast to TextView, supplies the link
                // text; otherwise the url from setUrl is sent.
                if (url.length() == 0) {
                    String urlString = ((TextView) view).getText().toString();
                    onPoiUrlClickedListener.onPoiUrlClicked(urlString);
                } else {
                    onPoiUrlClickedListener.onPoiUrlClicked(url);
                }
            }
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Clamps into [minimumRadius, maximumRadius]; the empty middle branch keeps values already
     * inside. Example with 20 and 40: 10 becomes 20, 25 stays 25, and 40 is not below the maximum,
     * so it is set to 40.
     */
    private double constrainPOIRadiusToRange(double poiRadius, double minimumRadius, double maximumRadius) {
        double radius = poiRadius;
        if (radius < minimumRadius) {
            radius = minimumRadius;
        } else if (radius < maximumRadius) {
        } else {
            radius = maximumRadius;
        }
        return radius;
    }

    /**
     * venue, javaScriptEnvironment, javaScriptMap and javaScriptMapView are all dereferenced
     * inside the controller constructor, so they must be set before build; map is only stored
     * there and used later by zoom and flight calls.
     */
    public static class Builder {

        private final MapView mapView;

        private JavaScriptEnvironment javaScriptEnvironment;
        private JavaScriptMap javaScriptMap;
        private JavaScriptMapView javaScriptMapView;
        private DefaultMap map;
        private Venue venue;

        /**
         * Inflates against a throwaway LinearLayout without attaching, so layout params resolve
         * while the MapView stays without a parent.
         */
        public Builder() {

            LayoutInflater layoutInflater = MapContext.layoutInflater();

            LinearLayout rootView = new LinearLayout(MapContext.mapContext());

            mapView = (MapView)layoutInflater.inflate(R.layout.ll_map_view, rootView, /* attachToRoot= */ false);
        }

        /**
         * Links the controller to the MapView before calling setup on the view, and returns the
         * same instance the view holds.
         */
        public MapViewController build() {
            MapViewController mapViewController =
                    new MapViewController(mapView, javaScriptEnvironment, map, javaScriptMap, javaScriptMapView, venue);

            mapView.setController(mapViewController);

            mapView.setup();

            return mapViewController;
        }

        public MapView getMapView() {
            return mapView;
        }

        public Builder setJavaScriptEnvironment(JavaScriptEnvironment javaScriptEnvironment) {
            this.javaScriptEnvironment = javaScriptEnvironment;
            return this;
        }

        public Builder setJavaScriptMap(JavaScriptMap javaScriptMap) {
            this.javaScriptMap = javaScriptMap;
            return this;
        }

        public Builder setJavaScriptMapView(JavaScriptMapView javaScriptMapView) {
            this.javaScriptMapView = javaScriptMapView;
            return this;
        }

        public Builder setMap(DefaultMap map) {
            this.map = map;
            return this;
        }

        public Builder setVenue(Venue venue) {
            this.venue = venue;
            return this;
        }
    }
}
