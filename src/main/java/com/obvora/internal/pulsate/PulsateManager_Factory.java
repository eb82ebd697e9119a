/*
 * Supplies PulsateManager instances from eight injected providers, one per constructor dependency.
 * create only wraps the providers and asks none of them for a value. Each get call asks every
 * provider for one value and passes the results to newInstance, which calls the PulsateManager
 * constructor. Because get constructs with new each time, two get calls yield two distinct
 * managers, while whether their dependencies are shared depends on what each provider returns.
 */
package com.obvora.internal.pulsate;

import android.app.Application;

import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.location.PulsateLocationManager;
import com.obvora.internal.messaging.inapp.PulsateInAppManager;
import com.obvora.internal.messaging.inbox.PulsateInboxManager;
import com.obvora.internal.session.PulsateSessionManager;
import com.obvora.internal.util.PulsateUtils;

import javax.inject.Provider;

/**
 * Declared against the raw Provider type, while get narrows its return to PulsateManager, so a
 * caller holding this class gets a typed result without a cast.
 */
public final class PulsateManager_Factory implements Provider {
    /**
     * The constructor only stores the providers and none is queried until get runs.
     */
    private final Provider<Application> applicationProvider;
    private final Provider<PulsateDataManager> pulsateDataManagerProvider;
    private final Provider<PulsateLocationManager> pulsateLocationManagerProvider;
    private final Provider<PulsateSessionManager> pulsateSessionManagerProvider;
    private final Provider<PulsateInboxManager> pulsateInboxManagerProvider;
    private final Provider<PulsateInAppManager> pulsateInAppManagerProvider;
    private final Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider;
    private final Provider<PulsateUtils> pulsateUtilsProvider;

    public PulsateManager_Factory(Provider<Application> applicationProvider, Provider<PulsateDataManager> pulsateDataManagerProvider, Provider<PulsateLocationManager> pulsateLocationManagerProvider, Provider<PulsateSessionManager> pulsateSessionManagerProvider, Provider<PulsateInboxManager> pulsateInboxManagerProvider, Provider<PulsateInAppManager> pulsateInAppManagerProvider, Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider, Provider<PulsateUtils> pulsateUtilsProvider) {
        this.applicationProvider = applicationProvider;
        this.pulsateDataManagerProvider = pulsateDataManagerProvider;
        this.pulsateLocationManagerProvider = pulsateLocationManagerProvider;
        this.pulsateSessionManagerProvider = pulsateSessionManagerProvider;
        this.pulsateInboxManagerProvider = pulsateInboxManagerProvider;
        this.pulsateInAppManagerProvider = pulsateInAppManagerProvider;
        this.pulsateLifecycleManagerProvider = pulsateLifecycleManagerProvider;
        this.pulsateUtilsProvider = pulsateUtilsProvider;
    }

    public static PulsateManager_Factory create(Provider<Application> applicationProvider, Provider<PulsateDataManager> pulsateDataManagerProvider, Provider<PulsateLocationManager> pulsateLocationManagerProvider, Provider<PulsateSessionManager> pulsateSessionManagerProvider, Provider<PulsateInboxManager> pulsateInboxManagerProvider, Provider<PulsateInAppManager> pulsateInAppManagerProvider, Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider, Provider<PulsateUtils> pulsateUtilsProvider) {
        return new PulsateManager_Factory(applicationProvider, pulsateDataManagerProvider, pulsateLocationManagerProvider, pulsateSessionManagerProvider, pulsateInboxManagerProvider, pulsateInAppManagerProvider, pulsateLifecycleManagerProvider, pulsateUtilsProvider);
    }

    /**
     * Builds a manager directly from ready values without the providers; get delegates here so
     * both paths construct the same way, and the argument order must match the PulsateManager
     * constructor.
     */
    public static PulsateManager newInstance(Application application, PulsateDataManager pulsateDataManager, PulsateLocationManager pulsateLocationManager, PulsateSessionManager pulsateSessionManager, PulsateInboxManager pulsateInboxManager, PulsateInAppManager pulsateInAppManager, PulsateLifecycleManager pulsateLifecycleManager, PulsateUtils pulsateUtils) {
        return new PulsateManager(application, pulsateDataManager, pulsateLocationManager, pulsateSessionManager, pulsateInboxManager, pulsateInAppManager, pulsateLifecycleManager, pulsateUtils);
    }

    @Override
    public PulsateManager get() {
        // Java evaluates arguments left to right, so the providers are asked in field order,
        // application first and utilities last; if one throws, the later providers are not asked
        // and no manager is built.
        return newInstance(this.applicationProvider.get(), this.pulsateDataManagerProvider.get(), this.pulsateLocationManagerProvider.get(), this.pulsateSessionManagerProvider.get(), this.pulsateInboxManagerProvider.get(), this.pulsateInAppManagerProvider.get(), this.pulsateLifecycleManagerProvider.get(), this.pulsateUtilsProvider.get());
    }
}
