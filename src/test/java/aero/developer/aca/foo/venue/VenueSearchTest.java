/*
 * Exercises three SearchHelper entry points against the stub venue, each awaited through
 * VenueTestApp.result with the callback's summary ignored. A single term must find all three
 * coffee places and no ATM. Several terms must return results from both categories. A proximity
 * search must order the two lounges by their distance from the given point.
 */
package aero.developer.aca.foo.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import aero.developer.aca.foo.flight.SearchHelper;

import com.dorvomex.sdk.maps.model.MultiTermSearchResults;
import com.dorvomex.sdk.maps.model.SearchResult;
import com.dorvomex.sdk.maps.model.SearchResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Searching the venue through SearchHelper: by a term, by several terms, and near a point. */
@RunWith(RobolectricTestRunner.class)
public class VenueSearchTest {

    @Test
    public void searchesByTermByTermsAndNearAPoint() throws Exception {
        VenueTestApp.start();

        SearchResults coffee = VenueTestApp.<SearchResults>result(done -> SearchHelper.search("coffee", (results, summary) -> done.accept(results)));
        assertTrue(names(coffee.getResults()).containsAll(Arrays.asList("Daybreak Coffee", "Runway Roasters", "Arrivals Coffee Cart")));
        // noneMatch checks every returned name, so a single ATM result fails the test.
        assertTrue(names(coffee.getResults()).stream().noneMatch(name -> name.contains("ATM")));

        MultiTermSearchResults atmsAndLounges = VenueTestApp.<MultiTermSearchResults>result(done ->
                SearchHelper.multiTermSearch(Arrays.asList("ATM", "Lounges"), (results, summary) -> done.accept(results)));
        List<String> names = names(atmsAndLounges.getResults());
        assertTrue(names.toString(), names.containsAll(Arrays.asList("ATM D Landside", "ATM E Gates", "Skyline Lounge", "Horizon Club")));

        // Near concourse E's gates the E lounge comes first, near D's the D lounge.
        SearchResults nearE = VenueTestApp.<SearchResults>result(done -> SearchHelper.proximitySearchWithTerms(
                Arrays.asList("Lounges"), "explore", 25.79380, -80.27650, (results, summary) -> done.accept(results)));
        // The whole list is compared, so this checks both the order and that no other result is
        // returned.
        assertEquals(Arrays.asList("Horizon Club", "Skyline Lounge"), names(nearE.getResults()));
        SearchResults nearD = VenueTestApp.<SearchResults>result(done -> SearchHelper.proximitySearchWithTerms(
                Arrays.asList("Lounges"), "explore", 25.79670, -80.28080, (results, summary) -> done.accept(results)));
        assertEquals(Arrays.asList("Skyline Lounge", "Horizon Club"), names(nearD.getResults()));
    }

    private static List<String> names(List<SearchResult> results) {
        return results.stream().map(SearchResult::getName).collect(Collectors.toList());
    }
}
