/*
 * Wires the SDK's internal services into one object graph. A Builder collects three modules, the
 * private constructor hands them to initialize, which creates one provider per binding, and each
 * accessor returns whatever its provider holds. Every provider is wrapped in DoubleCheck, so each
 * binding is built at most once per component instance, on the first get() that needs it, and
 * later calls return that same object. The database feeds seven data managers, which feed the room
 * manager. The room manager, utils, HTTP client and Gson then feed the request and data managers,
 * and those feed the location, inbox, session, in-app and top-level managers.
 */
package com.obvora.internal.dagger.component;

import android.app.Application;

import dagger.internal.Preconditions;

import com.google.gson.Gson;
import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.PulsateLifecycleManager_Factory;
import com.obvora.internal.dagger.module.PulsateAppContextModule;
import com.obvora.internal.dagger.module.PulsateAppContextModule_ApplicationFactory;
import com.obvora.internal.dagger.module.PulsateNetworkModule;
import com.obvora.internal.dagger.module.PulsateNetworkModule_ProvideGsonFactory;
import com.obvora.internal.dagger.module.PulsateNetworkModule_ProvideOkHttpClientFactory;
import com.obvora.internal.dagger.module.PulsateRoomManagerModule;
import com.obvora.internal.dagger.module.PulsateRoomManagerModule_ProvideAppDatabaseFactory;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.PulsateDataManager_Factory;
import com.obvora.internal.data.network.PulsateRequestManager;
import com.obvora.internal.data.network.PulsateRequestManager_Factory;
import com.obvora.internal.data.room.PulsateAppDatabase;
import com.obvora.internal.data.room.PulsateRoomManager;
import com.obvora.internal.data.room.PulsateRoomManager_Factory;
import com.obvora.internal.data.room.analytics.PulsateAnalyticsDataManager;
import com.obvora.internal.data.room.analytics.PulsateAnalyticsDataManager_Factory;
import com.obvora.internal.data.room.beacon.PulsateBeaconDataManager;
import com.obvora.internal.data.room.beacon.PulsateBeaconDataManager_Factory;
import com.obvora.internal.data.room.geofence.PulsateGeofenceDataManager;
import com.obvora.internal.data.room.geofence.PulsateGeofenceDataManager_Factory;
import com.obvora.internal.data.room.inbox.PulsateInboxDataManager;
import com.obvora.internal.data.room.inbox.PulsateInboxDataManager_Factory;
import com.obvora.internal.data.room.logs.PulsateLogsDataManager;
import com.obvora.internal.data.room.logs.PulsateLogsDataManager_Factory;
import com.obvora.internal.data.room.settings.PulsateSettingsDataManager;
import com.obvora.internal.data.room.settings.PulsateSettingsDataManager_Factory;
import com.obvora.internal.data.room.user.PulsateUserDataManager;
import com.obvora.internal.data.room.user.PulsateUserDataManager_Factory;
import com.obvora.internal.location.PulsateLocationManager;
import com.obvora.internal.location.PulsateLocationManager_Factory;
import com.obvora.internal.location.beacon.PulsateBeaconManager;
import com.obvora.internal.location.beacon.PulsateBeaconManager_Factory;
import com.obvora.internal.location.geofence.PulsateGeofenceManager;
import com.obvora.internal.location.geofence.PulsateGeofenceManager_Factory;
import com.obvora.internal.messaging.inapp.PulsateInAppManager;
import com.obvora.internal.messaging.inapp.PulsateInAppManager_Factory;
import com.obvora.internal.messaging.inbox.PulsateInboxManager;
import com.obvora.internal.messaging.inbox.PulsateInboxManager_Factory;
import com.obvora.internal.pulsate.PulsateManager;
import com.obvora.internal.pulsate.PulsateManager_Factory;
import com.obvora.internal.session.PulsateSessionManager;
import com.obvora.internal.session.PulsateSessionManager_Factory;
import com.obvora.internal.util.PulsateUtils;
import com.obvora.internal.util.PulsateUtils_Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Instances come only from Builder.build(). The memoized objects live in this instance's provider
 * fields, so two components built separately hold two independent sets of singletons.
 */
