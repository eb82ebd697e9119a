package com.dorvomex.sdk.maps.model;

import java.util.List;

/**
 * The results of a search for several terms at once.
 */
public class MultiTermSearchResults {
    private List<String> queryTerms;
    private List<SearchResult> results;

    public List<SearchResult> getResults() {
        return results;
    }
}
