/*
 * Provider for PulsateAppDatabase. Each get() first pulls the Application from its provider and
 * then calls the module, which delegates to PulsateAppDatabase.getInstance. A null database from
 * the module raises a NullPointerException with the shared message instead of reaching consumers.
 */
package com.obvora.internal.dagger.module;

import android.app.Application;

import dagger.internal.Preconditions;

import com.obvora.internal.data.room.PulsateAppDatabase;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PulsateRoomManagerModule_ProvideAppDatabaseFactory implements Provider<PulsateAppDatabase> {
  private final PulsateRoomManagerModule module;

  // Resolved at every get(), so the Application is looked up only when a database is requested.
  private final Provider<Application> applicationProvider;

  public PulsateRoomManagerModule_ProvideAppDatabaseFactory(PulsateRoomManagerModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public PulsateAppDatabase get() {
    return provideAppDatabase(module, applicationProvider.get());
  }

  public static PulsateRoomManagerModule_ProvideAppDatabaseFactory create(
      PulsateRoomManagerModule module, Provider<Application> applicationProvider) {
    return new PulsateRoomManagerModule_ProvideAppDatabaseFactory(module, applicationProvider);
  }

  public static PulsateAppDatabase provideAppDatabase(PulsateRoomManagerModule instance,
      Application application) {
    // The static form lets callers that already hold an Application skip the provider.
    return Preconditions.checkNotNull(instance.provideAppDatabase(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
