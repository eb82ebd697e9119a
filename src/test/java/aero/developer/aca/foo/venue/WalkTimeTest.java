/*
 * Checks WalkTimeEstimator's answer for a walk from check-in in concourse D to a place on floor
 * e-l2 of concourse E, with the user's position set in AppController. With tracking and navigation
 * on, the estimate must be 12 minutes. With navigation off, the listener's disableWalkTime is
 * called instead, and the helper turns that into -1. The second test does not start the app first.
 */
package aero.developer.aca.foo.venue;

import static org.junit.Assert.assertEquals;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.flight.WalkTimeEstimator;
import aero.developer.aca.foo.utils.PrefsHelper;

import com.dorvomex.sdk.maps.model.LatLng;
import com.dorvomex.sdk.maps.model.Position;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The walking time from the user's position to a place (WalkTimeEstimator, as the flight card asks it). */
@RunWith(RobolectricTestRunner.class)
public class WalkTimeTest {

    /**
     * Positions are built from building, floor and coordinates, so the tests do not depend on
     * loading POIs.
     */
    private static final Position CHECK_IN_D = position("concourse-d", "d-l1", 25.79640, -80.28030);
    private static final Position NOODLE_BAR_E = position("concourse-e", "e-l2", 25.79370, -80.27660);

    @Test
    public void estimatesTheWalkFromTheUsersPosition() throws Exception {
        VenueTestApp.start();
        AppController.getInstance().setTrackingEnabled(true);
        PrefsHelper.setNavigationOn(true);
        AppController.getInstance().setPosition(CHECK_IN_D);

        Integer minutes = VenueTestApp.<Integer>result(done -> WalkTimeEstimator.estimateWalkTime(NOODLE_BAR_E, listener(done)));

        // Minutes, the security check included.
        assertEquals(Integer.valueOf(12), minutes);
    }

    @Test
    public void withNavigationOffThereIsNoWalkTime() throws Exception {
        AppController.getInstance().setTrackingEnabled(true);
        // Tracking stays on, as in the first test, so navigation is the setting switched here.
        PrefsHelper.setNavigationOn(false);
        AppController.getInstance().setPosition(CHECK_IN_D);

        Integer minutes = VenueTestApp.<Integer>result(done -> WalkTimeEstimator.estimateWalkTime(NOODLE_BAR_E, listener(done)));

        assertEquals(Integer.valueOf(-1), minutes);
    }

    /** Hands on the estimate, or -1 when the walk time is disabled. */
    private static WalkTimeEstimator.WalkTimeListener listener(java.util.function.Consumer<Integer> done) {
        // Both callbacks feed the same consumer, so the first one the estimator calls ends the
        // wait in VenueTestApp.result.
        return new WalkTimeEstimator.WalkTimeListener() {
            @Override
            public void disableWalkTime() {
                done.accept(-1);
            }

            @Override
            public void estimate(int minutes) {
                done.accept(minutes);
            }
        };
    }

    private static Position position(String buildingId, String floorId, double lat, double lng) {
        return new Position.Builder().latLng(new LatLng(lat, lng)).buildingId(buildingId).floorId(floorId).createPosition();
    }
}
