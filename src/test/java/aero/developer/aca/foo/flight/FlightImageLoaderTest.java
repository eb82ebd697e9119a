package aero.developer.aca.foo.flight;

import static org.junit.Assert.assertEquals;

import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.listeners.BitmapCallback;
import aero.developer.aca.foo.objects.Airline;
import aero.developer.aca.foo.objects.Flight;
import aero.developer.aca.foo.objects.SaveFlightRecord;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.AppStubServer;

/**
 * The tracker image of the saved flight: its route asked of the stand-in server and decoded to a bitmap.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightImageLoaderTest {

    @Test
    public void savedFlightsRouteImageIsDecoded() throws Exception {
        AppStubServer server = AppTestEnvironment.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Airline airline = new Airline();
        airline.setAirlineCode("QC");
        airline.setAirlineName("Quetzal Coastal");
        AtomicReference<Flight> flight = new AtomicReference<>();
        FlightRepository.loadFlights(activity, airline, null, "120", true, "mia", false, flight::set);
        AppTestEnvironment.await(() -> flight.get() != null);
        SavedFlightManager.saveFlight(SaveFlightRecord.generate(flight.get(), flight.get().getflightRecord().get(0)));
        AtomicReference<Bitmap> image = new AtomicReference<>();

        FlightImageLoader.loadFlightImage(300, 150, new BitmapCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                image.set(bitmap);
            }

            @Override
            public void onFail() {
                throw new AssertionError("no image");
            }
        });

        AppTestEnvironment.await(() -> image.get() != null);
        assertEquals(300, image.get().getWidth());
        assertEquals(150, image.get().getHeight());
        JsonObject query = server.requests("flight-image").get(0).getAsJsonObject("query");
        assertEquals("MIA MCO QC 120", query.get("origin").getAsString() + " " + query.get("destination").getAsString()
                + " " + query.get("carrier").getAsString() + " " + query.get("flightNumber").getAsString());
    }
}
