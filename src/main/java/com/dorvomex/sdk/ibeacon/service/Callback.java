/*
 * Forwards a Parcelable payload to a fixed component class in a given package by starting it as a
 * service, but only while the process is in the foreground. The constructor builds the target
 * intent, if a package is given, and registers the object with the process-wide lifecycle. Create,
 * start and resume events set the foreground flag, and pause, stop and destroy clear it. call()
 * returns whether it actually started the service.
 */
package com.dorvomex.sdk.ibeacon.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.dorvomex.sdk.ibeacon.IBeaconManager;

public class Callback implements LifecycleObserver {
    private Intent intent;
    /**
     * Starts false, so call() does nothing until a create, start or resume event has been
     * received.
     */
    private boolean appIsInForeground = false;

    public Callback(String callbackPackageName) {
        if (null != callbackPackageName) {
            intent = new Intent();
            // Only the package varies and the class name is fixed, so the receiving package must
            // contain that class. With a null package no intent is built, and call() returns false
            // until setIntent() supplies one.
            ComponentName componentName = new ComponentName(callbackPackageName, "com.dorvomex.sdk.ibeacon.IBeaconIntentProcessor");
            intent.setComponent(componentName);
        }

        // Registration happens even without an intent, so an intent set later still honours the
        // foreground state.
        setupLifecycleListener();
    }

    private void setAppIsInBackground() {
        appIsInForeground = false;
    }

    private void setAppIsInForeground() {
        appIsInForeground = true;
    }

    private void setupLifecycleListener() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public boolean call(Context context, String payloadKey, Parcelable payloadValue) {
        boolean callbackPerformed = false;
        if (appIsInForeground) {
            if (null != intent) {
                if (IBeaconManager.debug) {
                    Log.d("Callback", "attempting callback via intent: " + intent.getComponent());
                }
                // The same intent object is reused, so extras put under other keys by earlier
                // calls stay on it.
                intent.putExtra(payloadKey, payloadValue);
                context.startService(intent);
                // True only means startService was called; it does not confirm the component ran.
                callbackPerformed = true;
            }
        }
        return callbackPerformed;
    }

    public Intent getIntent() {
        return intent;
    }

    // BEGIN: enable the app to enable or disable callbacks by controlling the app lifecycle

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onCreate() {
        setAppIsInForeground();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy() {
        setAppIsInBackground();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected void onPause() {
        setAppIsInBackground();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onResume() {
        setAppIsInForeground();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onStart() {
        setAppIsInForeground();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected void onStop() {
        setAppIsInBackground();
    }

    /**
     * Replaces or clears the target; passing null turns call() into a no-op.
     */
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    // END: enable the app to enable or disable callbacks by controlling the app lifecycle
}
