package aero.developer.aca.foo.flight;

import com.dorvomex.sdk.maps.model.Search;
import com.dorvomex.sdk.maps.model.SearchResult;
import com.dorvomex.sdk.maps.model.SearchResults;
import com.dorvomex.sdk.maps.model.Venue;

import java.util.List;

/**
 * Thin wrapper around {@link Venue#search()} that hides {@link VenueLoader}
 * boilerplate.
 *
 * <p>Callbacks receive null for (results, summary) when venue/query is missing.
 */
public class SearchHelper {

    /** First result only – null if no results or error. */
    public interface SingleResultCallback {
        void onResult(SearchResult result);
    }

    /** Full results – null if no results or error. */
    public interface SearchResultsCallback {
        void onResults(SearchResults results);
    }

    /**
     * Full-text search. Callback receives results or null.
     */
    public static void search(String query,
            Search.OnSearchResultsListener listener) {
        // A missing venue and a null or empty query both report (null, null), so callers see a
        // single failure shape.
        VenueLoader.getVenue(venue -> {
            if (venue == null) {
                listener.onSearchResults(null, null);
                return;
            }
            if (query == null || query.isEmpty()) {
                listener.onSearchResults(null, null);
                return;
            }
            venue.search().search(query, listener);
        });
    }

    /**
     * Full-text search returning the raw results (or null) directly.
     * The callback receives null when no venue is available.
     */
    public static void searchForResults(String query, SearchResultsCallback callback) {
        VenueLoader.getVenue(venue -> {
            if (venue == null) {
                callback.onResults(null);
                return;
            }
            // Unlike search, the query is passed on as given; only a missing venue yields null.
            // The summary is dropped.
            venue.search().search(query, (results, summary) -> callback.onResults(results));
        });
    }

    /**
     * Full-text search returning only the first result (or null).
     */
    public static void searchFirst(String query, SingleResultCallback callback) {
        // Built on search, so a missing venue, an empty query or an empty result list all give
        // null.
        search(query, (results, summary) -> {
            if (results != null && results.getResults() != null && !results.getResults().isEmpty()) {
                callback.onResult(results.getResults().get(0));
            } else {
                callback.onResult(null);
            }
        });
    }

    /**
     * Search for multiple terms at once.
     */
    public static void multiTermSearch(List<String> terms,
            Search.OnMultiTermSearchResultListener listener) {
        VenueLoader.getVenue(venue -> {
            if (venue == null) {
                listener.onMultiTermSearchResults(null, null);
                return;
            }
            // terms go to the venue search unchecked.
            venue.search().multiTermSearch(terms, listener);
        });
    }

    /**
     * Proximity search around a coordinate.
     */
    public static void proximitySearchWithTerms(List<String> terms,
            String pageUuid,
            Double latitude, Double longitude,
            Search.OnProximitySearchWithTermsResultsListener listener) {
        VenueLoader.getVenue(venue -> {
            // latitude and longitude may be null and are passed on unchanged; only the venue,
            // terms and pageUuid are checked.
            if (venue == null || terms == null || pageUuid == null || pageUuid.isEmpty()) {
                listener.onProximitySearchWithTermsResults(null, null);
                return;
            }
            venue.search().proximitySearchWithTerms(terms, pageUuid, latitude, longitude, listener);
        });
    }
}
