/*
 * Supplies PulsateInboxManager instances from three Providers, resolving the Application, data
 * manager and lifecycle manager at the moment an instance is requested. create wraps the
 * providers, newInstance calls the constructor directly, and get combines the two.
 */
package com.obvora.internal.messaging.inbox;

import android.app.Application;

import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.data.PulsateDataManager;

import javax.inject.Provider;

public final class PulsateInboxManager_Factory
        implements Provider<PulsateInboxManager>
{
    /**
     * Each provider is queried on every get() rather than when the factory is built.
     */
    private final Provider<Application> applicationProvider;
    private final Provider<PulsateDataManager> pulsateDataManagerProvider;
    private final Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider;

    public PulsateInboxManager_Factory
            (
                    Provider<Application> applicationProvider,
                    Provider<PulsateDataManager> pulsateDataManagerProvider,
                    Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider
            )
    {
        this.applicationProvider = applicationProvider;
        this.pulsateDataManagerProvider = pulsateDataManagerProvider;
        this.pulsateLifecycleManagerProvider = pulsateLifecycleManagerProvider;
    }

    public static PulsateInboxManager_Factory create
            (
                    Provider<Application> applicationProvider,
                    Provider<PulsateDataManager> pulsateDataManagerProvider,
                    Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider
            )
    {
        return new PulsateInboxManager_Factory
                (
                        applicationProvider,
                        pulsateDataManagerProvider,
                        pulsateLifecycleManagerProvider
                );
    }

    /**
     * Goes straight to the constructor, so the returned manager has already subscribed to the
     * lifecycle manager's subjects.
     */
    public static PulsateInboxManager newInstance
            (
                    Application application,
                    PulsateDataManager pulsateDataManager,
                    PulsateLifecycleManager pulsateLifecycleManager
            )
    {
        return new PulsateInboxManager
                (
                        application,
                        pulsateDataManager,
                        pulsateLifecycleManager
                );
    }

    @Override
    public PulsateInboxManager get()
    {
        // Builds a new manager on each call with nothing cached here, so two calls yield two
        // managers, each with its own lifecycle subscriptions and impression map.
        return newInstance
                (
                        applicationProvider.get(),
                        pulsateDataManagerProvider.get(),
                        pulsateLifecycleManagerProvider.get()
                );
    }
}
