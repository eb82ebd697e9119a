package aero.developer.aca.foo.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.airlines.AirportDataRepository;
import aero.developer.aca.foo.objects.DisplayedSecurityWaitTime;
import aero.developer.aca.foo.objects.SecurityWaitTimeObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.AppStubServer;

/**
 * Security wait times: fetched from the stand-in server, kept for five minutes, grouped by checkpoint with the
 * checkpoint's map place from the realtime database.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityWaitTimesTest {

    private static void fetch(AtomicReference<List<SecurityWaitTimeObject>> result) {
        SecurityWaitTimes2.fetchWaitTimes(new SecurityWaitTimes2.WaitTimeCallback() {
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
    }

    @Test
    public void waitTimesAreFetchedOnceKeptAndGroupedByCheckpoint() throws Exception {
        AppStubServer server = AppTestEnvironment.start();
        // The airport's content (checkpoints among it), as the splash screen starts it
        AppController.getInstance().startDataListener(null);
        AtomicReference<List<SecurityWaitTimeObject>> fetched = new AtomicReference<>();
        AtomicReference<List<SecurityWaitTimeObject>> again = new AtomicReference<>();

        fetch(fetched);
        AppTestEnvironment.await(() -> fetched.get() != null);
        fetch(again);
        AppTestEnvironment.await(() -> again.get() != null
                && AirportDataRepository.getInstance().findSecurityCheckpoint("South General") != null);

        assertEquals(1, server.requests("wait-times").size());
        assertEquals(5, again.get().size());
        assertTrue(SecurityWaitTimes2.hasCachedWaitTimes());
        List<String> groups = new ArrayList<>();
        for (DisplayedSecurityWaitTime group : SecurityWaitTimes2.groupByCheckpoint(again.get())) {
            groups.add(group.getAreaId() + " " + group.getTimeMargin() + " " + group.getPoiId());
        }
        assertEquals(List.of("Central 21 min 2002", "North 5 to 14 min 2001", "South 10 min 2003"), groups);
    }
}
