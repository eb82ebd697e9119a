/*
 * Drives the main screen under Robolectric against the stub server to check the security wait
 * times. The test starts the main activity and then the stub server, and waits for the home card
 * to become visible. It taps the card and checks that the next activity lists each checkpoint with
 * its times. It then counts the wait-times requests the server has received, opens the same
 * activity from the drawer, and checks that the count has not grown, so the second screen is
 * filled without a new request.
 */
package aero.developer.aca.foo.info;

import static aero.developer.aca.foo.AppTestEnvironment.await;
import static aero.developer.aca.foo.AppTestEnvironment.findText;
import static aero.developer.aca.foo.AppTestEnvironment.next;
import static aero.developer.aca.foo.AppTestEnvironment.shown;
import static aero.developer.aca.foo.info.InfoScreens.openDrawerItem;
import static aero.developer.aca.foo.info.InfoScreens.startMain;
import static aero.developer.aca.foo.info.InfoScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import aero.developer.aca.foo.activities.MainActivity;
import aero.developer.aca.foo.activities.WaitTimesActivity;

import com.mia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppStubServer;

/**
 * Security wait times: the home card appears once the server's times are in and opens them per checkpoint; the
 * drawer's item then opens them from the kept times.
 */
@RunWith(RobolectricTestRunner.class)
public class WaitTimesTest extends InfoScreens {

    /**
     * Both ways of opening the screen go through this check, so both are held to the same
     * checkpoints and ranges. Any label that is not found gives null and fails the assertion.
     */
    private static void assertCheckpointsShown(WaitTimesActivity waitTimes) {
        assertNotNull(findText(waitTimes, "Wait Times"));
        assertNotNull(findText(waitTimes, "North"));
        assertNotNull(findText(waitTimes, "5 to 14 min"));
        assertNotNull(findText(waitTimes, "Central"));
        assertNotNull(findText(waitTimes, "21 min"));
        assertNotNull(findText(waitTimes, "South"));
    }

    @Test
    public void homeCardAndDrawerOpenTheWaitTimesPerCheckpoint() throws Exception {
        MainActivity main = startMain();
        AppStubServer server = aero.developer.aca.foo.AppTestEnvironment.start();
        await(() -> shown(main.findViewById(R.id.security_wait_times)));

        tap(main, "Wait Times");
        assertCheckpointsShown(next(WaitTimesActivity.class));

        // The count is taken only after the first screen has loaded, so the later equality shows
        // the drawer opening made no further wait-times request.
        int fetched = server.requests("wait-times").size();
        assertCheckpointsShown(openDrawerItem(main, "Security Wait Times", WaitTimesActivity.class));
        assertEquals(fetched, server.requests("wait-times").size());
    }
}
