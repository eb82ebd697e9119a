/*
 * Maps each process lifecycle event to the handler on Callback that matches it. Create, start and
 * resume lead to the handlers that set the foreground flag, and pause, stop and destroy lead to
 * those that clear it. Each event matches at most one branch and returns at once. An event that
 * matches no branch calls nothing.
 */
package com.dorvomex.sdk.ibeacon.service;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class Callback_LifecycleAdapter implements GeneratedAdapter {

    /**
     * The single Callback that every event is sent to, fixed at construction.
     */
    final Callback mReceiver;

    Callback_LifecycleAdapter(Callback receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
                            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Callback declares no any-event handler, so the any-event pass calls nothing and only the
        // event-specific pass does work.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // With a logger, the handler runs only if its approveCall() call returns true for that name;
            // without one it always runs.
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                mReceiver.onCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                mReceiver.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                mReceiver.onStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                mReceiver.onDestroy();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                mReceiver.onPause();
            }
            return;
        }
        // If no branch matches, the method ends without calling anything.
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                mReceiver.onStop();
            }
            return;
        }
    }
}
