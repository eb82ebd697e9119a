package com.dorvomex.sdk.internal.maps.controller;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.dorvomex.sdk.maps.model.NavigationSegment;

/**
 * Route summary helpers.
 */
class NavigationUtil {
    /**
     * The whole route's walking time in whole minutes, rounded up, at least 1.
     */
    static String calculateEstimatedTimeString(Resources resources, NavigationSegment[] navigationSegments) {
        double minutes = 0;
        if (navigationSegments != null) {
            for (NavigationSegment navigationSegment : navigationSegments) {
                minutes += navigationSegment.getEstimatedTime();
            }
        }
        return String.valueOf(Math.max(1, (int) Math.ceil(minutes)));
    }

    /**
     * Shows the closed text of the first closed segment, or hides the view when none is closed.
     */
    static void markWholeRouteClosedIfContainsOneClosedSegment(TextView textView, NavigationSegment[] navigationSegments) {
        if (navigationSegments != null) {
            for (NavigationSegment navigationSegment : navigationSegments) {
                if (navigationSegment.getIsTemporarilyClosed()) {
                    textView.setText(navigationSegment.getSegmentClosedText());
                    textView.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
        textView.setText("");
        textView.setVisibility(View.GONE);
    }
}
