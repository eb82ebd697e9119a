/*
 * Drives the search overlay of the map screen: it wires widgets found under the map layout, turns
 * each edit of the search field into a suggestions query followed by a location query, and fills
 * five result lists (popular, recent, suggestions, suggested locations, other locations). Typed
 * text goes from the TextWatcher to SearchController, which runs the Func1 built here; that
 * function's subscribers fill the lists and toggle the no-results message. Choosing a suggestion
 * or pressing Enter calls searchAndDisplayResultsOnMap, which highlights POIs, hands per-floor
 * counts to the level controller and zooms or switches floor, while choosing a location opens its
 * POI popup. Most shared state, including the recently viewed list, lives in MapViewController,
 * which this class calls throughout; while shown, the overlay registers itself on the back stack.
 */
package com.dorvomex.sdk.internal.maps.controller;

import android.app.DialogFragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvomex.sdk.R;
import com.dorvomex.sdk.configuration.DorvoMex;
import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.internal.Session;
import com.dorvomex.sdk.internal.Util;
import com.dorvomex.sdk.internal.maps.adapter.DividerDecoration;
import com.dorvomex.sdk.internal.maps.adapter.SearchResultsAdapter;
import com.dorvomex.sdk.internal.maps.adapter.SpacingDecoration;
import com.dorvomex.sdk.internal.maps.controller.api.SearchApiController;
import com.dorvomex.sdk.internal.maps.model.searchresult.HeaderSearchResult;
import com.dorvomex.sdk.internal.maps.model.searchresult.SuggestionSearchResult;
import com.dorvomex.sdk.internal.maps.view.BackStackItem;
import com.dorvomex.sdk.internal.maps.view.Fader;
import com.dorvomex.sdk.location.FusedLocationProvider_IndoorAtlas_GooglePlayServices;
import com.dorvomex.sdk.maps.implementation.DefaultTheme;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.Position;
import com.dorvomex.sdk.maps.model.SearchResult;
import com.dorvomex.sdk.maps.model.SearchResults;
import com.dorvomex.sdk.maps.model.Theme;
import com.dorvomex.sdk.maps.model.Venue;
import com.dorvomex.sdk.maps.model.VenueDatabase;
import com.dorvomex.sdk.maps.model.Versions;
import com.dorvomex.sdk.maps.view.CustomerDidNotSetActivitySupplier;
import com.dorvomex.sdk.maps.view.LLDialogFragment;
import com.dorvomex.sdk.maps.view.MapView;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements BackStackItem so that MapViewController can route a back press to onBackPressed while
 * the search overlay is open.
 */
final class SearchViewController implements BackStackItem {

    private static final String TAG = "SearchViewController";
    private MapViewController mapViewController;
    private Resources contextResources;
    private ViewGroup ll_map_view;
    private ViewGroup ll_map_view_search;
    /**
     * Kept in a field so the same watcher instance can be removed and re-added around programmatic
     * setText calls; a new instance would leave the old one attached.
     */
    private TextWatcher searchTextWatcher;
    private TextView searchTextView;
    private ImageView searchIcon;
    private ImageButton clearTextButton;
    private Theme theme;
    private SearchController searchController;

    //Search View...
    private View searchBackgroundView;
    private NestedScrollView searchResultsNestedScrollView;
    private RecyclerView searchResults_PopularSearches_RecyclerView;
    private SearchResultsAdapter searchResults_PopularSearches_Adapter;
    /**
     * Backing list handed to the popular searches adapter at construction; it is refilled through
     * SearchController.populateSearchResultsRecyclerView.
     */
    private List<SearchResult> searchResults_PopularSearches_Data = new ArrayList<>();
    private RecyclerView searchResults_SearchSuggestions_RecyclerView;
    private SearchResultsAdapter searchResults_SearchSuggestions_Adapter;
    /**
     * Backing list for the suggestions adapter; handleEnterKeyTapped and the key listener read its
     * size and entries to decide what Enter does.
     */
    private List<SearchResult> searchResults_SearchSuggestions_Data = new ArrayList<>();
    private RecyclerView searchResults_SuggestedLocations_RecyclerView;
    private SearchResultsAdapter searchResults_SuggestedLocations_Adapter;
    /**
     * Backing list for locations matched by the suggested terms, filled from
     * SearchResults.getResults() in the search function.
     */
    private List<SearchResult> searchResults_SuggestedLocations_Data = new ArrayList<>();
    private RecyclerView searchResults_OtherLocations_RecyclerView;
    private SearchResultsAdapter searchResults_OtherLocations_Adapter;
    /**
     * Backing list for the remaining matches, filled from SearchResults.getOtherResults().
     */
    private List<SearchResult> searchResults_OtherLocations_Data = new ArrayList<>();
    private ViewGroup noSearchResults;
    // Map View...
    private ViewGroup levelsButtonMoreResultsTooltip;
    private ImageView levelsButtonMoreResultsTooltipIcon;
    private TextView levelsButtonMoreResultsTooltipText;
    /**
     * Wraps the tooltip view so that showLevelsButtonMoreResultsTooltip and
     * hideLevelsButtonMoreResultsTooltip go through Fader.show and Fader.hide instead of setting
     * visibility directly.
     */
    private Fader levelsButtonMoreResultsTooltipFader;
    private View levelsButtonMoreResultsIcon;
    private ImageView levelsButtonImageView;
    private TextView levelsButtonTextView;
    private ImageView directionsButtonImageView;
    private TextView directionsButtonTextView;
    // Recently Viewed Search Results...
    private RecyclerView searchResults_RecentSearchResults_RecyclerView;
    private SearchResultsAdapter searchResults_RecentSearchResults_Adapter;
    private Button buttonChangeParams;
    private TextView levelTextView;
    private TextView locationLogging;
    private EditText locationParamConsistency;
    private EditText locationParamDurability;
    /**
     * Set by displaySearchInterface and cleared by hideSearchInterface; onBackPressed needs it and
     * the overlay's visibility both to be true before it handles the press.
     */
    private boolean searchInterfaceShown = false;


    //==============================================================================================
    //Construction
    //==============================================================================================

    public SearchViewController(ViewGroup ll_map_view, MapViewController mapViewController) {
        // The overlay container is looked up inside ll_map_view, so the map layout passed in must
        // already contain R.id.ll_map_view_search and every other id that initWidgets looks up.
        this.ll_map_view = ll_map_view;
        this.ll_map_view_search = ll_map_view.findViewById(R.id.ll_map_view_search);
        this.mapViewController = mapViewController;
        contextResources = this.mapViewController.getContext().getResources();
        // createSearchFunction is evaluated before the searchController field is assigned; its
        // Func1 reads the field only when called, so SearchController must not invoke the function
        // from inside its own constructor or it would find the field still null.
        searchController = new SearchController(this.mapViewController.getVenue().search(), createSearchFunction(), this.mapViewController);
        // Runs last because the listeners and adapters it creates use mapViewController and
        // contextResources, both set above.
        initWidgets();
    }

