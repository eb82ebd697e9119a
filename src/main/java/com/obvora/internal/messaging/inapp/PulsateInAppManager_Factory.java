/*
 * Builds PulsateInAppManager instances for dependency injection from four providers held in final
 * fields. get() asks each provider for a value on every call and hands the four to newInstance,
 * which calls the manager's constructor directly. create is a static alternative to the public
 * constructor and keeps no state of its own.
 */
package com.obvora.internal.messaging.inapp;

import android.app.Application;

import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.util.PulsateUtils;

import javax.inject.Provider;

public final class PulsateInAppManager_Factory implements Provider<PulsateInAppManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<PulsateDataManager> pulsateDataManagerProvider;

  private final Provider<PulsateUtils> pulsateUtilsProvider;

  private final Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider;

  public PulsateInAppManager_Factory(
      Provider<Application> applicationProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider,
      Provider<PulsateUtils> pulsateUtilsProvider,
      Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.pulsateDataManagerProvider = pulsateDataManagerProvider;
    this.pulsateUtilsProvider = pulsateUtilsProvider;
    this.pulsateLifecycleManagerProvider = pulsateLifecycleManagerProvider;
  }

  @Override
  public PulsateInAppManager get() {
    // The providers are asked again on each call, so whether the manager gets shared or fresh
    // dependencies depends on how those providers are scoped.
    return newInstance(applicationProvider.get(), pulsateDataManagerProvider.get(), pulsateUtilsProvider.get(), pulsateLifecycleManagerProvider.get());
  }

  public static PulsateInAppManager_Factory create(
      Provider<Application> applicationProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider,
      Provider<PulsateUtils> pulsateUtilsProvider,
      Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider) {
    return new PulsateInAppManager_Factory(applicationProvider, pulsateDataManagerProvider, pulsateUtilsProvider, pulsateLifecycleManagerProvider);
  }

  /**
   * Lets a caller that already holds the four dependencies build a manager without wrapping them
   * in providers.
   */
  public static PulsateInAppManager newInstance(Application application,
      PulsateDataManager pulsateDataManager, PulsateUtils pulsateUtils,
      PulsateLifecycleManager pulsateLifecycleManager) {
    return new PulsateInAppManager(application, pulsateDataManager, pulsateUtils, pulsateLifecycleManager);
  }
}
