/*
 * Opens the dining list screen and checks, in order, the tracker hits that its opening and its
 * dismissal produce. start reads the data and only then clears the log, so only the screen's own
 * hits are counted. hits returns every message logged under the Analytics tag as one ordered list.
 */
package aero.developer.aca.foo.analytics;

import static org.junit.Assert.assertTrue;

import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.activities.POICategoryListActivity;
import aero.developer.aca.foo.t.PoiCategory;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen's events reach the analytics tracker (the stand-in logs each hit under "Analytics"), each followed by a
 * screen view named after its category.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Before
    public void start() throws Exception {
        AppTestEnvironment.start();
        AppTestEnvironment.readData();
        ShadowLog.clear();
    }

    /**
     * Rebuilt from the log on each call, so a later call also sees hits added since the earlier
     * one.
     */
    private static List<String> hits() {
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            hits.add(item.msg);
        }
        return hits;
    }

    @Test
    public void leavingTheDiningListIsTrackedWithItsScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), POICategoryListActivity.class);
        intent.putExtra("category", PoiCategory.EAT);
        ActivityController<POICategoryListActivity> screen = Robolectric.buildActivity(POICategoryListActivity.class, intent).setup();
        // Hit 0 is the event sent on open, carrying category, action and the Eat label, and hit 1
        // is the screen view that follows it.
        assertTrue(hits().toString(), hits().get(0).contains("&ec=POI Categories Screen") && hits().get(0).contains("&ea=POI List Screen")
                && hits().get(0).contains("&el=Eat"));
        assertTrue(hits().get(1).contains("&t=screenview") && hits().get(1).contains("&cd=POI Categories Screen"));

        // Pressing back dismisses the screen, which must add a second event and a second screen
        // view at indices 2 and 3.
        screen.get().onBackPressed();

        String dismissed = hits().get(2);
        assertTrue(dismissed, dismissed.contains("&t=event") && dismissed.contains("&ea=POI Categories Screen Dismissed")
                && dismissed.contains("&el=Eat"));
        assertTrue(hits().get(3).contains("&t=screenview") && hits().get(3).contains("&cd=POI Categories Screen"));
    }
}
