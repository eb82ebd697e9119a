/*
 * Supplies PulsateLogsDataManager instances for javax.inject. Each get call pulls a database and a
 * lifecycle manager from the two stored providers and passes them to the constructor in that
 * order. No instance is cached, so every get yields a new manager. The static create helper builds
 * the factory, and newInstance builds a manager from values already in hand.
 */
package com.obvora.internal.data.room.logs;

import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.data.room.PulsateAppDatabase;

import javax.inject.Provider;

public final class PulsateLogsDataManager_Factory implements Provider<PulsateLogsDataManager> {
  private final Provider<PulsateAppDatabase> appDatabaseProvider;

  private final Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider;

  public PulsateLogsDataManager_Factory(Provider<PulsateAppDatabase> appDatabaseProvider,
      Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
    this.pulsateLifecycleManagerProvider = pulsateLifecycleManagerProvider;
  }

  @Override
  public PulsateLogsDataManager get() {
    // Both providers are asked on every call, so their own scoping decides whether the database
    // and the lifecycle manager are shared between managers.
    return newInstance(appDatabaseProvider.get(), pulsateLifecycleManagerProvider.get());
  }

  public static PulsateLogsDataManager_Factory create(
      Provider<PulsateAppDatabase> appDatabaseProvider,
      Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider) {
    return new PulsateLogsDataManager_Factory(appDatabaseProvider, pulsateLifecycleManagerProvider);
  }

  public static PulsateLogsDataManager newInstance(PulsateAppDatabase pulsateAppDatabase,
      PulsateLifecycleManager pulsateLifecycleManager) {
    return new PulsateLogsDataManager(pulsateAppDatabase, pulsateLifecycleManager);
  }
}
