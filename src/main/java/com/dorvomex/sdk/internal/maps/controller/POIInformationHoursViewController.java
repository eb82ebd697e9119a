/*
 * Renders a POI's weekly operating hours either compressed, showing only today's clauses, or as an
 * expanded table of every day, with taps switching between the two. update registers click
 * listeners that flip isExpanded and call update again, then fills whichever layout is active. Day
 * lists are indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday. setTheme must be
 * called before update, because styling the text reads the theme. hasHours lets the owning
 * controller decide whether the hours row is shown at all.
 */
package com.dorvomex.sdk.internal.maps.controller;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorvomex.sdk.R;
import com.dorvomex.sdk.maps.model.OperatingHoursClause;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.Theme;
import com.dorvomex.sdk.maps.model.Venue;

import java.util.Calendar;
import java.util.List;

class POIInformationHoursViewController {
    private Theme theme;
    private TableLayout expandedLayout;
    private ConstraintLayout compressLayout;
    private View expandCollapseArrow;

    private ViewGroup parentViewGroup;
    /**
     * Survives repeated updates so the chosen view stays the same; the controller starts
     * collapsed.
     */
    private boolean isExpanded;

    POIInformationHoursViewController(ViewGroup parentView) {
        parentViewGroup = parentView;
        compressLayout = parentViewGroup.findViewById(R.id.poi_content_hours_compressed);
        expandedLayout = parentViewGroup.findViewById(R.id.poi_view_hours_expanded_table);
        expandCollapseArrow = parentViewGroup.findViewById(R.id.poi_down_arrow_hours_row);
        isExpanded = false;
    }

    /**
     * Compares only the hours strings, pairwise and in order, stopping at the first mismatch. A
     * null list or a different clause count gives false, and two empty lists count as equal.
     */
    private boolean hoursEqual(List<OperatingHoursClause> day1, List<OperatingHoursClause> day2) {
        if (day1 == null || day2 == null) return false;
        if (day1.size() != day2.size()) return false;

        boolean isEqual = true;
        for (int i = 0; i < day1.size() && isEqual; ++i) {
            isEqual = day1.get(i).getHours().equals(day2.get(i).getHours());
        }
        return isEqual;
    }

    /**
     * Null, empty and single-day lists count as the same. Otherwise each day is compared with the
     * first: for [A],[A],[B] the loop stops at index 2 and returns false.
     */
    private boolean hoursSameAcrossAllDays(List<List<OperatingHoursClause>> days) {
        if (days == null || days.size() == 0) return true;
        if (1 == days.size()) return true;
        List<OperatingHoursClause> day1 = days.get(0);
        boolean sameAsDay1 = true;
        for (int i = 1; i < days.size() && sameAsDay1; i++) {
            List<OperatingHoursClause> dayN = days.get(i);
            sameAsDay1 = hoursEqual(dayN, day1);
        }
        return sameAsDay1;
    }

