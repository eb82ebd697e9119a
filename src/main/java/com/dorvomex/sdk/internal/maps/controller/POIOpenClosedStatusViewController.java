/*
 * Drives a status row for security-checkpoint POIs that shows either a temporarily-closed badge or
 * a pulsing queue-time badge, never both. The constructor and each update start by hiding both
 * badges through init, then update picks at most one. A temporarily closed POI gets the badge
 * tinted from the theme. Otherwise a POI whose queue time is real gets the wait-time text and a
 * pulsing dot, and any other POI shows nothing. Because init runs first on every update, a badge
 * from the previously shown POI cannot linger.
 */
package com.dorvomex.sdk.internal.maps.controller;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvomex.sdk.R;
import com.dorvomex.sdk.maps.implementation.DefaultTheme;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.Venue;

final class POIOpenClosedStatusViewController extends POIContentItemViewController {

    private static final String TAG = "POIOpenClosedStatusViewController";

    private TextView isPOITemporarilyClosedTextView = poiContentItemView.findViewById(R.id.isPOITemporarilyClosedTextView);

    private ViewGroup poiSecurityWaitTime = poiContentItemView.findViewById(R.id.poiSecurityWaitTime);
    private ImageView securityWaitTimePulsingImageView = poiSecurityWaitTime.findViewById(R.id.securityWaitTimePulsingImageView);
    private TextView poiSecurityWaitTimeTextView = poiSecurityWaitTime.findViewById(R.id.poiSecurityWaitTimeTextView);

    POIOpenClosedStatusViewController(ViewGroup parentView, POIViewController poiViewController) {
        super(parentView, poiViewController);
        init();
    }

    private void init() {
        isPOITemporarilyClosedTextView.setVisibility(View.GONE);
        poiSecurityWaitTime.setVisibility(View.GONE);
    }

    private void showIsTemporarilyClosed() {
        Resources resources = poiViewController.getMapViewController().getResources();
        Drawable unwrappedDrawable = resources.getDrawable(R.drawable.ll_rounded_corners_100dp);
        final Drawable drawable = unwrappedDrawable;
        // The theme colour is applied with SRC_ATOP, so it recolours only the drawable's painted
        // pixels and keeps its rounded shape.
        int color = theme.getPropertyAsColor("view.poi.header.isTemporarilyClosed.color.background");
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        isPOITemporarilyClosedTextView.setVisibility(View.VISIBLE);
        isPOITemporarilyClosedTextView.setBackground(drawable);
    }

    private void showQueueTime(POI poi) {
        poiSecurityWaitTime.setVisibility(View.VISIBLE);
        String text = poiViewController.getMapViewController().getResources().getString(R.string.ll_wait_time, poi.getQueueTime()).toUpperCase();
        poiSecurityWaitTimeTextView.setText(text);
        // The dot fades from opaque to transparent over 1000 ms after a 500 ms offset, and REVERSE
        // with INFINITE repeats makes it fade back in and out indefinitely. Starting a new
        // animation on the next update replaces the running one.
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setStartOffset(500);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        securityWaitTimePulsingImageView.startAnimation(animation);
    }

    @Override
    boolean shouldShow(Venue venue, POI poi) {
        // Only security checkpoints get this row; POIViewController hides it for all other POIs
        // without calling update.
        return poi.getIsSecurityCheckpoint();
    }

    @Override
    protected void theme() {
        poiSecurityWaitTime.setBackgroundTintList(ColorStateList.valueOf(theme.getPropertyAsColor("view.poi.header.queueTime.color.background")));
        DefaultTheme.textView(poiSecurityWaitTimeTextView, theme, "view.poi.header.queueTime");
        DefaultTheme.textView(isPOITemporarilyClosedTextView, theme, "view.poi.header.isTemporarilyClosed");
    }

    @Override
    void update(final Venue venue, POI poi) {
        init();
        if(poi.getIsTemporarilyClosed())
        {
            showIsTemporarilyClosed();
        }
        else if(poi.getTimeIsReal())
        {
            showQueueTime(poi);
        }
    }
}
