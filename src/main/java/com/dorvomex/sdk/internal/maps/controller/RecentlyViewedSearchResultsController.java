/*
 * Holds one venue's recently viewed search results in memory and stores them as JSON in
 * DorvoMexSharedPreferences under that venue's id. Call loadSearchResults_RecentSearchResults_Data
 * first, since it is the only thing that sets the list. Callers then change the list through the
 * getter and call saveSearchResults_RecentSearchResults_Data. Before writing, the save trims the
 * list to the cap and drops repeated entries. Both the load and the save build a Gson that knows
 * the SearchResult subclasses, so mixed entries can be written and read back.
 */
package com.dorvomex.sdk.internal.maps.controller;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorvomex.sdk.configuration.DorvoMexSharedPreferences;
import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.internal.maps.model.searchresult.HeaderSearchResult;
import com.dorvomex.sdk.internal.maps.model.searchresult.SuggestionSearchResult;
import com.dorvomex.sdk.maps.model.SearchResult;
import com.dorvomex.sdk.utility.RuntimeTypeAdapterFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the recently viewed search results for one venue and stores them as JSON through
 * DorvoMexSharedPreferences. After a save the list holds at most MAX_RECENT_SEARCHES entries, and
 * often fewer.
 */
public class RecentlyViewedSearchResultsController {
    private static final String TAG = "RecentlyViewedSearchResultsController";
    private static final int MAX_RECENT_SEARCHES = 30;
    /**
     * With a LinkedList type token, Gson builds a LinkedList on load, and the LinkedList casts in
     * the trim and duplicate-removal steps depend on that.
     */
    private final static Type searchResults_RecentSearchResults_Data_type = new TypeToken<LinkedList<SearchResult>>() {
    }.getType();
    private DorvoMexSharedPreferences dorvoMexSharedPreferences;
    /**
     * Null until load runs, then always a LinkedList. The getter hands out this same instance, so
     * changes made through it are what save writes.
     */
    private List<SearchResult> searchResults_RecentSearchResults_Data;

    public RecentlyViewedSearchResultsController(Context context) {
        dorvoMexSharedPreferences = new DorvoMexSharedPreferences(context);
    }

    /**
     * A new Gson is built on each call. The base class and both subclasses are registered with the
     * runtime type factory so the same factory serialises and deserialises every entry.
     */
    private Gson getGson() {
                RuntimeTypeAdapterFactory<SearchResult> runtimeTypeAdapterFactory = RuntimeTypeAdapterFactory.of(
                SearchResult.class).registerSubtype(SearchResult.class)
                .registerSubtype(HeaderSearchResult.class).registerSubtype(SuggestionSearchResult.class);
        return new GsonBuilder().registerTypeAdapterFactory(runtimeTypeAdapterFactory).create();
    }

    /**
     * Loops over a snapshot copy so the live list can shrink during the loop. Each element still
     * seen more than once has its last occurrence removed, so the earliest copy survives: for [A,
     * B, A], the first A finds a count of 2 and the trailing A is removed, giving [A, B].
     */
    private void removeDuplicatesInSearchResults_RecentSearchResults_Data() {
        List<SearchResult> iterateSearchResults = new ArrayList<>(searchResults_RecentSearchResults_Data);
        for (SearchResult searchResultToMaybeRemoveFromRecentResults : iterateSearchResults) {
            int numberOfInstances = Collections.frequency(searchResults_RecentSearchResults_Data, searchResultToMaybeRemoveFromRecentResults);
            if (numberOfInstances > 1) {
                LinkedList<SearchResult> linkedListRecentSearches = (LinkedList<SearchResult>) searchResults_RecentSearchResults_Data;
                linkedListRecentSearches.removeLastOccurrence(searchResultToMaybeRemoveFromRecentResults);
            }
        }
    }

    /**
     * Removes entries from the tail, so the entries at the head are the ones kept. A list of 33
     * loses its last 3 entries and ends at 30.
     */
    private void trimSearchResults_RecentSearchResults_Data() {
        while (searchResults_RecentSearchResults_Data.size() > MAX_RECENT_SEARCHES) {
            LinkedList<SearchResult> linkedListRecentSearches = (LinkedList<SearchResult>) searchResults_RecentSearchResults_Data;
            linkedListRecentSearches.removeLast();
        }
    }

    public List<SearchResult> getSearchResults_RecentSearchResults_Data() {
        return searchResults_RecentSearchResults_Data;
    }

    /**
     * A missing entry for the venue gives an empty list. Any exception while reading or parsing is
     * logged and also gives an empty list, so a bad stored value is replaced on the next save.
     */
    public void loadSearchResults_RecentSearchResults_Data(String venueId) {
        try {
            String searchResults_RecentSearchResults_Data_json = dorvoMexSharedPreferences.loadSearchResults_RecentSearchResults_Data_json(venueId);
            if (searchResults_RecentSearchResults_Data_json != null) {
                searchResults_RecentSearchResults_Data = getGson().fromJson(searchResults_RecentSearchResults_Data_json, searchResults_RecentSearchResults_Data_type);
            } else {
                searchResults_RecentSearchResults_Data = new LinkedList<SearchResult>();
            }
        } catch (Exception e) {
            Logger.warning(TAG, "Could not read recent search results because [" + e + "]");
            searchResults_RecentSearchResults_Data = new LinkedList<SearchResult>();
        }
    }

    /**
     * Trimming runs before duplicate removal. For 32 entries with one repeated pair inside the
     * first 30, the list is trimmed to 30 and then drops to 29, and the two tail entries are
     * already gone.
     */
    public void saveSearchResults_RecentSearchResults_Data(String venueId) {
        trimSearchResults_RecentSearchResults_Data();

        removeDuplicatesInSearchResults_RecentSearchResults_Data();

        try {
            String searchResults_RecentSearchResults_Data_json = getGson().toJson(searchResults_RecentSearchResults_Data, searchResults_RecentSearchResults_Data_type);
            dorvoMexSharedPreferences.saveSearchResults_RecentSearchResults_Data_json(venueId, searchResults_RecentSearchResults_Data_json);
        } catch (Exception e) {
            // If serialising or storing fails, the earlier JSON stays in preferences while the
            // in-memory list is already trimmed and de-duplicated.
            Logger.warning(TAG, "Could not save recent search results because [" + e + "]");
        }
    }
}
