package aero.developer.aca.foo.flight;

import static org.junit.Assert.assertEquals;

import aero.developer.aca.foo.imageloading.LocalApiServer;
import aero.developer.aca.foo.objects.City;

import android.app.Application;
import android.location.Location;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The nearest airport to the device, asked of a local server that the base URL setting points at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NearestAirportFinderTest {

    private LocalApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new LocalApiServer("{\"airports\":[{\"code\":\"FLL\",\"city\":\"Fort Lauderdale\"},"
                + "{\"code\":\"PBI\",\"city\":\"West Palm Beach\"}]}");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void nearestAirportReachesTheListenerAsACity() throws Exception {
        Location location = new Location("test");
        location.setLatitude(26.07);
        location.setLongitude(-80.15);
        AtomicReference<String> foundCode = new AtomicReference<>();
        AtomicReference<City> found = new AtomicReference<>();

        NearestAirportFinder.findNearestAirport(location, (code, city) -> {
            foundCode.set(code);
            found.set(city);
        });

        LocalApiServer.await(() -> found.get() != null);
        assertEquals("/airport.api.aero/airport/nearest/26.07/-80.15", server.lastRequest);
        assertEquals("FLL", foundCode.get());
        assertEquals("FLL", found.get().getCityCode());
        assertEquals("Fort Lauderdale", found.get().getCityName());
    }
}
