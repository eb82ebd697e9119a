/*
 * Checks SecurityWaitTimesHelper from three sides. showWaitTimes fetches and opens
 * WaitTimesActivity with grouped checkpoints. fetchWaitTimes serves the cached list until its
 * saved timestamp is more than five minutes old. groupByCheckpoint is run on hand-written queues.
 * The summary helper turns each group into one line of area, checkpoint types in order, time
 * margin and place id, so a whole grouping is compared as a list of strings.
 */
package aero.developer.aca.foo.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.activities.WaitTimesActivity;
import aero.developer.aca.foo.objects.CheckPointObject;
import aero.developer.aca.foo.objects.DisplayedSecurityWaitTime;
import aero.developer.aca.foo.objects.SecurityWaitTimeObject;
import aero.developer.aca.foo.utils.DateTimeUtils;
import aero.developer.aca.foo.utils.PrefsHelper;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.AppStubServer;

/**
 * Security wait times: fetched from the wait-time server, kept for five minutes, and grouped by checkpoint with the
 * checkpoint's place from the realtime database.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityWaitTimesTest {

    private AppStubServer server;

    @Before
    public void start() throws Exception {
        server = AppTestEnvironment.start();
    }

    private static List<String> summary(List<DisplayedSecurityWaitTime> groups) {
        List<String> summary = new ArrayList<>();
        for (DisplayedSecurityWaitTime group : groups) {
            StringBuilder types = new StringBuilder();
            for (CheckPointObject checkpoint : group.getCheckPointObjectList()) {
                types.append(checkpoint.getType()).append(' ');
            }
            // For example "South: General 10 min @2003". A group without a place id prints @null.
            summary.add(group.getAreaId() + ": " + types + group.getTimeMargin() + " @" + group.getPoiId());
        }
        return summary;
    }

    /**
     * Waits until either callback sets the result. nothingToShow yields an empty list, so a size
     * of zero points there, and prepareLayoutForAPICall has nothing to prepare here.
     */
    private List<SecurityWaitTimeObject> fetch() throws InterruptedException {
        AtomicReference<List<SecurityWaitTimeObject>> result = new AtomicReference<>();
        SecurityWaitTimesHelper.fetchWaitTimes(new SecurityWaitTimesHelper.WaitTimeCallback() {
            @Override
            public void onResult(List<SecurityWaitTimeObject> waitTimes) {
                result.set(waitTimes);
            }

            @Override
            public void prepareLayoutForAPICall() {
            }

            @Override
            public void nothingToShow() {
                result.set(new ArrayList<>());
            }
        });
        AppTestEnvironment.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void waitTimesOpenGroupedByCheckpointAndAreKeptForFiveMinutes() throws Exception {
        AppTestEnvironment.readData();
        // Counted first, so the checks below see only this test's requests: one for the showing,
        // none for the cached fetch, one more after expiry.
        int requests = server.requests("wait-times").size();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        SecurityWaitTimesHelper.showWaitTimes(activity);

        AppTestEnvironment.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WaitTimesActivity.class.getName(), intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<DisplayedSecurityWaitTime> groups = (List<DisplayedSecurityWaitTime>) intent.getSerializableExtra("displayedList");
        assertEquals(Arrays.asList("Central: General Clear 21 min @2002", "North: General TSA-Pre 5 to 14 min @2001",
                "South: General 10 min @2003"), summary(groups));
        assertEquals(requests + 1, server.requests("wait-times").size());

        assertTrue(SecurityWaitTimesHelper.hasCachedWaitTimes());
        // The five queues come back from the cache, as the unchanged request count confirms.
        assertEquals(5, fetch().size());
        assertEquals(requests + 1, server.requests("wait-times").size());

        // Six minutes ago is written into the timestamp key with the same zone and pattern the
        // cache uses. That puts it past the five-minute limit and forces a new request.
        Date sixMinutesAgo = new Date(System.currentTimeMillis() - 6 * 60 * 1000);
        PrefsHelper.edit().putString("security_wait_time_timestamp",
                DateTimeUtils.formatInNewYorkZone(sixMinutesAgo, "yyyy-MM-dd'T'HH:mm:ssZZZZ")).commit();
        assertEquals(5, fetch().size());
        assertEquals(requests + 2, server.requests("wait-times").size());
    }

    @Test
    public void queuesGroupByAreaInTypeOrderAndClosedOnesDoNotCount() {
        // Two queues are Closed and one has no status at all. The open West queues wait 120, 61
        // and 119 seconds.
        List<SecurityWaitTimeObject> queues = new Gson().fromJson("["
                + "{\"queueName\": \"West Clear\", \"status\": \"Open\", \"projectedWaitTime\": 120},"
                + "{\"queueName\": \"east General\", \"status\": \"Closed\", \"projectedWaitTime\": 0},"
                + "{\"queueName\": \"West Priority\", \"status\": \"Open\", \"projectedWaitTime\": 61},"
                + "{\"queueName\": \"West General\", \"status\": \"Open\", \"projectedWaitTime\": 119},"
                + "{\"queueName\": \"West TSA-Pre\", \"status\": \"Closed\", \"projectedWaitTime\": 0},"
                + "{\"queueName\": \"East Clear\", \"projectedWaitTime\": 300}]",
                new TypeToken<List<SecurityWaitTimeObject>>() {}.getType());

        // West's open queues print as one figure, 2 min, and closed TSA-Pre is still listed. Types
        // come out as General, TSA-Pre, Priority, Clear whatever the input order. The lowercase
        // east queue joins East, and with no open queue there the margin reads Closed. No data was
        // read in this test, so places print as null.
        assertEquals(Arrays.asList("East: General Clear Closed @null", "West: General TSA-Pre Priority Clear 2 min @null"),
                summary(SecurityWaitTimesHelper.groupByCheckpoint(queues)));
    }
}
