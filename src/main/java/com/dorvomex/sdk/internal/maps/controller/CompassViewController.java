/*
 * Drives the map's compass button. It listens for heading changes from the JavaScript map, turns
 * the button against the heading, and slides the button and its background in or out. Whether it
 * shows depends on the heading and on a flag that hide and showMaybe set. Tapping it records a
 * user action, resets the map heading to zero and hides the levels tooltip.
 */
package com.dorvomex.sdk.internal.maps.controller;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.Keep;

import com.dorvomex.sdk.R;
import com.dorvomex.sdk.internal.Session;
import com.dorvomex.sdk.internal.Util;
import com.dorvomex.sdk.maps.model.Theme;

final class CompassViewController {

    private ViewGroup parent;
    private Theme theme;

    private MapViewController mapViewController;

    private ImageButton mapIconCompassButton;
    private ImageView mapIconCompassBackground;

    /**
     * Starts at 0.0 so setVisibility works before any heading event arrives.
     */
    private Double heading = 0.0;
    private boolean showMaybe = true;

    public CompassViewController(ViewGroup parent, MapViewController mapViewController) {
        this.parent = parent;
        this.mapViewController = mapViewController;
        // The listener is bound by method name, so the string must match headingChanged exactly.
        // @Keep keeps that method under its name through code shrinking.
        mapViewController.getJavaScriptMap().addChangeEventListener("heading_changed", this, "headingChanged");
        initWidgets();
    }

    public void close() {
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
        theme();
    }

    private void theme() {
    }

    private void initWidgets() {
        mapIconCompassButton = (ImageButton) Util.find(parent, R.id.mapIconCompassButton);
        mapIconCompassBackground = (ImageView) Util.find(parent, R.id.mapIconCompassBackground);
        mapIconCompassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Session.submitUserAction("compassTapped", new String[]{"venueId", mapViewController.getVenue().getId()});
                mapViewController.setHeading(0.0);
                mapViewController.getSearchViewController().hideLevelsButtonMoreResultsTooltip();
            }
        });
    }

    private void setVisibility() {
        Animation animation;
        int visibility;
        // Shows only when showMaybe is set and the heading, narrowed to float, is non-zero. A
        // heading of 45.0 shows it, while 0.0 or a value too small for a float, such as 1e-50,
        // hides it. Hiding slides out to the left after a 500 ms delay.
        if (showMaybe && 0.0f != heading.floatValue()) {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
            );
            visibility = View.VISIBLE;
        } else {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
            );
            animation.setStartOffset(500);
            visibility = View.GONE;
        }

        // The views animate only on a real change, so repeated heading events while shown don't
        // restart the slide.
        if(mapIconCompassButton.getVisibility() != visibility) {
            animation.setDuration(500);

            mapIconCompassButton.startAnimation(animation);
            mapIconCompassBackground.startAnimation(animation);

            mapIconCompassButton.setVisibility(visibility);
            mapIconCompassBackground.setVisibility(visibility);
        }
    }

    @Keep
    public void headingChanged(Double heading) {
        this.heading = heading;
        // Negated so the icon turns opposite to the map: a heading of 90 gives rotation -90.
        mapIconCompassButton.setRotation(heading.floatValue() * -1.0f);
        setVisibility();
    }

    public void hide() {
        this.showMaybe = false;
        setVisibility();
    }

    public void showMaybe() {
        this.showMaybe = true;
        setVisibility();
    }

}
