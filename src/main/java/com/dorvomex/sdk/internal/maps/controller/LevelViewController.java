/*
 * Drives the map's level selector, a bottom sheet holding an expandable list of buildings (groups)
 * and their floors (children), along with a set of status text views that briefly show the current
 * building and floor name. The owning MapViewController supplies the venue, receives mode-change
 * notifications and floor changes, and is called to recenter the map. The methods share
 * currentFloorId, the displayable buildings captured once at construction, and the per-floor
 * result counts and POI ids pushed in through updateLevelData. showLevelSelector stores the
 * priorMode that hideLevelsView later reports back. close() drops the adapter, so setTheme and
 * updateLevelData are usable only before it.
 */
package com.dorvomex.sdk.internal.maps.controller;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.dorvomex.sdk.R;
import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.internal.Session;
import com.dorvomex.sdk.internal.maps.adapter.LevelSelectorExpandableListAdapter;
import com.dorvomex.sdk.internal.maps.view.BackStackItem;
import com.dorvomex.sdk.internal.maps.view.Fader;
import com.dorvomex.sdk.maps.implementation.DefaultTheme;
import com.dorvomex.sdk.maps.model.Building;
import com.dorvomex.sdk.maps.model.Floor;
import com.dorvomex.sdk.maps.model.Theme;
import com.dorvomex.sdk.maps.view.MapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements BackStackItem so that a back press closes an open selector instead of being passed
 * over.
 */
final class LevelViewController implements BackStackItem {

    private static final String TAG = "LevelViewController";

    // Delegate...
    private MapViewController mapViewController;

    // Widgets...
    private ViewGroup ll_map_view_levels;

    /**
     * Every view in this list shows the same building-and-floor text, and each has its own Fader
     * in the map below, built once in the constructor.
     */
    private List<TextView> levelStatusTextViews;

    private Map<TextView, Fader> levelStatusTextViewFaders = new HashMap<>();

    /**
     * A single handler queues the delayed auto-hides, so that one call can cancel all pending
     * hides before posting new ones.
     */
    private final Handler levelStatusHideHandler = new Handler(Looper.getMainLooper());

    private BottomSheetBehavior levelsBottomSheetBehavior;

    private View levelSelectorCloseControl;
    private View levelSelectorCloseControlSmallRectangle;
    private View levelSelectorTopRim;
    private ExpandableListView levelSelectorListView;

    /**
     * Set by showLevelSelector and cleared by hideLevelsView; onBackPressed consumes a back press
     * only while it is true.
     */
    private boolean levelSelectorShown;

    // Related data
    private String currentFloorId;

    /**
     * Filled once in initWidgets in the venue's selector order; its indices serve as the list's
     * group positions in every position lookup.
     */
    private List<Building> displayableBuildings = new ArrayList<>();

    /**
     * Replaced as a whole by updateLevelData; a floor with no entry counts as zero results.
     */
    private Map<String, Integer> resultCountByFloorId = new HashMap<>();

    /**
     * Replaced by updateLevelData; getPOIIdsForFloor yields null for floors missing from it.
     */
    private Map<String, List<String>> poiIDsByFloorId = new HashMap<>();

    private LevelSelectorExpandableListAdapter levelResultAdapter;

    /**
     * Set when expanding another building's group moves the map with the selector offset, so that
     * hideLevelsView knows to recenter without the offset.
     */
    private boolean centerIsShifted;

    /**
     * Mode in effect when the selector was opened, reported back to the map controller after the
     * selector hides.
     */
    private MapView.Mode priorMode;

    private Theme theme;

    /**
     * Creates one Fader per status view before initWidgets runs; initWidgets reads the venue and
     * context from mapViewController, so both must already be available.
     */
    public LevelViewController(ViewGroup ll_map_view_levels, MapViewController mapViewController, List<TextView> levelStatusTextViews) {
        this.ll_map_view_levels = ll_map_view_levels;
        this.mapViewController = mapViewController;
        this.levelStatusTextViews = levelStatusTextViews;

        for (TextView levelStatusTextView : levelStatusTextViews) {
            levelStatusTextViewFaders.put(levelStatusTextView, new Fader(levelStatusTextView));
        }

        initWidgets(ll_map_view_levels);
    }

