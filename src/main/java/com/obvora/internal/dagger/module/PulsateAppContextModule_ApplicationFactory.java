/*
 * Adapts PulsateAppContextModule to a javax.inject Provider: each get() asks the module for its
 * Application and rejects a null result before handing it on.
 */
package com.obvora.internal.dagger.module;

import android.app.Application;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PulsateAppContextModule_ApplicationFactory implements Provider<Application> {
  private final PulsateAppContextModule module;

  public PulsateAppContextModule_ApplicationFactory(PulsateAppContextModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return application(module);
  }

  public static PulsateAppContextModule_ApplicationFactory create(PulsateAppContextModule module) {
    return new PulsateAppContextModule_ApplicationFactory(module);
  }

  public static Application application(PulsateAppContextModule instance) {
    // Preconditions.checkNotNull throws a NullPointerException with this message if the module
    // holds a null Application, so consumers never receive null.
    return Preconditions.checkNotNull(instance.application(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
