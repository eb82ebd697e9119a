/*
 * Wraps one view and animates its alpha over 300 ms. The view is GONE whenever it is fully hidden
 * and VISIBLE from the start of a show. Each show or hide first cancels the running animation, so
 * a hide's end action does not set the view GONE after a later show.
 */
package com.dorvomex.sdk.internal.maps.view;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Fades a view in and out. It starts hidden.
 */
public class Fader {
    public enum Style {
        Plain,
        HideOnTouch
    }

    private static final long DURATION_MILLIS = 300;

    private final View view;

    public Fader(View view) {
        this(view, Style.Plain);
    }

    @SuppressLint("ClickableViewAccessibility")
    public Fader(View view, Style style) {
        this.view = view;
        if (style == Style.HideOnTouch) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hide();
                    // Returning false lets the touch go on to the view's other handlers.
                    return false;
                }
            });
        }
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.GONE);
    }

    public void show() {
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(DURATION_MILLIS).start();
    }

    public void hide() {
        view.animate().cancel();
        // A view that is not visible is set straight to hidden, with no animation.
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(View.GONE);
            return;
        }
        view.animate().alpha(0f).setDuration(DURATION_MILLIS).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        }).start();
    }
}
