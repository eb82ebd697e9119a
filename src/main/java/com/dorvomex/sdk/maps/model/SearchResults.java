/*
 * Holds the outcome of one search: the query string, its split terms, the main result list and a
 * second list of other results. The class has only getters, so its fields stay null until whatever
 * builds the object sets them.
 */
package com.dorvomex.sdk.maps.model;

import java.util.List;

public class SearchResults {
    private List<SearchResult> otherResults;
    private String query;
    private List<String> queryTerms;
    private List<SearchResult> results;

    public List<SearchResult> getOtherResults() {
        return otherResults;
    }

    public String getQuery() {
        return query;
    }

    public List<String> getQueryTerms() {
        return queryTerms;
    }

    public List<SearchResult> getResults() {
        return results;
    }

    @Override
    public String toString() {
        return String.format("SearchResults: [results: %s query: %s queryTerms: %s otherResults: %s]",
                results,
                query, queryTerms, otherResults);
    }
}
