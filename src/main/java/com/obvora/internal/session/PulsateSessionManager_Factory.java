/*
 * Supplies PulsateSessionManager instances from providers for the application, data manager and
 * lifecycle manager. Each get asks every provider once, left to right, and constructs a new
 * manager. That manager's constructor subscribes to the lifecycle manager's stop events, so every
 * get call adds another subscriber.
 */
package com.obvora.internal.session;

import android.app.Application;

import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.data.PulsateDataManager;

import javax.inject.Provider;

/**
 * Declared against the raw Provider type, while get narrows its return to PulsateSessionManager.
 */
public final class PulsateSessionManager_Factory implements Provider {
    private final Provider<Application> applicationProvider;
    private final Provider<PulsateDataManager> pulsateDataManagerProvider;
    private final Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider;

    public PulsateSessionManager_Factory(Provider<Application> applicationProvider, Provider<PulsateDataManager> pulsateDataManagerProvider, Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider) {
        this.applicationProvider = applicationProvider;
        this.pulsateDataManagerProvider = pulsateDataManagerProvider;
        this.pulsateLifecycleManagerProvider = pulsateLifecycleManagerProvider;
    }

    public static PulsateSessionManager_Factory create(Provider<Application> applicationProvider, Provider<PulsateDataManager> pulsateDataManagerProvider, Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider) {
        return new PulsateSessionManager_Factory(applicationProvider, pulsateDataManagerProvider, pulsateLifecycleManagerProvider);
    }

    /**
     * Builds from ready values without the providers; get delegates here so both paths share one
     * construction.
     */
    public static PulsateSessionManager newInstance(Application application, PulsateDataManager pulsateDataManager, PulsateLifecycleManager pulsateLifecycleManager) {
        return new PulsateSessionManager(application, pulsateDataManager, pulsateLifecycleManager);
    }

    @Override
    public PulsateSessionManager get() {
        return newInstance(this.applicationProvider.get(), this.pulsateDataManagerProvider.get(), this.pulsateLifecycleManagerProvider.get());
    }
}