    //==============================================================================================
    //Private
    //==============================================================================================

    private void clearSearchState() {

        // Empties the three lists that depend on typed text through each adapter's own list and
        // notifies each adapter, leaving the popular and recent lists as they are.
        searchResults_SearchSuggestions_Adapter.searchResults_Data.clear();
        searchResults_SearchSuggestions_Adapter.notifyDataSetChanged();

        searchResults_SuggestedLocations_Adapter.searchResults_Data.clear();
        searchResults_SuggestedLocations_Adapter.notifyDataSetChanged();

        searchResults_OtherLocations_Adapter.searchResults_Data.clear();
        searchResults_OtherLocations_Adapter.notifyDataSetChanged();
    }

    /**
     * Wraps each term in a SuggestionSearchResult, in input order, so plain strings can go into
     * the same adapters as location results; an empty input gives an empty list.
     */
    private List<SearchResult> convertListStringToListSearchSuggestion(List<String> searchSuggestions) {
        List<SearchResult> searchSuggestionsAsListOfSearchSuggestion = new ArrayList<SearchResult>();
        for (String searchTerm : searchSuggestions) {
            searchSuggestionsAsListOfSearchSuggestion.add(new SuggestionSearchResult(searchTerm));
        }
        return searchSuggestionsAsListOfSearchSuggestion;
    }

