/*
 * Opens SettingsActivity after the venue has loaded and checks that it shows both the map data
 * version and the SDK version. The test waits on the map version first, because the texts may
 * appear only after setup, and then expects the SDK line to be present as well.
 */
package aero.developer.aca.foo.venue;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.activities.SettingsActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The venue SDK's versions (SDK and map data) on the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsVersionsTest {

    @Test
    public void settingsShowTheVenueVersions() throws Exception {
        VenueTestApp.start();

        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        AppTestEnvironment.await(() -> AppTestEnvironment.findText(settings, "Map Version 2026.12.01") != null);
        assertNotNull(AppTestEnvironment.findText(settings, "SDK Version stand-in 1.0"));
    }
}
