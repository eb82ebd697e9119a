/*
 * Keeps the single saved flight as JSON in shared preferences under "saveflightobject" and handles
 * choosing and removing it. loadSavedFlight, saveFlight and clearSavedFlight read, write and
 * delete that entry with Gson. selectFlight and removeSavedFlight combine these with PrefsHelper's
 * reverse flight and, when notifications are on, with push subscriptions through
 * SubscriptionService. Network state then decides whether subscription calls are sent or the user
 * is asked to confirm a local-only change.
 */
package aero.developer.aca.foo.flight;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.objects.Airline;
import aero.developer.aca.foo.objects.Flight;
import aero.developer.aca.foo.objects.FlightRecord;
import aero.developer.aca.foo.objects.SaveFlightRecord;
import aero.developer.aca.foo.utils.DateTimeUtils;
import aero.developer.aca.foo.utils.MapIntentHelper;
import aero.developer.aca.foo.utils.PrefsHelper;
import aero.developer.aca.foo.utils.DialogHelper;
import aero.developer.aca.foo.utils.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.mia.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class SavedFlightManager {
    public static void clearSavedFlight() {
        SharedPreferences.Editor editor = PrefsHelper.edit();
        editor.remove("saveflightobject");
        editor.apply();
    }
    /**
     * Returns null when nothing is stored; otherwise it returns a new object parsed from the
     * stored JSON on each call.
     */
    public static SaveFlightRecord loadSavedFlight() {
        String json = PrefsHelper.getPrefs().getString("saveflightobject",null);

        if (json == null) {
            return null;
        } else {
            Gson gson = new Gson();
            return gson.fromJson(json, SaveFlightRecord.class);
        }
    }

    /*
	 * Checks whether the flight date lies at least one day before the current date
	 */
    public static boolean isFlightInPast(SaveFlightRecord saveFlightRecord) {
        // A missing record or a missing flight record counts as not in the past.
        if (saveFlightRecord == null || saveFlightRecord.getFlightRecord() == null)
            return false;

        String format = "yyyy-MM-dd'T'HH:mm:ssZZZZ";
        String timeZoneId = "America/New_York";

        Date flightDate = DateTimeUtils.parseNewYorkDate(saveFlightRecord.getFlightRecord().getDate(), format);
        Calendar currentDateCal = Calendar.getInstance();
        currentDateCal.setTimeZone(TimeZone.getTimeZone(timeZoneId));

        Date currentDate = currentDateCal.getTime();

        // Check if Flight passed.
        if (flightDate.before(currentDate)) {
            // Check if the difference is at least one day.
            boolean isFlightInPast = false;
            // Only a positive "d" entry counts. A null map or a missing key leaves the result
            // false even though the flight time has passed.
            Map<String, Integer> differenceMap = DateTimeUtils.getTimeDifferenceParts(flightDate, currentDate);
            if (differenceMap != null && differenceMap.containsKey("d")) {
                int days = differenceMap.get("d");
                if (days > 0) {
                    isFlightInPast = true;
                }
            }
            return isFlightInPast;
        } else
            return false;
    }
    public static void removeSavedFlight(Context mContext) {
        // With notifications off, no unsubscribe request is sent, so the entry and the reverse
        // flight are cleared at once without a network check.
        if(!PrefsHelper.isNotificationOn()) {
            clearSavedFlight();
            PrefsHelper.clearReverseFlight();
            return;
        }
        if (AppUtils.checkNetworkAndAlert(mContext, false)) {
            // The record is read before clearing because its fields build the unsubscribe request.
            SaveFlightRecord flightRecordToRemove = loadSavedFlight();

            if (flightRecordToRemove != null) {
                clearSavedFlight();
                PrefsHelper.clearReverseFlight();

                SubscriptionService.unsubscribe(flightRecordToRemove, null);
            }
        } else {
            // When offline, the notificationsFix button does nothing, while notificationsOK clears
            // the flight locally without unsubscribing.
            DialogHelper.showConfirmDialog(mContext,
                    AppController.getInstance().getApplicationContext().getString(R.string.notificationsOffline),
                    AppController.getInstance().getApplicationContext().getString(R.string.notificationsFix), () -> {
                    }, AppController.getInstance().getApplicationContext().getString(R.string.notificationsOK), () -> {
                        clearSavedFlight();
                        PrefsHelper.clearReverseFlight();
                    });
        }
    }
    public static void saveFlight(SaveFlightRecord record) {
        SharedPreferences.Editor editor = PrefsHelper.edit();

        String json = new Gson().toJson(record);// Saved flight.
        editor.putString("saveflightobject", json);

        editor.apply();
    }
    /**
     * Every path except the offline one stores the new record, saves the airline and starts the
     * main screen. The offline path does this only after the user confirms.
     */
    public static void selectFlight(Flight flight, FlightRecord r, Airline airline, Context v) {
        // Read before anything is cleared, so its subscription can still be cancelled below.
        SaveFlightRecord oldSaveFlightRecord = loadSavedFlight(); // Old saved flight.
        SaveFlightRecord record = SaveFlightRecord.generate( flight, r);

        if(PrefsHelper.isNotificationOn()) {
            if (AppUtils.checkNetworkAndAlert(v, false)) {
                if (oldSaveFlightRecord != null) {
                    clearSavedFlight();
                    PrefsHelper.clearReverseFlight();
                    SubscriptionService.unsubscribe(oldSaveFlightRecord, null); // Delete old save Flight Subscription First.
                }

                // The subscribe request is enqueued before the record is stored below, and the
                // stored entry is replaced by the new record either way.
                SubscriptionService.subscribe(record, null);
            } else {
                // The confirm action repeats the end of this method without subscribing, so a
                // flight chosen offline is saved without push notifications. The return stops the
                // method from saving it now.
                DialogHelper.showConfirmDialog(v, AppController.getInstance().getApplicationContext().getString(R.string.notificationsOffline), AppController.getInstance().getApplicationContext().getString(R.string.notificationsFix), () -> {
                }, AppController.getInstance().getApplicationContext().getString(R.string.notificationsOK), () -> {
                    clearSavedFlight();
                    PrefsHelper.clearReverseFlight();
                    saveFlight(record);
                    // Save airline
                    AppUtils.saveAirline(airline);
                    Intent intent = MapIntentHelper.createMainIntentWithFlags(v);
                    v.startActivity(intent);
                });

                return;
            }
        }
       else {
           clearSavedFlight();
           PrefsHelper.clearReverseFlight();
       }

        saveFlight(record);

        // Save airline
        AppUtils.saveAirline(airline);
        Intent intent = MapIntentHelper.createMainIntentWithFlags(v);
        v.startActivity(intent);
    }
}
