package com.dorvomex.sdk.ibeacon.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import androidx.lifecycle.g_2;
import androidx.lifecycle.j;
import androidx.lifecycle.s;
import androidx.lifecycle.t;

import com.dorvomex.sdk.ibeacon.IBeaconManager;

/**
 * Starts the IBeaconIntentProcessor service in the given package, only while the handlers below
 * mark the app as foreground.
 */
public class Callback implements j {
    private Intent intent;
    private boolean appIsInForeground = false;

    public Callback(String callbackPackageName) {
        // With a null package name the intent stays null, so call() sends nothing until
        // setIntent().
        if (null != callbackPackageName) {
            intent = new Intent();
            ComponentName componentName = new ComponentName(callbackPackageName, "com.dorvomex.sdk.ibeacon.IBeaconIntentProcessor");
            intent.setComponent(componentName);
        }

        setupLifecycleListener();
    }

    private void setAppIsInBackground() {
        appIsInForeground = false;
    }

    private void setAppIsInForeground() {
        appIsInForeground = true;
    }

    private void setupLifecycleListener() {
        t.h().getLifecycle().a(this);
    }

    /**
     * Returns true only when the service start is issued. The one intent is reused, so extras put
     * by earlier calls stay on it.
     */
    public boolean call(Context context, String payloadKey, Parcelable payloadValue) {
        boolean callbackPerformed = false;
        if (appIsInForeground) {
            if (null != intent) {
                if (IBeaconManager.debug) {
                    Log.d("Callback", "attempting callback via intent: " + intent.getComponent());
                }
                intent.putExtra(payloadKey, payloadValue);
                context.startService(intent);
                callbackPerformed = true;
            }
        }
        return callbackPerformed;
    }

    public Intent getIntent() {
        return intent;
    }

    // BEGIN: enable the app to enable or disable callbacks by controlling the app lifecycle

    @s(g_2.a_2.ON_CREATE)
    protected void onCreate() {
        setAppIsInForeground();
    }

    @s(g_2.a_2.ON_DESTROY)
    protected void onDestroy() {
        setAppIsInBackground();
    }

    /**
     * Pausing clears the flag; nothing is sent until ON_RESUME or ON_START.
     */
    @s(g_2.a_2.ON_PAUSE)
    protected void onPause() {
        setAppIsInBackground();
    }

    @s(g_2.a_2.ON_RESUME)
    protected void onResume() {
        setAppIsInForeground();
    }

    @s(g_2.a_2.ON_START)
    protected void onStart() {
        setAppIsInForeground();
    }

    @s(g_2.a_2.ON_STOP)
    protected void onStop() {
        setAppIsInBackground();
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    // END: enable the app to enable or disable callbacks by controlling the app lifecycle
}