public final class DaggerPulsateDaggerComponent implements PulsateDaggerComponent {
  /**
   * Each provider field is assigned exactly once, inside initialize, before any accessor can run,
   * so accessors read them without null checks.
   */
  private Provider<Application> applicationProvider;

  private Provider<PulsateBeaconDataManager> pulsateBeaconDataManagerProvider;

  private Provider<PulsateAppDatabase> provideAppDatabaseProvider;

  private Provider<PulsateGeofenceDataManager> pulsateGeofenceDataManagerProvider;

  private Provider<PulsateInboxDataManager> pulsateInboxDataManagerProvider;

  private Provider<PulsateSettingsDataManager> pulsateSettingsDataManagerProvider;

  private Provider<PulsateUserDataManager> pulsateUserDataManagerProvider;

  private Provider<PulsateAnalyticsDataManager> pulsateAnalyticsDataManagerProvider;

  private Provider<PulsateLogsDataManager> pulsateLogsDataManagerProvider;

  private Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider;

  private Provider<PulsateRoomManager> pulsateRoomManagerProvider;

  private Provider<PulsateUtils> pulsateUtilsProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<PulsateRequestManager> pulsateRequestManagerProvider;

  private Provider<PulsateDataManager> pulsateDataManagerProvider;

  private Provider<PulsateBeaconManager> pulsateBeaconManagerProvider;

  private Provider<PulsateGeofenceManager> pulsateGeofenceManagerProvider;

  private Provider<PulsateLocationManager> pulsateLocationManagerProvider;

  private Provider<PulsateInboxManager> pulsateInboxManagerProvider;

  private Provider<PulsateSessionManager> pulsateSessionManagerProvider;

  private Provider<PulsateInAppManager> pulsateInAppManagerProvider;

  private Provider<PulsateManager> pulsateManagerProvider;

