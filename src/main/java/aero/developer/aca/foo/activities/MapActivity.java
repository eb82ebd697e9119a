/*
 * Loads the venue map into this screen and then shows places named in the intent extras. onResume
 * starts the chain when no map is loaded yet. VenueLoader hands a venue to onVenueSelected, and
 * loadVenue has the VenueDatabase attach the map view and then finish loading into
 * onVenueMapLoaded. When the map view reports ready, applyIntentExtras runs a search, a POI lookup
 * or a marker-only search. Focused results are centred and navigation is scheduled; it starts at
 * once if the user's position is known, otherwise on the first position update. The singleton's
 * venueLoadTask holds the cleanup that onDestroy runs.
 */
package aero.developer.aca.foo.activities;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.VenueMapManager;
import aero.developer.aca.foo.flight.ConcourseFinder;
import aero.developer.aca.foo.flight.MapHelper;
import aero.developer.aca.foo.flight.SearchHelper;
import aero.developer.aca.foo.flight.VenueLoader;
import aero.developer.aca.foo.ui_templates.ToolbarActivity;
import aero.developer.aca.foo.utils.LoadingDialogHelper;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorvomex.sdk.maps.model.Floor;
import com.dorvomex.sdk.maps.model.LatLng;
import com.dorvomex.sdk.maps.model.Map;
import com.dorvomex.sdk.maps.model.Marker;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.Position;
import com.dorvomex.sdk.maps.model.SearchResult;
import com.dorvomex.sdk.maps.model.SearchResults;
import com.dorvomex.sdk.maps.model.UserPositionManager;
import com.dorvomex.sdk.maps.model.Venue;
import com.dorvomex.sdk.maps.model.VenueDatabase;
import com.dorvomex.sdk.maps.view.MapView;
import com.mia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the venue map and focuses on the places passed in the intent extras.
 */
public class MapActivity extends ToolbarActivity {
    /**
     * Set only when the venue map finishes loading, and cleared in clearVenue; while null,
     * onResume starts a new load.
     */
    private MapView mapView;
    /**
     * Created at most once per load in onVenueSelected and closed and nulled in clearVenue;
     * startNavigation and the listener skip work while it is null.
     */
    UserPositionManager positionManager;
    private RelativeLayout mapContainer;
    /**
     * Every marker added by the show methods is kept here so clearVenue can remove it from the
     * map.
     */
    private final List<Marker> markers = new ArrayList<>();
    /**
     * Centre used for the map and the floor picker; the picker writes back into it through
     * setUserPosition.
     */
    private Position currentPosition;
    /**
     * Position of the latest search result or POI shown, used as the last fallback when the floor
     * picker has no other position.
     */
    private Position lastResultPosition;
    /**
     * Read by positionChangedListener; each scheduleNavigation call overwrites it, so only the
     * latest target is navigated to.
     */
    Position navigationTarget;
    /**
     * A non-null value marks a load already started, which makes loadVenue return early.
     */
    private VenueDatabase venueDatabase;

