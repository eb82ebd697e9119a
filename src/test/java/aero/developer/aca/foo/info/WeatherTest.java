package aero.developer.aca.foo.info;

import static aero.developer.aca.foo.AppTestEnvironment.await;
import static aero.developer.aca.foo.AppTestEnvironment.findText;
import static aero.developer.aca.foo.AppTestEnvironment.shown;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import aero.developer.aca.foo.activities.MainActivity;
import aero.developer.aca.foo.utils.PrefsHelper;

import com.mia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home tab's weather: the airport's forecast from the weather service, in the unit the settings hold (the
 * weather now shows in the toolbar only while a departure is tracked).
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest extends InfoScreens {

    @Test
    public void homeTabShowsTheForecastInTheChosenUnit() throws Exception {
        MainActivity main = startMain();
        await(() -> findText(main, "84° 73°") != null);
        assertNotNull(findText(main, "Forecast for Miami"));
        assertNotNull(findText(main, "86° 75°"));
        assertFalse(shown(main.findViewById(R.id.small_weather_widget)));

        PrefsHelper.setSelectedWeather("C");
        await(() -> findText(main, "29° 23°") != null);
        assertNotNull(findText(main, "30° 24°"));
        assertNull(findText(main, "84° 73°"));
    }
}
