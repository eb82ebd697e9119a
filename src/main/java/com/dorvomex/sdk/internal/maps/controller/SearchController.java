/*
 * Connects search input, search API calls and the search results list. Queries passed to onNext go
 * through a subject debounced to one second, and the latest query is handed to the caller's
 * onSearchInput function. Suggested-search lookups combine a term search with a proximity search
 * around a position. Items already among the term search's results are folded out, and everything
 * else is merged into its other results. Result lists are loaded into the adapter's backing list,
 * with an optional header, and the RecyclerView is shown or hidden depending on whether that list
 * has data. close must be called to end the subscription.
 */
package com.dorvomex.sdk.internal.maps.controller;

import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvomex.sdk.R;
import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.internal.Util;
import com.dorvomex.sdk.internal.maps.adapter.SearchResultsAdapter;
import com.dorvomex.sdk.internal.maps.controller.api.SearchApiController;
import com.dorvomex.sdk.internal.maps.model.searchresult.HeaderSearchResult;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.Position;
import com.dorvomex.sdk.maps.model.Search;
import com.dorvomex.sdk.maps.model.SearchResult;
import com.dorvomex.sdk.maps.model.SearchResults;

import rx.Subscription;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchController  {
    private static final String TAG = "SearchController";
    /**
     * Sentinel passed as headersStringId to mean no header row is added.
     */
    public static final int NO_HEADER = -2394423;
    private Search search;
    // Debounces search input before it is handed on
    private PublishSubject searchInputDebouncer;
    /**
     * Kept so close can unsubscribe the debounced pipeline.
     */
    private Subscription searchInputSubscription;
    private Resources contextResources;
    private MapViewController mapViewController;

    /**
     * Resources are taken from the map controller's context once, and debouncing starts right
     * away, so onNext can be used as soon as the object exists.
     */
    public SearchController(Search search, Func1<String, rx.Observable> onSearchInput,
                            MapViewController mapViewController) {
        this.search = search;
        this.mapViewController = mapViewController;
        this.contextResources = mapViewController.getContext().getResources();
        setupSearchInputDebouncing(onSearchInput);
    }

    /**
     * The merged list is built in this order: term other results, proximity results, proximity
     * other results. Items equal to a term result are removed, and the remaining duplicates are
     * then reduced to their first occurrence. For term [A]/[B] and proximity [A, C]/[B, D], the
     * list [B, A, C, B, D] becomes [B, C, B, D], then [B, C, D]. The term results stay [A] and the
     * other results become [B, C, D].
     */
    private Func2<SearchResults, SearchResults, SearchResults> mergeSearchResultsIntoProximityResults() {
        return new Func2<SearchResults, SearchResults, SearchResults>() {
            @Override
            public SearchResults call(SearchResults searchResultsFlipped, SearchResults searchResultsForProximity) {
                List<SearchResult> mergedSearchResults = new ArrayList();

                mergedSearchResults.addAll(searchResultsFlipped.getOtherResults());
                mergedSearchResults.addAll(searchResultsForProximity.getResults());
                mergedSearchResults.addAll(searchResultsForProximity.getOtherResults());

                List<SearchResult> mergedSearchResultsMinusSuggestions =
                        removeSuggestedLocationsFromOtherLocations(searchResultsFlipped.getResults(), mergedSearchResults);

                List<SearchResult> mergedSearchResultsMakeDeDuped =
                        removeDuplicates(mergedSearchResultsMinusSuggestions);

                // Mutate searchResultsFlipped
                searchResultsFlipped.getOtherResults().clear();
                searchResultsFlipped.getOtherResults().addAll(mergedSearchResultsMakeDeDuped);

                // combineLatest passes the same term object again when the proximity search emits
                // again, so a later call starts from the other results already merged here.
                return searchResultsFlipped;
            }
        };
    }

    /**
     * Keeps the first occurrence of each item by equals and keeps the original order: [B, C, B, D]
     * becomes [B, C, D]. The cost grows with the square of the list size.
     */
    private List<SearchResult> removeDuplicates(List<SearchResult> list) {
        List<SearchResult> listModified = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            SearchResult searchResultA = list.get(i);
            boolean keepSearchResultA = true;
            for (int j = 0; j < listModified.size() && keepSearchResultA; j++) {
                SearchResult searchResultB = listModified.get(j);
                if (searchResultA.equals(searchResultB)) {
                    keepSearchResultA = false;
                }
            }
            if (keepSearchResultA) {
                listModified.add(searchResultA);
            }
        }
        return listModified;
    }

    /**
     * Returns a new list of the items in listOtherLocations that equal no item in
     * listSuggestedLocations. An empty suggestion list gives a plain copy.
     */
    private List<SearchResult> removeSuggestedLocationsFromOtherLocations(List<SearchResult> listSuggestedLocations,
                                                                          List<SearchResult> listOtherLocations) {
        List<SearchResult> listOtherLocationsMinusSuggestedLocations = new ArrayList();
        for (int i = 0; i < listOtherLocations.size(); i++) {
            SearchResult searchResultFromListOfOtherLocations = listOtherLocations.get(i);
            boolean filterSearchResultFromListOfOtherLocations = false;
            for (int j = 0; j < listSuggestedLocations.size() && !filterSearchResultFromListOfOtherLocations; j++) {
                SearchResult searchResultFromListOfSuggestedLocations = listSuggestedLocations.get(j);
                if (searchResultFromListOfOtherLocations.equals(searchResultFromListOfSuggestedLocations)) {
                    filterSearchResultFromListOfOtherLocations = true;
                }
            }
            if (!filterSearchResultFromListOfOtherLocations) {
                listOtherLocationsMinusSuggestedLocations.add(searchResultFromListOfOtherLocations);
            }
        }
        return listOtherLocationsMinusSuggestedLocations;
    }

    private void setupSearchInputDebouncing(Func1<String, rx.Observable> onSearchInput) {
        searchInputDebouncer = PublishSubject.create();
        // Only a query followed by one second without new input goes on: typing "c", "ca" and
        // "cat" within a second sends just "cat". flatMap merges the observables returned for each
        // query.
        searchInputSubscription = searchInputDebouncer.debounce(1000L, TimeUnit.MILLISECONDS).flatMap(onSearchInput).subscribe();
    }

    void addAllSearchResultsToAdapterData(List<SearchResult> searchResultsLoaded,
                                          List<SearchResult> dataRecentlyLoadedSearchResults) {
        if (searchResultsLoaded.size() > 0) {
            dataRecentlyLoadedSearchResults.addAll(searchResultsLoaded);
        }
    }

    /**
     * Clears the subject, so onNext must not be called after close.
     */
    public void close() {
        if (searchInputSubscription != null) {
            searchInputSubscription.unsubscribe();
        }
        searchInputDebouncer = null;
    }

    /**
     * Returns null for a null POI. The POI id is taken from the POI's position, not from the POI
     * itself.
     */
    SearchResult convertPOIToSearchResult(POI poi) {
        SearchResult searchResult = null;
        if (poi != null) {
            searchResult = new SearchResult(poi.getPosition());
            searchResult.setName(poi.getName());
            searchResult.setGate(poi.getGate());
            searchResult.setBuilding(poi.getBuilding());
            searchResult.setPoiId(poi.getPosition().getPoiId());
            searchResult.setIcon(poi.getIcon());
        }
        return searchResult;
    }

    void handleSearchError(Throwable e, String searchType) {
        Logger.warning(TAG, "searchType=[" + searchType + "] onError e=[" + e + "]");
        String title = contextResources.getString(R.string.ll_search_unavailable_title);
        // The throwable is passed as a format argument to the message resource.
        String message = contextResources.getString(R.string.ll_search_unavailable_message, e);
        mapViewController.showAlertDialogBox(title, message);
    }

    /**
     * Feeds the debounced pipeline; nothing reaches onSearchInput until the input has been quiet
     * for a second.
     */
    void onNext(String query) {
        searchInputDebouncer.onNext(query);
    }

    /**
     * Clears the target list first, so it holds only the optional header followed by the new
     * results. The header is added unless headersStringId equals NO_HEADER.
     */
    void populateSearchResultsRecyclerView(final RecyclerView searchResultsRecyclerView,
                                           final SearchResultsAdapter searchResultsAdapter,
                                           List<SearchResult> dataRecentlyLoadedSearchResults,
                                           List<SearchResult> searchResultsLoaded,
                                           int headersStringId) {
        dataRecentlyLoadedSearchResults.clear();
        if (NO_HEADER != headersStringId) {
            dataRecentlyLoadedSearchResults.add(new
                    HeaderSearchResult(contextResources.getString(headersStringId)));
        }
        addAllSearchResultsToAdapterData(searchResultsLoaded, dataRecentlyLoadedSearchResults);
        showOrHideSearchResultsRecyclerView(searchResultsRecyclerView,
                searchResultsAdapter, dataRecentlyLoadedSearchResults);
    }

    rx.Observable searchForLocationsMatchingSuggestedSearches(String venueId,
                                                                     Position position,
                                                                     List<String> searchTerms) {
        // position must be non-null, since its coordinates are read directly for the proximity
        // search.
        rx.Observable searchResultsForProximity = SearchApiController.proximitySearchWithTerms(search, searchTerms, venueId, position.getLatLng().getLat(), position.getLatLng().getLng());
        rx.Observable searchResultsFlipped = SearchApiController.searchWithTerms(search, searchTerms);
        // Emits nothing until both searches have emitted at least once, then emits again each time
        // either one does.
        return rx.Observable.combineLatest(searchResultsFlipped, searchResultsForProximity, mergeSearchResultsIntoProximityResults());
    }

    rx.Observable searchForTermsMatchingPartialQuery(String query) {
        return SearchApiController.autocomplete(search, query);
    }

    boolean shouldAddSearchResultToRecentSearchResults(SearchResult searchResult,
                                                       List<SearchResult> recentSearchResultsLoaded) {
        // Returns false only when the result has no POI id and its position is marked as the
        // current location. A result with no POI id and no position gives true.
        return searchResult.getPoiId() != null ||
                (searchResult.getPosition() == null || searchResult.getPosition() != null && !searchResult.getPosition().getIsCurrentLocation());
    }

    void showOrHideSearchResultsRecyclerView(RecyclerView searchResultsRecyclerView,
                                             SearchResultsAdapter searchResultsAdapter,
                                             List<SearchResult> searchResultsReadyForRecyclerViewDisplay) {
        // The adapter is notified only in the visible branch, and an empty list just hides the
        // view.
        if (Util.searchResultDataNotEmpty(searchResultsReadyForRecyclerViewDisplay)) {
            searchResultsAdapter.notifyDataSetChanged();
            searchResultsRecyclerView.setVisibility(View.VISIBLE);
        } else {
            searchResultsRecyclerView.setVisibility(View.GONE);
        }
    }
}
