/*
 * Drives FlightRepository and FlightLoader against the test server and catches each listener
 * answer in one AtomicReference. Success stores a Flight; the other calls store a string prefixed
 * "no flights: " or "failed: ". Tests wait on that reference and reduce a Flight to
 * airline-plus-number strings, so each check compares flight lists. The last test also points the
 * client's base URL at a closed local port to reach the failure path, restoring it afterwards.
 */
package aero.developer.aca.foo.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.imageloading.ApiClientFactory;
import aero.developer.aca.foo.listeners.FlightsListener;
import aero.developer.aca.foo.objects.Airline;
import aero.developer.aca.foo.objects.City;
import aero.developer.aca.foo.objects.Flight;
import aero.developer.aca.foo.objects.FlightRecord;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.AppStubServer;

/**
 * Flight queries against the flight information server (stubs/stubserver/app-server-data.json): the schedule of an
 * airline and of a city, one flight by its number, and the flights between a nearby airport and the app's.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightQueriesTest {

    private AppStubServer server;
    private Activity activity;
    /**
     * Shared by the listener and reset to null between calls within a test, since a value left
     * from the earlier call would end awaitAnswer at once.
     */
    private final AtomicReference<Object> answer = new AtomicReference<>();

    @Before
    public void start() throws Exception {
        server = AppTestEnvironment.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private final FlightsListener listener = new FlightsListener() {
        @Override
        public void onFlightsLoaded(Flight flights) {
            answer.set(flights);
        }

        @Override
        public void onNoFlights(String message) {
            answer.set("no flights: " + message);
        }

        @Override
        public void onLoadFailed(String errorMessage) {
            answer.set("failed: " + errorMessage);
        }
    };

    private static Airline airline(String code, String name) {
        Airline airline = new Airline();
        airline.setAirlineCode(code);
        airline.setAirlineName(name);
        return airline;
    }

    /**
     * Joins each record's operating airline code and number, as in QC120. The cast expects a
     * Flight, so a string answer from the listener makes it throw.
     */
    private static List<String> numbers(Object flight) {
        List<String> numbers = new ArrayList<>();
        for (FlightRecord record : ((Flight) flight).getflightRecord()) {
            numbers.add(record.getOperatingCarrierAirlineCode() + record.getOperatingCarrierFlightNumber());
        }
        return numbers;
    }

    /** The airport's date (yyyy-MM-dd) so many minutes from now. */
    private static String day(long minutesFromNow) {
        // Near midnight the date moves: at 23:50 in the airport's zone, 40 minutes ahead falls on
        // the next day, and that date is the one asked for.
        return ZonedDateTime.now(AppStubServer.ZONE).plusMinutes(minutesFromNow).toLocalDate().toString();
    }

    private Object awaitAnswer() throws InterruptedException {
        AppTestEnvironment.await(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void anAirlinesDeparturesLoadBehindALoadingDialog() throws Exception {
        // With true the dialog text names departures. The dialog is checked right after the call,
        // before the answer arrives, and again once the answer is in.
        FlightRepository.loadAirlineFlights(activity, airline("QC", "Quetzal Coastal"), null, true, listener);

        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertNotNull(AppTestEnvironment.findText(loading.getWindow().getDecorView(), "Loading Quetzal Coastal departures…"));
        assertEquals(Arrays.asList("QC120", "QC124"), numbers(awaitAnswer()));
        assertFalse(loading.isShowing());
    }

    @Test
    public void aCitysArrivalsLoad() throws Exception {
        City orlando = new City();
        orlando.setCityCode("MCO");
        orlando.setCityName("Orlando");

        // With false the city's flights are asked for. QC121, the one flight from MCO here, is
        // what comes back.
        FlightRepository.loadCityFlights(activity, orlando, null, false, listener);

        assertEquals(Arrays.asList("QC121"), numbers(awaitAnswer()));
    }

    @Test
    public void oneFlightLoadsByItsNumberAndDay() throws Exception {
        AtomicReference<Flight> found = new AtomicReference<>();

        // Asked for by number 407, the record comes back numbered ZS0407, with JFK as its other
        // airport.
        FlightRepository.loadFlights(activity, airline("ZS", "Zephyr Skyways"), day(40), "407", true, "mia", false, found::set);

        AppTestEnvironment.await(() -> found.get() != null);
        assertEquals(Arrays.asList("ZS0407"), numbers(found.get()));
        assertEquals("JFK", found.get().getflightRecord().get(0).getAirportCode());
    }

    @Test
    public void theFlightsFromANearbyAirportToTheAppsLoad() throws Exception {
        AtomicReference<Flight> found = new AtomicReference<>();

        // Three hours ahead, the same QC121 from MCO that the city test gets is found by
        // FlightLoader.
        FlightLoader.loadFlight(day(180), "MCO", found::set);

        AppTestEnvironment.await(() -> found.get() != null);
        assertEquals(Arrays.asList("QC121"), numbers(found.get()));
    }

    @Test
    public void noFlightsAndAnErrorStatusTellOfNoFlightsAndAnUnreachableServerOfAFailure() throws Exception {
        Airline palmetto = airline("PL", "Palmetto Link");
        FlightRepository.loadAirlineFlights(activity, palmetto, null, false, listener);
        assertEquals("no flights: No flights were found for Palmetto Link.", awaitAnswer());

        answer.set(null);
        // A 500 on the next flifo call still ends in onNoFlights, not onLoadFailed, with the same
        // message as an empty answer.
        server.failNext("flifo", 500);
        FlightRepository.loadAirlineFlights(activity, airline("QC", "Quetzal Coastal"), null, true, listener);
        assertEquals("no flights: No flights were found for Quetzal Coastal.", awaitAnswer());

        answer.set(null);
        String baseUrl = System.getProperty(ApiClientFactory.BASE_URL_PROPERTY);
        int closedPort;
        // Port 0 lets the system pick a free port. The socket closes at the end of the try, so
        // nothing listens there and the call cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(ApiClientFactory.BASE_URL_PROPERTY, "http://127.0.0.1:" + closedPort + "/");
        try {
            FlightRepository.loadAirlineFlights(activity, palmetto, null, true, listener);
            assertEquals("failed: The flight information could not be loaded. Please try again later.", awaitAnswer());
        } finally {
            // Restored in finally so a failed assertion does not leave later tests pointed at the
            // closed port.
            System.setProperty(ApiClientFactory.BASE_URL_PROPERTY, baseUrl);
        }
    }
}
