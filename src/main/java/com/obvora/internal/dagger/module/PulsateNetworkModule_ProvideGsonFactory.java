/*
 * Wraps PulsateNetworkModule.provideGson as a Provider; every get() builds a new Gson through the
 * module and fails with a NullPointerException if the module returns null.
 */
package com.obvora.internal.dagger.module;

import dagger.internal.Preconditions;

import com.google.gson.Gson;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PulsateNetworkModule_ProvideGsonFactory implements Provider<Gson> {
  private final PulsateNetworkModule module;

  public PulsateNetworkModule_ProvideGsonFactory(PulsateNetworkModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideGson(module);
  }

  public static PulsateNetworkModule_ProvideGsonFactory create(PulsateNetworkModule module) {
    return new PulsateNetworkModule_ProvideGsonFactory(module);
  }

  public static Gson provideGson(PulsateNetworkModule instance) {
    // Being static, this lets callers invoke the module method without creating a factory
    // instance.
    return Preconditions.checkNotNull(instance.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
