/*
 * Checks that links built from the app's own scheme string reach the right screen by two routes.
 * The first is a VIEW intent given to the splash, which starts the main screen and then the linked
 * one. The second is links passed to MainActivity.onResult. The open helper clears earlier started
 * intents, hands over one link and returns the next started intent, so each assertion sees only
 * what that link opened. Unknown airline codes and info pages fall back to a list screen or a tab
 * position, and a full flight link ends by saving that flight.
 */
package aero.developer.aca.foo.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.activities.AirlineActivity;
import aero.developer.aca.foo.activities.AirlineDetailActivity;
import aero.developer.aca.foo.activities.FlightScheduleActivity;
import aero.developer.aca.foo.activities.InfoDetailsActivity;
import aero.developer.aca.foo.activities.InfoListActivity;
import aero.developer.aca.foo.activities.MainActivity;
import aero.developer.aca.foo.activities.POICategoryListActivity;
import aero.developer.aca.foo.activities.SearchActivity;
import aero.developer.aca.foo.activities.SplashActivity;
import aero.developer.aca.foo.flight.SavedFlightManager;
import aero.developer.aca.foo.utils.PrefsHelper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.mia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.time.ZonedDateTime;

import stubserver.AppStubServer;

/**
 * Links in the app's scheme open their screens: a VIEW intent given to the splash, and the links the main screen
 * is handed (as the chat assistant's replies are), each target with its fallback when the link names nothing known.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTargetsTest {

    /**
     * The application's shadow holds the queue of started activities that the helpers drain, peek
     * and read.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void start() throws Exception {
        AppTestEnvironment.start();
        AppTestEnvironment.readData();
    }

    private static String link(String target) {
        // The scheme comes from the deep_linking_schema string resource, so target "airlines/QC"
        // becomes that scheme followed by "://airlines/QC".
        return RuntimeEnvironment.getApplication().getString(R.string.deep_linking_schema) + "://" + target;
    }

    @Test
    public void aLinkGivenToTheSplashOpensItsScreen() throws Exception {
        PrefsHelper.setIntroIsFirst(true);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link("airlines/QC")));
        view.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);

        Robolectric.buildActivity(SplashActivity.class, view).setup();
        // The splash starts MainActivity first. Waiting for it, taking it off the queue and idling
        // one second lets the linked screen be started after it.
        AppTestEnvironment.await(() -> app.peekNextStartedActivity() != null);
        AppTestEnvironment.next(MainActivity.class);
        AppTestEnvironment.idle(Duration.ofSeconds(1));

        Activity airline = AppTestEnvironment.next(AirlineDetailActivity.class);
        // The airline name shown comes from the data read in setup for code QC.
        assertNotNull(AppTestEnvironment.findText(airline, "Quetzal Coastal"));
    }

    /** Hands the link to the main screen and returns the screen it opened (the top one of a stack). */
    private Intent open(MainActivity main, String target) throws InterruptedException {
        // The empty loop drains intents left by earlier links, so the wait below sees only what
        // this link starts.
        while (app.getNextStartedActivity() != null) {
        }
        main.onResult(null, link(target));
        AppTestEnvironment.await(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void eachTargetOpensItsScreenOrItsFallback() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent shopping = open(main, "shopping");
        assertOpens(POICategoryListActivity.class, shopping);
        // The category extra is read through String.valueOf, so it matches whether it was put as a
        // string or as another object whose text is SHOP.
        assertEquals("SHOP", String.valueOf(shopping.getExtras().get("category")));
        assertEquals("EAT", String.valueOf(open(main, "dining").getExtras().get("category")));
        assertOpens(InfoDetailsActivity.class, open(main, "vip"));
        assertEquals(2, open(main, "explore").getIntExtra("isViewPagerPosition", -1));
        assertOpens(InfoListActivity.class, open(main, "parking"));
        assertOpens(SearchActivity.class, open(main, "search"));
        assertOpens(AirlineDetailActivity.class, open(main, "airlines/QC"));
        // XX names no known airline, so the airline list opens instead of a detail screen.
        assertOpens(AirlineActivity.class, open(main, "airlines/XX"));
        assertOpens(InfoDetailsActivity.class, open(main, "airportinfo/LostFound"));
        // An unknown info page falls back to an intent with isViewPagerPosition 4, as plain
        // "flights" does with 1 and "explore" with 2.
        assertEquals(4, open(main, "airportinfo/none").getIntExtra("isViewPagerPosition", -1));
        assertEquals(1, open(main, "flights").getIntExtra("isViewPagerPosition", -1));
        assertOpens(FlightScheduleActivity.class, open(main, "flights/null/QC/d"));

        // A flight by airline, number, airport and date is looked up and becomes the saved flight.
        String today = ZonedDateTime.now(AppStubServer.ZONE).toLocalDate().toString();
        // This target returns to MainActivity, and the flight it found is then the one
        // SavedFlightManager loads.
        assertOpens(MainActivity.class, open(main, "flights/QC/120/MIA/" + today));
        assertEquals("120", SavedFlightManager.loadSavedFlight().getOperatingCarrierFlightNumber());
    }
}