    private void loadCompressView(List<List<OperatingHoursClause>> days) {
        StringBuilder sb = new StringBuilder();

        TextView compress = parentViewGroup.findViewById(R.id.hours_compressed);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7. A Tuesday (3) reads index 2, which relies on the
        // list holding seven days.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        List<OperatingHoursClause> sameDayHours = days.get(day - 1);

        // Clauses are joined by line breaks, so "9-12" and "13-17" show on two lines.
        if (sameDayHours.size() > 0) {
            sb.append(sameDayHours.get(0).getHours());
            for (int i = 1; i < sameDayHours.size(); i++) {
                sb.append("\n");
                sb.append(sameDayHours.get(i).getHours());
            }
            compress.setText(sb);
            themeExpandedTextView(compress);
        } else {
            // With no clauses today the whole compressed row is hidden. update makes it visible
            // again before the next call here.
            compressLayout.setVisibility(View.GONE);
        }

    }
    private void loadExpandedView(List<List<OperatingHoursClause>> days) {
        // Rows from the previous update are removed before the table is rebuilt.
        expandedLayout.removeAllViews();

        boolean allEmpty = true;
        final int daysSize = days.size();
        // The scan stops at the first day that has any clause.
        for (int i = 0; i < daysSize && allEmpty; ++i) {
            List<OperatingHoursClause> day = days.get(i);
            allEmpty = day.size() == 0;
        }

        if (!allEmpty) {
            for (int i = 0; i < daysSize; i++) {
                TableRow tr = (TableRow) View.inflate(parentViewGroup.getContext(), R.layout.ll_poi_view_hours_expanded, null);
                TextView dayText = tr.findViewById(R.id.day_expanded);
                TextView hoursText = tr.findViewById(R.id.hours_expanded);
                StringBuilder sb = new StringBuilder();
                // An empty day still gets a row, with its texts left unset.
                if (days.get(i).size() != 0 ) {
                    // The day label comes from the day's first clause.
                    String day = days.get(i).get(0).getDay();
                    sb.append(days.get(i).get(0).getHours());
                    for (int j = 1; j < days.get(i).size(); j++) {
                        sb.append("\n");
                        sb.append(days.get(i).get(j).getHours());
                    }
                    hoursText.setText(sb);
                    dayText.setText(day);
                }

                themeExpandedTextView(hoursText);
                themeExpandedTextView(dayText);

                // Bolds today's row, using the same index mapping as the compressed view. This
                // overrides the typeface that theming just set.
                int compressDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
                int rowDay = i;
                if (compressDay == rowDay) {
                    dayText.setTypeface(Typeface.DEFAULT_BOLD);
                    hoursText.setTypeface(Typeface.DEFAULT_BOLD);
                }
                expandedLayout.addView(tr);
            }
        } else {
            // If every day is empty, the table is hidden instead of showing blank rows.
            expandedLayout.setVisibility(View.GONE);
        }
    }

    private void themeExpandedTextView(TextView hoursText) {
        hoursText.setTextSize(theme.getPropertyAsFloat("view.poi.time.hour.font.size"));
        hoursText.setTypeface(theme.getPropertyAsTypeface("view.poi.time.hour.font.name"));
        hoursText.setTextColor(theme.getPropertyAsColor("view.poi.time.hour.color.text"));
        hoursText.setBackgroundColor(theme.getPropertyAsColor("view.poi.time.hour.color.background"));
    }

    /**
     * Adds up the clauses of every day. Missing weekly hours give false, and any single clause
     * gives true.
     */
    boolean hasHours(POI poi) {
        int itemCount = 0;
        if (poi.getWeeklyOperatingHours() == null) {
            return false;
        }
        // Sums the clauses over all days.
        for (List<OperatingHoursClause> clauses : poi.getWeeklyOperatingHours().getClauses()) {
            itemCount += clauses.size();
        }
        return itemCount != 0;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    void update(Venue venue, POI poi) {
        List<List<OperatingHoursClause>> clauses = poi.getWeeklyOperatingHours().getClauses();

        if (hoursSameAcrossAllDays(clauses)) {
            // With identical hours on every day there is nothing extra to expand to, so the arrow
            // is hidden but still takes up its space.
            expandCollapseArrow.setVisibility(View.INVISIBLE);
        } else {
            expandCollapseArrow.setVisibility(View.VISIBLE);
        }

        // The listeners are registered again on each update, replacing the earlier ones and
        // capturing this POI's clauses.
        compressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the hours are identical and the view is collapsed, nothing changes; both
                // other branches flip isExpanded. For example, with varied hours while collapsed,
                // a tap expands the view.
                boolean shouldUseDoubleArrow = !hoursSameAcrossAllDays(clauses) || isExpanded;

                if (!shouldUseDoubleArrow) {
                    // do nothing
                } else if (isExpanded) {
                    isExpanded = !isExpanded;
                } else { // !isExpanded
                    isExpanded = !isExpanded;
                }
                update(venue, poi);
            }
        });

        expandedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the table always flips the state, and from the expanded view that
                // collapses it.
                isExpanded = !isExpanded;
                update(venue, poi);
            }
        });

        // Only one layout is visible at a time, and only that one is rebuilt.
        if (!isExpanded) {
            compressLayout.setVisibility(View.VISIBLE);
            expandedLayout.setVisibility(View.GONE);
            loadCompressView(clauses);
        } else {
            compressLayout.setVisibility(View.GONE);
            expandedLayout.setVisibility(View.VISIBLE);
            loadExpandedView(clauses);
        }
    }
}
