package aero.developer.aca.foo.places;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.VenueMapManager;
import aero.developer.aca.foo.activities.MainActivity;
import aero.developer.aca.foo.activities.POIListActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mia.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

/**
 * The app as the places jobs find it: the realtime database listened to (as the splash screen starts it), the
 * main screen up with the venue loaded and its categories searched, the map's permissions granted.
 */
class PlacesScreens {

    static MainActivity startMain() throws Exception {
        AppTestEnvironment.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        AppTestEnvironment.readData();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestEnvironment.await(() -> VenueMapManager.isInitialized()
                && !AppController.getInstance().getNormalizedResults().isEmpty());
        AppTestEnvironment.idle(Duration.ofSeconds(2));
        // The permission request the main screen makes at its start
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        while (application.getNextStartedActivity() != null) {
            // dropped
        }
        return main;
    }

    /** The page of the list's pager at the index, as the user sees it once its tab is selected. */
    static View page(POIListActivity list, int index) {
        ViewPager pager = list.findViewById(R.id.viewpager);
        pager.setCurrentItem(index, false);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** Taps the shown text: the nearest view holding it that listens for clicks. */
    static void tap(Activity activity, String text) {
        TextView shown = AppTestEnvironment.findText(activity, text);
        assertNotNull(text + " is not shown", shown);
        View view = shown;
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The activity started next, once the work the last tap set off has come back. */
    static <T extends Activity> T next(Class<T> activityClass) throws InterruptedException {
        AppTestEnvironment.await(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return intent != null && intent.getComponent() != null;
        });
        T activity = AppTestEnvironment.next(activityClass);
        AppTestEnvironment.idle(Duration.ofSeconds(1));
        return activity;
    }
}
