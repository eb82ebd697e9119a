package com.dorvomex.sdk.internal.maps.model.searchresult;

import com.dorvomex.sdk.maps.model.SearchResult;

/**
 * A search phrase offered in a list of search results.
 */
public class SuggestionSearchResult extends SearchResult {
    private final String searchSuggestion;

    public SuggestionSearchResult(String searchSuggestion) {
        super(null);
        this.searchSuggestion = searchSuggestion;
        setName(searchSuggestion);
    }

    public String getSearchSuggestion() {
        return searchSuggestion;
    }
}
