/*
 * Hosts the indoor venue map on the home screen and runs a one-time guided tour of its controls.
 * When VenueMapManager is initialized but holds no map view, refreshMap fetches the venue and
 * loads it into a new VenueDatabase. The first map view is placed in mapContainer, and when
 * loading completes the map is configured and centred on the current or default position. When the
 * map is ready, the progress bar hides and the tour is tried after a short delay. The map view and
 * database live in the VenueMapManager singleton, and onDestroy closes and clears them so the next
 * refreshMap loads again.
 */
package aero.developer.aca.foo.fragments;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.VenueMapManager;
import aero.developer.aca.foo.activities.MainActivity;
import aero.developer.aca.foo.flight.MapHelper;
import aero.developer.aca.foo.flight.VenueLoader;
import aero.developer.aca.foo.ui_templates.KeyboardHidingFragment;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.PrefsHelper;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.dorvomex.sdk.maps.model.Floor;
import com.dorvomex.sdk.maps.model.LatLng;
import com.dorvomex.sdk.maps.model.Map;
import com.dorvomex.sdk.maps.model.Marker;
import com.dorvomex.sdk.maps.model.Position;
import com.dorvomex.sdk.maps.model.Venue;
import com.dorvomex.sdk.maps.model.VenueDatabase;
import com.dorvomex.sdk.maps.view.MapView;
import com.mia.R;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Sequence;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class HomeMapFragment extends KeyboardHidingFragment implements MainActivity.MapRefreshListener {

    /**
     * The position used for centring and for the floor picker. It is set by initPosition, by
     * onOptionsItemSelected, or by the picker through setPosition.
     */
    private Position position;
    private ProgressBar progressBar;

    private FrameLayout mapContainer;
    /**
     * Mirrors setMenuVisibility and is used as the sign that this page is on screen. showTourGuide
     * will not run while it is false.
     */
    private boolean visible = false;
    private TourGuide tourGuide;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Uses the app's known position when there is one. Otherwise it builds a default from string
     * resources: the building id, the floor id, and a latitude and longitude parsed with
     * Double.parseDouble, which throws if a resource is not a number.
     */
    private void initPosition() {
        if (AppController.getInstance().getPosition() == null) {

            Position.Builder builder = new Position.Builder();
            builder.buildingId(AppController.getInstance().getApplicationContext().getString(R.string.default_building));
            builder.floorId(AppController.getInstance().getApplicationContext().getString(R.string.default_floor));
            builder.latLng(new LatLng(Double.parseDouble(AppController.getInstance().getApplicationContext().getString(R.string.airport_lat)),
                    Double.parseDouble(AppController.getInstance().getApplicationContext().getString(R.string.airport_long))));

            position = builder.createPosition();
        }
        else {
            position = AppController.getInstance().getPosition();
        }
    }

    @Nullable
    private MainActivity getMainActivity() {
        // The cast assumes the host is a MainActivity; any other host throws ClassCastException.
        return getActivity() != null ? (MainActivity) getActivity() : null;
    }

    /**
     * A view can only have one parent, so the map view is first removed from any earlier one. The
     * wrapper then replaces whatever mapContainer held, and the rest of the venue load is resumed.
     */
    private void attachMapView(RelativeLayout relativeLayout, View mapView) {

        ViewGroup parent = (ViewGroup)mapView.getParent();
        if (parent != null)
            parent.removeView(mapView);
        mapView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        relativeLayout.addView(mapView);
        mapContainer.removeAllViews();
        mapContainer.addView(relativeLayout);

        if (VenueMapManager.getInstance().venueDatabase != null)
            VenueMapManager.getInstance().venueDatabase.resumeLoadVenueAndMap();
    }

    /**
     * Storing the map view in the singleton stops refreshMap from starting another load, and lets
     * onDestroy and the page listener reach it.
     */
    private void onVenueLoaded(Venue venue, Map map, MapView mapView, Floor floor, Marker marker) {

        VenueMapManager.getInstance().mapView = mapView;
        MapHelper.configureMap(mapView);
        mapView.setOnReadyListener(this::onMapReady);
        mapView.setRadius(450d);

        initPosition();
        MapHelper.centerOnPosition(mapView, position);
    }

    private void onMapReady() {

        progressBar.setVisibility(View.GONE);
        mapContainer.setVisibility(View.VISIBLE);

        // The tour is tried 100 ms after the map reports ready, not immediately.
        new Handler().postDelayed(this::showTourGuide, 100);
    }

    private void onVenueFetched(Venue venue) {
        if (venue != null)
            loadVenue(venue.getId());
    }

    //callback for MapHelper.showFloorPicker
    private void setPosition(Position position) {
        this.position = position;
    }

    /**
     * Each overlay tap collapses the sheet, and re-expands it and refreshes the tab if it did not
     * end up expanded. Only then does the tour move to its next step. After the fragment is
     * detached, taps are ignored.
     */
    private void onTourStepClicked(MainActivity activity, View view) {
        if (isAdded()) {
            activity.collapseSheet();

            if (activity.getSheetState() != BottomSheetBehavior.STATE_EXPANDED) {
                activity.setSheetState(BottomSheetBehavior.STATE_EXPANDED);
                activity.refreshCurrentTab();
            }

            tourGuide.next();
        }
    }

    private void loadVenue(String venueId) {

        // A new wrapper layout is made for each load, and attachMapView later puts the map view
        // inside it.
        final RelativeLayout rv = new RelativeLayout (getContext());

        // Any earlier database is closed before it is replaced, so two venue loads never share the
        // singleton.
        if (VenueMapManager.getInstance().venueDatabase != null)
            VenueMapManager.getInstance().venueDatabase.close();
        VenueMapManager.getInstance().venueDatabase = new VenueDatabase();
        VenueDatabase.OnLoadVenueAndMapListeners onLoadVenueAndMapListeners = new VenueDatabase.OnLoadVenueAndMapListeners();

        // The initial-view listener shows the map as soon as a view exists. The completion
        // listener configures it once the whole venue has loaded.
        onLoadVenueAndMapListeners.loadedInitialViewListener = (mapView) -> attachMapView(rv, mapView);
        onLoadVenueAndMapListeners.loadCompletedListener = this::onVenueLoaded;

        if (VenueMapManager.getInstance().venueDatabase != null)
            VenueMapManager.getInstance().venueDatabase.loadVenueAndMap(venueId, null, onLoadVenueAndMapListeners);
    }

    private void showTourGuide() {

        //make sure the view is ready and is presented to the user
        if (!isActive() || !visible || PrefsHelper.isMapTourPlayed()) {
            return;
        }

        MainActivity activity = getMainActivity();
        if (activity == null || activity.getMapView() == null || activity.getContentView() == null)
            return;

        int lightShowCaseColor = AppUtils.getColor(R.color.lightShowCase);
        int primaryColor = AppUtils.getColor(R.color.primary);

        activity.collapseSheet();

        // The tour only continues if the sheet reports STATE_EXPANDED after collapseSheet.
        // Otherwise it is not shown this time and is not marked as played.
        if (activity.getSheetState() != BottomSheetBehavior.STATE_EXPANDED)
            return;

        Sequence.SequenceBuilder builder = new Sequence.SequenceBuilder();

        Overlay overlay = new Overlay();
        overlay.setOnClickListener(view -> onTourStepClicked(activity, view));

        builder.setDefaultOverlay(overlay);
        builder.setDefaultPointer(null);
        // Steps advance only when the overlay is tapped, which goes to onTourStepClicked.
        builder.setContinueMethod(Sequence.ContinueMethod.OverlayListener);

        View toolTip = activity.getContentView().findViewById(R.id.menu_locus_map_floor_image_view);

        // Needs the floor button to be visible and the map container to exist. If either check
        // fails, nothing is marked as played, so a later map-ready can try again.
        if (toolTip != null && toolTip.getVisibility() == View.VISIBLE && mapContainer != null ) {

            TourGuide levels = TourGuide.init(getActivity());
            ToolTip tip = new ToolTip();
            tip.setTitle(getString(R.string.LevelsTip));
            tip.setGravity(Gravity.BOTTOM | Gravity.START);
            tip.setBackgroundColor(primaryColor);
            levels.setToolTip(tip);

            overlay = new Overlay();
            overlay.setBackgroundColor(lightShowCaseColor);
            overlay.setStyle(Overlay.Style.Circle);
            levels.setOverlay(overlay);

            levels.playLater(toolTip);

            TourGuide zoom = TourGuide.init(getActivity());
            tip = new ToolTip();
            tip.setTitle(getString(R.string.ZoomTip));
            tip.setBackgroundColor(primaryColor);
            tip.setGravity(Gravity.TOP);
            zoom.setToolTip(tip);

            overlay = new Overlay();
            overlay.setStyle(Overlay.Style.Rectangle);
            overlay.setBackgroundColor(lightShowCaseColor);
            zoom.setOverlay(overlay);

            zoom.with(TourGuide.Technique.HORIZONTAL_RIGHT);
            zoom.motionType(TourGuide.MotionType.CLICK_ONLY);

            zoom.playLater(mapContainer);

            // Two steps in order: the levels tip on the floor button, then the zoom tip on the map
            // container.
            builder.add(levels, zoom);

            Sequence sequence = builder.build();

            // A further TourGuide plays the sequence and is kept in tourGuide so onTourStepClicked
            // can call next on it.
            zoom = TourGuide.init(getActivity());
            zoom.playInSequence(sequence);
            tourGuide = zoom;

            // The tour is marked as played only after its sequence has started.
            PrefsHelper.setMapTourPlayed();
        }
    }

    @Override
    public void refreshMap() {

        if (!isAdded())
            return;

        // A load starts only when the manager is initialized and no map view exists yet, so
        // repeated resumes do not reload a map that is already loaded.
        if (VenueMapManager.isInitialized() && VenueMapManager.getInstance().mapView == null) {
            VenueLoader.getVenue(this::onVenueFetched);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_home_map, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.home_map, container, false);

        progressBar = view.findViewById(R.id.home_map_progress_bar);
        mapContainer = view.findViewById(R.id.map_container);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the singleton fields as well as closing them lets a later refreshMap start a
        // fresh load.
        if (VenueMapManager.getInstance().mapView != null) {
            VenueMapManager.getInstance().mapView.close();
            VenueMapManager.getInstance().mapView = null;
        }

        if (VenueMapManager.getInstance().venueDatabase != null) {
            VenueMapManager.getInstance().venueDatabase.close();
            VenueMapManager.getInstance().venueDatabase = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_locus_map_floor_image_view) {
            // Falls back to the app's position if none has been set here yet. That value can still
            // be null.
            if (position == null) {
                position = AppController.getInstance().getPosition();
            }

            if (VenueMapManager.getInstance().mapView != null) {
                // The picker reports the chosen position back through setPosition. Without a map
                // view, the item falls through to the default handling.
                MapHelper.showFloorPicker(getActivity(), VenueMapManager.getInstance().mapView, position, this::setPosition);
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume(){
        super.onResume();

        refreshMap();

        MainActivity am = getMainActivity();
        // The listener is added only once per fragment instance. On every page selection it
        // re-centres an existing map.
        if (am != null && pageChangeListener == null) {
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // no real action needed here
                }

                @Override
                public void onPageSelected(int position) {
                    if (VenueMapManager.getInstance().mapView != null){
                        // initPosition replaces a floor-picker choice with the app's position or
                        // the default one before centring.
                        initPosition();
                        MapHelper.centerOnPosition(VenueMapManager.getInstance().mapView, HomeMapFragment.this.position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // no real action needed here
                }
            };
            am.addPageChangeListener(pageChangeListener);
        }
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        // Stored for showTourGuide, which only plays the tour while the menu is visible.
        this.visible = visible;
    }
}
