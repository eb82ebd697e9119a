/*
 * Builds PulsateLocationManager instances from four providers, one for each constructor argument.
 * create() wraps the providers in a factory. get() asks each provider for a value on every call
 * and passes the values to newInstance(), which calls the constructor directly. The class
 * implements the raw Provider type.
 */
package com.obvora.internal.location;

import android.app.Application;

import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.location.beacon.PulsateBeaconManager;
import com.obvora.internal.location.geofence.PulsateGeofenceManager;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class PulsateLocationManager_Factory implements Provider {
    /**
     * The providers are kept unresolved, so dependencies are looked up each time get() is called
     * rather than when the factory is built.
     */
    private final Provider<Application> applicationProvider;
    private final Provider<PulsateBeaconManager> pulsateBeaconManagerProvider;
    private final Provider<PulsateGeofenceManager> pulsateGeofenceManagerProvider;
    private final Provider<PulsateDataManager> pulsateDataManagerProvider;

    public PulsateLocationManager_Factory(Provider<Application> applicationProvider, Provider<PulsateBeaconManager> pulsateBeaconManagerProvider, Provider<PulsateGeofenceManager> pulsateGeofenceManagerProvider, Provider<PulsateDataManager> pulsateDataManagerProvider) {
        this.applicationProvider = applicationProvider;
        this.pulsateBeaconManagerProvider = pulsateBeaconManagerProvider;
        this.pulsateGeofenceManagerProvider = pulsateGeofenceManagerProvider;
        this.pulsateDataManagerProvider = pulsateDataManagerProvider;
    }

    @Override
    public PulsateLocationManager get() {
        // Each call returns a new manager; values are fetched in constructor order: application,
        // beacon manager, geofence manager, data manager.
        return newInstance(applicationProvider.get(), pulsateBeaconManagerProvider.get(), pulsateGeofenceManagerProvider.get(), pulsateDataManagerProvider.get());
    }

    public static PulsateLocationManager_Factory create(Provider<Application> applicationProvider, Provider<PulsateBeaconManager> pulsateBeaconManagerProvider, Provider<PulsateGeofenceManager> pulsateGeofenceManagerProvider, Provider<PulsateDataManager> pulsateDataManagerProvider) {
        return new PulsateLocationManager_Factory(applicationProvider, pulsateBeaconManagerProvider, pulsateGeofenceManagerProvider, pulsateDataManagerProvider);
    }

    /**
     * Lets code that already holds the four dependencies build a manager without providers; get()
     * also goes through here, so both paths construct the manager the same way.
     */
    public static PulsateLocationManager newInstance(Application application, PulsateBeaconManager pulsateBeaconManager, PulsateGeofenceManager pulsateGeofenceManager, PulsateDataManager pulsateDataManager) {
        return new PulsateLocationManager(application, pulsateBeaconManager, pulsateGeofenceManager, pulsateDataManager);
    }
}
