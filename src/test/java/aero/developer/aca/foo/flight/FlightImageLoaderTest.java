/*
 * Saves a flight, asks FlightImageLoader for a route picture of a given size, and records what
 * reaches the callback: the decoded Bitmap, or the string "failed" when onFail runs. The first
 * test reads the last flight-image request the server logged to check the route and flight asked
 * for. The second checks that an unknown flight fails. It also checks that with no saved flight
 * nothing is requested and the callback stays silent.
 */
package aero.developer.aca.foo.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.listeners.BitmapCallback;
import aero.developer.aca.foo.objects.Flight;
import aero.developer.aca.foo.objects.SaveFlightRecord;

import android.graphics.Bitmap;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.AppStubServer;

/**
 * The flight tracker's picture of the saved flight's route, fetched as a data URI and decoded.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightImageLoaderTest {

    private AppStubServer server;
    /**
     * Starts null and either callback sets it, so a non-null value means the load ended either
     * way. The second test resets it before its second load.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();
    private final BitmapCallback callback = new BitmapCallback() {
        @Override
        public void onSuccess(Bitmap bitmap) {
            result.set(bitmap);
        }

        @Override
        public void onFail() {
            result.set("failed");
        }
    };

    @Before
    public void start() throws Exception {
        server = AppTestEnvironment.start();
    }

    /**
     * The adi argument sets direction. With "a" the other end is the origin and MIA the
     * destination, as the first test's query shows for SJU.
     */
    private static void saveFlight(String adi, String airline, String number, String otherEnd) {
        Flight flight = Flight.parser("{\"airportCode\": \"MIA\", \"airlineCode\": \"" + airline + "\", \"adi\": \"" + adi + "\","
                + " \"flightRecord\": [{\"airportCode\": \"" + otherEnd + "\", \"scheduled\": \"2026-01-01T10:00:00-0500\","
                + " \"operatingCarrier\": {\"airlineCode\": \"" + airline + "\", \"flightNumber\": \"" + number + "\"}}]}");
        SavedFlightManager.saveFlight(SaveFlightRecord.generate(flight, flight.getflightRecord().get(0)));
    }

    @Test
    public void theSavedFlightsRouteIsDrawnAtTheSizeAsked() throws Exception {
        saveFlight("a", "QC", "311", "SJU");

        FlightImageLoader.loadFlightImage(750, 150, callback);

        AppTestEnvironment.await(() -> result.get() != null);
        Bitmap bitmap = (Bitmap) result.get();
        assertEquals(750, bitmap.getWidth());
        assertEquals(150, bitmap.getHeight());
        // The logged request's query object carries the route, carrier and number the loader sent.
        JsonObject query = last(server).getAsJsonObject("query");
        assertEquals("SJU", query.get("origin").getAsString());
        assertEquals("MIA", query.get("destination").getAsString());
        assertEquals("QC", query.get("carrier").getAsString());
        assertEquals("311", query.get("flightNumber").getAsString());
    }

    private static JsonObject last(AppStubServer server) {
        return server.requests("flight-image").get(server.requests("flight-image").size() - 1);
    }

    @Test
    public void anUnknownFlightFailsAndNoSavedFlightAsksNothing() throws Exception {
        // QC 999 gets no picture from the server, so onFail is the expected end.
        saveFlight("d", "QC", "999", "MCO");
        FlightImageLoader.loadFlightImage(500, 800, callback);
        AppTestEnvironment.await(() -> result.get() != null);
        assertEquals("failed", result.get());

        result.set(null);
        SavedFlightManager.clearSavedFlight();
        int requests = server.requests("flight-image").size();
        FlightImageLoader.loadFlightImage(500, 800, callback);
        // A half-second sleep plus one second of idling gives any stray request or callback time
        // to appear before the two checks below.
        Thread.sleep(500);
        AppTestEnvironment.idle(Duration.ofSeconds(1));
        assertNull(result.get());
        assertEquals(requests, server.requests("flight-image").size());
    }
}
