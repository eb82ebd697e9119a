/*
 * Drives MainActivity under Robolectric and checks its five tabs, the home tour that plays only
 * until it is marked played, and each navigation drawer entry. setUp starts AppTestEnvironment,
 * sets English, clears the intro and guest first-run flags and reads the data before any activity
 * is built, so each test opens the main screen as a returning user. Two tests mark the tour played
 * and open MainActivity directly. The tour test instead arrives through SplashActivity and then
 * opens a second MainActivity to see that the tour stays away. After each action the tests idle
 * for a fixed time so posted work settles before views are searched.
 */
package aero.developer.aca.foo;

import static aero.developer.aca.foo.AppTestEnvironment.findText;
import static aero.developer.aca.foo.AppTestEnvironment.idle;
import static aero.developer.aca.foo.AppTestEnvironment.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.developer.aca.foo.activities.AirlineActivity;
import aero.developer.aca.foo.activities.InfoListActivity;
import aero.developer.aca.foo.activities.MainActivity;
import aero.developer.aca.foo.activities.POICategoryListActivity;
import aero.developer.aca.foo.activities.SplashActivity;
import aero.developer.aca.foo.activities.ToFromActivity;
import aero.developer.aca.foo.activities.WaitTimesActivity;
import aero.developer.aca.foo.utils.PrefsHelper;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.mia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The main screen: its five tabs with their content, the home tour on the first start only, and the drawer's
 * entries.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        // Comes first, before the preference writes and the data read that the tests rely on.
        AppTestEnvironment.start();
        PrefsHelper.setLocale("en");
        PrefsHelper.setIntroIsFirst(false);
        PrefsHelper.setGuestIsFirst(false);
        // the realtime database is read before the main screen, as the splash screen does
        AppTestEnvironment.readData();
    }

    /**
     * setup() runs the whole create, start and resume sequence. The two seconds of idling let work
     * posted during startup run before the caller looks at any view.
     */
    private static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(Duration.ofSeconds(2));
        return main;
    }

    /** The tour's step over the window, or null. */
    private static View tourStep(Activity activity) {
        // Only direct children of the window's decor view are scanned, and the first child whose
        // class name starts with the tourguide package counts as the current step.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i).getClass().getName().startsWith("tourguide.")) {
                return decor.getChildAt(i);
            }
        }
        // Null means no step is showing; it ends the tap loop in theHomeTourRunsOnce and is the
        // expected result for a second launch.
        return null;
    }

    @Test
    public void eachTabOpensWithItsContent() {
        // With the tour marked played, no overlay covers the tabs while they are selected.
        PrefsHelper.setHomeTourPlayed();
        MainActivity main = openMain();
        TabLayout tabs = main.findViewById(R.id.tabs);
        ViewPager pager = main.getViewPager();
        String[] titles = {main.getString(R.string.Home), main.getString(R.string.Flights),
                main.getString(R.string.Explore), main.getString(R.string.Map), main.getString(R.string.Airport_Info)};
        // the content of each tab: the forecast from the REST server, the flights cards, the venue categories, the
        // map, the airport information from the database
        String[] contents = {"Forecast for Miami", main.getString(R.string.ScanBoardingPass),
                "Restaurants", null, "Art In The Terminal"};
        // The titles and contents arrays are indexed by tab position 0 to 4, so the count is
        // checked before the loop uses them.
        assertEquals(5, tabs.getTabCount());
        // Goes from the last tab down, so every select() after the first moves the pager away from
        // the page that was just checked.
        for (int i = 4; i >= 0; i--) {
            tabs.getTabAt(i).select();
            idle(Duration.ofSeconds(1));
            // Selecting a tab must also move the ViewPager to the same index.
            assertEquals(i, pager.getCurrentItem());
            assertNotNull(titles[i], findText(main.findViewById(R.id.toolbar), titles[i]));
            View page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
            // A null entry in contents marks the map tab, which has no text to look for; its check
            // is that the map container is visible.
            if (contents[i] != null) {
                assertNotNull(contents[i], findText(page, contents[i]));
            } else {
                assertTrue(shown(page.findViewById(R.id.map_container)));
            }
        }
    }

    /**
     * With Bluetooth LE available and switched on, the splash hands over to MainActivity, where
     * the tour plays on this first run. The test taps through every step, then checks that a
     * second MainActivity shows none.
     */
    @Test
    public void theHomeTourRunsOnce() throws Exception {
        // from the launcher: the venue map is set up while the splash screen shows
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash starts its next activity later on its own, so the test polls until
        // Robolectric records a started intent.
        AppTestEnvironment.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        MainActivity main = AppTestEnvironment.next(MainActivity.class);
        idle(Duration.ofSeconds(2));
        // The profile tip must be on screen before any tap, which shows that the tour started by
        // itself.
        assertNotNull(findText(main, main.getString(R.string.ProfileTip)));
        int steps = 0;
        for (View step = tourStep(main); step != null; step = tourStep(main)) {
            // a tap beside the highlighted view goes on
            long now = SystemClock.uptimeMillis();
            // A down and an up at x = 1, y = height − 1, the bottom-left corner of the step's
            // view. For a step 1920 pixels high, the tap lands at (1, 1919).
            step.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, step.getHeight() - 1, 0));
            step.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, step.getHeight() - 1, 0));
            idle(Duration.ofMillis(500));
            // The tenth tap fails the test, so a tour that never closes stops the loop instead of
            // hanging it.
            assertTrue("the tour does not end", ++steps < 10);
        }
        // More than one tap shows that the tour had several steps, not one overlay that closed at
        // once.
        assertTrue(steps > 1);
        assertTrue(PrefsHelper.isHomeTourPlayed());

        // The first screen is finished so that the second MainActivity opens fresh, with the
        // played flag already stored.
        main.finish();
        MainActivity again = openMain();
        assertNull(tourStep(again));
    }

    @Test
    public void eachDrawerEntryOpensItsScreen() throws Exception {
        PrefsHelper.setHomeTourPlayed();
        MainActivity main = openMain();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Rows of two switch MainActivity's own pager to the given tab index. Rows of three name
        // the activity the entry must start and a text expected on it.
        Object[][] entries = {
                {R.id.flights, 1},
                {R.id.airport_info, 4},
                {R.id.airlines, AirlineActivity.class, "Quetzal Coastal"},
                {R.id.dining, POICategoryListActivity.class, "Burgers"},
                {R.id.shopping, POICategoryListActivity.class, "Duty Free"},
                {R.id.parking, InfoListActivity.class, "Garages"},
                {R.id.transportation, InfoListActivity.class, "Car Rentals"},
                {R.id.services, InfoListActivity.class, "Banking"},
                {R.id.toFromMia, ToFromActivity.class, "Drive my car"},
                {R.id.securityWaitTime, WaitTimesActivity.class, "North"},
        };
        for (Object[] entry : entries) {
            // Each entry is chosen from a freshly opened drawer, so no entry depends on the state
            // the previous one left.
            main.openDrawer();
            idle(Duration.ofMillis(500));
            // performIdentifierAction runs the same handler as a tap on the menu item with that
            // id.
            menu.performIdentifierAction((Integer) entry[0], 0);
            idle(Duration.ofMillis(500));
            if (entry.length == 2) {
                assertEquals(entry[1], main.getViewPager().getCurrentItem());
            } else {
                // The cast is unchecked because the table holds plain Objects.
                @SuppressWarnings("unchecked")
                Activity screen = AppTestEnvironment.next((Class<? extends Activity>) entry[1]);
                idle(Duration.ofSeconds(1));
                assertNotNull((String) entry[2], findText(screen, (String) entry[2]));
                // Finishing the opened screen leaves main as the activity that the next entry acts
                // on.
                screen.finish();
            }
        }
    }
}