    /**
     * Resolves the floor's building by id against the whole venue, then checks whether that
     * building is among the displayable ones.
     */
    private boolean floorIsDisplayable(Floor floor) {
        Building building = getBuildingForFloor(floor);
        return displayableBuildings.contains(building);
    }

    /**
     * Linear scan of all venue buildings by id; returns null when none matches.
     */
    private Building getBuildingForFloor(Floor floor) {
        for (Building building : mapViewController.getVenue().getBuildings()) {
            if (building.getId().equals(floor.getBuildingId())) {
                return building;
            }
        }

        return null;
    }

    /**
     * Gives the floor's group position, which is the index of its building in
     * displayableBuildings, or -1 when the building is not displayable.
     */
    private int getBuildingListPosition(Floor floor) {
        for (int i = 0; i < displayableBuildings.size(); i++) {
            if (displayableBuildings.get(i).getId().equals(floor.getBuildingId())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Searches every floor of every venue building and returns null when nothing matches; the id
     * is dereferenced, so it must not be null.
     */
    private Floor getFloorForFloorId(String floorId) {
        List<Building> buildings = mapViewController.getVenue().getBuildings();
        for (int i = 0; i < buildings.size(); i++) {
            Building building = buildings.get(i);
            for (int ii = 0; ii < building.getFloors().size(); ii++) {
                Floor floor = building.getFloors().get(ii);
                if (floorId.equals(floor.getId())) {
                    return floor;
                }
            }
        }

        return null;
    }

    /**
     * Returns the index of the floor within its building's floor list, which is its child
     * position, not a flat index across groups. For example, the third floor of group 1 gives 2.
     * Returns -1 when no displayable building holds an equal floor.
     */
    private int getLevelListPosition(Floor floor) {
        for (int i = 0; i < displayableBuildings.size(); i++) {
            Building building = displayableBuildings.get(i);
            for (int ii = 0; ii < building.getFloors().size(); ii++) {
                if (building.getFloors().get(ii).equals(floor)) {
                    return ii;
                }
            }
        }

        return -1;
    }

    /**
     * Closes the sheet and undoes the map changes made while it was open. It is reached from
     * container touches, the close control, a collapsed sheet, a child click and back presses, so
     * it can run more than once per opening.
     */
    private void hideLevelsView() {
        ll_map_view_levels.setVisibility(View.GONE);
        levelsBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        // Put off sending the mode change notification for a moment.
        Handler levelSelectorDelayHandler = new Handler(Looper.getMainLooper());
        Runnable levelSelectorDelayRunnable = new Runnable() {
            @Override
            public void run() {
                mapViewController.onModeChangedNotification(priorMode);
            }
        };
        // The prior mode is reported 100 ms later rather than at once, and each call posts its own
        // notification.
        long levelSelectorDelayMilliseconds = 100;
        levelSelectorDelayHandler.postDelayed(levelSelectorDelayRunnable, levelSelectorDelayMilliseconds);

        // Restore the map to its pre-level-selector state...
        levelSelectorShown = false;
        // Recenters only when a group expansion shifted the map; the no-offset value returns the
        // current floor to a plain center.
        if (centerIsShifted) {
            mapViewController.zoomToFloorCenterShiftedByOffsetForLevelSelector(getFloorForFloorId(currentFloorId), mapViewController.mapCenterOffsetNone);

            centerIsShifted = false;
        }
    }

    /**
     * Runs once, from the constructor: it looks up the child views, captures the displayable
     * buildings and wires the sheet behavior and list listeners.
     */
    private void initWidgets(ViewGroup ll_map_view_levels) {

        ll_map_view_levels.setVisibility(View.GONE);
        // A touch that reaches the container itself closes the selector; returning true consumes
        // it.
        ll_map_view_levels.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                hideLevelsView();
                return true;
            }
        });

        levelSelectorListView = (ExpandableListView) ll_map_view_levels.findViewById(R.id.levelSelectorListView);
        levelSelectorCloseControl = ll_map_view_levels.findViewById(R.id.levelSelectorCloseControl);
        levelSelectorCloseControlSmallRectangle = ll_map_view_levels.findViewById(R.id.levelSelectorCloseControlSmallRectangle);
        levelSelectorTopRim = ll_map_view_levels.findViewById(R.id.levelSelectorTopRim);

        // Levels sheet...
        displayableBuildings.clear();
        // The order fixed here determines group positions for the adapter built below and for
        // every position lookup.
        displayableBuildings.addAll(mapViewController.getVenue().getDisplayableBuildingsInSelectorOrder());

        // For animated swipe-open and swipe-closed of level selector
        View levelsBottomSheet = ll_map_view_levels.findViewById(R.id.levelSheetLayout);
        levelsBottomSheetBehavior = BottomSheetBehavior.from(levelsBottomSheet);

        // With zero peek height and hideable set, a collapsed sheet shows nothing, so the callback
        // below treats STATE_COLLAPSED as a close.
        levelsBottomSheetBehavior.setPeekHeight(0);
        levelsBottomSheetBehavior.setHideable(true);
        levelsBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    hideLevelsView();
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                Logger.debug(TAG, "bottomSheet onSlide slideOffset=[" + slideOffset + "]");
            }
        });

        // The adapter is built from displayableBuildings, so adapter group positions line up with
        // the indices used here.
        levelResultAdapter = new LevelSelectorExpandableListAdapter(mapViewController.getContext(), displayableBuildings);
        levelSelectorListView.setAdapter(levelResultAdapter);
        levelSelectorListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {

                Logger.debug(TAG, "onGroupExpand groupPosition=[" + groupPosition + "]");

                // Compares by reference against the building of the current floor. Expanding a
                // different building switches the map to that building's default floor, centered
                // with the level-selector offset, and marks the center as shifted.
                Building currentBuilding = getBuildingForFloor(getFloorForFloorId(currentFloorId));
                Building building = displayableBuildings.get(groupPosition);

                String firstFloorId = null;

                // If tapping group -- i.e., a building name -- that is not the current building,
                // then the default floor of the building.
                if (building != currentBuilding) {
                    firstFloorId = building.getDefaultFloorId();
                    mapViewController.zoomToFloorCenterShiftedByOffsetForLevelSelector(getFloorForFloorId(firstFloorId), mapViewController.mapCenterOffsetForLevelSelector);
                    centerIsShifted = true;

                    mapViewController.setFloorId(firstFloorId);
                } else {
                    // Otherwise, the current floor
                    firstFloorId = currentFloorId;
                }

                // Highlights either the newly chosen default floor or the unchanged current floor.
                setSelectedLevelInLevelSelector(firstFloorId);

                Session.submitUserAction("buildingSelected", new String[]{"venueId", mapViewController.getVenue().getId(),
                        "buildingId", building.getId()});

                // Collapse any other groups that might be expanded,
                // leaving the one that was just expanded.
                for (int i = 0; i < levelResultAdapter.getGroupCount(); i++) {
                    // Leaves only the just-expanded group open; for example, expanding group 2 of
                    // four collapses groups 0, 1 and 3.
                    if (i != groupPosition) {
                        levelSelectorListView.collapseGroup(i);
                    }
                }
            }
        });

        levelSelectorListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                Logger.debug(TAG, "onChildClick groupPosition=[" + groupPosition + "] childPosition=[" + childPosition + "]");

                // The child position indexes the building's getFloors list directly, so the
                // adapter must present floors in that same order.
                Floor floor = displayableBuildings.get(groupPosition).getFloors().get(childPosition);

                Session.submitUserAction("levelSelected", new String[]{"venueId", mapViewController.getVenue().getId(),
                        "buildingId", floor.getBuildingId(),
                        "floorId", floor.getId()});

                String floorId = floor.getId();
                // The selector hides before the floor changes, so any recentering without the
                // offset happens before setFloorId.
                hideLevelsView();

                // After the switch, the other-levels message is recomputed for this floor with the
                // tooltip suppressed, and the map controller may show a popup for a lone result.
                mapViewController.setFloorId(floorId);

                // Display number of results found on other levels
                updateResultsOnOtherLevelsCount(floor, false);

                mapViewController.showPoiPopupIfSingleResultOnFloor(floor);

                return true;
            }
        });

        levelSelectorCloseControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLevelsView();
            }
        });
    }

    /**
     * Expanding the group fires onGroupExpand, which collapses the others. Callers pass
     * currentFloorId, so the handler takes its current-building branch and leaves the map in
     * place. An unknown or non-displayable floor collapses every group instead.
     */
    private void setSelectedBuildingInLevelSelector(String floorId) {

        Floor floor = getFloorForFloorId(floorId);

        if (floor!=null && floorIsDisplayable(floor) == true) {

            int selectedBuildingPosition = getBuildingListPosition(floor);
            levelSelectorListView.expandGroup(selectedBuildingPosition);
        } else {
            // Collapse all expanded groups.
            for (int i = 0; i < levelSelectorListView.getAdapter().getCount(); i++) {
                levelSelectorListView.collapseGroup(i);
            }
        }
    }

    /**
     * Updates only the adapter's highlight, and does nothing for an unknown or non-displayable
     * floor.
     */
    private void setSelectedLevelInLevelSelector(String floorId) {

        Floor floor = getFloorForFloorId(floorId);

        if (floor!=null && floorIsDisplayable(floor) == true) {

            int selectedBuildingPosition = getBuildingListPosition(floor);
            int selectedLevelPosition = getLevelListPosition(floor);

            levelResultAdapter.setSelectedBuildingPositionAndLevelPosition(selectedBuildingPosition, selectedLevelPosition);
        }
    }

    /**
     * Needs the theme field to be set first, as setTheme does, because each call reads colors from
     * it.
     */
    private void theme() {

        DefaultTheme.setViewBackground(
                mapViewController.getContext(), theme, levelSelectorCloseControlSmallRectangle,
                R.drawable.ll_bottom_sheet_close_control_small_rectangle, "view.levels.color.overlay");

        DefaultTheme.setViewBackground(
                mapViewController.getContext(), theme, levelSelectorTopRim,
                R.drawable.ll_bottom_sheet_top_rim, "view.levels.color.overlay");

        levelSelectorListView.setDivider(new ColorDrawable(theme.getPropertyAsColor("view.levels.color.background")));

        levelSelectorListView.setChildDivider(new ColorDrawable(theme.getPropertyAsColor("view.levels.color.background")));
    }

    /**
     * Sums the counts of every floor whose ordinal differs from the given floor's, so same-ordinal
     * floors in other buildings are also excluded. For example, counts a:3, b:2, c:4, with a and c
     * on ordinal 1 and b on 0, give 2 for a floor on ordinal 1. Every key must resolve to a venue
     * floor.
     */
    private void updateResultsOnOtherLevelsCount(Floor floor, boolean okToShowLevelsTooltip) {
        int count = 0;

        // Retrieve number of results on other levels
        for (String f : resultCountByFloorId.keySet()) {
            if (!getFloorForFloorId(f).getOrdinal().equals(floor.getOrdinal()) && resultCountByFloorId.containsKey(f)) {
                count += resultCountByFloorId.get(f).intValue();
            }
        }

        // Display number of results on other levels
        mapViewController.getSearchViewController().showOrHideResultsOnOtherLevelsMessage(count, okToShowLevelsTooltip);
    }

    // INTERFACE

    public void changeFloor(String floorId) {
        // A null id is ignored and the current floor is kept.
        if (floorId == null) {
            return;
        }

        String oldFloorId = currentFloorId;
        currentFloorId = floorId;

        // The status text appears only on an actual change, including the first change from no
        // floor.
        if (oldFloorId == null || !oldFloorId.equals(currentFloorId)) {
            showAllLevelTextViewsIfFloorIsDisplayable();
        }
    }

    /**
     * setTheme and updateLevelData dereference the adapter, so neither may run after this.
     */
    public void close() {
        levelResultAdapter = null;
    }

    /**
     * Null when the current id matches no floor in the venue.
     */
    public Floor getCurrentFloor() {
        return getFloorForFloorId(currentFloorId);
    }

    public String getCurrentFloorId() {
        return currentFloorId;
    }

    /**
     * Null for floors with no entry in the last map given to updateLevelData.
     */
    public List<String> getPOIIdsForFloor(Floor floor) {
        return poiIDsByFloorId.get(floor.getId());
    }

    /**
     * Fades out every status view; hide timers that are already queued stay queued.
     */
    public void hideAllLevelTextViews() {
        for (TextView levelStatusTextView : levelStatusTextViews) {
            levelStatusTextViewFaders.get(levelStatusTextView).hide();
        }
    }

    /*
     * Implement interface BackStackItem
     */

    // Level selector showing; close it upon back press.
    @Override
    public boolean onBackPressed() {
        if (levelSelectorShown == true) {
            hideLevelsView();
            return true;
        }
        return false;
    }

    /**
     * Returns zero for floors with no entry, rather than null.
     */
    public int resultCountForFloor(Floor floor) {
        return resultCountByFloorId.containsKey(floor.getId()) ? resultCountByFloorId.get(floor.getId()).intValue() : 0;
    }

    /**
     * Passes the theme to the adapter before restyling this controller's own views.
     */
    public void setTheme(Theme theme) {
        this.theme = theme;
        levelResultAdapter.setTheme(theme);
        theme();
    }

    /**
     * Shows the building and floor text on all status views and schedules each to fade after 5000
     * ms; a missing or non-displayable floor hides them instead.
     */
    public void showAllLevelTextViewsIfFloorIsDisplayable() {

        Floor floor = getFloorForFloorId(currentFloorId);

        if (floor!=null && floorIsDisplayable(floor) == true) {
            Building building = getBuildingForFloor(floor);
            String floorName = floor.getNameWithOptionalDetails(ll_map_view_levels.getResources());
            final String buildingAndLevelText = ll_map_view_levels.getResources().getString(R.string.ll_building_levels_item_floor, building.getName(), floorName);

            // Clears hides posted by an earlier call, so a change within five seconds restarts the
            // timer instead of hiding the new text early.
            levelStatusHideHandler.removeCallbacksAndMessages(null);

            for (final TextView levelStatusTextView : levelStatusTextViews) {
                levelStatusTextView.setText(buildingAndLevelText);
                levelStatusTextViewFaders.get(levelStatusTextView).show();

                levelStatusHideHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        levelStatusTextViewFaders.get(levelStatusTextView).hide();
                    }
                }, /* millis */ 5000);
            }
        } else {
            hideAllLevelTextViews();
        }
    }

    /**
     * Records the mode to return to, registers for back presses, reports the LevelSelector mode
     * and expands the sheet, then syncs group expansion and highlight with the current floor.
     */
    public void showLevelSelector(MapView.Mode priorMode) {
        this.priorMode = priorMode;

        levelSelectorShown = true;

        // Allow a back press to dismiss the view
        mapViewController.addToBackStackMaybe(this);

        // When opening the level selector...
        centerIsShifted = false;

        mapViewController.onModeChangedNotification(MapView.Mode.LevelSelector);

        ll_map_view_levels.setVisibility(View.VISIBLE);

        levelsBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        // Expanding the group runs onGroupExpand, which already sets the highlight; the next call
        // sets it again directly.
        setSelectedBuildingInLevelSelector(currentFloorId);
        setSelectedLevelInLevelSelector(currentFloorId);

        // On opening or re-opening, hide the message
        //
        mapViewController.getSearchViewController().hideLevelsButtonMoreResultsTooltip();
    }


    /**
     * Keeps both maps as the new state and refreshes the adapter's counts, then defers the
     * other-levels update to the main thread.
     */
    public void updateLevelData(Map<String, Integer> resultCountByFloorId, Map<String, List<String>> poiIDsByFloorId, boolean okToShowLevelsTooltip) {

        this.poiIDsByFloorId = poiIDsByFloorId;

        // Reset
        this.resultCountByFloorId = resultCountByFloorId;

        levelResultAdapter.setResultCache(resultCountByFloorId);
        levelResultAdapter.notifyDataSetChanged();

        // Update the count of results on other levels on the main thread
        Handler levelButtonTooltipHandler = new Handler(Looper.getMainLooper());
        Runnable levelButtonTooltipRunnable = new Runnable() {
            @Override
            public void run() {
                updateResultsOnOtherLevelsCount(getFloorForFloorId(currentFloorId), okToShowLevelsTooltip);
            }
        };
        // currentFloorId is read when the posted runnable runs, not when this method is called.
        levelButtonTooltipHandler.post(levelButtonTooltipRunnable);
    }
}
