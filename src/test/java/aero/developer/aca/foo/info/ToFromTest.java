/*
 * Opens To & From from the drawer. The drive button shows a dialog menu that offers only the
 * installed map apps: Google Maps is installed and Waze is not. The Maps item hands the airport's
 * coordinates as a geo intent, and the cell phone lot item opens its details. A second test writes
 * a one-entry list into the realtime database and checks that the screen relabels only the drive
 * button, while the rental car button keeps its text.
 */
package aero.developer.aca.foo.info;

import static aero.developer.aca.foo.AppTestEnvironment.findText;
import static aero.developer.aca.foo.AppTestEnvironment.idle;
import static aero.developer.aca.foo.AppTestEnvironment.next;
import static aero.developer.aca.foo.info.InfoScreens.nextOutside;
import static aero.developer.aca.foo.info.InfoScreens.openDrawerItem;
import static aero.developer.aca.foo.info.InfoScreens.startMain;
import static aero.developer.aca.foo.info.InfoScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.developer.aca.foo.activities.InfoDetailsActivity;
import aero.developer.aca.foo.activities.ToFromActivity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.google.firebase.database.FirebaseDatabase;
import com.mia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Getting to and from the airport: the drive button's menu hands the airport's position to the map app, and the
 * cell phone lot opens its details.
 */
@RunWith(RobolectricTestRunner.class)
public class ToFromTest extends InfoScreens {

    /**
     * Returns the content of the latest dialog and asserts that it is showing. It is called again
     * after each tap, so it always picks up the menu that was opened last.
     */
    private static View menu() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no menu", dialog);
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void driveMenuHandsTheAirportToTheMapAppAndOpensTheCellPhoneLot() throws Exception {
        // Only Maps is registered as installed, which is why the menu offers no Waze item.
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(maps);
        ToFromActivity toFrom = openDrawerItem(startMain(), "To & From MIA", ToFromActivity.class);
        assertNotNull(findText(toFrom, "How are you getting to MIA?"));
        assertNotNull(findText(toFrom, "Return a rental car"));

        tap(toFrom, "Drive my car");
        assertNull(findText(menu(), "Waze"));
        tap(menu(), "Google Maps");
        Intent map = nextOutside();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // Both the position and the query hold the same coordinates; in the query the comma is
        // encoded as %2C, and z=16 sets the zoom.
        assertEquals("geo:25.7959,-80.2870?q=25.7959%2C-80.2870&z=16", map.getDataString());

        // Picking an item closed the menu, so the drive button is tapped again to reopen it.
        tap(toFrom, "Drive my car");
        tap(menu(), "Cell phone waiting lot");
        InfoDetailsActivity lot = next(InfoDetailsActivity.class);
        assertNotNull(findText(lot, "Free waiting for up to one hour."));
    }

    @Test
    public void aSingleOptionInTheDatabaseRelabelsOnlyTheDriveButton() throws Exception {
        ToFromActivity toFrom = openDrawerItem(startMain(), "To & From MIA", ToFromActivity.class);

        Map<String, String> train = new HashMap<>();
        train.put("en_title", "Take the train");
        // Replaces ToAndFrom/list under the app's database URL with one entry; the open screen's
        // listener sees the change and redraws.
        FirebaseDatabase.getInstance()
                .getReferenceFromUrl(toFrom.getString(R.string.mia_url) + "ToAndFrom/list")
                .setValue(Collections.singletonList(train));
        // Idling lets the database change reach the screen's listener before the texts are
        // checked.
        idle(Duration.ofSeconds(1));

        assertNotNull(findText(toFrom, "Take the train"));
        assertNull(findText(toFrom, "Drive my car"));
        // The rental car button still shows its own label, so the single database entry replaced
        // only the drive button's text.
        assertNotNull(findText(toFrom, "Return a rental car"));
    }
}
