package com.obvora.internal.dagger.component;

import android.app.Application;

import c.a.b_2;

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

import e.a.a_2;

import okhttp3.OkHttpClient;

/**
 * Component that wires the SDK's managers from three modules and hands them out through the
 * PulsateDaggerComponent accessors. Instances come only from Builder, since the constructor is
 * private.
 */
public final class DaggerPulsateDaggerComponent implements PulsateDaggerComponent {
  private a_2<Application> applicationProvider;

  private a_2<PulsateBeaconDataManager> pulsateBeaconDataManagerProvider;

  private a_2<PulsateAppDatabase> provideAppDatabaseProvider;

  private a_2<PulsateGeofenceDataManager> pulsateGeofenceDataManagerProvider;

  private a_2<PulsateInboxDataManager> pulsateInboxDataManagerProvider;

  private a_2<PulsateSettingsDataManager> pulsateSettingsDataManagerProvider;

  private a_2<PulsateUserDataManager> pulsateUserDataManagerProvider;

  private a_2<PulsateAnalyticsDataManager> pulsateAnalyticsDataManagerProvider;

  private a_2<PulsateLogsDataManager> pulsateLogsDataManagerProvider;

  private a_2<PulsateLifecycleManager> pulsateLifecycleManagerProvider;

  private a_2<PulsateRoomManager> pulsateRoomManagerProvider;

  private a_2<PulsateUtils> pulsateUtilsProvider;

  private a_2<OkHttpClient> provideOkHttpClientProvider;

  private a_2<Gson> provideGsonProvider;

  private a_2<PulsateRequestManager> pulsateRequestManagerProvider;

  private a_2<PulsateDataManager> pulsateDataManagerProvider;

  private a_2<PulsateBeaconManager> pulsateBeaconManagerProvider;

  private a_2<PulsateGeofenceManager> pulsateGeofenceManagerProvider;

  private a_2<PulsateLocationManager> pulsateLocationManagerProvider;

  private a_2<PulsateInboxManager> pulsateInboxManagerProvider;

  private a_2<PulsateSessionManager> pulsateSessionManagerProvider;

  private a_2<PulsateInAppManager> pulsateInAppManagerProvider;

  private a_2<PulsateManager> pulsateManagerProvider;

  /**
   * Each call returns a fresh Builder, so separate builds never share module settings.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Every provider is built from providers assigned earlier in this method. Fields start out null,
   * so moving a line above one it depends on passes null into that factory's create call.
   */
  private void initialize(final PulsateAppContextModule pulsateAppContextModuleParam,
      final PulsateRoomManagerModule pulsateRoomManagerModuleParam,
      final PulsateNetworkModule pulsateNetworkModuleParam) {
    // Comes first because nearly every later factory takes the application, including the database
    // one.
    this.applicationProvider = c.a.a_2.a(PulsateAppContextModule_ApplicationFactory.create(pulsateAppContextModuleParam));
    // Has no inputs, but the logs data manager, the room manager and several later managers take
    // it, so it must be set before them.
    this.pulsateLifecycleManagerProvider = c.a.a_2.a(PulsateLifecycleManager_Factory.create());
    // Needs the application; all seven data managers below need this database provider.
    this.provideAppDatabaseProvider = c.a.a_2.a(PulsateRoomManagerModule_ProvideAppDatabaseFactory.create(pulsateRoomManagerModuleParam, applicationProvider));
    this.pulsateBeaconDataManagerProvider = c.a.a_2.a(PulsateBeaconDataManager_Factory.create(provideAppDatabaseProvider));
    this.pulsateGeofenceDataManagerProvider = c.a.a_2.a(PulsateGeofenceDataManager_Factory.create(provideAppDatabaseProvider));
    this.pulsateInboxDataManagerProvider = c.a.a_2.a(PulsateInboxDataManager_Factory.create(provideAppDatabaseProvider));
    this.pulsateSettingsDataManagerProvider = c.a.a_2.a(PulsateSettingsDataManager_Factory.create(provideAppDatabaseProvider));
    this.pulsateUserDataManagerProvider = c.a.a_2.a(PulsateUserDataManager_Factory.create(provideAppDatabaseProvider));
    this.pulsateAnalyticsDataManagerProvider = c.a.a_2.a(PulsateAnalyticsDataManager_Factory.create(provideAppDatabaseProvider));
    // The only data manager that also takes the lifecycle manager.
    this.pulsateLogsDataManagerProvider = c.a.a_2.a(PulsateLogsDataManager_Factory.create(provideAppDatabaseProvider, pulsateLifecycleManagerProvider));
    // Gathers all seven data managers plus the lifecycle manager, so it can only follow the last
    // of them.
    this.pulsateRoomManagerProvider = c.a.a_2.a(PulsateRoomManager_Factory.create(pulsateBeaconDataManagerProvider, pulsateGeofenceDataManagerProvider, pulsateInboxDataManagerProvider, pulsateSettingsDataManagerProvider, pulsateUserDataManagerProvider, pulsateAnalyticsDataManagerProvider, pulsateLogsDataManagerProvider, pulsateLifecycleManagerProvider));
    this.pulsateUtilsProvider = c.a.a_2.a(PulsateUtils_Factory.create(applicationProvider, pulsateRoomManagerProvider));
    // The HTTP client depends on the room manager and utils, so network setup has to follow
    // storage setup.
    this.provideOkHttpClientProvider = c.a.a_2.a(PulsateNetworkModule_ProvideOkHttpClientFactory.create(pulsateNetworkModuleParam, pulsateRoomManagerProvider, pulsateUtilsProvider));
    // Needs nothing but the network module, so it could sit anywhere before the request manager.
    this.provideGsonProvider = c.a.a_2.a(PulsateNetworkModule_ProvideGsonFactory.create(pulsateNetworkModuleParam));
    this.pulsateRequestManagerProvider = c.a.a_2.a(PulsateRequestManager_Factory.create(provideOkHttpClientProvider, provideGsonProvider));
    // Joins storage (room manager) and network (request manager). Every manager after this line
    // takes it.
    this.pulsateDataManagerProvider = c.a.a_2.a(PulsateDataManager_Factory.create(applicationProvider, pulsateRoomManagerProvider, pulsateRequestManagerProvider));
    this.pulsateBeaconManagerProvider = c.a.a_2.a(PulsateBeaconManager_Factory.create(applicationProvider, pulsateDataManagerProvider, pulsateLifecycleManagerProvider));
    this.pulsateGeofenceManagerProvider = c.a.a_2.a(PulsateGeofenceManager_Factory.create(applicationProvider, pulsateDataManagerProvider));
    // Must follow both the beacon and geofence managers, which it takes as inputs.
    this.pulsateLocationManagerProvider = c.a.a_2.a(PulsateLocationManager_Factory.create(applicationProvider, pulsateBeaconManagerProvider, pulsateGeofenceManagerProvider, pulsateDataManagerProvider));
    this.pulsateInboxManagerProvider = c.a.a_2.a(PulsateInboxManager_Factory.create(applicationProvider, pulsateDataManagerProvider, pulsateLifecycleManagerProvider));
    this.pulsateSessionManagerProvider = c.a.a_2.a(PulsateSessionManager_Factory.create(applicationProvider, pulsateDataManagerProvider, pulsateLifecycleManagerProvider));
    this.pulsateInAppManagerProvider = c.a.a_2.a(PulsateInAppManager_Factory.create(applicationProvider, pulsateDataManagerProvider, pulsateUtilsProvider, pulsateLifecycleManagerProvider));
    // Takes the most inputs, so it is built last. It depends on location, session, inbox and
    // in-app managers, data manager, lifecycle and utils.
    this.pulsateManagerProvider = c.a.a_2.a(PulsateManager_Factory.create(applicationProvider, pulsateDataManagerProvider, pulsateLocationManagerProvider, pulsateSessionManagerProvider, pulsateInboxManagerProvider, pulsateInAppManagerProvider, pulsateLifecycleManagerProvider, pulsateUtilsProvider));
  }

