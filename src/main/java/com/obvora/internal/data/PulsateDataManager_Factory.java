/*
 * Creates PulsateDataManager by calling its constructor directly, pulling the Application, room
 * manager and request manager from their providers at each get(). This factory does no caching, so
 * every get() yields a new manager unless a caller wraps the factory. newInstance accepts
 * ready-made dependencies for callers that already hold them.
 */
package com.obvora.internal.data;

import android.app.Application;

import com.obvora.internal.data.network.PulsateRequestManager;
import com.obvora.internal.data.room.PulsateRoomManager;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PulsateDataManager_Factory implements Provider<PulsateDataManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<PulsateRoomManager> roomManagerProvider;

  private final Provider<PulsateRequestManager> requestManagerProvider;

  public PulsateDataManager_Factory(Provider<Application> applicationProvider,
      Provider<PulsateRoomManager> roomManagerProvider,
      Provider<PulsateRequestManager> requestManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.roomManagerProvider = roomManagerProvider;
    this.requestManagerProvider = requestManagerProvider;
  }

  @Override
  public PulsateDataManager get() {
    // Arguments follow the constructor's order: application, room manager, request manager;
    // reordering them here must match any change to that constructor.
    return newInstance(applicationProvider.get(), roomManagerProvider.get(), requestManagerProvider.get());
  }

  public static PulsateDataManager_Factory create(Provider<Application> applicationProvider,
      Provider<PulsateRoomManager> roomManagerProvider,
      Provider<PulsateRequestManager> requestManagerProvider) {
    return new PulsateDataManager_Factory(applicationProvider, roomManagerProvider, requestManagerProvider);
  }

  public static PulsateDataManager newInstance(Application application,
      PulsateRoomManager roomManager, PulsateRequestManager requestManager) {
    // No null check is needed, unlike the module-based factories, because a constructor call
    // cannot return null.
    return new PulsateDataManager(application, roomManager, requestManager);
  }
}
