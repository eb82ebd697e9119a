/*
 * Launches SplashActivity under Robolectric with different stored preferences and device settings,
 * and checks which screen it starts next. Each test starts AppTestEnvironment first. launch() then
 * builds the splash with the given intent and waits until it has started another activity, which
 * the test takes with next. The language test also plays the result back into the splash, because
 * Robolectric does not deliver activity results by itself.
 */
package aero.developer.aca.foo;

import static aero.developer.aca.foo.AppTestEnvironment.findText;
import static aero.developer.aca.foo.AppTestEnvironment.idle;
import static aero.developer.aca.foo.AppTestEnvironment.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import aero.developer.aca.foo.activities.BluetoothActivity;
import aero.developer.aca.foo.activities.LanguageActivity;
import aero.developer.aca.foo.activities.MainActivity;
import aero.developer.aca.foo.activities.POICategoryListActivity;
import aero.developer.aca.foo.activities.SplashActivity;
import aero.developer.aca.foo.activities.WelcomeScreenActivity;
import aero.developer.aca.foo.utils.PrefsHelper;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.mia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The splash screen's ways on: the language question on a device in another language, straight to the main screen
 * on a later launch, and a deep link handed to the splash. (The whole first launch runs in AppStart.)
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Before
    public void setUp() throws Exception {
        AppTestEnvironment.start();
    }

    /**
     * setup() runs the full create-to-resume sequence, but the splash starts its next screen later
     * on its own, hence the wait for a recorded started intent.
     */
    private static SplashActivity launch(Intent intent) throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        AppTestEnvironment.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return splash;
    }

    /**
     * Reports Bluetooth LE hardware and an enabled adapter. Only the later-launch test turns these
     * on before launching.
     */
    private static void bluetoothOn() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @Test
    @Config(qualifiers = "fr")
    public void aDeviceInAnotherLanguageIsAskedForOneFirst() throws Exception {
        SplashActivity splash = launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        LanguageActivity language = next(LanguageActivity.class);
        assertNotNull(findText(language, "English"));
        assertNotNull(findText(language, "Español"));

        // The click only sets LanguageActivity's result code. receiveResult hands that code to the
        // splash, together with an intent naming LanguageActivity.
        language.findViewById(R.id.Btn_Spanish).performClick();
        shadowOf(splash).receiveResult(new Intent(splash, LanguageActivity.class),
                shadowOf(language).getResultCode(), null);
        // Waiting for the splash to finish makes sure it has acted on the result before the stored
        // locale is read.
        AppTestEnvironment.await(() -> splash.isFinishing());
        assertEquals("es", PrefsHelper.getStoredLocale());
        next(WelcomeScreenActivity.class);
    }

    @Test
    public void theIntroCanBeSkippedAfterItIsRecreated() throws Exception {
        PrefsHelper.setLocale("en");
        // With the intro flag set, the splash routes to WelcomeScreenActivity instead of the main
        // screen.
        PrefsHelper.setIntroIsFirst(true);

        launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // Unlike the peek in launch, getNextStartedActivity removes the recorded intent, so a
        // later next sees only what the welcome screen starts.
        Intent intro = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WelcomeScreenActivity.class.getName(), intro.getComponent().getClassName());
        // The welcome screen is built from the splash's own intent and recreated, as on a
        // configuration change, before Skip is pressed.
        WelcomeScreenActivity welcome = Robolectric.buildActivity(WelcomeScreenActivity.class, intro)
                .setup().recreate().get();
        welcome.findViewById(R.id.intro_btn_skip).performClick();
        next(BluetoothActivity.class);
    }

    @Test
    public void aLaterLaunchGoesStraightToTheMainScreen() throws Exception {
        PrefsHelper.setLocale("en");
        PrefsHelper.setIntroIsFirst(false);
        PrefsHelper.setGuestIsFirst(false);
        // With both first-run flags cleared and Bluetooth available and on, the splash skips every
        // first-run screen.
        bluetoothOn();

        launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        MainActivity main = next(MainActivity.class);
        idle(Duration.ofSeconds(1));
        assertNotNull(findText(main, main.getString(R.string.Home)));
    }

    @Test
    public void aDeepLinkOpensTheMainScreenWithItsTarget() throws Exception {
        // The intro flag is set, yet the link must still lead to MainActivity and not to the
        // welcome screen.
        PrefsHelper.setIntroIsFirst(true);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("miami://dining"));
        // setClass makes the intent explicit, so Robolectric builds SplashActivity with the link's
        // data.
        link.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);

        launch(link);
        MainActivity main = next(MainActivity.class);
        idle(Duration.ofSeconds(1));
        assertNotNull(findText(main, main.getString(R.string.Home)));
        // MainActivity opens the dining category list by itself as the link's target.
        Activity dining = next(POICategoryListActivity.class);
        assertNotNull(findText(dining, dining.getString(R.string.EatSpots)));
    }
}
