/*
 * Holds the Application given at construction and returns it from application(), so providers can
 * inject the app context.
 */
package com.obvora.internal.dagger.module;

import android.app.Application;

public class PulsateAppContextModule {
    private final Application mApplication;

    public PulsateAppContextModule(Application application) {
        mApplication = application;
    }

    public Application application() {
        return mApplication;
    }
}
