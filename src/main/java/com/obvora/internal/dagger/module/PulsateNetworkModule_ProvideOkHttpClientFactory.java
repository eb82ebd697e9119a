/*
 * Supplies the OkHttpClient through a Provider. At each get(), the room manager and utils are
 * taken from their own providers and passed to PulsateNetworkModule.provideOkHttpClient, so each
 * get() builds a fresh client with its own interceptor. A null result from the module is rejected
 * with a NullPointerException.
 */
package com.obvora.internal.dagger.module;

import dagger.internal.Preconditions;

import com.obvora.internal.data.room.PulsateRoomManager;
import com.obvora.internal.util.PulsateUtils;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PulsateNetworkModule_ProvideOkHttpClientFactory implements Provider<OkHttpClient> {
  private final PulsateNetworkModule module;

  // Providers are held instead of instances, so these dependencies are resolved only when get()
  // runs, not when the factory is created.
  private final Provider<PulsateRoomManager> pulsateRoomManagerProvider;

  private final Provider<PulsateUtils> pulsateUtilsProvider;

  public PulsateNetworkModule_ProvideOkHttpClientFactory(PulsateNetworkModule module,
      Provider<PulsateRoomManager> pulsateRoomManagerProvider,
      Provider<PulsateUtils> pulsateUtilsProvider) {
    this.module = module;
    this.pulsateRoomManagerProvider = pulsateRoomManagerProvider;
    this.pulsateUtilsProvider = pulsateUtilsProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(module, pulsateRoomManagerProvider.get(), pulsateUtilsProvider.get());
  }

  public static PulsateNetworkModule_ProvideOkHttpClientFactory create(PulsateNetworkModule module,
      Provider<PulsateRoomManager> pulsateRoomManagerProvider,
      Provider<PulsateUtils> pulsateUtilsProvider) {
    return new PulsateNetworkModule_ProvideOkHttpClientFactory(module, pulsateRoomManagerProvider, pulsateUtilsProvider);
  }

  public static OkHttpClient provideOkHttpClient(PulsateNetworkModule instance,
      PulsateRoomManager pulsateRoomManager, PulsateUtils pulsateUtils) {
    // Checks the module's result, so a null client surfaces here rather than at the first request.
    return Preconditions.checkNotNull(instance.provideOkHttpClient(pulsateRoomManager, pulsateUtils), "Cannot return null from a non-@Nullable @Provides method");
  }
}
