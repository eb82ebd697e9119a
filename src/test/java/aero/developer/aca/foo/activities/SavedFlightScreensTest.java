/*
 * Follows a saved flight on MainActivity's home tab against AppStubServer, which records
 * subscriptions and requests. flight() builds the server's JSON record for a Vela Blue flight to
 * San Juan with a given number, gate and scheduled time, and addFlight stores it under MIA
 * departures. In the first test the flight is saved by tapping its schedule row. In the other two,
 * FlightScreens.savedEarlier stores it before MainActivity opens, so the home tab finds it at
 * start.
 */
package aero.developer.aca.foo.activities;

import static aero.developer.aca.foo.AppTestEnvironment.findText;
import static aero.developer.aca.foo.AppTestEnvironment.idle;
import static aero.developer.aca.foo.AppTestEnvironment.next;
import static aero.developer.aca.foo.AppTestEnvironment.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import aero.developer.aca.foo.AppTestEnvironment;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.List;

import stubserver.AppStubServer;

/**
 * A flight tracked from a schedule is saved, subscribed at the stand-in server and followed on the home tab: its
 * status card, its tracker image (tapped, the large one in FlightTrackerActivity) and MainActivity's timer, which
 * refreshes it from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedFlightScreensTest {

    /**
     * Only the number, gate and time vary. The time is written with the server's TIME_FORMAT, the
     * form the server serves.
     */
    private static JsonObject flight(String number, String gate, ZonedDateTime scheduled) {
        return JsonParser.parseString("{\"airportCode\": \"SJU\", \"city\": \"SAN JUAN\", \"status\": \"ON\", "
                + "\"statusText\": \"On time\", \"operatingCarrier\": {\"airline\": \"Vela Blue\", \"airlineCode\": \"VB\", "
                + "\"flightNumber\": \"" + number + "\"}, \"gate\": \"" + gate + "\", \"terminal\": \"S\", \"scheduled\": \""
                + scheduled.format(AppStubServer.TIME_FORMAT) + "\"}").getAsJsonObject();
    }

    private static JsonObject last(List<JsonObject> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void aTrackedFlightIsFollowedOnTheHomeTab() throws Exception {
        MainActivity main = FlightScreens.startOnTab(FlightScreens.FLIGHTS_TAB);
        AppStubServer server = AppTestEnvironment.start();
        // Ninety minutes ahead keeps the flight upcoming, and withNano(0) keeps the written time
        // to whole seconds.
        ZonedDateTime scheduled = ZonedDateTime.now(AppStubServer.ZONE).plusMinutes(90).withNano(0);
        server.addFlight("MIA", "d", flight("77", "J4", scheduled));

        FlightScreens.tap(main.findViewById(R.id.btn_airportDeparture));
        FlightsActivity flights = next(FlightsActivity.class);
        FlightScreens.tap(findText(flights, "Vela Blue"));
        FlightScreens.awaitStartedActivity();
        FlightScheduleActivity schedule = next(FlightScheduleActivity.class);
        // Tapping the row tracks the flight, and the subscription reaches the server
        // asynchronously, hence the wait.
        FlightScreens.tap(findText(schedule, "VB 77"));
        AppTestEnvironment.await(() -> !server.subscriptions().isEmpty());
        JsonObject subscription = last(server.subscriptions());
        assertEquals("VB", subscription.get("airline").getAsString());
        assertEquals("77", subscription.get("flightNumber").getAsString());
        assertEquals("d", subscription.get("adi").getAsString());

        // The gate changes at the server: saved with J4, the card shows J9 once MainActivity's timer refreshed it.
        server.clearFlights();
        server.addFlight("MIA", "d", flight("77", "J9", scheduled));
        // Tracking leads back to MainActivity, taken here as the next started activity.
        MainActivity home = next(MainActivity.class);
        home.setCurrentPage(FlightScreens.HOME_TAB);
        idle(Duration.ofMillis(200));
        assertNotNull(findText(home, "Flight to SAN JUAN (SJU)"));
        assertNotNull(findText(home, "With Vela Blue flight VB77"));
        // Polls instead of asserting at once, because the gate changes only after the timer fires
        // and its request returns.
        AppTestEnvironment.await(() -> findText(home, "Gate J9") != null);

        ImageView tracker = home.findViewById(R.id.miniFlightTracker);
        // The picture is set at once and the view shown on its next message.
        AppTestEnvironment.await(() -> tracker.getDrawable() instanceof BitmapDrawable && shown(tracker));
        // The tracker image is requested with the saved flight's carrier code.
        assertEquals("VB", last(server.requests("flight-image")).getAsJsonObject("query").get("carrier").getAsString());
        FlightScreens.tap(tracker);
        FlightScreens.awaitStartedActivity();
        FlightTrackerActivity large = next(FlightTrackerActivity.class);
        ImageView image = large.findViewById(R.id.flight_tracker_imageView);
        assertTrue(shown(image));
        // The large screen's bitmap height is checked, not only that an image is shown.
        assertEquals(800, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void aFlightPastByADayIsDroppedFromTheHomeTabAndUnsubscribed() throws Exception {
        AppStubServer server = FlightScreens.startApp();
        // Three days back puts the flight more than a day in the past.
        ZonedDateTime scheduled = ZonedDateTime.now(AppStubServer.ZONE).minusDays(3).withNano(0);
        server.addFlight("MIA", "d", flight("55", "J2", scheduled));
        // savedEarlier looks the flight up for that date and saves the record the server returns,
        // so the saved flight matches the one added.
        FlightScreens.savedEarlier("VB", "55", scheduled.toLocalDate().toString());

        // Nothing is done after opening, so the unsubscribe must come from MainActivity by itself.
        MainActivity home = FlightScreens.openMain(FlightScreens.HOME_TAB);
        AppTestEnvironment.await(() -> !server.requests("unsubscribe").isEmpty());
        JsonObject unsubscribed = last(server.requests("unsubscribe")).getAsJsonObject("body");
        assertEquals("VB", unsubscribed.get("airline").getAsString());
        assertEquals("55", unsubscribed.get("flightNumber").getAsString());
        // The dropped flight's "VB55" text must be absent from the home tab.
        assertNull(findText(home, "VB55"));
    }

    @Test
    public void theSavedFlightsDetailsOpenFromTheHomeCard() throws Exception {
        FlightScreens.startApp();
        FlightScreens.savedEarlier("ZS", "407", LocalDate.now(AppStubServer.ZONE).toString());

        MainActivity home = FlightScreens.openMain(FlightScreens.HOME_TAB);
        // The card's left action button opens the saved flight's details.
        FlightScreens.tap(home.findViewById(R.id.leftActionButton));
        FlightDetailActivity detail = next(FlightDetailActivity.class);
        assertNotNull(findText(detail, "Zephyr Skyways 0407"));
        // The destination, gate and status come from the ZS 407 record the server already holds,
        // since this test adds no flight.
        assertNotNull(findText(detail, "MIA → NEW YORK (JFK)"));
        assertNotNull(findText(detail, "Gate H6"));
        assertNotNull(findText(detail, "Delayed"));
    }
}
