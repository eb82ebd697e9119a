/*
 * Exercises the flight schedule from MainActivity's flights tab against AppStubServer. Picking an
 * airline or an origin city in FlightsActivity opens FlightScheduleActivity, whose requests the
 * server records under the flifo key. lastRequest reads the newest of those, so a check made right
 * after an action sees the request that action sent. The third test goes through the flight-number
 * search instead and ends back on MainActivity with the found flight.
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

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.util.List;

import stubserver.AppStubServer;

/**
 * Departures and arrivals from the flights tab: an airline or a city picked from FlightsActivity's lists, the
 * flights of the stand-in server shown by FlightScheduleActivity; its calendar loads another day.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightScheduleTest {

    private static JsonObject lastRequest(AppStubServer server) {
        List<JsonObject> requests = server.requests("flifo");
        // With no flifo request recorded, the index is −1 and get throws, which fails the test.
        return requests.get(requests.size() - 1);
    }

    @Test
    public void departuresOfAnAirlineAndAnotherDayFromTheCalendar() throws Exception {
        MainActivity main = FlightScreens.startOnTab(FlightScreens.FLIGHTS_TAB);
        AppStubServer server = AppTestEnvironment.start();
        // Three days ahead in the server's zone, inside the calendar's 30-day range, so the picker
        // can select it.
        LocalDate day = LocalDate.now(AppStubServer.ZONE).plusDays(3);
        // The added QC 150 flight is dated three days out, so it appears only once that day is
        // requested, not in today's list.
        server.addFlight("MIA", "d", JsonParser.parseString("{\"airportCode\": \"TPA\", \"city\": \"TAMPA\", "
                + "\"status\": \"ON\", \"operatingCarrier\": {\"airline\": \"Quetzal Coastal\", \"airlineCode\": \"QC\", "
                + "\"flightNumber\": \"150\"}, \"scheduled\": \"" + day + "T12:30:00-0500\"}").getAsJsonObject());

        FlightScreens.tap(main.findViewById(R.id.btn_airportDeparture));
        FlightsActivity flights = next(FlightsActivity.class);
        assertNotNull(findText(flights, "Departures"));
        // Tapping an airline shows a loading dialog naming it while the schedule is fetched.
        FlightScreens.tap(findText(flights, "Quetzal Coastal"));
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "Loading Quetzal Coastal departures"));
        // The schedule screen starts only after the server's answer arrives on another thread,
        // hence the wait.
        FlightScreens.awaitStartedActivity();

        FlightScheduleActivity schedule = next(FlightScheduleActivity.class);
        // The request names the airline by its code QC and ends in "d" for departures.
        assertEquals("/flights/airline/QC/d", lastRequest(server).get("path").getAsString());
        assertNotNull(findText(schedule, "Departing Flights"));
        // QC 120 to ORLANDO comes from the server's existing flights, not from the one added
        // above.
        assertNotNull(findText(schedule, "QC 120"));
        assertNotNull(findText(schedule, "ORLANDO"));

        // The calendar offers today to MAX_DATE (30) days ahead.
        schedule.findViewById(R.id.floatingCalendarButton).performClick();
        // The click opens a DatePickerDialog, taken as the latest dialog Robolectric saw.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker datePicker = picker.getDatePicker();
        // The picker's bounds are milliseconds, so they are turned into dates in the server's zone
        // and the time of day drops out.
        assertEquals(LocalDate.now(AppStubServer.ZONE).plusDays(30),
                Instant.ofEpochMilli(datePicker.getMaxDate()).atZone(AppStubServer.ZONE).toLocalDate());
        assertEquals(LocalDate.now(AppStubServer.ZONE),
                Instant.ofEpochMilli(datePicker.getMinDate()).atZone(AppStubServer.ZONE).toLocalDate());

        // DatePicker counts months from zero, hence getMonthValue() − 1. For March, 3 becomes 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new day's list arrives asynchronously, so the test waits for the added QC 150 to
        // show.
        AppTestEnvironment.await(() -> findText(schedule, "QC 150") != null);
        // The date query carries the chosen day in the yyyy-MM-dd form that LocalDate.toString
        // produces.
        assertEquals(day.toString(), lastRequest(server).getAsJsonObject("query").get("date").getAsString());
        assertNotNull(findText(schedule, "TAMPA"));
        // QC 120 being gone shows that the list was replaced, not appended to.
        assertNull(findText(schedule, "QC 120"));
    }

    @Test
    public void arrivalsFromACity() throws Exception {
        MainActivity main = FlightScreens.startOnTab(FlightScreens.FLIGHTS_TAB);

        FlightScreens.tap(main.findViewById(R.id.btn_airportArrival));
        FlightsActivity flights = next(FlightsActivity.class);
        assertNotNull(findText(flights, "Arrivals"));
        ViewPager pager = flights.findViewById(R.id.viewpager);
        // Page 1 of the arrivals pager is the list by origin city.
        pager.setCurrentItem(1);
        idle(Duration.ofSeconds(1));
        assertNotNull(findText(flights, "By Origin"));
        MenuItem search = ((Toolbar) flights.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // Expanding the search action and setting the query without submitting it filters the list
        // as typing would.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("san", false);
        idle(Duration.ofSeconds(1));
        // "Atlanta" does not contain "san" and is filtered out, while "San Juan" stays.
        assertNull(findText(pager.getChildAt(1), "Atlanta"));
        FlightScreens.tap(findText(pager.getChildAt(1), "San Juan"));
        FlightScreens.awaitStartedActivity();

        FlightScheduleActivity schedule = next(FlightScheduleActivity.class);
        assertNotNull(findText(schedule, "Arriving Flights"));
        assertNotNull(findText(schedule, "San Juan"));
        assertTrue(shown(findText(schedule, "QC 311")));
        assertNotNull(findText(schedule, "Quetzal Coastal"));
    }

    @Test
    public void aFlightNumberAndDateFindTheFlightAndSaveIt() throws Exception {
        MainActivity main = FlightScreens.startOnTab(FlightScreens.FLIGHTS_TAB);
        AppStubServer server = AppTestEnvironment.start();

        FlightScreens.tap(main.findViewById(R.id.btn_airportDeparture));
        FlightsActivity flights = next(FlightsActivity.class);
        ViewPager pager = flights.findViewById(R.id.viewpager);
        // Page 2 holds the flight-number form.
        pager.setCurrentItem(2);
        idle(Duration.ofSeconds(1));
        FlightScreens.tap(flights.findViewById(R.id.et_airlines_name));
        // The airline picker is found by position as the fourth fragment in the manager, so a
        // fragment added before it would shift the index.
        View picker = ((DialogFragment) flights.getSupportFragmentManager().getFragments().get(3)).getDialog()
                .getWindow().getDecorView();
        FlightScreens.tap(findText(picker, "Zephyr Skyways"));
        assertEquals("Zephyr Skyways", ((TextView) flights.findViewById(R.id.et_airlines_name)).getText().toString());
        ((TextView) flights.findViewById(R.id.et_flight_number)).setText("407");
        String today = LocalDate.now(AppStubServer.ZONE).toString();
        // The form's date field starts at today, in the same yyyy-MM-dd form.
        assertNotNull(findText(flights, today));
        FlightScreens.tap(findText(flights, "Search"));
        FlightScreens.awaitStartedActivity();

        JsonObject request = null;
        // Keeps the last flifo request whose path is the ZS 407 departure lookup. The code comes
        // from the picked airline and the number is as typed.
        for (JsonObject sent : server.requests("flifo")) {
            request = sent.get("path").getAsString().equals("/flight/mia/ZS/407/d") ? sent : request;
        }
        // If no such request was sent, request stays null and this line throws.
        assertEquals(today, request.getAsJsonObject("query").get("date").getAsString());
        MainActivity home = next(MainActivity.class);
        // The home card pads the typed 407 to four digits, giving ZS0407.
        assertNotNull(findText(home, "With Zephyr Skyways flight ZS0407"));
    }
}
