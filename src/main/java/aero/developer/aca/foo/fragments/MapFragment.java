/*
 * Shows the selected point of interest on an indoor venue map. onResume starts loadMapIfNeeded,
 * which fetches the venue through VenueLoader and passes its id to loadVenue. That method opens a
 * VenueDatabase with two callbacks: one moves the first map view into a new layout and resumes
 * loading, and the other stores the MapView, centres it on the POI and adds a marker once the map
 * is ready. setSelectedPoi must be called before loading completes, because onMapLoaded reads the
 * POI's name, id and position. releaseMap removes the markers and closes the map and the database,
 * both through the cleanup slot in VenueMapManager and directly in onDestroy.
 */
package aero.developer.aca.foo.fragments;

import aero.developer.aca.foo.VenueMapManager;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.flight.MapHelper;
import aero.developer.aca.foo.flight.VenueLoader;
import aero.developer.aca.foo.ui_templates.KeyboardHidingFragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorvomex.sdk.maps.model.Floor;
import com.dorvomex.sdk.maps.model.Map;
import com.dorvomex.sdk.maps.model.Marker;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.Position;
import com.dorvomex.sdk.maps.model.Venue;
import com.dorvomex.sdk.maps.model.VenueDatabase;
import com.dorvomex.sdk.maps.view.MapView;
import com.mia.R;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends KeyboardHidingFragment {

    /**
     * Set only when loading completes, so a later onResume during a load starts a new load, and
     * loadVenue then closes the earlier database.
     */
    private MapView mapView;
    private VenueDatabase venueDatabase;
    private final List<Marker> markers = new ArrayList<>();
    private BackListener backListener;
    private POI selectedPoi;
    private Button returnButton;
    /**
     * Holds the exact object this fragment put in the shared cleanup slot. onDestroy compares
     * against it by identity.
     */
    private Object registeredCleanup;

    public interface BackListener {
        void onBack();
    }

    private void loadMapIfNeeded() {
        // Does nothing when a map already exists or when the fragment is not attached.
        if (mapView != null || !isAdded()) return;
        // Registered so the map resources are released when the fragment is destroyed
        VenueMapManager.getInstance().cleanupTask = this::releaseMap;
        // Reads the slot back rather than evaluating this::releaseMap again, because a second
        // method reference need not be the same object and the identity check in onDestroy would
        // then fail.
        registeredCleanup = VenueMapManager.getInstance().cleanupTask;
        VenueLoader.getVenue(this::onVenueFetched);
    }

    private void onInitialViewLoaded(RelativeLayout layout, View initialView) {
        // A view that already has a parent cannot be added to another ViewGroup, so it is detached
        // first.
        ViewGroup parent = (ViewGroup) initialView.getParent();
        if (parent != null) {
            parent.removeView(initialView);
        }

        initialView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        layout.addView(initialView);

        ViewGroup container = (ViewGroup) getView();
        if (container != null) {
            // Replaces the inflated fragment_map content with the map layout, then puts the return
            // button on top.
            container.removeAllViews();
            container.addView(layout);
            addReturnButton(container);
        }

        if (venueDatabase != null) {
            // Loading continues only after the first view has been placed on screen.
            venueDatabase.resumeLoadVenueAndMap();
        }
    }

    private void onMapLoaded(Venue venue, Map modelMap, MapView view, Floor floor, Marker marker) {
        mapView = view;

        MapHelper.configureMap(view);
        view.setRadius(40.0);

        // Throws if setSelectedPoi has not been called by the time loading completes.
        AnalyticsTracker.getInstance().logLabeledEvent(getString(R.string.gac_poi_detail_screen),
                getString(R.string.gae_map_tapped), selectedPoi.getName() + ", " + selectedPoi.getId());

        Position position = selectedPoi.getPosition();
        view.setCenterPosition(position);

        // The marker waits for the map to report ready. The return button is made visible only
        // after the marker is placed.
        view.setOnReadyListener(() -> addMarker(modelMap, position));
    }

    private void addMarker(Map map, Position position) {
        Marker marker = MapHelper.addPoiMarker(map, position);
        markers.add(marker);
        if (returnButton != null) {
            returnButton.setVisibility(View.VISIBLE);
        }
    }

    private void releaseMap() {
        // After one call the list is empty and both fields are null, so the second run in
        // onDestroy does no further work.
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();

        if (mapView != null) {
            mapView.close();
            mapView = null;
        }

        if (venueDatabase != null) {
            venueDatabase.close();
            venueDatabase = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs the cleanup that loadMapIfNeeded registered, then clears it so it runs only once.
        // The shared slot is used only while it still holds this fragment's cleanup, and this
        // fragment's own map is released either way.
        if (VenueMapManager.getInstance().cleanupTask != null
                && VenueMapManager.getInstance().cleanupTask == registeredCleanup) {
            VenueMapManager.getInstance().cleanupTask.execute();
            VenueMapManager.getInstance().cleanupTask = null;
        }
        releaseMap();
    }

    private void onVenueFetched(Venue venue) {
        // A null venue loads nothing and leaves the inflated placeholder on screen.
        if (venue != null) {
            loadVenue(venue.getId());
        }
    }

    private void onReturnClicked(View view) {
        if (backListener != null) {
            backListener.onBack();
        }
    }

    private void loadVenue(String venueId) {
        // Each load gets a new database. It is kept in a field so onInitialViewLoaded can resume
        // it and releaseMap can close it. A database left by an earlier load is closed first.
        if (venueDatabase != null) {
            venueDatabase.close();
        }
        venueDatabase = new VenueDatabase();

        // A new layout is created for each load and captured by the initial-view callback.
        RelativeLayout layout = new RelativeLayout(getContext());

        VenueDatabase.OnLoadVenueAndMapListeners listeners = new VenueDatabase.OnLoadVenueAndMapListeners();
        listeners.loadedInitialViewListener = view -> onInitialViewLoaded(layout, view);
        listeners.loadCompletedListener = this::onMapLoaded;

        if (venueDatabase != null) {
            venueDatabase.loadVenueAndMap(venueId, null, listeners);
        }
    }

    private void addReturnButton(ViewGroup container) {
        // The button is created once and reused. Each initial-view callback adds it again after
        // removeAllViews has cleared the container.
        if (returnButton == null) {
            returnButton = new Button(getContext());
            returnButton.setBackgroundColor(Color.TRANSPARENT);
            returnButton.setOnClickListener(this::onReturnClicked);
        }

        container.addView(returnButton);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMapIfNeeded();
    }

    public void setBackListener(BackListener listener) {
        this.backListener = listener;
    }

    /**
     * Must be set before the map finishes loading.
     */
    public void setSelectedPoi(POI poi) {
        this.selectedPoi = poi;
    }
}
