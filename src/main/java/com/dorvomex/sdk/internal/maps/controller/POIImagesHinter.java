package com.dorvomex.sdk.internal.maps.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.dorvomex.sdk.internal.maps.view.Fader;

/**
 * Shows a hint that you can swipe plus a timer that hides the hint automatically after 5sec.
 * It only shows up if the hint hasn't been shown yet once ever since the app was started.
 */
final class POIImagesHinter extends Fader implements Handler.Callback {

    /**
     * Message codes for the handler; both are cleared together in hide().
     */
    private static final int MSG_SHOW = 1;
    private static final int MSG_HIDE = 2;

    private static final long SHOW_DELAY_MILLIS = 2000;
    private static final long HIDE_DELAY_MILLIS = 5000;

    /**
     * Static, so it is shared by every hinter for the life of the process. Once it is cleared, no
     * instance schedules the hint again.
     */
    private static boolean sShowHint = true;

    private final Handler handler;

    POIImagesHinter(View view) {
        super(view, Style.HideOnTouch);
        // Uses the main looper, so show and hide always run on the UI thread, whichever thread
        // calls show().
        handler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case MSG_SHOW:
                // Showing the hint also schedules its own hide, 5000 ms later.
                super.show();
                handler.sendEmptyMessageDelayed(MSG_HIDE, HIDE_DELAY_MILLIS);
                return true;
            case MSG_HIDE:
                super.hide();
                return true;
        }
        return false;
    }

    @Override
    public void hide() {
        // If the Fader constructor calls hide(), this override runs before handler is assigned, so
        // handler can still be null here.
        if (handler != null) {
            // Any hide, such as a touch, also stops later hints and drops pending messages, so a
            // delayed show can't bring the hint back.
            sShowHint = false;
            handler.removeMessages(MSG_SHOW);
            handler.removeMessages(MSG_HIDE);
        }
        super.hide();
    }

    @Override
    public void show() {
        // The flag is cleared when the hint is scheduled, not when it appears. Only the first call
        // in the process shows it: 2000 ms later, visible for 5000 ms more, so gone 7 s after the
        // call.
        if (sShowHint) {
            sShowHint = false;
            handler.sendEmptyMessageDelayed(MSG_SHOW, SHOW_DELAY_MILLIS);
        }
    }

}
