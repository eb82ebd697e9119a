/*
 * Builds the wait-times card in a bare AppCompatActivity against the test server and checks two
 * paths. When the wait-times answer arrives, the card turns visible and reads "Wait Times". A
 * click then starts WaitTimesActivity with three groups in its "displayedList" extra. When the
 * server's next wait-times answer is a 503, the card stays GONE until updateList fetches again.
 * The server handle from setup lets the second test queue that failure and count requests.
 */
package aero.developer.aca.foo.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.activities.WaitTimesActivity;
import aero.developer.aca.foo.objects.DisplayedSecurityWaitTime;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import stubserver.AppStubServer;

/**
 * The home tab's wait-times card: hidden until the wait-time server answers, then shown, opening the wait times.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityWaitTimesCardTest {

    private AppStubServer server;
    private AppCompatActivity activity;

    @Before
    public void start() throws Exception {
        server = AppTestEnvironment.start();
        // A plain activity is the host, so the card is the whole content view and its visibility
        // is all that changes.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void theCardShowsOnceWaitTimesComeAndOpensThem() throws Exception {
        SecurityWaitTimes card = new SecurityWaitTimes(activity);
        activity.setContentView(card);
        AppTestEnvironment.windowShown(activity);

        AppTestEnvironment.await(() -> AppTestEnvironment.shown(card));
        assertNotNull(AppTestEnvironment.findText(card, "Wait Times"));
        assertTrue(card.performClick());

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WaitTimesActivity.class.getName(), intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<DisplayedSecurityWaitTime> groups = (List<DisplayedSecurityWaitTime>) intent.getSerializableExtra("displayedList");
        // Three is the number of checkpoint areas. The same answer grouped in
        // SecurityWaitTimesTest gives Central, North and South.
        assertEquals(3, groups.size());
    }

    @Test
    public void theCardStaysHiddenWhenTheServerFails() throws Exception {
        // Counted before the failure is queued, so the final check measures only the requests made
        // from here on.
        int requests = server.requests("wait-times").size();
        server.failNext("wait-times", 503);
        SecurityWaitTimes card = new SecurityWaitTimes(activity);
        activity.setContentView(card);
        AppTestEnvironment.windowShown(activity);

        // Ten rounds of a 100 ms sleep and 100 ms of idling give the failed fetch about a second
        // of real and scheduler time to end before visibility is read.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            AppTestEnvironment.idle(Duration.ofMillis(100));
        }
        assertEquals(View.GONE, card.getVisibility());

        // The failed answer was the card's: the next fetch is the first one the server serves.
        card.updateList();
        AppTestEnvironment.await(() -> card.getVisibility() == View.VISIBLE);
        assertEquals(requests + 1, server.requests("wait-times").size());
    }
}
