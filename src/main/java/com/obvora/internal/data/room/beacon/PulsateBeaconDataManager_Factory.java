/*
 * Builds PulsateBeaconDataManager instances from a provider of PulsateAppDatabase. Each get() asks
 * the provider for the database and returns a new manager; create and newInstance are static
 * routes to the factory and to the manager.
 */
package com.obvora.internal.data.room.beacon;

import com.obvora.internal.data.room.PulsateAppDatabase;

import javax.inject.Provider;

public final class PulsateBeaconDataManager_Factory implements Provider<PulsateBeaconDataManager> {
  private final Provider<PulsateAppDatabase> appDatabaseProvider;

  public PulsateBeaconDataManager_Factory(Provider<PulsateAppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public PulsateBeaconDataManager get() {
    // No caching here: every call makes a new manager, so any sharing depends on what the caller's
    // provider returns.
    return newInstance(appDatabaseProvider.get());
  }

  public static PulsateBeaconDataManager_Factory create(
      Provider<PulsateAppDatabase> appDatabaseProvider) {
    return new PulsateBeaconDataManager_Factory(appDatabaseProvider);
  }

  public static PulsateBeaconDataManager newInstance(PulsateAppDatabase appDatabase) {
    return new PulsateBeaconDataManager(appDatabase);
  }
}
