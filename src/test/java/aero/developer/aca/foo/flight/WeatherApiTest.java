/*
 * Asks for the current weather at one airport and checks the callback's two values: the condition
 * text first, then the temperature, formatted for the units passed in.
 */
package aero.developer.aca.foo.flight;

import static org.junit.Assert.assertEquals;

import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.t.ClassCode;
import aero.developer.aca.foo.t.SizeUnit;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The current weather at the airport, asked of the stand-in server in the user's units.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherApiTest {

    @Test
    public void currentWeatherGivesTheIconAndTemperatureInTheChosenUnits() throws Exception {
        AppTestEnvironment.start();
        // The callback is a lambda that may run on another thread, so each value goes into an
        // atomic holder instead of a local variable.
        AtomicReference<String> icon = new AtomicReference<>();
        AtomicReference<String> temperature = new AtomicReference<>();

        WeatherApi.fetchCurrentWeather("MIA", ClassCode.F, SizeUnit.M, (first, second) -> {
            icon.set(first);
            temperature.set(second);
        });

        // The wait checks only the temperature, because the callback sets the icon just before it.
        AppTestEnvironment.await(() -> temperature.get() != null);
        assertEquals("partly cloudy", icon.get());
        // 27 °C in the data set
        assertEquals("81°", temperature.get());
    }
}
