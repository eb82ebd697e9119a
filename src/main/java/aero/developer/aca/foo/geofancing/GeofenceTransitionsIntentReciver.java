/*
 * Turns geofence enter and exit broadcasts into saved-flight updates, notifications, analytics
 * events and two saved flags. The flags record whether the device is in the arrival (airside) or
 * departure (landside) region. The flags are read from PrefsHelper at the start of each event and
 * written back at the end. A welcome notification is posted only when the device enters arrival
 * while not already marked as inside it. A missing or failed event clears both flags.
 */
package aero.developer.aca.foo.geofancing;

import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.flight.SavedFlightManager;
import aero.developer.aca.foo.flight.SubscriptionService;
import aero.developer.aca.foo.objects.SaveFlightRecord;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.NotificationHelper;
import aero.developer.aca.foo.utils.PrefsHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.TypedValue;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.mia.R;

/**
 * This class receives geofence events and displays a notification showing the event
 */
public class GeofenceTransitionsIntentReciver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        if (context != null) {
            // Retrieve the geofence event from the incoming intent
            GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
            if (geofencingEvent != null && !geofencingEvent.hasError()) {

                // Flags from earlier events. They decide whether the welcome notification is
                // posted and are then updated and saved.
                boolean isInDeparture = PrefsHelper.isInDeparture();
                boolean isInArrival = PrefsHelper.isInArrival();

                // Get the transition type.
                int geofenceTransition = geofencingEvent.getGeofenceTransition();

                if (geofencingEvent.getTriggeringGeofences() != null) {
                    if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                        for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {
                            if (geofence != null && geofence.getRequestId() != null) {
                                if (geofence.getRequestId().equalsIgnoreCase(context.getString(R.string.geofence_arrival_key))) {

                                    AnalyticsTracker.getInstance().logAction("Geo-fence", "Entered Region Airside");

                                    // If we entered the arrival region, check for a saved flight
                                    SaveFlightRecord flight = AppUtils.getSavedFlightRecord();
                                    // A past saved flight is cleared and unsubscribed. A future
                                    // one is saved again and subscribed. Either way the reverse
                                    // flight is cleared.
                                    if (flight != null) {
                                        if (SavedFlightManager.isFlightInPast(flight)) {
                                            //past
                                            SavedFlightManager.clearSavedFlight();
                                            PrefsHelper.clearReverseFlight();
                                            SubscriptionService.unsubscribe(flight, null);

                                        } else {
                                            //future
                                            SavedFlightManager.saveFlight(flight);
                                            SubscriptionService.subscribe(flight, null);
                                        }

                                        //Clean any reverse flight
                                        PrefsHelper.clearReverseFlight();

                                    }

                                    // Welcome notification only when not already in the arrival region
                                    if (!isInArrival) {
                                        String title;
                                        String message;

                                        // The title is the same in both branches; only the message
                                        // depends on Bluetooth being on.
                                        if (AppUtils.isBluetoothEnabled()) {
                                            title = context.getString(R.string.BluetoothAlertTitle);
                                            message = context.getString(R.string.WelcomeMsgBluetoothOn);
                                        } else {
                                            title = context.getString(R.string.BluetoothAlertTitle);
                                            message = context.getString(R.string.WelcomeMsgBluetoothOff);
                                        }

                                        NotificationHelper.showNotificationIfEnabled(context, title, message);
                                    }

                                    AnalyticsTracker.getInstance().logAction("Geo-fence", "Entered region, welcome notification posted");

                                    // Marking arrival here stops a second welcome notification on
                                    // the next enter event until an exit or the distance check
                                    // clears the flag.
                                    isInArrival = true;

                                } else if (geofence.getRequestId().equalsIgnoreCase(context.getString(R.string.geofence_departure_key))) {
                                    isInDeparture = true;
                                    AnalyticsTracker.getInstance().logAction("Geo-fence", "Entered Region Landside");
                                }
                            }
                        }
                    } else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                        for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {
                            if (geofence != null && geofence.getRequestId() != null) {
                                if (geofence.getRequestId().equalsIgnoreCase(context.getString(R.string.geofence_arrival_key))) {

                                    // The distance to the airport center tells an airside exit from a landside one
                                    double dist = AppUtils.distanceToAirport(geofencingEvent.getTriggeringLocation());
                                    // Above 0.5, as distanceToAirport measures it, the exit counts
                                    // as airside and is only logged. At 0.5 or less a thank-you
                                    // notification is posted. An exit at 0.3 posts it; one at 0.8
                                    // does not.
                                    if (dist > 0.5) {
                                        AnalyticsTracker.getInstance().logAction("Geo-fence", "Exited region from airside");
                                    } else {

                                        AnalyticsTracker.getInstance().logAction("Geo-fence", "Exited region from landside, thank you notification posted");
                                        String noti = context.getString(R.string.leavingMiaLandsideNotification);
                                        NotificationHelper.showNotificationIfEnabled(
                                                context,
                                                context.getString(R.string.app_name),
                                                noti);

                                    }

                                }
                            }
                            // Inside the loop, so any triggering geofence on exit, arrival or
                            // departure, clears both flags.
                            isInArrival = false;
                            isInDeparture = false;
                        }
                    }
                }

                // Beyond the maximum airport distance neither zone applies
                TypedValue typedValue = new TypedValue();
                Resources resources = context.getResources();
                // The limit is read as a float dimension resource through TypedValue, not a plain
                // number resource.
                resources.getValue(R.dimen.Max_Airport_Distance, typedValue, true);
                float MAX_DISTANCE_MILES = typedValue.getFloat();

                // Every event, enter or exit, also ends with this check against the triggering
                // location.
                double lastKnownDistance = AppUtils.distanceToAirport(geofencingEvent.getTriggeringLocation());

                if (lastKnownDistance > MAX_DISTANCE_MILES) {
                    isInArrival = false;
                    isInDeparture = false;
                }

                // Saves both flags together, so the next event reads the values settled here.
                PrefsHelper.setInDepartureAndArrival(isInDeparture, isInArrival);
            } else {
                // A null or failed event marks the device as outside both regions.
                PrefsHelper.setInDepartureAndArrival(false, false);
            }

        }
    }
}
