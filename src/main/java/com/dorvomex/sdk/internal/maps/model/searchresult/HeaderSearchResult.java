package com.dorvomex.sdk.internal.maps.model.searchresult;

import com.dorvomex.sdk.maps.model.SearchResult;

/**
 * A section title in a list of search results.
 */
public class HeaderSearchResult extends SearchResult {
    public HeaderSearchResult(String title) {
        super(null);
        setName(title);
    }
}