  /**
   * Entry point for creating a component; the returned Builder must be given an app context module
   * before build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: each factory captures the provider objects passed to it at create time, so
   * a provider must be assigned before any later line passes it on. Moving a line above its
   * dependencies would hand a null field to that factory. Creating factories builds no service
   * objects; construction happens only on the first get().
   */
  private void initialize(final PulsateAppContextModule pulsateAppContextModuleParam,
      final PulsateRoomManagerModule pulsateRoomManagerModuleParam,
      final PulsateNetworkModule pulsateNetworkModuleParam) {
    // The Application comes from the caller-supplied context module and is shared by the database,
    // utils and most managers below.
    this.applicationProvider = dagger.internal.DoubleCheck.provider(PulsateAppContextModule_ApplicationFactory.create(pulsateAppContextModuleParam));
    this.pulsateLifecycleManagerProvider = dagger.internal.DoubleCheck.provider(PulsateLifecycleManager_Factory.create());
    // Receives the application provider, not an Application, so the database is opened only when a
    // data manager first asks for it.
    this.provideAppDatabaseProvider = dagger.internal.DoubleCheck.provider(PulsateRoomManagerModule_ProvideAppDatabaseFactory.create(pulsateRoomManagerModuleParam, applicationProvider));
    this.pulsateBeaconDataManagerProvider = dagger.internal.DoubleCheck.provider(PulsateBeaconDataManager_Factory.create(provideAppDatabaseProvider));
    this.pulsateGeofenceDataManagerProvider = dagger.internal.DoubleCheck.provider(PulsateGeofenceDataManager_Factory.create(provideAppDatabaseProvider));
    this.pulsateInboxDataManagerProvider = dagger.internal.DoubleCheck.provider(PulsateInboxDataManager_Factory.create(provideAppDatabaseProvider));
    this.pulsateSettingsDataManagerProvider = dagger.internal.DoubleCheck.provider(PulsateSettingsDataManager_Factory.create(provideAppDatabaseProvider));
    this.pulsateUserDataManagerProvider = dagger.internal.DoubleCheck.provider(PulsateUserDataManager_Factory.create(provideAppDatabaseProvider));
    this.pulsateAnalyticsDataManagerProvider = dagger.internal.DoubleCheck.provider(PulsateAnalyticsDataManager_Factory.create(provideAppDatabaseProvider));
    this.pulsateLogsDataManagerProvider = dagger.internal.DoubleCheck.provider(PulsateLogsDataManager_Factory.create(provideAppDatabaseProvider, pulsateLifecycleManagerProvider));
    // Aggregates all seven data managers plus the lifecycle manager. Getting it forces each of
    // them, and the database, to be built if not already.
    this.pulsateRoomManagerProvider = dagger.internal.DoubleCheck.provider(PulsateRoomManager_Factory.create(pulsateBeaconDataManagerProvider, pulsateGeofenceDataManagerProvider, pulsateInboxDataManagerProvider, pulsateSettingsDataManagerProvider, pulsateUserDataManagerProvider, pulsateAnalyticsDataManagerProvider, pulsateLogsDataManagerProvider, pulsateLifecycleManagerProvider));
    this.pulsateUtilsProvider = dagger.internal.DoubleCheck.provider(PulsateUtils_Factory.create(applicationProvider, pulsateRoomManagerProvider));
    // The HTTP client depends on the room manager and utils, so fetching it can create the
    // database and all data managers first.
    this.provideOkHttpClientProvider = dagger.internal.DoubleCheck.provider(PulsateNetworkModule_ProvideOkHttpClientFactory.create(pulsateNetworkModuleParam, pulsateRoomManagerProvider, pulsateUtilsProvider));
    this.provideGsonProvider = dagger.internal.DoubleCheck.provider(PulsateNetworkModule_ProvideGsonFactory.create(pulsateNetworkModuleParam));
    this.pulsateRequestManagerProvider = dagger.internal.DoubleCheck.provider(PulsateRequestManager_Factory.create(provideOkHttpClientProvider, provideGsonProvider));
    // Joins local storage (room manager) and network access (request manager) behind one
    // dependency that the higher-level managers share.
    this.pulsateDataManagerProvider = dagger.internal.DoubleCheck.provider(PulsateDataManager_Factory.create(applicationProvider, pulsateRoomManagerProvider, pulsateRequestManagerProvider));
    this.pulsateBeaconManagerProvider = dagger.internal.DoubleCheck.provider(PulsateBeaconManager_Factory.create(applicationProvider, pulsateDataManagerProvider, pulsateLifecycleManagerProvider));
    this.pulsateGeofenceManagerProvider = dagger.internal.DoubleCheck.provider(PulsateGeofenceManager_Factory.create(applicationProvider, pulsateDataManagerProvider));
    this.pulsateLocationManagerProvider = dagger.internal.DoubleCheck.provider(PulsateLocationManager_Factory.create(applicationProvider, pulsateBeaconManagerProvider, pulsateGeofenceManagerProvider, pulsateDataManagerProvider));
    this.pulsateInboxManagerProvider = dagger.internal.DoubleCheck.provider(PulsateInboxManager_Factory.create(applicationProvider, pulsateDataManagerProvider, pulsateLifecycleManagerProvider));
    this.pulsateSessionManagerProvider = dagger.internal.DoubleCheck.provider(PulsateSessionManager_Factory.create(applicationProvider, pulsateDataManagerProvider, pulsateLifecycleManagerProvider));
    this.pulsateInAppManagerProvider = dagger.internal.DoubleCheck.provider(PulsateInAppManager_Factory.create(applicationProvider, pulsateDataManagerProvider, pulsateUtilsProvider, pulsateLifecycleManagerProvider));
    // Top of the graph. For example, a first call to pulsateManager() builds the application, the
    // database, the data managers, the room manager, utils, the HTTP client, Gson, the request and
    // data managers, then the location, session, inbox and in-app managers. A later dataManager()
    // call returns the instance already created here.
    this.pulsateManagerProvider = dagger.internal.DoubleCheck.provider(PulsateManager_Factory.create(applicationProvider, pulsateDataManagerProvider, pulsateLocationManagerProvider, pulsateSessionManagerProvider, pulsateInboxManagerProvider, pulsateInAppManagerProvider, pulsateLifecycleManagerProvider, pulsateUtilsProvider));
  }