    // Starts navigation once the user's position becomes known
    UserPositionManager.OnPositionChangedListener positionChangedListener = new UserPositionManager.OnPositionChangedListener() {
        @Override
        public void onPositionChanged(Position position) {
            // Only navigate if the activity is active
            if (!isActive() || position == null) return;
            // When the map view is gone the listener stays registered, so a later position can
            // still start navigation.
            if (mapView != null) {
                mapView.showNavigation(position, navigationTarget);
                if (positionManager != null) {
                    // The listener removes itself so navigation is shown for the first known
                    // position only; startNavigation registers it again when needed.
                    positionManager.removeOnPositionChangedListener(positionChangedListener);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the layout
        super.initLayout(savedInstanceState, R.layout.activity_loucs_map);
        setTitle(getString(R.string.Map));

        // Host for the RelativeLayout that attachMapView creates around the map view on each load.
        mapContainer = findViewById(R.id.locus_map_container);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_locus_map, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Run the pending cleanup task for the loaded venue
        if (VenueMapManager.getInstance().venueLoadTask != null) {
            // The task was set in onVenueSelected and calls clearVenue for that venue; nulling it
            // stops it from running again from a later destroy.
            VenueMapManager.getInstance().venueLoadTask.execute();
            VenueMapManager.getInstance().venueLoadTask = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        if (menuId == R.id.menu_locus_map_floor_image_view) {
            // Show floor picker
            if (currentPosition == null) currentPosition = AppController.getInstance().getPosition();
            if (currentPosition == null) currentPosition = lastResultPosition;
            if (mapView != null) {
                // The chosen floor position comes back through setUserPosition; with no map view,
                // the item falls through to the superclass.
                MapHelper.showFloorPicker(getHostActivity(), mapView, currentPosition, this::setUserPosition);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loading dialog shown here is dismissed in onMapViewReady once the extras have been
        // applied.
        if (mapView == null) {
            LoadingDialogHelper.show(getActivityContext());
            listenForVenueSelection();
        }
    }

    /**
     * Releases markers, position manager, map view and database, nulling each so the next onResume
     * loads from scratch.
     */
    private void clearVenue(Venue venue) {
        // Remove all existing markers
        for (Marker marker : markers) marker.remove();
        markers.clear();
        // Clean up position manager
        if (positionManager != null) {
            if (venue != null) {
                // unregister the venue
                positionManager.removeVenue(venue);
            }
            // stop listening for position changes
            positionManager.removeOnPositionChangedListener(positionChangedListener);
            // shutdown and unhook from receiving Positions
            positionManager.close(getActivityContext());
            positionManager = null;
        }
        // Clean up map view
        if (mapView != null) {
            mapView.close();
            mapView = null;
        }
        // clean up venue database
        if (venueDatabase != null) {
            venueDatabase.close();
            venueDatabase = null;
        }
    }

    /**
     * Runs only after the map view reports ready, so extras add markers and centre on a usable
     * map.
     */
    private void onMapViewReady(MapView mv) {
        MapHelper.centerOnPosition(mv, currentPosition);
        applyIntentExtras(mv);
        LoadingDialogHelper.dismiss();
    }

    private void onVenueSelected(Venue venue) {
        if (venue != null) {
            // Create the position manager only once
            if (positionManager == null) {
                positionManager = new UserPositionManager(getActivityContext());
                // The cleanup task captures the venue from the call that created the position
                // manager.
                VenueMapManager.getInstance().venueLoadTask = () -> clearVenue(venue);
            }
            // Removing before registering keeps the venue registered once even if this callback
            // runs again.
            positionManager.removeVenue(venue);
            positionManager.registerVenue(venue);
            // The database guard in loadVenue makes a repeated selection re-register the venue
            // without starting a second load.
            loadVenue(venue.getId());
        }
    }

    private void setUserPosition(Position position) {
        this.currentPosition = position;
    }

    /**
     * Adds a marker for each result; only the last result is centred and navigated to. With three
     * results, all three get markers, lastResultPosition ends on the third, and the map centres on
     * it. The title is replaced only when there is exactly one result.
     */
    private void showSearchResults(MapView mv, SearchResults searchResults) {
        if (isActive() && searchResults != null && searchResults.getResults() != null) {
            for (int index = 0; index < searchResults.getResults().size(); index++) {
                SearchResult searchResult = searchResults.getResults().get(index);
                // Built on every pass but used only for the last result, giving the navigation
                // target the result's name.
                Position.Builder positionBuilder = new Position.Builder(searchResult.getPosition());
                positionBuilder.name(searchResult.getName());
                lastResultPosition = searchResult.getPosition();
                // Add POI marker
                markers.add(MapHelper.addPoiMarker(mv.getMap(), searchResult.getPosition()));
                // If this is the last result, center on it and schedule navigation
                if (index == searchResults.getResults().size()-1) {
                    mv.setCenterPosition(searchResult.getPosition());
                    scheduleNavigation(mv, positionBuilder.createPosition());
                }
                if (searchResults.getResults().size() == 1) {
                    String title = null;
                    if (getIntent().getExtras() != null) {
                        if (getIntent().getExtras().containsKey("title")) {
                            title = getIntent().getExtras().getString("title");
                        }
                    }
                    // With no usable title extra, the single result's name becomes the title;
                    // otherwise applyIntentExtras has already set the title.
                    if (title == null || title.isEmpty()) {
                        // If there is no title provided, set the map title to the POI name
                        setTitle(searchResult.getName());
                    }
                }
            }
        }
    }

    /**
     * Sets the title to the POI name, centres on it, schedules navigation and adds its marker; the
     * name goes into the built position.
     */
    private void showPoi(MapView mv, POI poi) {
        if (isActive()) {
            setTitle(poi.getName());
            lastResultPosition = poi.getPosition();
            Position.Builder positionBuilder = new Position.Builder(poi.getPosition());
            positionBuilder.name(poi.getName());
            Position position = positionBuilder.createPosition();
            mv.setCenterPosition(position);
            scheduleNavigation(mv, position);
            markers.add(MapHelper.addPoiMarker(mv.getMap(), poi.getPosition()));
        }
    }

    /**
     * Markers only: no centring, navigation or title change, though lastResultPosition still ends
     * on the last result.
     */
    private void showSearchMarkers(MapView mv, SearchResults searchResults) {
        if (isActive() && searchResults != null && searchResults.getResults() != null) {
            for (SearchResult searchResult : searchResults.getResults()) {
                lastResultPosition = searchResult.getPosition();
                markers.add(MapHelper.addPoiMarker(mv.getMap(), lastResultPosition));
            }
        }
    }

    private void loadVenue(String venueId) {
        if (venueDatabase != null) return;
        venueDatabase = new VenueDatabase();
        // Fresh wrapper for the map view; attachMapView adds it to mapContainer.
        RelativeLayout rl = new RelativeLayout(this);
        VenueDatabase.OnLoadVenueAndMapListeners onLoadVenueAndMapListeners = new VenueDatabase.OnLoadVenueAndMapListeners();
        // Loading pauses after the initial view is delivered; attachMapView resumes it once the
        // view is in the layout.
        onLoadVenueAndMapListeners.loadedInitialViewListener = (View view) -> attachMapView(rl, view);
        onLoadVenueAndMapListeners.loadCompletedListener = (Venue venue, Map map, MapView mapView, Floor floor, Marker marker) -> onVenueMapLoaded(venue, map, mapView, floor, marker);
        if (venueDatabase != null) {
            venueDatabase.loadVenueAndMap(venueId, null, onLoadVenueAndMapListeners);
        }
    }

    /**
     * The 200 ms post defers startNavigation; the target is stored first so the position listener
     * can use it if the user position is not yet known.
     */
    private void scheduleNavigation(MapView mv, Position targetPosition) {
        navigationTarget = targetPosition;
        mv.postDelayed(() -> startNavigation(mv, targetPosition), 200);
    }

    private void listenForVenueSelection() {
        if (isActive()) {
            VenueLoader.getVenue(this::onVenueSelected);
        }
    }

    private void applyIntentExtras(MapView mv) {
        Bundle extras = getIntent().getExtras();
        // Handle intent extras
        if (extras != null) {
            // The title extra applies only to focus and point requests; a poiId request takes its
            // title from the POI in showPoi.
            if (extras.containsKey("focus") || extras.containsKey("point")) {
                if (getIntent().getExtras() != null) {
                    if (getIntent().getExtras().containsKey("title")) {
                        String title = getIntent().getExtras().getString("title");
                        if (title != null && !title.isEmpty()) {
                            // Set the title before calculating position
                            setTitle(title);
                        }
                    }
                }
            }
            // Precedence is focus, then poiId, then point; only the first matching key is acted
            // on.
            if (extras.containsKey("focus")) {
                // Perform search query. Focus on result.
                SearchHelper.searchForResults(extras.getString("focus"), (SearchResults searchResults) -> showSearchResults(mv, searchResults));
            } else if (extras.containsKey("poiId")) {
                // Load POI by ID. Focus on result.
                String poiId = extras.getString("poiId");
                if (poiId != null) {
                    ConcourseFinder.loadPoi(poiId, (POI poi) -> showPoi(mv, poi));
                }
            } else if (extras.containsKey("point")) {
                // Perform search query. Show markers for all results. Prevent focussing on result.
                SearchHelper.searchForResults(extras.getString("point"), (SearchResults searchResults) -> showSearchMarkers(mv, searchResults));
            }
        }
    }

    /**
     * Radius is 150 by default and 250 when the point extra is present, the case that shows
     * markers for all results.
     */
    private double getSearchRadius() {
        double searchRadius = 150d;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("point")) {
                searchRadius = 250d;
            }
        }
        return searchRadius;
    }

    private void attachMapView(RelativeLayout rl, View view) {
        // Add MapView to the layout
        ViewGroup v = (ViewGroup) view.getParent();
        // A View can have only one parent, so it is detached first; addView would otherwise throw
        // IllegalStateException.
        if (v != null) v.removeView(view);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        rl.addView(view);
        mapContainer.addView(rl);
        // resume loading the venue and map now that the view is attached
        if( venueDatabase != null ) {
            // Resumes the load paused after the initial view was handed over; onVenueMapLoaded
            // follows when it completes.
            venueDatabase.resumeLoadVenueAndMap();
        }
    }

    /**
     * Initialize the map with the loaded venue and map
     */
    private void onVenueMapLoaded(Venue venue, Map map, MapView mapView, Floor floor, Marker marker) {
        // Keep a reference to the MapView for later use
        this.mapView = mapView;

        // Configure the MapView
        MapHelper.configureMap(mapView);

        // Get the stored position from AppController, or set to airport default
        currentPosition = AppController.getInstance().getPosition();
        // Default built from string resources: airport latitude and longitude parsed as doubles,
        // plus default building and floor ids.
        if (currentPosition == null) {
            // If no position reported yet, use default position
            LatLng latLng = new LatLng(Double.parseDouble(AppController.getInstance().getString(R.string.airport_lat)), Double.parseDouble(AppController.getInstance().getString(R.string.airport_long)));
            Position.Builder positionBuilder = new Position.Builder().latLng(latLng);
            positionBuilder.buildingId(AppController.getInstance().getString(R.string.default_building));
            positionBuilder.floorId(AppController.getInstance().getString(R.string.default_floor));
            currentPosition = positionBuilder.createPosition();
        }

        // Center the MapView
        MapHelper.centerOnPosition(mapView, currentPosition);
        // Use a larger radius when showing markers for all search results
        mapView.setRadius(getSearchRadius());
        // Wait for map view to be ready. Then search for address query - if set. Show map when finished loading.
        mapView.setOnReadyListener(() -> onMapViewReady(mapView));
    }

    // Check if the user's location is known, and start navigation
    private void startNavigation(MapView mapView, Position position) {
        // Navigates now when the app already has a user position; otherwise it waits for one
        // through the listener, and does nothing if there is no position manager.
        Position userPosition = AppController.getInstance().getPosition();
        if (userPosition != null) {
            mapView.showNavigation(userPosition, position);
        } else if (positionManager != null) {
            // Removing before registering keeps a single registration when navigation is scheduled
            // more than once.
            positionManager.removeOnPositionChangedListener(positionChangedListener);
            positionManager.registerOnPositionChangedListener(positionChangedListener);
        }
    }
}
