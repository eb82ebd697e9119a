/*
 * Exercises SavedFlightManager with flights built from JSON shaped like the flight server's
 * answers, scheduled relative to now in the airport's zone. Selection is followed through the
 * subscribe and unsubscribe requests the server logs. These are read by position after counts
 * taken at the start, so only this test's requests are checked. Turning notifications off keeps
 * saving and removal local, and starting SplashActivity clears a flight more than a day old.
 * isFlightInPast is checked on both sides of the one-day mark.
 */
package aero.developer.aca.foo.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.activities.MainActivity;
import aero.developer.aca.foo.activities.SplashActivity;
import aero.developer.aca.foo.objects.Airline;
import aero.developer.aca.foo.objects.Flight;
import aero.developer.aca.foo.objects.SaveFlightRecord;
import aero.developer.aca.foo.utils.PrefsHelper;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.ZonedDateTime;

import stubserver.AppStubServer;

/**
 * The saved flight: selecting one keeps it and subscribes its pushes at the subscription server (dropping the
 * previous flight's subscription); the start clears a flight that is a day past, and unsubscribes it.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedFlightTest {

    private AppStubServer server;
    private Activity activity;

    @Before
    public void start() throws Exception {
        server = AppTestEnvironment.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A flight of the MIA board, as the flight information server answers it, scheduled minutes from now. */
    private static Flight flight(String airline, String number, String adi, long minutesFromNow) {
        // Formatted with the server's own pattern and zone, so the record reads as the server
        // would send it. A negative count puts the flight in the past.
        String scheduled = ZonedDateTime.now(AppStubServer.ZONE).plusMinutes(minutesFromNow).format(AppStubServer.TIME_FORMAT);
        return Flight.parser("{\"airportCode\": \"MIA\", \"airlineCode\": \"" + airline + "\", \"adi\": \"" + adi + "\","
                + " \"flightRecord\": [{\"airportCode\": \"MCO\", \"city\": \"ORLANDO\", \"status\": \"ON\","
                + " \"operatingCarrier\": {\"airlineCode\": \"" + airline + "\", \"flightNumber\": \"" + number + "\"},"
                + " \"scheduled\": \"" + scheduled + "\"}]}");
    }

    private static Airline airline(String code) {
        Airline airline = new Airline();
        airline.setAirlineCode(code);
        airline.setAirlineName(code);
        return airline;
    }

    /**
     * Selects with the flight's first record and an airline whose code and name are both the
     * flight's airline code.
     */
    private static void select(Flight flight, Activity activity) {
        SavedFlightManager.selectFlight(flight, flight.getflightRecord().get(0), airline(flight.getAirlineCode()), activity);
    }

    @Test
    public void selectingAFlightKeepsItAndMovesTheSubscriptionToIt() throws Exception {
        int subscribes = server.requests("subscribe").size();
        int unsubscribes = server.requests("unsubscribe").size();
        select(flight("ZS", "415", "a", 30), activity);
        // Waiting for the first subscribe before the second selection keeps the requests in a
        // known order, so the positions read below belong to each flight.
        AppTestEnvironment.await(() -> server.requests("subscribe").size() == subscribes + 1);
        Flight flight = flight("QC", "120", "d", 75);

        select(flight, activity);

        AppTestEnvironment.await(() -> server.requests("subscribe").size() == subscribes + 2
                && server.requests("unsubscribe").size() == unsubscribes + 1);
        assertEquals(unsubscribes + 1, server.requests("unsubscribe").size());
        // The unsubscribe at the old count is the first of this test, and it must name the first
        // flight, ZS 415.
        JsonObject unsubscribed = server.requests("unsubscribe").get(unsubscribes).getAsJsonObject("body");
        assertEquals("ZS", unsubscribed.get("airline").getAsString());
        assertEquals("415", unsubscribed.get("flightNumber").getAsString());
        JsonObject subscribed = server.requests("subscribe").get(subscribes + 1).getAsJsonObject("body");
        assertEquals("MIA", subscribed.get("airport").getAsString());
        assertEquals("QC", subscribed.get("airline").getAsString());
        assertEquals("120", subscribed.get("flightNumber").getAsString());
        assertEquals("d", subscribed.get("adi").getAsString());
        // The operating date is the first ten characters of the scheduled time, its yyyy-MM-dd
        // part.
        assertEquals(flight.getflightRecord().get(0).getScheduled().substring(0, 10), subscribed.get("operatingDate").getAsString());
        // No push token can be had offline, and a null one is left out of the request.
        assertFalse(subscribed.has("fcmToken"));

        SaveFlightRecord saved = SavedFlightManager.loadSavedFlight();
        assertEquals("QC", saved.getOperatingCarrierAirlineCode());
        assertEquals("120", saved.getOperatingCarrierFlightNumber());
        // The first intent started by selection is skipped. The second is the return to
        // MainActivity.
        shadowOf(activity).getNextStartedActivity();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void withNotificationsOffTheFlightIsKeptAndRemovedWithoutTheServer() throws Exception {
        int requests = server.requests("subscribe").size() + server.requests("unsubscribe").size();
        // With notifications off, neither saving nor removal sends a subscribe or unsubscribe,
        // which the summed count checks.
        PrefsHelper.setNotificationOn(false);

        select(flight("QC", "120", "d", 75), activity);
        assertEquals("120", SavedFlightManager.loadSavedFlight().getOperatingCarrierFlightNumber());
        SavedFlightManager.removeSavedFlight(activity);

        AppTestEnvironment.idle(Duration.ofSeconds(1));
        assertNull(SavedFlightManager.loadSavedFlight());
        assertEquals(requests, server.requests("subscribe").size() + server.requests("unsubscribe").size());
    }

    @Test
    public void theStartClearsAFlightADayPastAndUnsubscribesIt() throws Exception {
        int unsubscribes = server.requests("unsubscribe").size();
        // Scheduled 25 hours ago, beyond the one-day mark that the last test pins down.
        Flight past = flight("ZS", "412", "a", -25 * 60);
        SavedFlightManager.saveFlight(SaveFlightRecord.generate(past, past.getflightRecord().get(0)));

        // Only the splash is built. The clearing and the unsubscribe follow from its start, which
        // the wait on the unsubscribe count shows.
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppTestEnvironment.await(() -> server.requests("unsubscribe").size() == unsubscribes + 1);

        assertNull(SavedFlightManager.loadSavedFlight());
        assertEquals("412", server.requests("unsubscribe").get(unsubscribes).getAsJsonObject("body").get("flightNumber").getAsString());
    }

    @Test
    public void aFlightCountsAsPastOnlyOnceADayHasGoneBy() {
        // The mark lies between 23 hours and 24 hours 5 minutes back. At -23 h a flight still
        // counts as current and at -24 h 5 min as past, while one 25 hours ahead is not past.
        Flight hoursAgo = flight("ZS", "412", "a", -23 * 60);
        Flight dayAgo = flight("ZS", "412", "a", -24 * 60 - 5);
        Flight tomorrow = flight("ZS", "412", "a", 25 * 60);

        assertFalse(SavedFlightManager.isFlightInPast(SaveFlightRecord.generate(hoursAgo, hoursAgo.getflightRecord().get(0))));
        assertTrue(SavedFlightManager.isFlightInPast(SaveFlightRecord.generate(dayAgo, dayAgo.getflightRecord().get(0))));
        assertFalse(SavedFlightManager.isFlightInPast(SaveFlightRecord.generate(tomorrow, tomorrow.getflightRecord().get(0))));
    }
}
