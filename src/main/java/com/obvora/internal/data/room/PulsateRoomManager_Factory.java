/*
 * Builds PulsateRoomManager instances from eight dependency providers: the beacon, geofence,
 * inbox, settings, user, analytics and logs data managers plus the lifecycle manager. The static
 * create method wraps the providers in a factory. get pulls one value from each provider and hands
 * them to newInstance, which calls the PulsateRoomManager constructor directly. The providers are
 * held as given, so whether two get calls share dependency objects is decided by the providers,
 * not here.
 */
package com.obvora.internal.data.room;

import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.data.room.analytics.PulsateAnalyticsDataManager;
import com.obvora.internal.data.room.beacon.PulsateBeaconDataManager;
import com.obvora.internal.data.room.geofence.PulsateGeofenceDataManager;
import com.obvora.internal.data.room.inbox.PulsateInboxDataManager;
import com.obvora.internal.data.room.logs.PulsateLogsDataManager;
import com.obvora.internal.data.room.settings.PulsateSettingsDataManager;
import com.obvora.internal.data.room.user.PulsateUserDataManager;

import javax.inject.Provider;

public final class PulsateRoomManager_Factory implements Provider<PulsateRoomManager> {
  /**
   * Each provider field is read only in get, one per constructor argument. None is checked for
   * null, so a null provider fails on the first get rather than at construction.
   */
  private final Provider<PulsateBeaconDataManager> beaconDataManagerProvider;

  private final Provider<PulsateGeofenceDataManager> geofenceDataManagerProvider;

  private final Provider<PulsateInboxDataManager> inboxDataManagerProvider;

  private final Provider<PulsateSettingsDataManager> settingsDataManagerProvider;

  private final Provider<PulsateUserDataManager> userDataManagerProvider;

  private final Provider<PulsateAnalyticsDataManager> analyticsDataManagerProvider;

  private final Provider<PulsateLogsDataManager> logsDataManagerProvider;

  private final Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider;

  /**
   * Stores the providers without calling them, so no dependency is built until get runs. The
   * static create method reaches this same constructor.
   */
  public PulsateRoomManager_Factory(Provider<PulsateBeaconDataManager> beaconDataManagerProvider,
      Provider<PulsateGeofenceDataManager> geofenceDataManagerProvider,
      Provider<PulsateInboxDataManager> inboxDataManagerProvider,
      Provider<PulsateSettingsDataManager> settingsDataManagerProvider,
      Provider<PulsateUserDataManager> userDataManagerProvider,
      Provider<PulsateAnalyticsDataManager> analyticsDataManagerProvider,
      Provider<PulsateLogsDataManager> logsDataManagerProvider,
      Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider) {
    this.beaconDataManagerProvider = beaconDataManagerProvider;
    this.geofenceDataManagerProvider = geofenceDataManagerProvider;
    this.inboxDataManagerProvider = inboxDataManagerProvider;
    this.settingsDataManagerProvider = settingsDataManagerProvider;
    this.userDataManagerProvider = userDataManagerProvider;
    this.analyticsDataManagerProvider = analyticsDataManagerProvider;
    this.logsDataManagerProvider = logsDataManagerProvider;
    this.pulsateLifecycleManagerProvider = pulsateLifecycleManagerProvider;
  }

  @Override
  public PulsateRoomManager get() {
    // Calls every provider's get once per invocation, in constructor-argument order, so each call
    // returns a new PulsateRoomManager. An exception from any provider propagates, and then no
    // manager is built.
    return newInstance(beaconDataManagerProvider.get(), geofenceDataManagerProvider.get(), inboxDataManagerProvider.get(), settingsDataManagerProvider.get(), userDataManagerProvider.get(), analyticsDataManagerProvider.get(), logsDataManagerProvider.get(), pulsateLifecycleManagerProvider.get());
  }

  public static PulsateRoomManager_Factory create(
      Provider<PulsateBeaconDataManager> beaconDataManagerProvider,
      Provider<PulsateGeofenceDataManager> geofenceDataManagerProvider,
      Provider<PulsateInboxDataManager> inboxDataManagerProvider,
      Provider<PulsateSettingsDataManager> settingsDataManagerProvider,
      Provider<PulsateUserDataManager> userDataManagerProvider,
      Provider<PulsateAnalyticsDataManager> analyticsDataManagerProvider,
      Provider<PulsateLogsDataManager> logsDataManagerProvider,
      Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider) {
    return new PulsateRoomManager_Factory(beaconDataManagerProvider, geofenceDataManagerProvider, inboxDataManagerProvider, settingsDataManagerProvider, userDataManagerProvider, analyticsDataManagerProvider, logsDataManagerProvider, pulsateLifecycleManagerProvider);
  }

  /**
   * Lets callers that already hold the eight dependencies build the manager without providers. get
   * relies on this argument order matching the PulsateRoomManager constructor.
   */
  public static PulsateRoomManager newInstance(PulsateBeaconDataManager beaconDataManager,
      PulsateGeofenceDataManager geofenceDataManager, PulsateInboxDataManager inboxDataManager,
      PulsateSettingsDataManager settingsDataManager, PulsateUserDataManager userDataManager,
      PulsateAnalyticsDataManager analyticsDataManager, PulsateLogsDataManager logsDataManager,
      PulsateLifecycleManager pulsateLifecycleManager) {
    return new PulsateRoomManager(beaconDataManager, geofenceDataManager, inboxDataManager, settingsDataManager, userDataManager, analyticsDataManager, logsDataManager, pulsateLifecycleManager);
  }
}