  @Override
  public Application application() {
    return applicationProvider.get();
  }

  @Override
  public PulsateDataManager dataManager() {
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
   * All provider fields are assigned here before the instance is returned, so the accessors never
   * see an unset field.
   */
  private DaggerPulsateDaggerComponent(PulsateAppContextModule pulsateAppContextModuleParam,
      PulsateRoomManagerModule pulsateRoomManagerModuleParam,
      PulsateNetworkModule pulsateNetworkModuleParam) {
    initialize(pulsateAppContextModuleParam, pulsateRoomManagerModuleParam, pulsateNetworkModuleParam);
  }

  public static final class Builder {
    private PulsateAppContextModule pulsateAppContextModule;

    private PulsateNetworkModule pulsateNetworkModule;

    private PulsateRoomManagerModule pulsateRoomManagerModule;

    private Builder() {
    }

    /**
     * The app context module must be set before this is called. The room and network modules fall
     * back to new default instances when unset.
     */
    public PulsateDaggerComponent build() {
      // Unlike the other two modules, this one gets no default below.
      b_2.a(pulsateAppContextModule, PulsateAppContextModule.class);
      // Setting defaults here means a Builder reused after build keeps these instances for the
      // next build.
      if (pulsateRoomManagerModule == null) {
        this.pulsateRoomManagerModule = new PulsateRoomManagerModule();
      }
      if (pulsateNetworkModule == null) {
        this.pulsateNetworkModule = new PulsateNetworkModule();
      }
      return new DaggerPulsateDaggerComponent(pulsateAppContextModule, pulsateRoomManagerModule, pulsateNetworkModule);
    }

    /**
     * Setters may be called in any order; the last value wins. Each returns this for chaining.
     */
    public Builder pulsateAppContextModule(PulsateAppContextModule pulsateAppContextModule) {
      b_2.b(pulsateAppContextModule);
      this.pulsateAppContextModule = pulsateAppContextModule;
      return this;
    }

    public Builder pulsateNetworkModule(PulsateNetworkModule pulsateNetworkModule) {
      b_2.b(pulsateNetworkModule);
      this.pulsateNetworkModule = pulsateNetworkModule;
      return this;
    }

    public Builder pulsateRoomManagerModule(PulsateRoomManagerModule pulsateRoomManagerModule) {
      b_2.b(pulsateRoomManagerModule);
      this.pulsateRoomManagerModule = pulsateRoomManagerModule;
      return this;
    }
  }
}
