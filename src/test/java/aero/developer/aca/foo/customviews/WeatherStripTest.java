/*
 * Places the weather strip alone in an activity and checks what it fills in once the test server's
 * forecast arrives. With no saved flight it shows four day buttons titled for Miami. With a saved
 * departure to MCO it shows two buttons titled for the destination city. With a saved departure to
 * TPA, for which no forecast comes, the strip is hidden. Each test waits on the day list or the
 * visibility, since the fetch finishes after show returns.
 */
package aero.developer.aca.foo.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.flight.SavedFlightManager;
import aero.developer.aca.foo.objects.Flight;
import aero.developer.aca.foo.objects.SaveFlightRecord;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.mia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

import stubserver.AppStubServer;

/**
 * The weather strip of the home tab: the forecast from the weather server, for the app's airport or for where the
 * saved departure flies, and nothing when there is no forecast.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherStripTest {

    private AppCompatActivity activity;

    @Before
    public void start() throws Exception {
        AppTestEnvironment.start();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private WeatherStrip show() {
        WeatherStrip strip = new WeatherStrip(activity);
        activity.setContentView(strip);
        return strip;
    }

    /**
     * Saves a departure from MIA whose single record names the destination airport and city. The
     * city string is what the strip's title shows, as the Orlando test checks.
     */
    private static void saveDeparture(String city, String airport) {
        Flight flight = Flight.parser("{\"airportCode\": \"MIA\", \"airlineCode\": \"QC\", \"adi\": \"d\","
                + " \"flightRecord\": [{\"airportCode\": \"" + airport + "\", \"city\": \"" + city + "\","
                + " \"scheduled\": \"2026-01-01T10:00:00-0500\", \"operatingCarrier\": {\"airlineCode\": \"QC\", \"flightNumber\": \"120\"}}]}");
        SavedFlightManager.saveFlight(SaveFlightRecord.generate(flight, flight.getflightRecord().get(0)));
    }

    /**
     * The short weekday name in US English, taken in the server's zone. The first button's label
     * then matches today even when the host machine's zone is already on another date.
     */
    private static String today() {
        return LocalDate.now(AppStubServer.ZONE).getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.US);
    }

    @Test
    public void theAirportsForecastShowsADayPerButton() throws Exception {
        WeatherStrip strip = show();
        LinearLayout days = strip.findViewById(R.id.weather_strip_list_layout);

        AppTestEnvironment.await(() -> days.getChildCount() > 0);

        assertEquals(4, days.getChildCount());
        assertNotNull(AppTestEnvironment.findText(strip, "Forecast for Miami"));
        // 29 and 23 °C in the data set, shown in the default Fahrenheit
        assertNotNull(AppTestEnvironment.findText(days.getChildAt(0), today()));
        // Worked out: 29 × 9/5 + 32 = 84.2 and 23 × 9/5 + 32 = 73.4, shown whole as 84 and 73.
        assertNotNull(AppTestEnvironment.findText(days.getChildAt(0), "84° 73°"));
    }

    @Test
    public void aSavedDepartureShowsItsDestinationsForecast() throws Exception {
        saveDeparture("ORLANDO", "MCO");
        WeatherStrip strip = show();
        LinearLayout days = strip.findViewById(R.id.weather_strip_list_layout);

        AppTestEnvironment.await(() -> days.getChildCount() > 0);

        // Two buttons here against four for the airport, so the destination's forecast is used and
        // not the airport's.
        assertEquals(2, days.getChildCount());
        assertNotNull(AppTestEnvironment.findText(strip, "Forecast for ORLANDO"));
        assertNotNull(AppTestEnvironment.findText(days.getChildAt(0), "75° 59°"));
    }

    @Test
    public void noForecastHidesTheStrip() throws Exception {
        saveDeparture("TAMPA", "TPA");
        WeatherStrip strip = show();

        // TPA gets no forecast, so the strip is expected to go GONE rather than show an empty day
        // list.
        AppTestEnvironment.await(() -> strip.getVisibility() == View.GONE);
    }
}
