/*
 * Supplies PulsateInboxDataManager instances for javax.inject: get pulls a database from the
 * stored provider and builds a new manager on every call, so nothing is cached here. The static
 * create and newInstance helpers call the constructors directly.
 */
package com.obvora.internal.data.room.inbox;

import com.obvora.internal.data.room.PulsateAppDatabase;

import javax.inject.Provider;

public final class PulsateInboxDataManager_Factory implements Provider<PulsateInboxDataManager> {
  private final Provider<PulsateAppDatabase> appDatabaseProvider;

  public PulsateInboxDataManager_Factory(Provider<PulsateAppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public PulsateInboxDataManager get() {
    return newInstance(appDatabaseProvider.get());
  }

  public static PulsateInboxDataManager_Factory create(
      Provider<PulsateAppDatabase> appDatabaseProvider) {
    return new PulsateInboxDataManager_Factory(appDatabaseProvider);
  }

  public static PulsateInboxDataManager newInstance(PulsateAppDatabase pulsateAppDatabase) {
    return new PulsateInboxDataManager(pulsateAppDatabase);
  }
}
