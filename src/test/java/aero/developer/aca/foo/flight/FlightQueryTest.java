package aero.developer.aca.foo.flight;

import static org.junit.Assert.assertEquals;

import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.listeners.FlightsListener;
import aero.developer.aca.foo.objects.Airline;
import aero.developer.aca.foo.objects.City;
import aero.developer.aca.foo.objects.Flight;
import aero.developer.aca.foo.objects.FlightRecord;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.AppStubServer;

/**
 * Flight queries against the stand-in server's data set (flights around now at the app's airport): by airline, by
 * the other end's airport, by flight number, and the flights between an airport and the app's airport.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightQueryTest {

    private Activity activity;
    private final AtomicReference<Flight> loaded = new AtomicReference<>();

    @Before
    public void start() throws Exception {
        AppTestEnvironment.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private final FlightsListener listener = new FlightsListener() {
        @Override
        public void onFlightsLoaded(Flight flights) {
            loaded.set(flights);
        }

        @Override
        public void onNoFlights(String message) {
            throw new AssertionError(message);
        }

        @Override
        public void onLoadFailed(String errorMessage) {
            throw new AssertionError(errorMessage);
        }
    };

    private List<String> loadedFlights() throws Exception {
        AppTestEnvironment.await(() -> loaded.get() != null);
        List<String> flights = new ArrayList<>();
        for (FlightRecord record : loaded.get().getflightRecord()) {
            flights.add(record.getOperatingCarrierAirlineCode() + record.getOperatingCarrierFlightNumber() + " " + record.getAirportCode());
        }
        return flights;
    }

    @Test
    public void airlineDeparturesComeEarliestFirst() throws Exception {
        Airline airline = new Airline();
        airline.setAirlineCode("QC");
        airline.setAirlineName("Quetzal Coastal");

        FlightRepository.loadAirlineFlights(activity, airline, null, true, listener);

        assertEquals(List.of("QC120 MCO", "QC124 MCO"), loadedFlights());
    }

    @Test
    public void cityArrivalsAreThoseFromThatAirport() throws Exception {
        City city = new City();
        city.setCityCode("ATL");
        city.setCityName("Atlanta");

        FlightRepository.loadCityFlights(activity, city, null, false, listener);

        assertEquals(List.of("ZS412 ATL"), loadedFlights());
    }

    @Test
    public void flightNumberFindsTheFlight() throws Exception {
        Airline airline = new Airline();
        airline.setAirlineCode("ZS");
        airline.setAirlineName("Zephyr Skyways");

        FlightRepository.loadFlights(activity, airline, null, "407", true, "mia", false, loaded::set);

        assertEquals(List.of("ZS0407 JFK"), loadedFlights());
    }

    @Test
    public void flightsFromAnAirportToTheAppsAirport() throws Exception {
        // The day of QC121 from Orlando, 180 minutes from now in the data set
        String date = ZonedDateTime.now(AppStubServer.ZONE).plusMinutes(180).toLocalDate().toString();

        FlightLoader.loadFlight(date, "MCO", loaded::set);

        assertEquals(List.of("QC121 MCO"), loadedFlights());
    }
}
