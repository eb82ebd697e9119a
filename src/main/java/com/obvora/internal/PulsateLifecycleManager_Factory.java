/*
 * Dagger factory that builds a new PulsateLifecycleManager on each get(), while create() returns
 * one shared factory held in a lazily initialized holder class.
 */
package com.obvora.internal;

import dagger.internal.Factory;

public final class PulsateLifecycleManager_Factory implements Factory<PulsateLifecycleManager> {
    @Override
    public PulsateLifecycleManager get() {
        return newInstance();
    }

    public static PulsateLifecycleManager_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static PulsateLifecycleManager newInstance() {
        return new PulsateLifecycleManager();
    }

    private static final class InstanceHolder {
        private static final PulsateLifecycleManager_Factory INSTANCE = new PulsateLifecycleManager_Factory();
    }
}
