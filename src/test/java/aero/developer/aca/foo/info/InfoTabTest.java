/*
 * Selects the info tab on the home screen and opens one entry's details. It checks that the phone
 * row hands a dial intent to the system, and that the link opens inside the app in a web view
 * screen showing the entry's title and loading the URL.
 */
package aero.developer.aca.foo.info;

import static aero.developer.aca.foo.AppTestEnvironment.findText;
import static aero.developer.aca.foo.AppTestEnvironment.next;
import static aero.developer.aca.foo.info.InfoScreens.nextOutside;
import static aero.developer.aca.foo.info.InfoScreens.startMain;
import static aero.developer.aca.foo.info.InfoScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import aero.developer.aca.foo.activities.InfoDetailsActivity;
import aero.developer.aca.foo.activities.MainActivity;
import aero.developer.aca.foo.activities.WebviewActivity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.google.android.material.tabs.TabLayout;
import com.mia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The info tab lists the database's airport info; an entry opens its details, whose phone row dials and whose
 * link opens the page.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoTabTest extends InfoScreens {

    @Test
    public void infoTabEntryShowsDetailsThatDialAndOpenTheLink() throws Exception {
        // Telephony is reported as present before any screen is built, so the details are created
        // on a device that can dial.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        MainActivity main = startMain();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(4).select();
        // idle is not statically imported here, so it is called through its class.
        aero.developer.aca.foo.AppTestEnvironment.idle(Duration.ofSeconds(1));
        assertNotNull(findText(main, "Art In The Terminal"));

        tap(main, "Lost And Found");
        InfoDetailsActivity details = next(InfoDetailsActivity.class);
        assertNotNull(findText(details, "Items found in the terminal are kept for 30 days."));
        assertNotNull(findText(details, "+1 305 555 0110"));

        tap(details, "Call lost and found");
        Intent dial = nextOutside();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+1 305 555 0110", dial.getDataString());

        // Unlike the phone row, the link stays inside the app: it starts WebviewActivity rather
        // than handing an outside intent.
        tap(details, "http://airport.example/lost-and-found");
        WebviewActivity page = next(WebviewActivity.class);
        assertNotNull(findText(page, "Lost And Found"));
        assertEquals("http://airport.example/lost-and-found",
                shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
    }
}
