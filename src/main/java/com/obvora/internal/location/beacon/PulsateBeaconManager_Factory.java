/*
 * Builds a new PulsateBeaconManager on every get(), taking the application, data manager and
 * lifecycle manager from their own providers at that moment. The factory sits in the same package
 * because the manager's constructor is package-private.
 */
package com.obvora.internal.location.beacon;

import android.app.Application;

import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.data.PulsateDataManager;

/**
 * Implements the raw Provider type; get() still returns PulsateBeaconManager through a covariant
 * return.
 */
public final class PulsateBeaconManager_Factory implements javax.inject.Provider {
    private final javax.inject.Provider<Application> applicationProvider;

    private final javax.inject.Provider<PulsateDataManager> pulsateDataManagerProvider;

    private final javax.inject.Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider;

    public PulsateBeaconManager_Factory(javax.inject.Provider<Application> applicationProvider,
            javax.inject.Provider<PulsateDataManager> pulsateDataManagerProvider,
            javax.inject.Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider) {
        this.applicationProvider = applicationProvider;
        this.pulsateDataManagerProvider = pulsateDataManagerProvider;
        this.pulsateLifecycleManagerProvider = pulsateLifecycleManagerProvider;
    }

    /**
     * create() only stores the three providers; nothing is built until get() is called.
     */
    public static PulsateBeaconManager_Factory create(javax.inject.Provider<Application> applicationProvider,
                                                      javax.inject.Provider<PulsateDataManager> pulsateDataManagerProvider,
                                                      javax.inject.Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider) {
        return new PulsateBeaconManager_Factory(applicationProvider, pulsateDataManagerProvider, pulsateLifecycleManagerProvider);
    }

    /**
     * Builds a manager directly from ready objects, without going through the providers.
     */
    public static PulsateBeaconManager newInstance(Application application,
                                                   PulsateDataManager pulsateDataManager,
                                                   PulsateLifecycleManager pulsateLifecycleManager) {
        return new PulsateBeaconManager(application, pulsateDataManager, pulsateLifecycleManager);
    }

    /**
     * Nothing is cached: two get() calls give two managers, each building its own bootstrap on API
     * 27 and later while sharing the single AltBeacon manager.
     */
    @Override
    public PulsateBeaconManager get() {
        return newInstance(applicationProvider.get(), pulsateDataManagerProvider.get(), pulsateLifecycleManagerProvider.get());
    }
}
