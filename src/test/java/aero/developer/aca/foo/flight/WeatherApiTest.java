package aero.developer.aca.foo.flight;

import static org.junit.Assert.assertEquals;

import aero.developer.aca.foo.imageloading.LocalApiServer;
import aero.developer.aca.foo.t.ClassCode;
import aero.developer.aca.foo.t.SizeUnit;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The current weather at the airport, asked of a local server in the user's units.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherApiTest {

    private LocalApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new LocalApiServer("{\"currentWeather\":{\"icon\":\"partly-cloudy\",\"temperature\":\"28\"}}");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void currentWeatherGivesTheIconAndTemperatureInTheChosenUnits() throws Exception {
        AtomicReference<String> icon = new AtomicReference<>();
        AtomicReference<String> temperature = new AtomicReference<>();

        WeatherApi.fetchCurrentWeather("MIA", ClassCode.C, SizeUnit.K, (first, second) -> {
            icon.set(first);
            temperature.set(second);
        });

        LocalApiServer.await(() -> temperature.get() != null);
        assertEquals("/weather.api.aero/current/MIA?temperatureUnit=C&distanceUnit=K", server.lastRequest);
        assertEquals("partly-cloudy", icon.get());
        assertEquals("28°", temperature.get());
    }
}
