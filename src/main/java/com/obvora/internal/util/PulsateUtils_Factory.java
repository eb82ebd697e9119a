/*
 * Supplies PulsateUtils instances for dependency injection: get() pulls an Application and a
 * PulsateRoomManager from the providers on every call and builds a new PulsateUtils each time,
 * with no caching.
 */
package com.obvora.internal.util;

import android.app.Application;

import com.obvora.internal.data.room.PulsateRoomManager;

import javax.inject.Provider;

public final class PulsateUtils_Factory implements Provider<PulsateUtils> {
    private final Provider<Application> applicationProvider;
    private final Provider<PulsateRoomManager> pulsateRoomManagerProvider;

    public PulsateUtils_Factory(Provider<Application> applicationProvider, Provider<PulsateRoomManager> pulsateRoomManagerProvider) {
        this.applicationProvider = applicationProvider;
        this.pulsateRoomManagerProvider = pulsateRoomManagerProvider;
    }

    @Override
    public PulsateUtils get() {
        return newInstance(applicationProvider.get(), pulsateRoomManagerProvider.get());
    }

    public static PulsateUtils_Factory create(Provider<Application> applicationProvider, Provider<PulsateRoomManager> pulsateRoomManagerProvider) {
        return new PulsateUtils_Factory(applicationProvider, pulsateRoomManagerProvider);
    }

    /**
     * Constructs directly without providers, passing arguments in the same order as the injected
     * constructor.
     */
    public static PulsateUtils newInstance(Application application, PulsateRoomManager pulsateRoomManager) {
        return new PulsateUtils(application, pulsateRoomManager);
    }
}
