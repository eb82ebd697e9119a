/*
 * Follows a beacon reading through to the app's state and the stub server. After the app starts
 * and MainActivity is set up, the test sends the broadcast the beacon service would send. It then
 * waits for AppController to hold a position on floor e-l2 of concourse-e. It also waits for the
 * server to record exactly one sighting that carries the beacon's uuid, major and minor.
 */
package aero.developer.aca.foo.venue;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.activities.MainActivity;

import com.dorvomex.sdk.ibeacon.BeaconService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import stubserver.AppStubServer;

/**
 * A beacon heard on the device reaches MainActivity's listeners: the user's position becomes the beacon's place, and
 * the closest beacon is reported to the beacon service.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPositionTest {

    private static final String BEACON_UUID = "0f3a6c1e-5b7d-4e2a-9c11-2d4e6f8a0b1c";

    @Test
    public void aHeardBeaconPlacesTheUserAndIsReported() throws Exception {
        AppStubServer server = VenueTestApp.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Lets MainActivity register its receivers first, because a broadcast sent before a
        // receiver is registered is not delivered to it.
        AppTestEnvironment.idle(Duration.ofSeconds(1));

        // What the beacon service broadcasts after ranging (the device's Bluetooth scan).
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BeaconService.FOUND_BEACON_READINGS_BROADCAST_ACTION)
                .putExtra(BeaconService.FOUND_BEACON_READINGS_JSON,
                        "[{\"uuid\":\"" + BEACON_UUID + "\",\"majorId\":2,\"minorId\":2,\"rssi\":-58,\"timestamp\":1}]"));

        // The position is set asynchronously after the broadcast, so the test polls for it instead
        // of reading it at once.
        AppTestEnvironment.await(() -> AppController.getInstance().getPosition() != null);
        assertEquals("e-l2", AppController.getInstance().getPosition().getFloorId());
        assertEquals("concourse-e", AppController.getInstance().getPosition().getBuildingId());

        // The sighting is reported separately from the position, so it needs its own wait.
        AppTestEnvironment.await(() -> !server.sightings().isEmpty());
        List<JsonObject> sightings = server.sightings();
        assertEquals(1, sightings.size());
        assertEquals(BEACON_UUID, sightings.get(0).get("uuid").getAsString());
        assertEquals("2", sightings.get(0).get("major").getAsString());
        assertEquals("2", sightings.get(0).get("minor").getAsString());
    }
}
