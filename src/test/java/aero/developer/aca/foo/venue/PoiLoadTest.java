package aero.developer.aca.foo.venue;

import static org.junit.Assert.assertEquals;

import aero.developer.aca.foo.flight.ConcourseFinder;

import com.dorvomex.sdk.maps.model.POI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Loading one POI of the venue by its id (ConcourseFinder.loadPoi, as the map and the concourse lists do). */
@RunWith(RobolectricTestRunner.class)
public class PoiLoadTest {

    @Test
    public void loadsAPoiById() throws Exception {
        VenueTestApp.start();

        POI poi = VenueTestApp.<POI>result(done -> ConcourseFinder.loadPoi("poi-e-lounge", done::accept));

        assertEquals("Horizon Club", poi.getName());
        assertEquals("Lounges", poi.getCategory());
        assertEquals("E5", poi.getGate());
        assertEquals("e-l2", poi.getPosition().getFloorId());
        assertEquals("Concourse E", poi.getBuilding());
    }
}