  @Override
  public Application application() {
    // Returns the same Application object on every call, taken from the context module the first
    // time.
    return applicationProvider.get();
  }

  @Override
  public PulsateDataManager dataManager() {
    // Any caller and every manager that depends on the data manager share this single instance for
    // the life of the component.
    return pulsateDataManagerProvider.get();
  }

  @Override
  public Gson gson() {
    return provideGsonProvider.get();
  }

  @Override
  public PulsateInboxManager inboxManager() {
    return pulsateInboxManagerProvider.get();
  }

  @Override
  public PulsateLocationManager locationManager() {
    return pulsateLocationManagerProvider.get();
  }

  @Override
  public PulsateLifecycleManager pulsateLifecycleManager() {
    // Returns the same instance injected into the logs, room, beacon, inbox, session, in-app and
    // top-level managers.
    return pulsateLifecycleManagerProvider.get();
  }

  @Override
  public PulsateManager pulsateManager() {
    return pulsateManagerProvider.get();
  }

  @Override
  public PulsateRequestManager requestManager() {
    return pulsateRequestManagerProvider.get();
  }

  @Override
  public PulsateUtils utils() {
    return pulsateUtilsProvider.get();
  }

  /**
   * Private so that construction goes through Builder.build(), which guarantees all three modules
   * are non-null before initialize runs.
   */
  private DaggerPulsateDaggerComponent(PulsateAppContextModule pulsateAppContextModuleParam,
      PulsateRoomManagerModule pulsateRoomManagerModuleParam,
      PulsateNetworkModule pulsateNetworkModuleParam) {
    initialize(pulsateAppContextModuleParam, pulsateRoomManagerModuleParam, pulsateNetworkModuleParam);
  }

  /**
   * Collects modules before the component exists. Each setter overwrites any earlier value, so the
   * last call wins.
   */
  public static final class Builder {
    private PulsateAppContextModule pulsateAppContextModule;

    private PulsateNetworkModule pulsateNetworkModule;

    private PulsateRoomManagerModule pulsateRoomManagerModule;

    private Builder() {
    }

    /**
     * Can be called more than once. Each call creates a new component with its own singletons,
     * reusing the same module objects.
     */
    public PulsateDaggerComponent build() {
      // Throws IllegalStateException when no app context module was set, because the Application
      // binding has no default source.
      Preconditions.checkBuilderRequirement(pulsateAppContextModule, PulsateAppContextModule.class);
      // The room and network modules are optional. When omitted, a new instance with its
      // no-argument constructor is used.
      if (pulsateRoomManagerModule == null) {
        this.pulsateRoomManagerModule = new PulsateRoomManagerModule();
      }
      if (pulsateNetworkModule == null) {
        this.pulsateNetworkModule = new PulsateNetworkModule();
      }
      return new DaggerPulsateDaggerComponent(pulsateAppContextModule, pulsateRoomManagerModule, pulsateNetworkModule);
    }

    /**
     * Rejects null immediately with a NullPointerException rather than deferring the failure to
     * build().
     */
    public Builder pulsateAppContextModule(PulsateAppContextModule pulsateAppContextModule) {
      Preconditions.checkNotNull(pulsateAppContextModule);
      this.pulsateAppContextModule = pulsateAppContextModule;
      return this;
    }

    public Builder pulsateNetworkModule(PulsateNetworkModule pulsateNetworkModule) {
      Preconditions.checkNotNull(pulsateNetworkModule);
      this.pulsateNetworkModule = pulsateNetworkModule;
      return this;
    }

    public Builder pulsateRoomManagerModule(PulsateRoomManagerModule pulsateRoomManagerModule) {
      Preconditions.checkNotNull(pulsateRoomManagerModule);
      this.pulsateRoomManagerModule = pulsateRoomManagerModule;
      return this;
    }
  }
}
