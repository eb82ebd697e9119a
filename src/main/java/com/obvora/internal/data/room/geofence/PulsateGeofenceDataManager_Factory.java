/*
 * Dependency-injection provider that builds a PulsateGeofenceDataManager from a provider of the
 * app database.
 */
package com.obvora.internal.data.room.geofence;

import com.obvora.internal.data.room.PulsateAppDatabase;

import javax.inject.Provider;

public final class PulsateGeofenceDataManager_Factory implements Provider <PulsateGeofenceDataManager> {
  private final Provider <PulsateAppDatabase> appDatabaseProvider;

  public PulsateGeofenceDataManager_Factory(Provider <PulsateAppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public PulsateGeofenceDataManager get() {
    // Each call asks the database provider again and builds a new manager, so this factory caches
    // no instance.
    return newInstance(appDatabaseProvider.get());
  }

  public static PulsateGeofenceDataManager_Factory create(Provider <PulsateAppDatabase> appDatabaseProvider) {
    return new PulsateGeofenceDataManager_Factory(appDatabaseProvider);
  }

  public static PulsateGeofenceDataManager newInstance(PulsateAppDatabase pulsateAppDatabase) {
    return new PulsateGeofenceDataManager(pulsateAppDatabase);
  }
}
