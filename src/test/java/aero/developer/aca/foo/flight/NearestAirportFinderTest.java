/*
 * Gives NearestAirportFinder a location near Fort Lauderdale and checks both the request and the
 * answer. The coordinates go into the request path as set, and the listener gets the airport code
 * together with a City holding the same code and its name.
 */
package aero.developer.aca.foo.flight;

import static org.junit.Assert.assertEquals;

import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.objects.City;

import android.app.Application;
import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.AppStubServer;

/**
 * The nearest airport to the device, asked of the stand-in server with the app's data set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NearestAirportFinderTest {

    @Test
    public void nearestAirportReachesTheListenerAsACity() throws Exception {
        AppStubServer server = AppTestEnvironment.start();
        Location location = new Location("test");
        location.setLatitude(26.07);
        location.setLongitude(-80.15);
        AtomicReference<String> foundCode = new AtomicReference<>();
        AtomicReference<City> found = new AtomicReference<>();

        NearestAirportFinder.findNearestAirport(location, (code, city) -> {
            foundCode.set(code);
            found.set(city);
        });

        AppTestEnvironment.await(() -> found.get() != null);
        // The logged path carries 26.07 and -80.15 unrounded, sign kept, as the first
        // nearest-airport request of this run.
        assertEquals("/airport/nearest/26.07/-80.15", server.requests("nearest-airport").get(0).get("path").getAsString());
        assertEquals("FLL", foundCode.get());
        assertEquals("FLL", found.get().getCityCode());
        assertEquals("Fort Lauderdale", found.get().getCityName());
    }
}
