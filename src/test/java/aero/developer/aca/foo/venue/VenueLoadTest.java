package aero.developer.aca.foo.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.flight.VenueLoader;

import com.dorvomex.sdk.maps.model.SearchResult;
import com.dorvomex.sdk.maps.model.Venue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

/** The app's start loads the venue (VenueMapManager → VenueLoader) and preloads its categories' searches. */
@RunWith(RobolectricTestRunner.class)
public class VenueLoadTest {

    @Test
    public void theStartLoadsTheVenueAndItsConcourses() throws Exception {
        VenueTestApp.start();

        Venue venue = VenueTestApp.<Venue>result(done -> VenueLoader.getVenue(done::accept));
        assertEquals("mia", venue.getId());
        assertEquals("Sample Airport", venue.getName());
        assertEquals(2, venue.getBuilding("concourse-d").getFloors().size());

        // The concourse categories' results are kept for the concourse lists.
        AppTestEnvironment.await(() -> names(AppController.getInstance().getSearchResults()).contains("Horizon Club"));
        List<String> names = names(AppController.getInstance().getSearchResults());
        assertTrue(names.toString(), names.contains("Daybreak Coffee"));
        assertTrue(names(AppController.getInstance().getNormalizedResults()).contains("Restrooms E7"));
    }

    private static List<String> names(List<SearchResult> results) {
        return results.stream().map(SearchResult::getName).collect(Collectors.toList());
    }
}
