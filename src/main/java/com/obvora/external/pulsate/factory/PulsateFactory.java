/*
 * Hands out the SDK manager held in Pulsate.mPulsateDaggerComponent, so
 * Pulsate.initializeWithDefaults must have run first. The two getters differ only in that one
 * validates and stores credentials before returning.
 */
package com.obvora.external.pulsate.factory;

import com.obvora.external.pulsate.manager.IPulsateManager;
import com.obvora.internal.Pulsate;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.util.AuthorizationData;

public class PulsateFactory {
    private static final String TAG = "PULSATE_MANAGER";

    /**
     * Returns the manager unchanged, so any authorization data set earlier stays in effect.
     */
    public static IPulsateManager getInstance() {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "IPulsateManager getInstance()");
        return Pulsate.mPulsateDaggerComponent.pulsateManager();
    }

    public static IPulsateManager getInstance(AuthorizationData authData) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "IPulsateManager getInstance(" + authData + ")");
        if (authData == null) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "authData is null");
            return null;
        }
        // An id is rejected when it is empty or contains any space character: "my app" fails,
        // while "myapp" passes on to the key check.
        if (authData.APP_ID.isEmpty() || authData.APP_ID.contains(" ")) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "APP_ID is invalid - " + authData.APP_ID);
            return null;
        }
        if (authData.APP_KEY.isEmpty() || authData.APP_KEY.contains(" ")) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "APP_KEY is invalid - " + authData.APP_KEY);
            return null;
        }
        // Credentials are stored only after both checks pass. On any failed check nothing is
        // stored and the caller gets null.
        Pulsate.mPulsateDaggerComponent.pulsateManager().setAuthorizationData(authData);
        return Pulsate.mPulsateDaggerComponent.pulsateManager();
    }
}
