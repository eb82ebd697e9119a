/*
 * Checks the route shown on the map screen. The test loads the check-in POI, makes its position
 * the user's, then opens MapActivity for the coffee POI through the "poiId" extra. It waits for
 * the route title and then checks the start step, the security step and the duration.
 */
package aero.developer.aca.foo.venue;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.activities.MapActivity;
import aero.developer.aca.foo.flight.ConcourseFinder;

import com.dorvomex.sdk.maps.model.POI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Directions on the map screen from where the user is (at one place) to the place asked for. */
@RunWith(RobolectricTestRunner.class)
public class DirectionsTest {

    @Test
    public void showsTheRouteFromTheUserToThePlace() throws Exception {
        VenueTestApp.start();
        POI checkIn = VenueTestApp.<POI>result(done -> ConcourseFinder.loadPoi("poi-d-checkin", done::accept));
        // Set before the activity is built, so the route can begin at the check-in hall, as the
        // "Start at" step below expects.
        AppController.getInstance().setPosition(checkIn.getPosition());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("poiId", "poi-d-coffee");
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();

        // The screen fills in after setup, so the test polls for the title before it reads the
        // other texts.
        AppTestEnvironment.await(() -> AppTestEnvironment.findText(activity, "Route to Daybreak Coffee") != null);
        assertNotNull(AppTestEnvironment.findText(activity, "Start at Check-in Hall D"));
        assertNotNull(AppTestEnvironment.findText(activity, "Go through security"));
        assertNotNull(AppTestEnvironment.findText(activity, "7 min"));
    }
}
