/*
 * Supplies PulsateUserDataManager instances: each get call takes a database from the held provider
 * and builds a new manager through newInstance, whose constructor starts loading or creating the
 * current user's data.
 */
package com.obvora.internal.data.room.user;

import com.obvora.internal.data.room.PulsateAppDatabase;

import javax.inject.Provider;

public final class PulsateUserDataManager_Factory implements Provider {
  private final Provider<PulsateAppDatabase> appDatabaseProvider;

  public PulsateUserDataManager_Factory(Provider<PulsateAppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  public static PulsateUserDataManager_Factory create(
      Provider<PulsateAppDatabase> appDatabaseProvider) {
    return new PulsateUserDataManager_Factory(appDatabaseProvider);
  }

  public static PulsateUserDataManager newInstance(PulsateAppDatabase pulsateAppDatabase) {
    return new PulsateUserDataManager(pulsateAppDatabase);
  }

  @Override
  public PulsateUserDataManager get() {
    // No instance is cached, so every call yields a separate manager.
    return newInstance(appDatabaseProvider.get());
  }
}
