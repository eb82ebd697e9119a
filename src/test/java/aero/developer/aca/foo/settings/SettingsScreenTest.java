/*
 * Checks the rows of the settings screen itself, with each test opening it through openSettings
 * from a signed-out start. Taps go through tap, which asserts the row is shown. Results are read
 * from PrefsHelper, from the views, or from the activity Robolectric recorded as started next.
 * Changing the language or replaying the tour restarts MainActivity with FLAG_ACTIVITY_CLEAR_TASK,
 * and the language test then builds fresh activities to see the new strings.
 */
package aero.developer.aca.foo.settings;

import static aero.developer.aca.foo.AppTestEnvironment.findText;
import static aero.developer.aca.foo.AppTestEnvironment.idle;
import static aero.developer.aca.foo.AppTestEnvironment.shown;
import static aero.developer.aca.foo.settings.SettingsScreens.dialog;
import static aero.developer.aca.foo.settings.SettingsScreens.openSettings;
import static aero.developer.aca.foo.settings.SettingsScreens.press;
import static aero.developer.aca.foo.settings.SettingsScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.developer.aca.foo.activities.MainActivity;
import aero.developer.aca.foo.activities.SettingsActivity;
import aero.developer.aca.foo.activities.WebviewActivity;
import aero.developer.aca.foo.utils.PrefsHelper;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.webkit.WebView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import com.mia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The settings screen's own rows: language, temperature units, the notification and inbox switches, the navigation
 * disclaimer, credits, the privacy policy, the app version and the tour.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Test
    public void choosingSpanishRestartsTheMainScreenInSpanish() throws Exception {
        SettingsActivity settings = openSettings();
        // The version row shows the version name and build as "Version 2.24 (1414)".
        assertNotNull(findText(settings, "Version 2.24 (1414)"));
        assertEquals("English", ((android.widget.TextView) settings.findViewById(R.id.change_language_type_txt)).getText().toString());

        tap(settings, R.id.changeLanguageLyt);
        assertNotNull(findText(settings, "English"));
        assertNotNull(findText(settings, "Español"));
        assertTrue(shown(settings.findViewById(R.id.chkEnglish)));
        // Choosing Spanish stores the locale "es" and starts MainActivity with the clear-task
        // flag, which is checked as a bit in the intent's flags.
        tap(settings, R.id.spanishLyt);

        assertEquals("es", PrefsHelper.getLocale());
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // A new SettingsActivity is built to check the Spanish strings, including "Idioma" and
        // "Versión 2.24 (1414)".
        SettingsActivity spanish = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle(Duration.ofMillis(500));
        assertNotNull(findText(spanish, "Idioma"));
        assertNotNull(findText(spanish, "Versión 2.24 (1414)"));
        assertEquals("Español", ((android.widget.TextView) spanish.findViewById(R.id.change_language_type_txt)).getText().toString());

        // The restarted main screen: its tabs' titles and its drawer
        PrefsHelper.setHomeTourPlayed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        idle(Duration.ofSeconds(1));
        String[] titles = {"Inicio", "Vuelos", "Explorar", "Mapa", "Información del aeropuerto"};
        TabLayout tabs = main.findViewById(R.id.tabs);
        // titles[i] is the toolbar title expected after selecting tab i, so the array order must
        // match the tab order.
        for (int i = 0; i < titles.length; i++) {
            tabs.getTabAt(i).select();
            idle(Duration.ofMillis(500));
            assertNotNull(titles[i], findText(main.findViewById(R.id.toolbar), titles[i]));
        }
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // entries and entryTitles are parallel arrays: drawer item entries[i] must be titled
        // entryTitles[i].
        int[] entries = {R.id.flights, R.id.airlines, R.id.dining, R.id.parking, R.id.transportation, R.id.services};
        String[] entryTitles = {"Vuelos", "Aerolíneas", "Restaurantes", "Estacionamiento", "Transporte", "Servicios"};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(entryTitles[i], drawer.findItem(entries[i]).getTitle().toString());
        }
    }

    @Test
    public void choosingCelsiusShowsItInSettings() throws Exception {
        SettingsActivity settings = openSettings();
        tap(settings, R.id.changeWeatherLyt);
        assertNotNull(findText(settings, "Fahrenheit (°F)"));
        // In the units list, the choice with id englishLyt is Celsius. Choosing it stores "C" and
        // shows "Celsius (°C)" on the units row.
        tap(settings, R.id.englishLyt);

        assertEquals("C", PrefsHelper.getSelectedWeather());
        assertTrue(shown(settings.findViewById(R.id.change_weather_units_txt)));
        assertNotNull(findText(settings, "Celsius (°C)"));
    }

    @Test
    public void navigationIsOnOnlyOnceTheDisclaimerIsAgreed() throws Exception {
        SettingsActivity settings = openSettings();
        SwitchCompat navigation = settings.findViewById(R.id.OnOffNavigationImg);
        assertTrue(navigation.isChecked());
        // Turning navigation off needs no confirmation.
        tap(settings, R.id.OnOffNavigationImg);
        assertFalse(PrefsHelper.isNavigationOn());

        tap(settings, R.id.OnOffNavigationImg);
        // Turning navigation on shows the disclaimer; declining leaves both the switch and the
        // stored setting off.
        press(dialog("Always follow the airport signs"), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(navigation.isChecked());
        assertFalse(PrefsHelper.isNavigationOn());

        tap(settings, R.id.OnOffNavigationImg);
        // Only agreeing turns both the switch and the setting on.
        press(dialog("Always follow the airport signs"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(navigation.isChecked());
        assertTrue(PrefsHelper.isNavigationOn());
    }

    @Test
    public void notificationsOffTurnsTheInboxOffAndLocksIt() throws Exception {
        SettingsActivity settings = openSettings();
        SwitchCompat notifications = settings.findViewById(R.id.OnOffNotificatationImg);
        SwitchCompat inbox = settings.findViewById(R.id.privacy_security_switch);
        assertNotNull(findText(settings, "Notifications"));
        assertNotNull(findText(settings, "Inbox messages"));
        // The stored notification and inbox states may start either way, so both are turned on
        // before the checks.
        if (!notifications.isChecked()) {
            tap(settings, R.id.OnOffNotificatationImg);
        }
        assertTrue(inbox.isEnabled());
        if (!inbox.isChecked()) {
            tap(settings, R.id.privacy_security_switch);
        }
        assertTrue(PrefsHelper.isPulsateEnabled());

        // While notifications are on, each tap of the inbox switch toggles isPulsateEnabled.
        tap(settings, R.id.privacy_security_switch);
        assertFalse(PrefsHelper.isPulsateEnabled());
        tap(settings, R.id.privacy_security_switch);
        assertTrue(PrefsHelper.isPulsateEnabled());

        // Switching notifications off also turns the inbox off, unchecks its switch and disables
        // it, so the inbox can't be turned back on by itself.
        tap(settings, R.id.OnOffNotificatationImg);
        assertFalse(PrefsHelper.isNotificationOn());
        assertFalse(PrefsHelper.isPulsateEnabled());
        assertFalse(inbox.isChecked());
        assertFalse(inbox.isEnabled());
    }

    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void creditsListTheTeamsFromTheDatabaseAndScroll() throws Exception {
        SettingsActivity settings = openSettings();
        tap(settings, R.id.credits_layout);

        // The section headers and names must match the expected credits data.
        assertNotNull(findText(settings, "Design"));
        assertNotNull(findText(settings, "Ana Ruiz"));
        assertNotNull(findText(settings, "Development"));
        assertNotNull(findText(settings, "Tom Berg"));
        NestedScrollView scroll = settings.findViewById(R.id.nested_scroll_credits);
        idle(Duration.ofSeconds(1));
        assertTrue(scroll.getScrollY() > 0);
    }

    @Test
    public void privacyPolicyOpensInAWebPage() throws Exception {
        SettingsActivity settings = openSettings();
        // The privacy row opens a WebviewActivity titled "Privacy Policy". Its URL must equal the
        // privacyPolicy_url string resource, compared with the WebView shadow's last loaded URL.
        tap(settings, R.id.privacy_layout);

        WebviewActivity page = aero.developer.aca.foo.AppTestEnvironment.next(WebviewActivity.class);
        assertNotNull(findText(page, "Privacy Policy"));
        WebView webView = page.findViewById(R.id.webView1);
        assertTrue(shown(webView));
        assertEquals(settings.getString(R.string.privacyPolicy_url), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void appTourReplaysFromTheMainScreen() throws Exception {
        SettingsActivity settings = openSettings();
        // The flag is set first so that the tap can be seen to clear it; the tap then restarts
        // MainActivity with the clear-task flag.
        PrefsHelper.setHomeTourPlayed();
        tap(settings, R.id.apptour_layout);

        assertFalse(PrefsHelper.isHomeTourPlayed());
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
