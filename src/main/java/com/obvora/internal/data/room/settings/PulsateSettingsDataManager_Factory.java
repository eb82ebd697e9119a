/*
 * Builds PulsateSettingsDataManager instances for javax.inject. get() takes a database from the
 * provider on each call and passes it to newInstance, which runs the constructor and so starts the
 * initial settings read. create and newInstance are static entry points that build the factory or
 * the manager directly.
 */
package com.obvora.internal.data.room.settings;

import com.obvora.internal.data.room.PulsateAppDatabase;

import javax.inject.Provider;

public final class PulsateSettingsDataManager_Factory implements Provider<PulsateSettingsDataManager> {
    private final Provider<PulsateAppDatabase> appDatabaseProvider;

    public PulsateSettingsDataManager_Factory(Provider<PulsateAppDatabase> appDatabaseProvider) {
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public PulsateSettingsDataManager get() {
        return newInstance(appDatabaseProvider.get());
    }

    public static PulsateSettingsDataManager_Factory create(Provider<PulsateAppDatabase> appDatabaseProvider) {
        return new PulsateSettingsDataManager_Factory(appDatabaseProvider);
    }

    public static PulsateSettingsDataManager newInstance(PulsateAppDatabase appDatabase) {
        return new PulsateSettingsDataManager(appDatabase);
    }
}
