package aero.developer.aca.foo.activities;

import static org.robolectric.Shadows.shadowOf;

import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.airlines.AirportDataRepository;
import aero.developer.aca.foo.flight.FlightRepository;
import aero.developer.aca.foo.flight.SavedFlightManager;
import aero.developer.aca.foo.objects.Flight;
import aero.developer.aca.foo.objects.SaveFlightRecord;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.AppStubServer;

/**
 * The flight screens' tests start where the user does: the app's data read from the database as the start reads
 * it, MainActivity on one of its tabs, the permissions it asks for at start granted.
 */
class FlightScreens {

    static final int HOME_TAB = 0;
    static final int FLIGHTS_TAB = 1;

    /** The stand-ins, the permissions MainActivity asks for, and the app's data as the start loads it. */
    static AppStubServer startApp() throws Exception {
        AppStubServer server = AppTestEnvironment.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        AppTestEnvironment.readData();
        return server;
    }

    static MainActivity openMain(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.setCurrentPage(tab);
        AppTestEnvironment.idle(Duration.ofSeconds(1));
        return main;
    }

    static MainActivity startOnTab(int tab) throws Exception {
        startApp();
        return openMain(tab);
    }

    /** A departure the user tracked in an earlier session: the server's record of it, kept as the saved flight. */
    static void savedEarlier(String airlineCode, String flightNumber, String date) throws InterruptedException {
        AtomicReference<Flight> found = new AtomicReference<>();
        FlightRepository.loadFlights(RuntimeEnvironment.getApplication(),
                AirportDataRepository.getInstance().findAirline(airlineCode), date, flightNumber, true, "MIA", false,
                found::set);
        AppTestEnvironment.await(() -> found.get() != null);
        SavedFlightManager.saveFlight(SaveFlightRecord.generate(found.get(), found.get().getflightRecord().get(0)));
    }

    /** A tap on the view: the click goes to it or to the first parent that takes clicks, as a touch would. */
    static void tap(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppTestEnvironment.idle(Duration.ofMillis(100));
    }

    /** Waits until an activity of the app was started (the REST answers come in on their own threads). */
    static void awaitStartedActivity() throws InterruptedException {
        AppTestEnvironment.await(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return intent != null && intent.getComponent() != null;
        });
    }
}
