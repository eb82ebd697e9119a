/*
 * Opens the drawer's Parking and Services entries on data read from the database. In Parking, a
 * group entry replaces the list's rows in the same screen and back restores them; a garage's
 * details offer a popup whose Google Maps item hands a geo query to the map app. In Services, one
 * entry's row starts the venue map with point and title extras, and another entry's deep link
 * opens a second details screen.
 */
package aero.developer.aca.foo.info;

import static aero.developer.aca.foo.AppTestEnvironment.findText;
import static aero.developer.aca.foo.AppTestEnvironment.idle;
import static aero.developer.aca.foo.AppTestEnvironment.next;
import static aero.developer.aca.foo.info.InfoScreens.latestPopup;
import static aero.developer.aca.foo.info.InfoScreens.nextOutside;
import static aero.developer.aca.foo.info.InfoScreens.openDrawerItem;
import static aero.developer.aca.foo.info.InfoScreens.startMain;
import static aero.developer.aca.foo.info.InfoScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import aero.developer.aca.foo.activities.InfoDetailsActivity;
import aero.developer.aca.foo.activities.InfoListActivity;
import aero.developer.aca.foo.activities.MainActivity;
import aero.developer.aca.foo.activities.MapActivity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The drawer's parking, services and transportation open the database's lists; nested lists open in place, and
 * an entry's details hand its places to an outside map app or the venue map, and its deep link on.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoDrawerTest extends InfoScreens {

    @Test
    public void parkingListsOpenInPlaceToDetailsWhoseMapRowOffersTheMapApp() throws Exception {
        // Registering the Maps package makes it look installed, so the Directions popup has a
        // Google Maps item to tap.
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(maps);
        MainActivity main = startMain();

        InfoListActivity list = openDrawerItem(main, "Parking", InfoListActivity.class);
        assertNotNull(findText(list, "Cell Phone Waiting Lot"));
        // Garages opens its children in the same list screen: the garage names appear and the
        // top-level entries disappear, with no new screen started.
        tap(list, "Garages");
        assertNotNull(findText(list, "Flamingo Garage"));
        assertNull(findText(list, "Cell Phone Waiting Lot"));

        tap(list, "Dolphin Garage");
        InfoDetailsActivity details = next(InfoDetailsActivity.class);
        assertNotNull(findText(details, "Rates"));
        // The rates render as indented dashes separated by blank lines, so the exact spacing is
        // part of the expectation.
        assertNotNull(findText(details, "  - $2 per 20 minutes\n\n  - $27 per day"));

        tap(details, "Directions");
        // Directions shows a popup rather than starting a screen; its content view is searched for
        // the items.
        View menu = latestPopup();
        assertNotNull(findText(menu, "Cancel"));
        tap(menu, "Google Maps");
        Intent map = nextOutside();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The garage's name is URL-encoded into the query, with %20 for the space, and z=16 sets
        // the zoom.
        assertEquals("geo:0,0?q=Dolphin%20Garage&z=16", map.getDataString());

        // Back in a nested list returns to the top level of the same screen instead of closing it.
        list.onBackPressed();
        idle(Duration.ofMillis(500));
        assertNotNull(findText(list, "Cell Phone Waiting Lot"));
    }

    @Test
    public void servicesDetailsOpenTheVenueMapAndTheirDeepLink() throws Exception {
        MainActivity main = startMain();

        InfoListActivity list = openDrawerItem(main, "Services", InfoListActivity.class);
        tap(list, "Banking");
        InfoDetailsActivity details = next(InfoDetailsActivity.class);
        tap(details, "Nearest ATM");
        // The venue map is an in-app screen, but it is still started as an activity, so it is read
        // from the started-intent queue as well.
        Intent map = nextOutside();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("atm", map.getStringExtra("point"));
        assertEquals("Banking", map.getStringExtra("title"));

        // Closes the first details screen before the second entry is tapped on the list.
        details.finish();
        tap(list, "Wi-fi");
        details = next(InfoDetailsActivity.class);
        tap(details, "See airport info");
        // The deep link opens another details screen, showing the entry the link points to.
        InfoDetailsActivity linked = next(InfoDetailsActivity.class);
        assertNotNull(findText(linked, "Items found in the terminal are kept for 30 days."));
    }
}
