/*
 * Declares the venue search calls: plain text, several terms, autocomplete, and proximity searches
 * from an origin latitude and longitude, with or without terms. Each call takes its own listener
 * type, which receives the results together with the error message.
 */
package com.dorvomex.sdk.maps.model;

import java.util.List;

/**
 * Searches the points of interest of a venue. Each result comes back through its listener, with
 * an error message that is null on success.
 */
public interface Search {
    /**
     * The query is passed back with its suggestions, so the caller can tell which typed text an
     * answer belongs to.
     */
    interface OnAutocompleteResultsListener {
        void onAutocompleteResults(String query, String[] autocompleteResults, String errorMessage);
    }

    /**
     * Multi-term results come as MultiTermSearchResults, whose getResults gives a list of
     * SearchResult; the other listeners receive SearchResults.
     */
    interface OnMultiTermSearchResultListener {
        void onMultiTermSearchResults(MultiTermSearchResults multiTermSearchResults, String errorMessage);
    }

    interface OnProximitySearchResultListener {
        void onProximitySearchResults(SearchResults searchResults, String errorMessage);
    }

    interface OnProximitySearchWithTermsResultsListener {
        void onProximitySearchWithTermsResults(SearchResults searchResults, String errorMessage);
    }

    interface OnSearchResultsListener {
        void onSearchResults(SearchResults searchResults, String errorMessage);
    }

    interface OnSearchWithTermsResultListener {
        void onSearchWithTerms(SearchResults searchResults, String errorMessage);
    }

    void autocomplete(String text, OnAutocompleteResultsListener userListener);

    void multiTermSearch(List<String> terms, OnMultiTermSearchResultListener userListener);

    void proximitySearch(String query, Double originLatitude, Double originLongitude, OnProximitySearchResultListener userListener);

    void proximitySearchWithTerms(List<String> terms, String query, Double originLatitude, Double originLongitude, OnProximitySearchWithTermsResultsListener userListener);

    void search(String searchText, OnSearchResultsListener userListener);

    void searchWithTerms(List<String> keys, OnSearchWithTermsResultListener userListener);
}