    /**
     * The returned function runs one search pass for a partial query: it subscribes to the term
     * suggestions and, each time a batch of terms arrives, subscribes to a second search for
     * locations matching those terms on the current floor near the proximity position. It returns
     * the suggestions observable it subscribed to itself.
     */
    private Func1<String, Observable> createSearchFunction() {
        return new Func1<String, Observable>() {
            @Override
            public Observable call(String partialQuery) {
                // Asks SearchController for terms that complete the partial query, for example
                // "caf" could give ["cafe", "cafeteria"].
                Observable<List<String>> searchSuggestionsObservable = searchController.searchForTermsMatchingPartialQuery(partialQuery);
                searchSuggestionsObservable.subscribe(new Subscriber<List<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable currentException) {
                        searchController.handleSearchError(currentException, "searchSuggestionsObservable");
                    }

                    @Override
                    public void onNext(List<String> searchSuggestions) {
                        // Shows the returned terms under the search-suggestions header string, so
                        // each row becomes a SuggestionSearchResult that runs a keyword search
                        // when tapped.
                        searchController.populateSearchResultsRecyclerView(searchResults_SearchSuggestions_RecyclerView, searchResults_SearchSuggestions_Adapter, searchResults_SearchSuggestions_Data, convertListStringToListSearchSuggestion(searchSuggestions), R.string.ll_search_suggestions);

                        // The location search is started inside onNext, so it uses exactly the
                        // terms just shown and reads the current floor id and proximity position
                        // at that moment, not when typing began.
                        Observable<SearchResults> searchResultsObservable = searchController.searchForLocationsMatchingSuggestedSearches(mapViewController.getLevelViewController().getCurrentFloorId(), mapViewController.getPositionForProximitySearch(), searchSuggestions);
                        searchResultsObservable.subscribe(new Subscriber<SearchResults>() {
                            @Override
                            public void onCompleted() {
                                // The no-results message is decided only after the location search
                                // completes, by which time onNext has filled both location lists.
                                showOrHideNoResultsFoundMessage();
                            }

                            @Override
                            public void onError(Throwable currentException) {
                                searchController.handleSearchError(currentException, "searchResultsObservable");
                            }

                            @Override
                            public void onNext(SearchResults searchResults) {
                                searchController.populateSearchResultsRecyclerView(searchResults_SuggestedLocations_RecyclerView, searchResults_SuggestedLocations_Adapter, searchResults_SuggestedLocations_Data, searchResults.getResults(), R.string.ll_search_suggested_locations);

                                searchController.populateSearchResultsRecyclerView(searchResults_OtherLocations_RecyclerView, searchResults_OtherLocations_Adapter, searchResults_OtherLocations_Data, searchResults.getOtherResults(), R.string.ll_search_other);
                            }
                        });
                    }
                });

                // Callers get the observable that already has the subscriber above attached.
                return searchSuggestionsObservable;
            }
        };
    }

    // Shows version, install and session details in a dialog whose button copies them to the clipboard
    private void handleAboutColon() {
        // Three asynchronous lookups are nested so that the message is built only after the
        // versions, the install id and the session id have all arrived; each callback captures the
        // result of the one before it.
        mapViewController.getVenue().getVersions(new Venue.OnGetVersionsListener() {
            @Override
            public void onGetVersions(final Versions versionsData) {
                mapViewController.getVenue().getVenueDatabase().getInstallId(new VenueDatabase.OnGetInstallIdListener() {
                    @Override
                    public void onGetInstallId(final String installId) {
                        mapViewController.mapView().getSessionId(new MapView.OnSessionIdListener() {
                            @Override
                            public void onSessionId(final String sessionId) {
                                // Builds six lines, four version numbers then the install id and
                                // session id, each formatted through a string resource; the last
                                // line has no trailing newline.
                                String aboutMessage = "";
                                aboutMessage = aboutMessage + contextResources.getString(R.string.ll_common_sdk_version_number, versionsData.getSdkVersion()) + "\n";
                                aboutMessage = aboutMessage + contextResources.getString(R.string.ll_common_local_version_number, versionsData.getLocalVersion()) + "\n";
                                aboutMessage = aboutMessage + contextResources.getString(R.string.ll_common_server_version_number, versionsData.getServerVersion()) + "\n";
                                aboutMessage = aboutMessage + contextResources.getString(R.string.ll_common_format_version_number, versionsData.getFormatVersion()) + "\n";
                                aboutMessage = aboutMessage + contextResources.getString(R.string.ll_common_sdk_install_id, installId) + "\n";
                                aboutMessage = aboutMessage + contextResources.getString(R.string.ll_common_sdk_sessions_id, sessionId);

                                final String aboutMessageFinal = aboutMessage;
                                // The positive listener is set through a static member of
                                // StartDialogFragment before the fragment is created and shown
                                // below.
                                LLDialogFragment.StartDialogFragment.setPositiveListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Tapping the button copies the whole message as plain
                                        // text to the clipboard, closes the dialog and resets the
                                        // search field, which removes the "about:" text that
                                        // opened the dialog.
                                        ClipboardManager clipboard = (ClipboardManager) DorvoMex.shared.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                        ClipData clip = ClipData.newPlainText("label", aboutMessageFinal);
                                        clipboard.setPrimaryClip(clip);
                                        dialog.dismiss();
                                        clearSearchTextFieldAndShowDefaultSearchResultLists();
                                        showDefaultSearchResultLists();
                                    }
                                });
                                DialogFragment fragment = new LLDialogFragment.StartDialogFragment();
                                // The dialog title is "About " followed by the venue id, and its
                                // positive button reads "Ok".
                                LLDialogFragment.StartDialogFragment.addSomeString(aboutMessage, "About " + mapViewController.getVenue().getId(), "Ok", " ", false, true, true, true);

                                // Showing needs an Activity from mapViewController; when none was
                                // supplied, the same text goes to the warning log instead, so the
                                // information is still available.
                                try {
                                    fragment.show(mapViewController.getActivity().getFragmentManager(), "");
                                } catch (CustomerDidNotSetActivitySupplier e) {
                                    Logger.warning(TAG, "Tried to show about: information as an alert but customer did not supply an Activity.  Here is the information as a log instead: " + aboutMessage);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Expands Enter into a search for every suggestion on screen; with no suggestions it returns
     * at once and nothing is searched.
     */
    private void handleEnterKeyTapped() {
        // The key listener requires at least two entries before calling this, so this check only
        // matters for other callers.
        if (0 == searchResults_SearchSuggestions_Data.size()) {
            return;
        }
        List<String> childSearchSuggestionSearchPhraseList = new ArrayList<String>();
        // Collects the phrase of each SuggestionSearchResult in list order; entries of any other
        // type, such as the HeaderSearchResult rows that the recents code filters out, are
        // skipped.
        for (SearchResult searchResult : searchResults_SearchSuggestions_Data) {
            if (!(searchResult instanceof SuggestionSearchResult)) {
                continue;
            }
            SuggestionSearchResult searchPhrase = (SuggestionSearchResult) searchResult;
            childSearchSuggestionSearchPhraseList.add(searchPhrase.getSearchSuggestion());
        }
        handlePartialQueryByExpandingToAllSearchSuggestions(childSearchSuggestionSearchPhraseList);
    }

    /**
     * Runs one map search for the whole list of suggestions rather than one per term, then logs
     * one user action per term, so three suggestions give one search and three
     * "searchKeywordSelected" events.
     */
    private void handlePartialQueryByExpandingToAllSearchSuggestions(List<String> searchSuggestions) {
        // Closes the keyboard first so the map is visible when the search results are drawn.
        Util.hideKeyboard(searchTextView);
        mapViewController.onModeChangedNotification(MapView.Mode.Normal);
        boolean searchInitiatedFromPOITagClick = false;
        searchAndDisplayResultsOnMap(searchSuggestions, searchInitiatedFromPOITagClick);
        // The events are submitted after the search starts; searchAndDisplayResultsOnMap returns
        // once it has subscribed, so results may arrive before or after this loop.
        for (String suggestedSearch : searchSuggestions) {
            Session.submitUserAction("searchKeywordSelected", new String[]{"venueId", mapViewController.getVenue().getId(), "query", suggestedSearch});
        }
    }

    /**
     * Handles a tap on any row: a suggestion runs a keyword search, and any other result is
     * treated as a POI and opens its popup. Both cases log an event and may add the row to
     * recents.
     */
    private void handleSearchResultSelected(SearchResult searchResult) {
        Util.hideKeyboard(searchTextView);

        String action = "";
        String[] arguments;

        // Suggestion rows include popular searches and typed-text suggestions, since both lists
        // are built from SuggestionSearchResult.
        if (searchResult instanceof SuggestionSearchResult) {
            mapViewController.onModeChangedNotification(MapView.Mode.Normal);
            SuggestionSearchResult suggestionSearchResult = (SuggestionSearchResult) searchResult;
            // Wraps the single phrase in a one-element list; with exactly one term,
            // searchAndDisplayResultsOnMap writes that term back into the search field when more
            // than one POI matches.
            List<String> searchPhrase = Arrays.asList(suggestionSearchResult.getSearchSuggestion());
            boolean searchInitiatedFromPOITagClick = false;
            searchAndDisplayResultsOnMap(searchPhrase, searchInitiatedFromPOITagClick);
            action = "searchKeywordSelected";
            arguments = new String[4];
            arguments[0] = "venueId";
            arguments[1] = mapViewController.getVenue().getId();
            arguments[2] = "query";
            arguments[3] = suggestionSearchResult.getSearchSuggestion();
        } else {
            // Enters POI mode before showing the popup, so the popup appears in the mode it
            // belongs to.
            mapViewController.onModeChangedNotification(MapView.Mode.POI);
            String poiId = searchResult.getPoiId();
            mapViewController.showPoiPopup(poiId);
            // Passing false makes hideSearchInterface copy the current search text to the map's
            // search field before the local field is emptied on the next line.
            hideSearchInterface(false);
            setSearchTextFieldSafely("");
            action = "searchPOINearbySelected";
            arguments = new String[4];
            arguments[0] = "venueId";
            arguments[1] = mapViewController.getVenue().getId();
            arguments[2] = "poiId";
            arguments[3] = searchResult.getPoiId();
        }

        // The arguments are key/value pairs in alternating slots, the same shape used by the other
        // submitUserAction calls here.
        Session.submitUserAction(action, arguments);

        // Runs for both branches, so a chosen suggestion can become a recent entry as well as a
        // chosen location.
        maybeAddSearchResultToRecentSearchResults(searchResult);
    }

    /**
     * Converts a clicked position into a result from that adapter's own list, so one listener
     * shape works for all five adapters.
     */
    private void initSearchResultsAdapter(final SearchResultsAdapter searchResults_Adapter) {
        searchResults_Adapter.setItemSelectionListener(new SearchResultsAdapter.OnSearchItemSelectionListener() {
            @Override
            public void onSearchItemClick(int position) {
                // Util.iIsInRangeIE compares the position with 0 and the list size before get is
                // called, so a position outside the list is ignored instead of throwing
                // IndexOutOfBoundsException.
                if (Util.iIsInRangeIE(position, 0L, searchResults_Adapter.searchResults_Data.size())) {
                    SearchResult selectedSearchResult = searchResults_Adapter.searchResults_Data.get(position);
                    handleSearchResultSelected(selectedSearchResult);
                }
            }
        });
    }

    /**
     * Gives each list the same look: half-margin vertical spacing, dividers, a vertical
     * LinearLayoutManager, and GONE until SearchController shows it.
     */
    private void initSearchResultsRecyclerView(ViewGroup ll_map_view_searchResults, RecyclerView searchResults_RecyclerView) {
        // getDimension returns a float in pixels; the cast truncates it, so 12.75 becomes 12.
        int verticalSpacingPixels = (int) searchResults_RecyclerView.getContext().getResources().getDimension(R.dimen.ll_margin_half_vertical);
        searchResults_RecyclerView.addItemDecoration(new SpacingDecoration(verticalSpacingPixels));
        searchResults_RecyclerView.addItemDecoration(new DividerDecoration(searchResults_RecyclerView.getContext()));
        searchResults_RecyclerView.setLayoutManager(new LinearLayoutManager(ll_map_view_searchResults.getContext()));
        searchResults_RecyclerView.setVisibility(View.GONE);
    }

    /**
     * Looks up every widget once and attaches all listeners; the lookups assume the ids exist in
     * the layout, and the fields set here are read by theme(), close() and the show and hide
     * methods.
     */
    private void initWidgets() {
        searchBackgroundView = ll_map_view.findViewById(R.id.searchBackgroundView);
        searchResultsNestedScrollView = ll_map_view.findViewById(R.id.search_results_nested_scroll_view);
        searchResultsNestedScrollView.setVisibility(View.GONE);

        levelTextView = ll_map_view.findViewById(R.id.levelStatus_MapViewSearchOverlay);
        locationLogging = ll_map_view.findViewById(R.id.locationLogging);
        locationParamConsistency = ll_map_view.findViewById(R.id.locationParamConsistency);
        // The two edit fields start with the current static tuning values of the fused location
        // provider, turned into text.
        locationParamConsistency.setText(FusedLocationProvider_IndoorAtlas_GooglePlayServices.Param_MinimumRecentConsistentClassificationsInARow + "");
        locationParamDurability = ll_map_view.findViewById(R.id.locationParamDurability);
        locationParamDurability.setText(Long.toString(FusedLocationProvider_IndoorAtlas_GooglePlayServices.Param_DurabilityMinimum) + "");
        buttonChangeParams = ll_map_view.findViewById(R.id.buttonChangeParams);
        buttonChangeParams.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View param) {
                // Both numbers are parsed before either one is assigned, so if the second parse
                // fails, for example "12" and "abc", neither parameter changes and only a warning
                // is logged.
                try {
                    int consistency = Integer.parseInt(locationParamConsistency.getText().toString());
                    long durability = Long.parseLong(locationParamDurability.getText().toString());
                    // Writes to static fields, so the new values apply to the provider class as a
                    // whole and not only to this controller.
                    FusedLocationProvider_IndoorAtlas_GooglePlayServices.Param_MinimumRecentConsistentClassificationsInARow = consistency;
                    FusedLocationProvider_IndoorAtlas_GooglePlayServices.Param_DurabilityMinimum = durability;
                } catch (NumberFormatException e) {
                    Logger.warning(TAG, "Location parameters not changed, invalid number: " + e);
                }
            }
        });

        levelsButtonMoreResultsTooltip = ll_map_view.findViewById(R.id.levelsButtonMoreResultsTooltip);
        levelsButtonMoreResultsTooltipIcon = ll_map_view.findViewById(R.id.levelsButtonMoreResultsTooltipIcon);
        levelsButtonMoreResultsTooltipText = ll_map_view.findViewById(R.id.levelsButtonMoreResultsTooltipText);
        levelsButtonMoreResultsTooltip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapViewController.showLevelView(MapView.Mode.Navigation);
            }
        });
        // Created after the tooltip's click listener is attached, and wraps the same view.
        levelsButtonMoreResultsTooltipFader = new Fader(levelsButtonMoreResultsTooltip);

        clearTextButton = ll_map_view_search.findViewById(R.id.searchScreenClearTextButton);
        clearTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View param) {
                Logger.debug(TAG, "clearTextButton onClick");
                clearSearchTextFieldAndShowDefaultSearchResultLists();
                // After clearing, the grab markers come back, undoing the hideGrabMarkers call
                // made when search results are shown on the map.
                mapViewController.getGrabViewController().showGrabMarkers();
            }
        });

        searchTextView = ll_map_view_search.findViewById(R.id.searchScreenSearchTextView);
        searchIcon = ll_map_view_search.findViewById(R.id.searchScreenSearchImageView);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideKeyboard(searchTextView);
            }
        });

        // The hint is set before the watcher is attached, so setting it cannot reach
        // afterTextChanged.
        mapViewController.setSearchTextViewHint(searchTextView);
        searchTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.debug(TAG, "afterTextChanged s=[" + s + "]");

                // The exact text "about:", in any letter case, opens the diagnostics dialog
                // instead of running a search; this check comes before the length check, so that
                // text never produces suggestions.
                if ("about:".equalsIgnoreCase(s.toString())) {
                    handleAboutColon();
                } else if (0 < s.length()) {
                    clearTextButton.setVisibility(View.VISIBLE);
                    searchResults_PopularSearches_RecyclerView.setVisibility(View.GONE);
                    searchResults_RecentSearchResults_RecyclerView.setVisibility(View.GONE);
                    offerSearchSuggestionsForPartialQuery(s.toString());
                } else {
                    // Text that becomes empty, for example after backspacing the last character,
                    // resets highlights, level data and lists as the clear button does.
                    clearSearchTextFieldCleanup();
                }
            }
        };
        // Programmatic text changes elsewhere detach this watcher first so they do not start a
        // search.
        searchTextView.addTextChangedListener(searchTextWatcher);

        searchTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Logger.debug(TAG, "onKey event.getAction()=[" + event.getAction() + "]");
                // Only key-down is handled; the matching key-up falls through and returns false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            // Enter expands to all suggestions only when the suggestions list has
                            // at least two entries and the field is not empty; with zero or one
                            // entry it does nothing.
                            if (0 != searchResults_SearchSuggestions_Data.size() && 1 != searchResults_SearchSuggestions_Data.size() && 0 != searchTextView.getText().length()) {
                                handleEnterKeyTapped();
                            }
                            // Enter and D-pad center are consumed on key-down even when nothing is
                            // searched, so the field never receives them as input.
                            return true;
                        default:
                            break;
                    }
                }

                // Any other key is left to the default handling of the text view.
                return false;
            }
        });

        // Each of the five lists follows the same order: find the view, apply spacing and layout,
        // create an adapter over its backing list, attach the click listener, then attach the
        // adapter.
        searchResults_PopularSearches_RecyclerView = ll_map_view.findViewById(R.id.searchResults_PopularSearches_RecyclerView);
        initSearchResultsRecyclerView(ll_map_view, searchResults_PopularSearches_RecyclerView);
        searchResults_PopularSearches_Adapter = new SearchResultsAdapter(searchResults_PopularSearches_Data, mapViewController);
        initSearchResultsAdapter(searchResults_PopularSearches_Adapter);
        searchResults_PopularSearches_RecyclerView.setAdapter(searchResults_PopularSearches_Adapter);

        searchResults_SearchSuggestions_RecyclerView = ll_map_view.findViewById(R.id.searchResults_SearchSuggestions_RecyclerView);
        initSearchResultsRecyclerView(ll_map_view, searchResults_SearchSuggestions_RecyclerView);
        searchResults_SearchSuggestions_Adapter = new SearchResultsAdapter(searchResults_SearchSuggestions_Data, mapViewController);
        initSearchResultsAdapter(searchResults_SearchSuggestions_Adapter);
        searchResults_SearchSuggestions_RecyclerView.setAdapter(searchResults_SearchSuggestions_Adapter);

        searchResults_SuggestedLocations_RecyclerView = ll_map_view.findViewById(R.id.searchResults_SuggestedLocations_RecyclerView);
        initSearchResultsRecyclerView(ll_map_view, searchResults_SuggestedLocations_RecyclerView);
        searchResults_SuggestedLocations_Adapter = new SearchResultsAdapter(searchResults_SuggestedLocations_Data, mapViewController);
        initSearchResultsAdapter(searchResults_SuggestedLocations_Adapter);
        searchResults_SuggestedLocations_RecyclerView.setAdapter(searchResults_SuggestedLocations_Adapter);

        searchResults_OtherLocations_RecyclerView = ll_map_view.findViewById(R.id.searchResults_OtherLocations_RecyclerView);
        initSearchResultsRecyclerView(ll_map_view, searchResults_OtherLocations_RecyclerView);
        searchResults_OtherLocations_Adapter = new SearchResultsAdapter(searchResults_OtherLocations_Data, mapViewController);
        initSearchResultsAdapter(searchResults_OtherLocations_Adapter);
        searchResults_OtherLocations_RecyclerView.setAdapter(searchResults_OtherLocations_Adapter);

        searchResults_RecentSearchResults_RecyclerView = ll_map_view.findViewById(R.id.searchResults_RecentSearchResults_RecyclerView);
        initSearchResultsRecyclerView(ll_map_view, searchResults_RecentSearchResults_RecyclerView);
        // The recent list's backing data belongs to recentlyViewedSearchResultsController, so the
        // same list is read by maybeAddSearchResultToRecentSearchResults and persisted per venue.
        searchResults_RecentSearchResults_Adapter = new SearchResultsAdapter(mapViewController.recentlyViewedSearchResultsController.getSearchResults_RecentSearchResults_Data(), mapViewController);
        initSearchResultsAdapter(searchResults_RecentSearchResults_Adapter);
        searchResults_RecentSearchResults_RecyclerView.setAdapter(searchResults_RecentSearchResults_Adapter);

        // The no-results block starts hidden and gets its fixed texts here; theme() later styles
        // the same title and subtitle views.
        noSearchResults = ll_map_view.findViewById(R.id.ll_search_no_results_message);
        noSearchResults.setVisibility(View.GONE);
        TextView title = noSearchResults.findViewById(R.id.title);
        TextView subtitle = noSearchResults.findViewById(R.id.subtitle);
        title.setText(R.string.ll_no_results_found_title);
        subtitle.setText(R.string.ll_no_results_found_subtitle);

        levelsButtonImageView = ll_map_view.findViewById(R.id.levelsButtonImageView);
        levelsButtonMoreResultsIcon = ll_map_view.findViewById(R.id.levelsButtonMoreResultsIcon);
        levelsButtonTextView = ll_map_view.findViewById(R.id.levelsButtonTextView);
        // The image and the label share one listener, so tapping either one logs "levelsTapped"
        // and opens the level view in Normal mode.
        View.OnClickListener levelsButtonsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "levelsButtonImageView onClick");
                Session.submitUserAction("levelsTapped", new String[]{"venueId", mapViewController.getVenue().getId()});
                mapViewController.showLevelView(MapView.Mode.Normal);
            }
        };
        levelsButtonImageView.setOnClickListener(levelsButtonsClickListener);
        levelsButtonTextView.setOnClickListener(levelsButtonsClickListener);

        directionsButtonImageView = ll_map_view.findViewById(R.id.directionsButtonImageView);
        directionsButtonTextView = ll_map_view.findViewById(R.id.directionsButtonTextView);
        // The directions image and label share one listener, which logs "startNavigationTapped"
        // and opens navigation with no preset destination.
        View.OnClickListener directionsButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "directionsButtonImageView onClick");
                Session.submitUserAction("startNavigationTapped", new String[]{"venueId", mapViewController.getVenue().getId()});
                showNavigationView();
            }
        };
        directionsButtonImageView.setOnClickListener(directionsButtonClickListener);
        directionsButtonTextView.setOnClickListener(directionsButtonClickListener);
    }

    /**
     * SearchController decides from the current recents whether to add this result; when it
     * agrees, the recents list is rebuilt with the new result first and then saved for the venue.
     */
    private void maybeAddSearchResultToRecentSearchResults(SearchResult currentSearchResult) {
        if (searchController.shouldAddSearchResultToRecentSearchResults(currentSearchResult, mapViewController.recentlyViewedSearchResultsController.getSearchResults_RecentSearchResults_Data())) {
            List<SearchResult> recentSearchResults = new ArrayList<>();  // the new selection goes to the top of Recents
            recentSearchResults.add(currentSearchResult);

            // Copies the existing recents after the new entry and drops header rows, so the header
            // is not duplicated when the list is repopulated under its title. For example,
            // [header, A, B] plus C gives [C, A, B] before the header is added again.
            for (SearchResult existingSearchResult : mapViewController.recentlyViewedSearchResultsController.getSearchResults_RecentSearchResults_Data()) {
                if (!(existingSearchResult instanceof HeaderSearchResult)) {
                    recentSearchResults.add(existingSearchResult);
                }
            }

            // The rebuilt list is written into the controller-owned backing list used by the
            // recent adapter, under the recent-directions title.
            searchController.populateSearchResultsRecyclerView(searchResults_RecentSearchResults_RecyclerView, searchResults_RecentSearchResults_Adapter, mapViewController.recentlyViewedSearchResultsController.getSearchResults_RecentSearchResults_Data(), recentSearchResults, R.string.ll_directions_recent);

            // Saving is keyed by venue id, so each venue keeps its own recents.
            mapViewController.recentlyViewedSearchResultsController.saveSearchResults_RecentSearchResults_Data(mapViewController.getVenue().getId());
        }
    }

    /**
     * Hands the text to SearchController, which was built with the function from
     * createSearchFunction and decides when that function runs.
     */
    private void offerSearchSuggestionsForPartialQuery(String partialQuery) {
        searchController.onNext(partialQuery);
    }

    /**
     * Keeps the order of getResults() and ignores getOtherResults(), so only the primary matches
     * are highlighted on the map.
     */
    private List<String> searchResults2POIIds(SearchResults searchResults) {
        List<String> poiIds = new ArrayList<>();
        for (int idxSearchResults = 0; idxSearchResults < searchResults.getResults().size(); idxSearchResults++) {
            poiIds.add(searchResults.getResults().get(idxSearchResults).getPoiId());
        }
        return poiIds;
    }

    /**
     * Sets text without starting a search, since the watcher is detached during setText; the clear
     * button is then shown even when the new text is empty.
     */
    private void setSearchTextFieldSafely(String text) {
        // Removing the watcher first stops afterTextChanged from running for this change, which
        // would otherwise start a suggestion pass or clear map highlights.
        searchTextView.removeTextChangedListener(searchTextWatcher);
        searchTextView.setText(text);
        searchTextView.addTextChangedListener(searchTextWatcher);
        clearTextButton.setVisibility(View.VISIBLE);
    }

    /**
     * Opens navigation with a null destination, which is passed through to setDefaultDestination.
     */
    private void showNavigationView() {
        showNavigationView(null);
    }

    /**
     * Shows the message only when both location lists are empty according to
     * Util.searchResultDataNotEmpty; a single result in either list hides it.
     */
    private void showOrHideNoResultsFoundMessage() {
        boolean searchText_HaveLocalSearchResults = Util.searchResultDataNotEmpty(searchResults_SuggestedLocations_Adapter.searchResults_Data);
        boolean searchText_HaveOtherSearchResults = Util.searchResultDataNotEmpty(searchResults_OtherLocations_Adapter.searchResults_Data);
        if (!searchText_HaveLocalSearchResults && !searchText_HaveOtherSearchResults) {
            noSearchResults.setVisibility(View.VISIBLE);
        } else {
            noSearchResults.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the popular list from the keyword string array in resource order; each keyword
     * becomes a suggestion row, so tapping one runs a keyword search.
     */
    private void showPopularSearches() {
        String[] keywords = contextResources.getStringArray(R.array.ll_search_keyword);
        List<SearchResult> popularSearchResults = new ArrayList<>();
        for (String titleValue : keywords) {
            popularSearchResults.add(new SuggestionSearchResult(titleValue));
        }
        searchController.populateSearchResultsRecyclerView(searchResults_PopularSearches_RecyclerView, searchResults_PopularSearches_Adapter, searchResults_PopularSearches_Data, popularSearchResults, R.string.ll_search_popular);
    }

    /**
     * Does not rebuild the recent list; it only lets SearchController show or hide the view based
     * on the stored recent data.
     */
    private void showRecentSearchResults() {
        searchController.showOrHideSearchResultsRecyclerView(searchResults_RecentSearchResults_RecyclerView, searchResults_RecentSearchResults_Adapter, mapViewController.recentlyViewedSearchResultsController.getSearchResults_RecentSearchResults_Data());
    }

    /**
     * Applies the current theme's colors and text styles to every widget looked up in initWidgets,
     * invalidating each one so it redraws; color keys are read from the theme with
     * getPropertyAsColor.
     */
    private void theme() {
        // Only the no-results block is checked for null; the other widgets are used without a
        // check, so theme() relies on initWidgets having run, which the constructor guarantees.
        if(noSearchResults != null) {
            TextView title = noSearchResults.findViewById(R.id.title);
            TextView subtitle = noSearchResults.findViewById(R.id.subtitle);
            DefaultTheme.textView(title, this.theme, "view.search.results.noResultsMessage.title");
            DefaultTheme.textView(subtitle, this.theme, "view.search.results.noResultsMessage.subtitle");
        }

        DefaultTheme.textView(this.levelTextView, this.theme, "view.overlay.locationStatusBar");
        this.levelTextView.invalidate();

        Drawable toolTipBubble = this.levelsButtonMoreResultsTooltip.getBackground();
        // SRC_ATOP paints the color only where the bubble drawable already has pixels, so the
        // tooltip keeps its shape and transparent edges.
        toolTipBubble.setColorFilter(this.theme.getPropertyAsColor("view.overlay.result.color.background"), PorterDuff.Mode.SRC_ATOP);
        toolTipBubble.invalidateSelf();

        DefaultTheme.textView(levelsButtonMoreResultsTooltipText, this.theme, "view.overlay.result.string");
        levelsButtonMoreResultsTooltipText.invalidate();

        this.searchBackgroundView.setBackgroundColor(this.theme.getPropertyAsColor("view.search.color.background"));
        this.searchBackgroundView.invalidate();

        DefaultTheme.textView(this.searchTextView, this.theme, "view.overlay.searchbar.input");
        this.searchTextView.setHintTextColor(this.theme.getPropertyAsColor("view.overlay.searchbar.placeholder.color.hint"));
        this.searchTextView.invalidate();

        this.clearTextButton.setColorFilter(this.theme.getPropertyAsColor("view.overlay.searchbar.clear.color.tint"));
        Drawable deleteDrawable = this.searchIcon.getDrawable();
        // This filter goes on the search icon's drawable, and the icon's drawable is tinted again
        // with the icon color a few lines below.
        deleteDrawable.setColorFilter(new PorterDuffColorFilter(this.theme.getPropertyAsColor("view.overlay.searchbar.clear.color.tint"), PorterDuff.Mode.SRC_ATOP));
        deleteDrawable.invalidateSelf();
        this.clearTextButton.invalidate();

        this.searchIcon.setColorFilter(this.theme.getPropertyAsColor("view.overlay.searchbar.icon.color.tint"));
        Drawable searchDrawable = this.searchIcon.getDrawable();
        searchDrawable.setColorFilter(new PorterDuffColorFilter(this.theme.getPropertyAsColor("view.overlay.searchbar.icon.color.tint"), PorterDuff.Mode.SRC_ATOP));
        searchDrawable.invalidateSelf();
        this.searchIcon.invalidate();

        this.levelsButtonMoreResultsTooltipIcon.setColorFilter(this.theme.getPropertyAsColor("view.overlay.result.icon.color.tint"));
        Drawable dotDrawable = this.levelsButtonMoreResultsTooltipIcon.getDrawable();
        dotDrawable.setColorFilter(new PorterDuffColorFilter(this.theme.getPropertyAsColor("view.overlay.result.icon.color.tint"), PorterDuff.Mode.SRC_ATOP));
        dotDrawable.invalidateSelf();
        this.levelsButtonMoreResultsTooltipIcon.invalidate();

        DefaultTheme.textView(levelsButtonTextView, this.theme, "view.overlay.bottom.levels.text");
        // Each bottom button gets a flat background color and a tint applied to its image through
        // SRC_ATOP, for both levels and navigate.
        levelsButtonImageView.setBackgroundColor(theme.getPropertyAsColor("view.overlay.levels.default.color.background"));
        levelsButtonImageView.setColorFilter(new PorterDuffColorFilter(theme.getPropertyAsColor("view.overlay.levels.default.color.tint"), PorterDuff.Mode.SRC_ATOP));
        levelsButtonImageView.invalidate();

        DefaultTheme.textView(directionsButtonTextView, this.theme, "view.overlay.bottom.navigate.text");
        directionsButtonImageView.setBackgroundColor(theme.getPropertyAsColor("view.overlay.navigate.default.color.background"));
        directionsButtonImageView.setColorFilter(new PorterDuffColorFilter(theme.getPropertyAsColor("view.overlay.navigate.default.color.tint"), PorterDuff.Mode.SRC_ATOP));
        directionsButtonImageView.invalidate();
    }

    //==============================================================================================
    //Package protected
    //==============================================================================================

    public void appendLocationLogMessage(String message) {
        // Adds the message as a new line of the on-screen location log; the text grows with every
        // call and is never trimmed.
        String currentText = locationLogging.getText().toString();
        // A newline is added only when text already exists, so the first message has no leading
        // blank line: "" then "a" gives "a", and a second call with "b" gives "a\nb".
        if (0 != currentText.length()) {
            currentText = currentText + "\n";
        }
        locationLogging.setText(currentText + message);
    }

    /**
     * Empties the field with the watcher detached so no search runs, then performs the same reset
     * that typing the field empty would trigger.
     */
    void clearSearchTextFieldAndShowDefaultSearchResultLists() {
        // The watcher is removed before setText and re-added after it; reversing the order would
        // start a pass through afterTextChanged.
        searchTextView.removeTextChangedListener(searchTextWatcher);
        searchTextView.setText("");
        searchTextView.addTextChangedListener(searchTextWatcher);
        clearSearchTextFieldCleanup();
    }

    /**
     * Undoes what searchAndDisplayResultsOnMap applied to the map, then restores the default
     * lists.
     */
    void clearSearchTextFieldCleanup() {
        // Clears the stored highlight ids before removing the highlights, so no later redraw picks
        // up the old ids.
        mapViewController.setHighlightedPOIIds(new ArrayList<>());
        mapViewController.unhighlightPois();
        // Empty per-floor maps with false mirror the maps built in searchAndDisplayResultsOnMap,
        // which passes true.
        mapViewController.getLevelViewController().updateLevelData(new HashMap<String, Integer>(), new HashMap<String, List<String>>(), false);
        mapViewController.clearSearchFieldTextView();
        clearTextButton.setVisibility(View.GONE);
        noSearchResults.setVisibility(View.GONE);
        showDefaultSearchResultLists();
    }

    //==============================================================================================
    //Public
    //==============================================================================================

    public void close() {
        // Detaches all five adapters from their RecyclerViews before SearchController is closed.
        searchResults_PopularSearches_RecyclerView.setAdapter(null);
        searchResults_SearchSuggestions_RecyclerView.setAdapter(null);
        searchResults_SuggestedLocations_RecyclerView.setAdapter(null);
        searchResults_OtherLocations_RecyclerView.setAdapter(null);
        searchResults_RecentSearchResults_RecyclerView.setAdapter(null);
        searchController.close();
    }

    /**
     * Opens the overlay: logs the event, marks it shown, joins the back stack, shows the container
     * with the keyboard focused, then restores the default lists and hides the more-results
     * tooltip and icon.
     */
    void displaySearchInterface() {

        // Logged first, so the event is recorded even if a later step fails.
        Session.submitUserAction("searchOpened", new String[]{"venueId", mapViewController.getVenue().getId()});

        searchInterfaceShown = true;

        // Registering on the back stack is what lets a back press reach onBackPressed and close
        // the overlay.
        mapViewController.addToBackStackMaybe(this);
        ll_map_view_search.setVisibility(View.VISIBLE);

        Util.showKeyboardAndRequestFocus(searchTextView);
        // Sets the text to empty without a search; the clear button this shows is hidden again by
        // the call at the end of this method.
        setSearchTextFieldSafely("");

        showDefaultSearchResultLists();

        searchBackgroundView.setVisibility(View.VISIBLE);

        searchResultsNestedScrollView.setVisibility(View.VISIBLE);
        searchResults_PopularSearches_RecyclerView.setVisibility(View.VISIBLE);

        hideLevelsButtonMoreResultsTooltip();
        levelsButtonMoreResultsIcon.setVisibility(View.GONE);
        // Runs the full reset last, so highlights and level data from an earlier search are
        // cleared whenever the overlay opens.
        clearSearchTextFieldAndShowDefaultSearchResultLists();
    }

    public TextView getLevelStatusTextView() {
        return levelTextView;
    }

    /**
     * Fades out the tooltip through its Fader; the separate more-results icon next to the levels
     * button is not changed here.
     */
    public void hideLevelsButtonMoreResultsTooltip() {
        levelsButtonMoreResultsTooltipFader.hide();
    }

    /**
     * Closes the overlay; isSearchCancelled decides whether the map's search field is cleared or
     * given the current query text.
     */
    public void hideSearchInterface(boolean isSearchCancelled) {
        searchInterfaceShown = false;
        ll_map_view_search.setVisibility(View.GONE);
        searchTextView.clearFocus();
        // When cancelled, as from onBackPressed, the map field is emptied; otherwise it shows
        // whatever text is in the overlay field at this moment.
        if (isSearchCancelled) {
            mapViewController.clearSearchFieldTextView();
        } else {
            mapViewController.setSearchFieldTextView(searchTextView.getText().toString());
        }
        mapViewController.showAllWidgets();
        mapViewController.removeFromBackStackMaybe(this);
    }

    /**
     * Turns a POI into a SearchResult through SearchController so POIs opened elsewhere can join
     * recents under the same rules as tapped results.
     */
    void  maybeAddPOIToRecentSearchResults(POI p) {
        SearchResult currentSearchResult = searchController.convertPOIToSearchResult(p);
        maybeAddSearchResultToRecentSearchResults(currentSearchResult);
    }

    // Return true on searchInterface completely handled the back press request
    @Override
    public boolean onBackPressed() {
        // Handles the press only when the overlay is both visible and marked shown; it then logs
        // the cancel, returns to Normal mode and closes the overlay as cancelled.
        if(ll_map_view_search.getVisibility() == View.VISIBLE && searchInterfaceShown) {
            Session.submitUserAction("searchCancelTapped", new String[]{"venueId", mapViewController.getVenue().getId()});
            mapViewController.onModeChangedNotification(MapView.Mode.Normal);
            boolean isSearchCancelled = true;
            hideSearchInterface(isSearchCancelled);
            return true;
        }
        // Returning false lets the next back stack item or the default handling deal with the
        // press.
        return false;
    }

    /**
     * Searches for all given terms at once and shows the matches on the map; the terms come from a
     * chosen suggestion, from Enter, or from a POI tag when searchInitiatedFromPOITagClick is
     * true.
     */
    public void searchAndDisplayResultsOnMap(final List<String> searchSuggestionsAsListOfStrings, final boolean searchInitiatedFromPOITagClick) {
        // Uses SearchApiController with the venue's search, not the SearchController used for
        // typing suggestions.
        Observable<SearchResults> searchResultsObservable = SearchApiController.searchWithTerms(mapViewController.getVenue().search(), searchSuggestionsAsListOfStrings);
        searchResultsObservable.subscribe(new Subscriber<SearchResults>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(final Throwable error) {
                Logger.warning(TAG, "onError searchSuggestionsAsListOfStrings=[" + searchSuggestionsAsListOfStrings + "] searchInitiatedFromPOITagClick=[" + searchInitiatedFromPOITagClick + "] e=[" + error + "]");
                String title = contextResources.getString(R.string.ll_search_unavailable_title);
                String message = contextResources.getString(R.string.ll_search_unavailable_message, error);
                mapViewController.showAlertDialogBox(title, message);
            }

            @Override
            public void onNext(SearchResults searchResults) {

                // A search started from a POI tag first closes that popup and the overlay, before
                // the results are drawn.
                if (searchInitiatedFromPOITagClick) {
                    mapViewController.closePoiPopupMaybe();
                    hideSearchInterface(false);
                }

                // Groups results by floor id: for results on floors A, A and B, the counts become
                // {A:2, B:1} and the POI map becomes {A:[p1, p2], B:[p3]}.
                final Map<String, Integer> floorsWithResults_Cardinality = new HashMap<>();
                final Map<String, List<String>> floorsWithResults_POIs = new HashMap<>();
                ArrayList<Position> positions = new ArrayList<>(searchResults.getResults().size());
                for (int idx = 0; idx < searchResults.getResults().size(); idx++) {
                    SearchResult searchResult = searchResults.getResults().get(idx);

                    // Populate the TabPane/Map data
                    Position position = searchResult.getPosition();
                    positions.add(position);
                    String floorId = position.getFloorId();

                    // A missing key means this is the first result on that floor, so the count
                    // starts at 1; later results add one.
                    Integer cardinality = floorsWithResults_Cardinality.get(floorId);
                    if (null == cardinality) {
                        floorsWithResults_Cardinality.put(floorId,1);
                    } else {
                        floorsWithResults_Cardinality.put(floorId,cardinality + 1);
                    }

                    List<String> floorSearchResult = floorsWithResults_POIs.get(floorId);
                    if (null == floorSearchResult) {
                        floorSearchResult = new ArrayList<String>();
                        floorsWithResults_POIs.put(floorId,floorSearchResult);
                    }
                    floorSearchResult.add(searchResult.getPoiId());
                }

                // The highlighted ids come from the same getResults() list, so poiIds has one
                // entry per result, in the same order as positions.
                List<String> poiIds = searchResults2POIIds(searchResults);
                mapViewController.highlightPois(poiIds);
                mapViewController.setHighlightedPOIIds(poiIds);
                mapViewController.getGrabViewController().hideGrabMarkers();

                mapViewController.getLevelViewController().updateLevelData(floorsWithResults_Cardinality, floorsWithResults_POIs, true);

                // Both sizes equal the result count, so this branch means exactly one match: the
                // field is emptied and the map switches to that match's floor instead of zooming.
                if (1 == positions.size() && 1 == poiIds.size()) {
                    setSearchTextFieldSafely("");
                    Position onlyPosition = searchResults.getResults().get(0).getPosition();
                    mapViewController.floorIdChanged(onlyPosition.getFloorId());
                } else {
                    // With several matches, the search field shows the term only when a single
                    // term was searched; searches with several terms leave the field as it is.
                    if (1 == searchSuggestionsAsListOfStrings.size()) {
                        setSearchTextFieldSafely(searchSuggestionsAsListOfStrings.get(0));
                    }
                    mapViewController.zoomToExtentOfPositions(positions);
                }

                // The overlay is hidden as not cancelled, so the map's search field gets the text
                // set above.
                hideSearchInterface(false);

                // Runs after the floor switch or zoom, so the check uses the floor that is current
                // once the results are shown.
                mapViewController.showPoiPopupIfSingleResultOnFloor(mapViewController.getLevelViewController().getCurrentFloor());
            }
        });
    }

    /**
     * Stores the theme and applies it at once; theme() reads only the field, so the new theme must
     * be set before it runs.
     */
    public void setTheme(Theme theme) {
        this.theme = theme;
        this.theme();
    }

    /**
     * Shows the two default lists, popular and recent, and hides the three lists that depend on
     * typed text; their data is not cleared here.
     */
    public void showDefaultSearchResultLists() {
        showPopularSearches();
        showRecentSearchResults();
        searchResults_SearchSuggestions_RecyclerView.setVisibility(View.GONE);
        searchResults_SuggestedLocations_RecyclerView.setVisibility(View.GONE);
        searchResults_OtherLocations_RecyclerView.setVisibility(View.GONE);
    }

    /**
     * Shows the tooltip through its Fader, as hideLevelsButtonMoreResultsTooltip does in reverse.
     */
    public void showLevelsButtonMoreResultsTooltip() {
        levelsButtonMoreResultsTooltipFader.show();
    }

    /**
     * Any non-zero count, negative ones included, shows the more-results icon; the tooltip is
     * shown only if displaySearchBar is also true. A count of 0 hides both.
     */
    public void showOrHideResultsOnOtherLevelsMessage(int numberOfResultsOnOtherLevels, boolean displaySearchBar) {
        if (0 != numberOfResultsOnOtherLevels) {
            if(displaySearchBar) {
                showLevelsButtonMoreResultsTooltip();
            } else {
                hideLevelsButtonMoreResultsTooltip();
            }
            levelsButtonMoreResultsIcon.setVisibility(View.VISIBLE);
        } else {
            hideLevelsButtonMoreResultsTooltip();
            levelsButtonMoreResultsIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Switches to Directions mode and hides the map's search field, then either starts navigation
     * directly or opens the input screen with focus.
     */
    public void showNavigationView(POI destination) {
        Logger.debug(TAG, "showNavigationView destination=[" + destination + "]");
        mapViewController.onModeChangedNotification(MapView.Mode.Directions);
        mapViewController.hideSearchFieldOnMapScreen();
        // The destination is set even when it is null, so a null call replaces any earlier default
        // destination with null.
        mapViewController.getNavigationInputViewController().setDefaultDestination(destination);
        // Whether input can be skipped depends on both defaults, so a given destination alone
        // still opens the input screen when no default origin exists.
        if (mapViewController.getNavigationInputViewController().haveDefaultOriginAndDestination()) {
            // With both a default origin and a default destination, go straight into navigation
            mapViewController.getNavigationInputViewController().showNavigationBypassingInput();
        } else {
            // With a default origin or destination missing, the input screen opens with autofocus
            // so the user can type a place at once.
            boolean autofocus = true;
            mapViewController.getNavigationInputViewController().showNavigationInput(autofocus);
        }
    }
}
