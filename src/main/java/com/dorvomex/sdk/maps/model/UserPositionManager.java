/*
 * Gathers beacon readings broadcast by the beacon service, passes them to every registered venue,
 * and relays each venue's position, position-state and closest-beacon events to app-level
 * listeners. The constructor creates a random per-instance id, starts the beacon service and
 * registers the broadcast receiver when Bluetooth is permitted, then builds the fused location
 * provider. registerVenue attaches forwarding listeners to a venue and polls until the service has
 * bound before ranging its beacon regions. removeVenue stops ranging those regions. The venues map
 * is shared by the receiver, the polling runnable and the register and remove methods. close stops
 * the service and unregisters the receiver.
 */
package com.dorvomex.sdk.maps.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.dorvomex.sdk.configuration.DorvoMex;
import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.ibeacon.BeaconReading;
import com.dorvomex.sdk.ibeacon.BeaconService;
import com.dorvomex.sdk.ibeacon.IBeaconManager;
import com.dorvomex.sdk.ibeacon.Region;
import com.dorvomex.sdk.internal.maps.controller.MapViewController;
import com.dorvomex.sdk.location.FusedLocationProvider_IndoorAtlas_GooglePlayServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class UserPositionManager {
    private static final String TAG = "UserPositionManager";

    /**
     * Used to start and stop the service and to obtain the IBeaconManager instance. Both the
     * constructor's receiver registration and ranging go through this context.
     */
    private Context applicationContext;
    private FusedLocationProvider_IndoorAtlas_GooglePlayServices fusedLocationProvider_indoorAtlas_googlePlayServices;
    private MapViewController mapViewController;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Becomes true only inside registerBeaconReadingsReceiver, so close never calls
     * unregisterReceiver for a receiver that was never registered, which Android rejects with an
     * IllegalArgumentException.
     */
    private boolean beaconReadingsReceiverRegistered;
    private Intent serviceIntent;
    /**
     * A fresh random value per manager that prefixes every region id, so regions built by two
     * managers for the same venue and beacon region get different ids.
     */
    private String uuid;

    /**
     * Forwarding listeners keyed by venue id, kept so removeVenue can detach the exact position
     * listener object that registerVenue attached.
     */
    private java.util.Map<String, OnPositionChangedListener> venuePositionChangedListeners = new HashMap<String, OnPositionChangedListener>();
    private java.util.Map<String, OnPositionStateChangedListener> venuePositionStateChangedListeners = new HashMap<String, OnPositionStateChangedListener>();
    private java.util.Map<String, OnClosestBeaconChangedListener> venueOnClosestBeaconChangedListeners = new HashMap<String, OnClosestBeaconChangedListener>();
    /**
     * Keyed by venue id; while an id is present, registerVenue does not attach hooks a second
     * time, and the polling runnable treats a missing id as a sign to stop.
     */
    private java.util.Map<String, Venue> venues = new HashMap<String, Venue>();
    /**
     * App-level listeners. The register methods skip an entry already present by equals, so each
     * listener is called at most once per event.
     */
    private List<OnPositionStateChangedListener> onPositionStateChangedListeners = new ArrayList<OnPositionStateChangedListener>();
    private List<OnPositionChangedListener> onPositionChangedListeners = new ArrayList<OnPositionChangedListener>();
    private List<OnClosestBeaconChangedListener> onClosestBeaconChangedListeners = new ArrayList<OnClosestBeaconChangedListener>();

    public interface OnPositionChangedListener {
        void onPositionChanged(Position position);
    }

    public interface OnPositionStateChangedListener {
        void onPositionStateChanged(String state);
    }

    public interface OnClosestBeaconChangedListener {
        void onClosestBeaconChanged(Beacon beacon);
    }

    /**
     * The id joins five parts with colons. For manager id "m", venue "v1", region uuid "U", major
     * 1 and minor 2 it is "m:v1:U:1:2". Because equal inputs give an equal id, removeVenue can
     * rebuild the id that startRangingAndMonitoring used and stop that same region.
     */
    private Region generateRegion(Venue venue, BeaconRegion beaconRegion) {
        String beaconRegionId = uuid + ":" + venue.getId() + ":" + beaconRegion.getUuid() + ":" + beaconRegion.getMajorId() + ":" + beaconRegion.getMinorId();
        Region region = new Region(beaconRegionId, beaconRegion.getUuid(), beaconRegion.getMajorId(), beaconRegion.getMinorId());
        return region;
    }

    public UserPositionManager(Context applicationContext) {
        // With a null controller, appendLocationLogMessage does nothing.
        this(applicationContext, null);
    }

    public UserPositionManager(Context applicationContext, MapViewController mapViewController) {
        this.applicationContext = applicationContext;
        this.mapViewController = mapViewController;
        this.uuid = UUID.randomUUID().toString();
        // Parses the JSON extra into an array of readings with Gson and hands the whole array to
        // every registered venue.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String json = intent.getStringExtra("json for found beacons");
                BeaconReading[] beaconReadings = (new Gson()).fromJson(json, BeaconReading[].class);
                processBeaconReadings(beaconReadings);
            }
        };

        serviceIntent = new Intent(applicationContext, BeaconService.class);
        // The service starts and the receiver is registered only when Bluetooth is permitted.
        // close() unregisters only if the receiver was registered here.
        if (DorvoMex.shared.isBluetoothPermitted()) {
            this.start();
            registerBeaconReadingsReceiver(applicationContext);
        }
        // Built last and given this manager, after the service and receiver setup has run.
        fusedLocationProvider_indoorAtlas_googlePlayServices = new FusedLocationProvider_IndoorAtlas_GooglePlayServices(this, applicationContext);
    }

    private void registerBeaconReadingsReceiver(Context context) {
        // Only broadcasts carrying this exact action string reach the receiver.
        IntentFilter intentFilter = new IntentFilter("Found beacon readings");
        // On API 33 and later the receiver is registered as not exported, so broadcasts from other
        // apps are not delivered. Earlier versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mBroadcastReceiver, intentFilter);
        }
        beaconReadingsReceiverRegistered = true;
    }

    public void appendLocationLogMessage(String logMessage) {
        if(this.mapViewController != null){
            this.mapViewController.appendLocationlogMessage(logMessage);
        }
    }

    /**
     * Stops the service whether or not it was started. The receiver is unregistered on the context
     * passed in, while registration used the constructor's application context. The flag is
     * cleared so a second close does not unregister again.
     */
    public void close(Context context) {
        this.stop();
        if (beaconReadingsReceiverRegistered) {
            if (mBroadcastReceiver != null) {
                context.unregisterReceiver(mBroadcastReceiver);
                beaconReadingsReceiverRegistered = false;
            }
        }
    }

    public BroadcastReceiver getmBroadcastReceiver() {
        return mBroadcastReceiver;
    }

    public void registerOnClosestBeaconChangedListener(OnClosestBeaconChangedListener onClosestBeaconChangedListener) {
        if (!onClosestBeaconChangedListeners.contains(onClosestBeaconChangedListener)) {
            onClosestBeaconChangedListeners.add(onClosestBeaconChangedListener);
        }
    }

    public void registerOnPositionChangedListener(OnPositionChangedListener onPositionChangedListener) {
        if (!onPositionChangedListeners.contains(onPositionChangedListener)) {
            onPositionChangedListeners.add(onPositionChangedListener);
        }
    }

    public void registerOnPositionStateChangedListener(OnPositionStateChangedListener onPositionStateChangedListener) {
        if (!onPositionStateChangedListeners.contains(onPositionStateChangedListener)) {
            onPositionStateChangedListeners.add(onPositionStateChangedListener);
        }
    }

    /**
     * Copies the algorithm constant onto the venue carried inside the argument. No state of this
     * manager changes.
     */
    public void registerPositioningSensorAlgorithmForVenue(PositioningSensorAlgorithm positioningSensorAlgorithm) {
        positioningSensorAlgorithm.venue.setPositioningSensorAlgorithmConstant(positioningSensorAlgorithm.positioningSensorAlgorithmConstant);
    }

    /**
     * On the first registration of a venue id, this stores the venue, attaches three forwarding
     * listeners that fan events out to the app-level lists, remembers them per id, and schedules
     * ranging. The provider's registerVenue runs on every call, including repeats for an already
     * registered id.
     */
    public void registerVenue(Venue venue) {
        String venueId = venue.getId();
        if (!venues.containsKey(venueId)) {
            venues.put(venueId, venue);

            OnPositionChangedListener onPositionChangedListener = new OnPositionChangedListener() {
                @Override
                public void onPositionChanged(Position position) {
                    sendPositionChangedToAllListeners(position);
                }
            };
            // Attaches through the internal registration method rather than the public
            // registerOnPositionChangedListener.
            venue.internalRegisterOnPositionChangedListener(onPositionChangedListener);
            venuePositionChangedListeners.put(venueId, onPositionChangedListener);

            OnPositionStateChangedListener onPositionStateChangedListener = new OnPositionStateChangedListener() {
                @Override
                public void onPositionStateChanged(String state) {
                    sendPositionStateChangedToAllListeners(state);
                }
            };
            venue.registerOnPositionStateChangedListener(onPositionStateChangedListener);
            venuePositionStateChangedListeners.put(venueId, onPositionStateChangedListener);

            OnClosestBeaconChangedListener onClosestBeaconChangedListener = new OnClosestBeaconChangedListener() {
                @Override
                public void onClosestBeaconChanged(Beacon closestBeacon) {
                    sendClosestBeaconToAllListeners(closestBeacon);
                }
            };
            venue.registerOnClosestBeaconChangedListener(onClosestBeaconChangedListener);
            venueOnClosestBeaconChangedListeners.put(venueId, onClosestBeaconChangedListener);

            hackToWaitForIBeaconManagerAndStartRangingAndMonitoring(venue);
        }

        fusedLocationProvider_indoorAtlas_googlePlayServices.registerVenue(venue);
    }

    public void removeOnClosestBeaconChangedListener(OnClosestBeaconChangedListener onClosestBeaconChangedListener) {
        onClosestBeaconChangedListeners.remove(onClosestBeaconChangedListener);
    }

    public void removeOnPositionChangedListener(OnPositionChangedListener onPositionChangedListener) {
        onPositionChangedListeners.remove(onPositionChangedListener);
    }

    public void removeOnPositionStateChangedListener(OnPositionStateChangedListener onPositionStateChangedListener) {
        onPositionStateChangedListeners.remove(onPositionStateChangedListener);
    }

    public void removeVenue(Venue venue) {
        String venueId = venue.getId();

        // Removing the id first makes any pending polling tick for this venue return without
        // starting ranging.
        venues.remove(venueId);

        venue.removeOnPositionChangedListener(venuePositionChangedListeners.get(venueId));
        venuePositionChangedListeners.remove(venueId);

        // Rebuilds each region id the same way ranging did. A RemoteException on one region is
        // logged and the loop moves on to the next.
        for (BeaconRegion beaconRegion: venue.getBeaconRegions()) {
            IBeaconManager iBeaconManager = IBeaconManager.getInstanceForApplication(applicationContext);
            Region region = generateRegion(venue, beaconRegion);
            try {
                iBeaconManager.stopRangingBeaconsInRegion(region);
            } catch (RemoteException remoteException) {
                Logger.warning("removeVenue got a RemoteException: " + remoteException);
            }
        }

        // The provider's removeVenue takes no venue argument.
        fusedLocationProvider_indoorAtlas_googlePlayServices.removeVenue();
    }

    // Polls every 100 ms until the beacon service has bound to the IBeaconManager, then starts ranging.
    private void hackToWaitForIBeaconManagerAndStartRangingAndMonitoring(final Venue venue) {
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops polling once the venue has been removed, including while the service is
                // still binding.
                if (!venues.containsKey(venue.getId())) {
                    return;
                }
                // The flag is read again on each tick. There is no retry limit, so polling
                // continues for as long as the flag stays false and the venue stays registered.
                if (BeaconService.hasBoundToIBeaconManager) {
                    try {
                        startRangingAndMonitoring(venue);
                    } catch (CloneNotSupportedException cloneNotSupportedException) {
                        Logger.warning("hackToWaitForIBeaconManagerAndStartRangingAndMonitoring could not clone a Region object: " + cloneNotSupportedException);
                    }
                } else {
                    // Schedules another tick 100 ms later with a new Handler on the same looper.
                    hackToWaitForIBeaconManagerAndStartRangingAndMonitoring(venue);
                }
            }
        }, 100);
    }

    public void start() {
        applicationContext.startService(serviceIntent);
    }

    public void stop() {
        applicationContext.stopService(serviceIntent);
    }

    private void processBeaconReadings(BeaconReading[] beaconReadings)
    {
        // Each venue receives the same array instance.
        for (Venue venue: venues.values()) {
            venue.processBeaconReadings(beaconReadings);
        }
    }

    private void sendClosestBeaconToAllListeners(Beacon closestBeacon) {
        // Loops over a copy, so a listener that registers or removes listeners during the callback
        // does not trigger a ConcurrentModificationException on the live list.
        List<OnClosestBeaconChangedListener> onClosestBeaconChangedListenersCopy = new ArrayList<OnClosestBeaconChangedListener>(onClosestBeaconChangedListeners);
        for (OnClosestBeaconChangedListener onClosestBeaconChangedListener : onClosestBeaconChangedListenersCopy) {
            onClosestBeaconChangedListener.onClosestBeaconChanged(closestBeacon);
        }
    }

    private void sendPositionChangedToAllListeners(Position position) {
        // Loops over a copy for the same reason as the closest-beacon dispatch.
        List<OnPositionChangedListener> onPositionChangedListenersCopy = new ArrayList<OnPositionChangedListener>(onPositionChangedListeners);
        for (OnPositionChangedListener onPositionChangedListener : onPositionChangedListenersCopy) {
            onPositionChangedListener.onPositionChanged(position);
        }
    }

    private void sendPositionStateChangedToAllListeners(String state) {
        List<OnPositionStateChangedListener> onPositionStateChangedListenersCopy = new ArrayList<OnPositionStateChangedListener>(onPositionStateChangedListeners);
        for (OnPositionStateChangedListener onPositionStateChangedListener : onPositionStateChangedListenersCopy) {
            onPositionStateChangedListener.onPositionStateChanged(state);
        }
    }

    private void startRangingAndMonitoring(Venue venue) throws CloneNotSupportedException {
        List<BeaconRegion> beaconRegions = venue.getBeaconRegions();
        Logger.debug(TAG, "startRangingAndMonitoring venue ["+venue.getId()+"] has ["+beaconRegions.size()+"] beacon regions");
        // Each BeaconRegion becomes one Region that has its own id. A RemoteException on one
        // region is logged and ranging of the rest continues.
        for (BeaconRegion beaconRegion: beaconRegions) {
            IBeaconManager iBeaconManager = IBeaconManager.getInstanceForApplication(applicationContext);
            Region region = generateRegion(venue, beaconRegion);
            try {
                iBeaconManager.startRangingBeaconsInRegion(region);
            } catch (RemoteException remoteException) {
                Logger.warning("startRangingAndMonitoring got a RemoteException: " + remoteException);
            }
        }
    }
}
