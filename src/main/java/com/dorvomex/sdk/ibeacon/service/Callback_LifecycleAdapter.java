package com.dorvomex.sdk.ibeacon.service;

import androidx.lifecycle.e_2;
import androidx.lifecycle.g_2;
import androidx.lifecycle.k;
import androidx.lifecycle.p;

/**
 * Forwards each lifecycle event to the Callback handler of the same name; other events are
 * ignored.
 */
public class Callback_LifecycleAdapter implements e_2 {

    final Callback mReceiver;

    Callback_LifecycleAdapter(Callback receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(k owner, g_2.a_2 event,
                            boolean onAny, p logger) {
        boolean hasLogger = logger != null;
        // No handler takes every event, so onAny calls do nothing.
        if (onAny) {
            return;
        }
        if (event == g_2.a_2.ON_CREATE) {
            // With a logger, the handler runs only if its a() call returns true for that name;
            // without one it always runs.
            if (!hasLogger || logger.a("onCreate", 1)) {
                mReceiver.onCreate();
            }
            return;
        }
        if (event == g_2.a_2.ON_RESUME) {
            if (!hasLogger || logger.a("onResume", 1)) {
                mReceiver.onResume();
            }
            return;
        }
        if (event == g_2.a_2.ON_START) {
            if (!hasLogger || logger.a("onStart", 1)) {
                mReceiver.onStart();
            }
            return;
        }
        if (event == g_2.a_2.ON_DESTROY) {
            if (!hasLogger || logger.a("onDestroy", 1)) {
                mReceiver.onDestroy();
            }
            return;
        }
        if (event == g_2.a_2.ON_PAUSE) {
            if (!hasLogger || logger.a("onPause", 1)) {
                mReceiver.onPause();
            }
            return;
        }
        if (event == g_2.a_2.ON_STOP) {
            if (!hasLogger || logger.a("onStop", 1)) {
                mReceiver.onStop();
            }
            return;
        }
    }
}
