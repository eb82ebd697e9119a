/*
 * Feeds an ExpandableListView with buildings as groups and each building's floors as children,
 * builds the rows from layout resources and styles them through the theme. Group and child ids are
 * plain list positions. Floor rows read a per-floor result count map, and group rows sum that map
 * into a per-building badge. The caller must set the theme before group rows are created, since
 * getGroupView reads it directly. Selection changes come through
 * setSelectedBuildingPositionAndLevelPosition, which refreshes the list.
 */
package com.dorvomex.sdk.internal.maps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dorvomex.sdk.R;
import com.dorvomex.sdk.maps.implementation.DefaultTheme;
import com.dorvomex.sdk.maps.model.Building;
import com.dorvomex.sdk.maps.model.Floor;
import com.dorvomex.sdk.maps.model.Theme;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LevelSelectorExpandableListAdapter
extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Result counts keyed by floor id; floors missing from the map show no badge. It starts empty
     * so rows can render before any results arrive.
     */
    private Map<String, Integer> resultCountByFloorId = new HashMap<>();
    private List<Building> buildingsList;
    /**
     * Selected group and child positions; -1 matches no real position, so no row is highlighted
     * until a selection is set.
     */
    private int selectedBuildingListPosition = -1;
    private int selectedLevelListPosition = -1;
    private Theme theme;

    public LevelSelectorExpandableListAdapter(
        Context context,
        List<Building> buildingsList
    ) {
        this.context = context;
        this.buildingsList = buildingsList;
    }

    @Override
    public Object getChild(
        int groupPosition,
        int childPosition
    ) {
        return this.buildingsList
            .get(groupPosition)
            .getFloors()
            .get(childPosition);
    }

    @Override
    public long getChildId(
        int groupPosition,
        int childPosition
    ) {
        return childPosition;
    }

    @Override
    public View getChildView(
        final int groupPosition,
        final int childPosition,
        boolean isLastChild,
        View convertView,
        ViewGroup parent
    ) {
        // Child rows are recycled, so a non-null convertView is reused and every view in it is
        // re-styled and re-filled below, leaving no state from the floor it showed before.
        Floor floor = (Floor) getChild(
            groupPosition,
            childPosition
        );

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(
                R.layout.ll_map_level_selector_level_row,
                null
            );
        }

        TextView levelTitleTextView = (TextView) convertView.findViewById(R.id.levelTitleTextView);
        DefaultTheme.textView(levelTitleTextView, theme, "view.levels.level.primary");
        levelTitleTextView.setText(floor.getName());

        TextView descriptionTextView = (TextView) convertView.findViewById(R.id.descriptionTextView);
        DefaultTheme.textView(descriptionTextView, theme, "view.levels.level.secondary");
        descriptionTextView.setText(floor.getDetails());

        View selectionIndicator = convertView.findViewById(R.id.levelSelectionIndicatorImageView);
        DefaultTheme.setViewBackground(context, theme, selectionIndicator, R.drawable.ll_recycler_view_row_selected_highlight, "view.levels.color.selectionIndicator");
        // The highlight needs both positions to match, so the same floor index in another building
        // stays unselected.
        if ((groupPosition == selectedBuildingListPosition) && (childPosition == selectedLevelListPosition)) {
            selectionIndicator.setVisibility(View.VISIBLE);
            DefaultTheme.setViewBackground(context, theme, convertView, R.drawable.ll_level_selector_level_background_selected, "view.levels.color.level");
        } else {
            selectionIndicator.setVisibility(View.GONE);
            // Unselected rows pick a background by their place in the group: with 3 floors, child
            // 0 gets the first shape, child 2 the last and child 1 the middle. A building with one
            // floor gets the first shape because that check runs before the last check.
            if (childPosition == 0) {
                DefaultTheme.setViewBackground(context, theme, convertView, R.drawable.ll_level_selector_level_background_first, "view.levels.color.level");
            } else if (getChildrenCount(groupPosition) - 1 == childPosition) {
                DefaultTheme.setViewBackground(context, theme, convertView, R.drawable.ll_level_selector_level_background_last, "view.levels.color.level");
            } else {
                DefaultTheme.setViewBackground(context, theme, convertView, R.drawable.ll_level_selector_level_background_middle, "view.levels.color.level");
            }
        }

        TextView resultCountTextView = (TextView) convertView.findViewById(R.id.resultCountTextView);
        DefaultTheme.textView(resultCountTextView, theme, "view.levels.level.count");
        DefaultTheme.setViewBackground(context, theme, resultCountTextView, R.drawable.ll_level_selector_result_count_for_level_background_circle, "view.levels.level.count.color.background");

        // A floor whose id maps to 0 still shows a "0" badge here, unlike the building badge,
        // which hides a zero total.
        if (this.resultCountByFloorId.containsKey(floor.getId())) {
            int resultCountForFloor = this.resultCountByFloorId.get(floor.getId());
            resultCountTextView.setText(Integer.toString(resultCountForFloor));
            resultCountTextView.setVisibility(View.VISIBLE);
        } else {
            resultCountTextView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.buildingsList
            .get(groupPosition)
            .getFloors()
            .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.buildingsList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.buildingsList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(
        int groupPosition,
        boolean isExpanded,
        View convertView,
        ViewGroup parent
    ) {
        Building building = (Building) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(
                R.layout.ll_map_level_selector_building_row,
                null
            );

            // Read straight from the theme field, so setTheme must have been called before the
            // first group row is inflated; the color is applied only on inflation, so reused group
            // rows keep it.
            int buildingBackgroundColor = this.theme.getPropertyAsColor("view.levels.color.building");
            convertView.setBackgroundColor(buildingBackgroundColor);
        }

        TextView buildingNameTextView = (TextView) convertView.findViewById(R.id.buildingName);
        DefaultTheme.textView(buildingNameTextView, theme, "view.levels.building.primary");
        buildingNameTextView.setText(building.getName());

        TextView resultCountForBuildingTextView = (TextView) convertView.findViewById(R.id.resultCountForBuildingTextView);
        DefaultTheme.textView(resultCountForBuildingTextView, theme, "view.levels.building.count");
        DefaultTheme.setViewBackground(context, theme, resultCountForBuildingTextView, R.drawable.ll_level_selector_result_count_for_level_background_circle, "view.levels.building.count.color.background");

        // Sums the counts of this building's floors: floors counted 3 and 2 plus one absent floor
        // give a badge of 5, and a total of 0 hides the badge.
        int resultCountForBuilding = 0;
        for (Floor floor: building.getFloors()) {
            if (this.resultCountByFloorId.containsKey(floor.getId())) {
                resultCountForBuilding += this.resultCountByFloorId.get(floor.getId());
            }
        }
        if (resultCountForBuilding != 0) {
            resultCountForBuildingTextView.setText(Integer.toString(resultCountForBuilding));
            resultCountForBuildingTextView.setVisibility(View.VISIBLE);
        } else {
            resultCountForBuildingTextView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which shift when the buildings list changes, so they are not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(
        int groupPosition,
        int childPosition
    ) {
        return true;
    }

    public int getSelectedBuildingPosition() {
        return selectedBuildingListPosition;
    }

    public int getSelectedLevelPosition() {
        return selectedLevelListPosition;
    }

    /**
     * Keeps the given map object itself and does not refresh the list, so new counts appear on the
     * next redraw.
     */
    public void setResultCache(Map<String, Integer> resultCountByFloorId) {
        this.resultCountByFloorId = resultCountByFloorId;
    }

    /**
     * Stores both positions and calls notifyDataSetChanged so every visible row re-evaluates its
     * highlight.
     */
    public void setSelectedBuildingPositionAndLevelPosition(
        int selectedBuildingListPosition,
        int selectedLevelListPosition
    ) {
        this.selectedBuildingListPosition = selectedBuildingListPosition;
        this.selectedLevelListPosition = selectedLevelListPosition;
        this.notifyDataSetChanged();
    }

    /**
     * Rows read the theme when they are bound, so rows already on screen change only after they
     * are rebound.
     */
    public void setTheme(Theme theme) {
        this.theme = theme;
        theme();
    }

    private void theme() {
        // Theme colors done in getChildView and getGroupView
    }
}
