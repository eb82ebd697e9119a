/*
 * Checks the geofence receiver and the boot receiver by calling them directly. Each transition is
 * built as an intent with the extras Play services uses: one fence parcelled into bytes, the
 * transition type and the location that triggered it. The tests then read what the receiver leaves
 * behind: the in-arrival and in-departure flags in PrefsHelper, the posted notifications, and the
 * "Analytics" log lines, which hit() matches. ShadowLog is cleared in start(), so hit() sees only
 * the current test's log lines.
 */
package aero.developer.aca.foo.geofences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.geofancing.BootCompleteReceiver;
import aero.developer.aca.foo.geofancing.GeoFenceSetService;
import aero.developer.aca.foo.geofancing.GeofenceTransitionsIntentReciver;
import aero.developer.aca.foo.utils.PrefsHelper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;
import com.mia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

/**
 * The airport's geofences: registered again after boot (the fence job), and their transitions, as Play services
 * hands them to GeofenceTransitionsIntentReciver, post the welcome and thank-you notifications, set the in-airport
 * flags and reach the analytics tracker.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTest {

    /**
     * The application all intents, resources and system services come from.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private NotificationManager notifications;

    @Before
    public void start() throws Exception {
        AppTestEnvironment.start();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the log, so analytics lines from earlier setup or earlier tests cannot satisfy
        // hit().
        ShadowLog.clear();
    }

    /** A transition of the fence with this key at the place given, as Play services sends it. */
    private Intent transition(int transition, int keyId, double lat, double lng) {
        // The request id is the string resource of the fence's key, which is how the receiver
        // tells the arrival fence from the departure fence; the radius is 400 metres.
        Geofence fence = new Geofence.Builder().setRequestId(app.getString(keyId))
                .setCircularRegion(lat, lng, 400).setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT).build();
        // The fence is written to a Parcel and stored as raw bytes, because the geofence-list
        // extra holds byte arrays rather than Geofence objects.
        Parcel parcel = Parcel.obtain();
        ((Parcelable) fence).writeToParcel(parcel, 0);
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(parcel.marshall());
        // Recycling comes after marshall(), since the bytes have already been copied out.
        parcel.recycle();
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lng);
        Intent intent = new Intent(app, GeofenceTransitionsIntentReciver.class);
        intent.putExtra("com.google.android.location.intent.extra.transition", transition);
        intent.putExtra("com.google.android.location.intent.extra.geofence_list", fences);
        intent.putExtra("com.google.android.location.intent.extra.triggering_location", location);
        return intent;
    }

    /**
     * Coordinates are kept as string resources; a value that is not numeric throws
     * NumberFormatException.
     */
    private double number(int id) {
        return Double.parseDouble(app.getString(id));
    }

    /**
     * Returns true when at least one log line tagged "Analytics" contains every fragment given,
     * such as "&t=event". Fragments split across separate lines do not count. With no fragments at
     * all, any single logged line matches.
     */
    private static boolean hit(String... pairs) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            boolean all = true;
            for (String pair : pairs) {
                all &= item.msg.contains(pair);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void arrivingWelcomesOnceAndLeavingLandsideThanks() {
        GeofenceTransitionsIntentReciver receiver = new GeofenceTransitionsIntentReciver();
        double lat = number(R.string.arrival_lat);
        double lng = number(R.string.arrival_lng);

        receiver.onReceive(app, transition(Geofence.GEOFENCE_TRANSITION_ENTER, R.string.geofence_arrival_key, lat, lng));

        assertTrue(PrefsHelper.isInArrival());
        assertFalse(PrefsHelper.isInDeparture());
        // get(0) is the first notification posted, and the field was cleared in start(), so it is
        // the welcome.
        Notification welcome = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.BluetoothAlertTitle), shadowOf(welcome).getContentTitle().toString());
        assertEquals(app.getString(R.string.WelcomeMsgBluetoothOff), shadowOf(welcome).getContentText().toString());
        assertTrue(hit("&t=event", "&ec=Geo-fence", "&ea=Entered Region Airside"));
        assertTrue(hit("&t=screenview", "&cd=Geo-fence"));

        // Already in: no second welcome.
        notifications.cancelAll();
        receiver.onReceive(app, transition(Geofence.GEOFENCE_TRANSITION_ENTER, R.string.geofence_arrival_key, lat, lng));
        assertEquals(0, shadowOf(notifications).size());

        // Leaving at some distance from the airport's centre is leaving airside: no thanks yet.
        receiver.onReceive(app, transition(Geofence.GEOFENCE_TRANSITION_EXIT, R.string.geofence_arrival_key, lat + 0.01, lng));
        assertEquals(0, shadowOf(notifications).size());
        assertFalse(PrefsHelper.isInArrival());

        // The same exit at the airport's own centre coordinates counts as leaving landside, which
        // posts the thank-you.
        receiver.onReceive(app, transition(Geofence.GEOFENCE_TRANSITION_EXIT, R.string.geofence_arrival_key,
                number(R.string.airport_lat), number(R.string.airport_long)));

        assertFalse(PrefsHelper.isInArrival());
        Notification thanks = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), shadowOf(thanks).getContentTitle().toString());
        assertEquals(app.getString(R.string.leavingMiaLandsideNotification), shadowOf(thanks).getContentText().toString());
    }

    @Test
    public void theDepartureFenceSetsItsFlagOnlyNearTheAirport() {
        GeofenceTransitionsIntentReciver receiver = new GeofenceTransitionsIntentReciver();

        receiver.onReceive(app, transition(Geofence.GEOFENCE_TRANSITION_ENTER, R.string.geofence_departure_key,
                number(R.string.departure_lat), number(R.string.departure_lng)));
        assertTrue(PrefsHelper.isInDeparture());

        // An event placed far beyond the airport clears both flags.
        receiver.onReceive(app, transition(Geofence.GEOFENCE_TRANSITION_ENTER, R.string.geofence_departure_key, 28.43, -81.31));
        assertFalse(PrefsHelper.isInDeparture());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void afterBootTheFencesAreRegisteredAgain() {
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Cancelling every job first means a pending job can only come from the boot receiver.
        jobs.cancelAll();

        new BootCompleteReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        // getPendingJob returns null when nothing is scheduled under this id, and the next line
        // would then fail with a NullPointerException.
        JobInfo job = jobs.getPendingJob(346);
        assertEquals(GeoFenceSetService.class.getName(), job.getService().getClassName());
    }
}
