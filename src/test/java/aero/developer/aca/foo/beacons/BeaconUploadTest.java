/*
 * Checks that a beacon reading broadcast to the app ends up at the server as a sighting that
 * carries the saved flight. The test saves a departing flight, opens the main screen and idles so
 * its startup traffic settles. It then records how many sightings the server already holds. Next
 * it broadcasts one reading, waits until a sighting appears at that recorded index, and checks
 * that sighting's fields.
 */
package aero.developer.aca.foo.beacons;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.activities.MainActivity;
import aero.developer.aca.foo.flight.SavedFlightManager;
import aero.developer.aca.foo.objects.Flight;
import aero.developer.aca.foo.objects.SaveFlightRecord;

import android.Manifest;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.ZonedDateTime;

import stubserver.AppStubServer;

/**
 * The venue SDK's beacon readings (broadcast as its scanning service sends them) give a closest beacon, which the
 * main screen sends to the beacon service with the saved flight.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconUploadTest {

    private AppStubServer server;

    @Before
    public void start() throws Exception {
        server = AppTestEnvironment.start();
        // Bluetooth permissions are granted so the main screen's beacon handling is not refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
    }

    @Test
    public void theClosestBeaconReachesTheBeaconServiceWithTheSavedFlight() throws Exception {
        // The schedule is set 75 minutes from now, in the server's zone and format, so the flight
        // time moves with the clock instead of being fixed.
        String scheduled = ZonedDateTime.now(AppStubServer.ZONE).plusMinutes(75).format(AppStubServer.TIME_FORMAT);
        Flight flight = Flight.parser("{\"airportCode\": \"MIA\", \"airlineCode\": \"QC\", \"adi\": \"d\", \"flightRecord\":"
                + " [{\"airportCode\": \"MCO\", \"operatingCarrier\": {\"airlineCode\": \"QC\", \"flightNumber\": \"120\"},"
                + " \"scheduled\": \"" + scheduled + "\"}]}");
        SavedFlightManager.saveFlight(SaveFlightRecord.generate(flight, flight.getflightRecord().get(0)));
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestEnvironment.idle(Duration.ofSeconds(5));
        // Sightings sent during startup are counted first, so the assertions look only at the one
        // this reading causes.
        int sightings = server.sightings().size();

        Intent readings = new Intent("Found beacon readings");
        // The readings go as a JSON array under the extra key the broadcast uses, with the current
        // time as timestamp.
        readings.putExtra("json for found beacons", "[{\"uuid\": \"0f3a6c1e-5b7d-4e2a-9c11-2d4e6f8a0b1c\", \"majorId\": 2,"
                + " \"minorId\": 1, \"rssi\": -61, \"timestamp\": " + System.currentTimeMillis() + "}]");
        RuntimeEnvironment.getApplication().sendBroadcast(readings);

        AppTestEnvironment.await(() -> server.sightings().size() > sightings);
        JsonObject sighting = server.sightings().get(sightings);
        // The airport comes back in lower case and major and minor as strings. The flight joins
        // airline code and number, so QC and 120 give QC120.
        assertEquals("mia", sighting.get("airport").getAsString());
        assertEquals("0f3a6c1e-5b7d-4e2a-9c11-2d4e6f8a0b1c", sighting.get("uuid").getAsString());
        assertEquals("2", sighting.get("major").getAsString());
        assertEquals("1", sighting.get("minor").getAsString());
        // rssi arrives as text, so it is parsed and compared as -61.0.
        assertEquals(-61.0, Double.parseDouble(sighting.get("rssi").getAsString()), 0);
        assertEquals("QC120", sighting.get("flight").getAsString());
        // The expected date is today in the server's zone, the same zone the sighting's date is
        // compared in.
        assertEquals(ZonedDateTime.now(AppStubServer.ZONE).toLocalDate().toString(), sighting.get("date").getAsString());
    }
}
