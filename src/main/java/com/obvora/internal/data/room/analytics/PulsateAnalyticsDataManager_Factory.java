/*
 * Builds PulsateAnalyticsDataManager instances from a PulsateAppDatabase provider. create wraps
 * the provider, and get pulls a database from it on each call and passes it to newInstance.
 * newInstance calls the constructor, so every get returns a new manager.
 */
package com.obvora.internal.data.room.analytics;

import com.obvora.internal.data.room.PulsateAppDatabase;

import javax.inject.Provider;

public final class PulsateAnalyticsDataManager_Factory implements Provider<PulsateAnalyticsDataManager> {
  private final Provider<PulsateAppDatabase> appDatabaseProvider;

  public PulsateAnalyticsDataManager_Factory(Provider<PulsateAppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public PulsateAnalyticsDataManager get() {
    return newInstance(appDatabaseProvider.get());
  }

  public static PulsateAnalyticsDataManager_Factory create(
      Provider<PulsateAppDatabase> appDatabaseProvider) {
    return new PulsateAnalyticsDataManager_Factory(appDatabaseProvider);
  }

  public static PulsateAnalyticsDataManager newInstance(PulsateAppDatabase appDatabase) {
    return new PulsateAnalyticsDataManager(appDatabase);
  }
}
