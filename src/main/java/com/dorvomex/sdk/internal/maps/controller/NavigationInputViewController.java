/*
 * Drives the screen where the user picks a route's origin and destination. When a text field gains
 * focus it becomes the target and is emptied. Typing sends the partial query to SearchController,
 * which calls the function from createSearchFunction: it looks up suggested terms, then locations,
 * and fills the suggested-locations list. Tapping a row or pressing Enter fills the target field
 * and its model, then moves focus to the next blank field. The *_default fields seed the two
 * models each time the screen opens. Once both models are set, the directions button appears, or
 * the summary opens at once when auto-advance is on; the summary records both places as recent
 * searches and passes their Positions to the security lane step.
 */
package com.dorvomex.sdk.internal.maps.controller;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvomex.sdk.R;
import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.internal.Session;
import com.dorvomex.sdk.internal.Util;
import com.dorvomex.sdk.internal.maps.adapter.SearchResultsAdapter;
import com.dorvomex.sdk.internal.maps.model.searchresult.HeaderSearchResult;
import com.dorvomex.sdk.internal.maps.view.BackStackItem;
import com.dorvomex.sdk.maps.implementation.DefaultTheme;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.Position;
import com.dorvomex.sdk.maps.model.SearchResult;
import com.dorvomex.sdk.maps.model.SearchResults;
import com.dorvomex.sdk.maps.model.Theme;
import com.dorvomex.sdk.maps.view.MapView;
import com.dorvomex.sdk.utility.StringUtilities;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The map controller may add this controller to its back stack while the input panel is shown, so
 * a back press closes the panel and returns to the map.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class NavigationInputViewController  implements BackStackItem {

    // Tag passed to every Logger call in this class.
    private static final String TAG = "NavigationInputViewController";

    // Root container of the navigation UI. initWidgets finds every widget below inside it, and it
    // is made visible when input starts or when input is bypassed.
    private ViewGroup ll_map_view_navigation;
    private MapViewController mapViewController;
    private View searchDirectionsBackground;
    private ViewGroup navigationInput;
    private Button getDirectionsButton;
    // Given focus whenever the directions button becomes visible. It shares keyListener, so Enter
    // pressed while it has focus reaches handleEnterKeyTapped, which opens the summary because the
    // button is visible.
    private TextView hiddenTextViewForChangingKeyboardEnterKeyToGoIcon;
    private TextView originTextView;
    private TextView destinationTextView;
    private ImageView swapOriginAndDestinationButton;
    // Whichever of originTextView or destinationTextView last gained focus.
    // handleSearchResultSelected writes the chosen result into it and into the matching model. It
    // stays null until a field first gains focus.
    private TextView targetEditText;

    //RecyclerView(s) for the Search Results
    private RecyclerView searchResults_RecentSearchResults_RecyclerView;
    private RecyclerView searchResults_RelevantSearchResults_RecyclerView;
    private RecyclerView searchResults_SuggestedLocations_RecyclerView;

    //Adapter(s) for the Search Results
    private SearchResultsAdapter searchResults_RecentSearchResults_Adapter;
    // Adapters for the relevant and suggested lists are built once in initWidgets. The recent
    // adapter is rebuilt on each showRecentSearchResultsIfAny call.
    private SearchResultsAdapter searchResults_RelevantSearchResults_Adapter;
    private SearchResultsAdapter searchResults_SuggestedLocations_Adapter;

    //Data Source(s) for the Search Results
    private List<SearchResult> searchResults_RelevantSearchResults_Data = new ArrayList<>();
    // Both data lists are handed to their adapters in initWidgets and are only cleared or changed
    // in place, never reassigned, so the adapters keep seeing the same list objects.
    private List<SearchResult> searchResults_SuggestedLocations_Data = new ArrayList<>();

    // The place chosen for each field, where null means the field is empty. readyToNavigate needs
    // both to be non-null.
    private SearchResult originPOIModel;
    private SearchResult destinationPOIModel;

    // Seeds copied into originPOIModel and destinationPOIModel by initializeOriginAndDestination
    // each time the screen is shown or bypassed. returnToMapScreen resets both through
    // setDefaultOrigin and setDefaultDestination.
    private SearchResult originPOIModel_default;
    private SearchResult destinationPOIModel_default;

    //Current Location
    private SearchResult currentLocation = null;

    // Stays null until setTheme is called; theme() reads it and is called only from setTheme.
    private Theme theme;
    // Built in the constructor. Partial queries pushed through its onNext reach the function made
    // by createSearchFunction.
    private SearchController searchController;

    // Set on each showNavigationInput call. When true, showGetDirectionsButtonIfReadyToNavigate
    // opens the summary as soon as both places are set, without waiting for the button or Enter.
    private boolean automaticallyAdvanceToDirectionsSummary = false;

    // On gaining focus, a field becomes the target, and its text and model are emptied, so
    // choosing a field always starts a fresh pick for it. A user action is logged and the lists go
    // back to relevant and recent results. Losing focus does nothing.
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View view, boolean hasFocus)
        {
            if (view instanceof TextView)
            {
                if (hasFocus)
                {
                    targetEditText = (TextView)view;

                    if (originTextView == targetEditText)
                    {
                        clearOrigin();

                        // User actions carry their details as alternating key and value strings;
                        // here the key is venueId.
                        Session.submitUserAction("startNavSearchFieldCleared", new String[]{"venueId", mapViewController.getVenue().getId()});
                    }
                    else if (destinationTextView == targetEditText)
                    {
                        clearDestination();

                        Session.submitUserAction("stopNavSearchFieldCleared", new String[]{"venueId", mapViewController.getVenue().getId()});
                    }
                    else
                    {
                        Logger.warning(TAG, "Unexpected TextView received focus");
                    }

                    // Runs for any TextView that gains focus, including the unexpected case, so
                    // suggestions are always dropped when focus changes.
                    resetSearchResults();
                }
            }
        }
    };

    // Only afterTextChanged acts. safelySetTextForTextView detaches this watcher while it writes
    // text, so programmatic changes never start a search.
    private TextWatcher textWatcherToOfferSearchSuggestionsForPartialQuery = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            // Example: typing "ga" calls offerSearchSuggestionsForPartialQuery("ga"), while
            // deleting the last character leaves length 0 and resets the lists.
            if (editable.length() != 0)
            {
                offerSearchSuggestionsForPartialQuery(editable.toString());
            }
            else
            {
                resetSearchResults();
            }
        }
    };

    private View navigationSearchResultsNestedScrollView;
    // Shown when a location search completes with an empty suggested list. Hidden on reset and
    // when results exist.
    private View navigationInputNoResultsFound;

    // Acts only on key-down of Enter or D-pad center and consumes it. Key-up and all other keys
    // return false, so the view's default handling still runs.
    private View.OnKeyListener keyListener = new View.OnKeyListener()
    {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
            Logger.debug(TAG, "onKey event.getAction()=["+ event.getAction()+"]");

            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                switch (keyCode)
                {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        handleEnterKeyTapped();

                        return true;

                    default:
                        break;
                }
            }

            return false;
        }
    };

    // Stores the theme and applies it at once to the widgets that initWidgets found during
    // construction.
    public void setTheme(Theme theme)
    {
        this.theme = theme;

        theme();
    }

    //-------------------
    // Public Methods
    //-------------------

    public NavigationInputViewController(ViewGroup ll_map_view_navigation, MapViewController mapViewController)
    {
        super();

        this.ll_map_view_navigation = ll_map_view_navigation;
        this.mapViewController = mapViewController;

        // The venue must already be available from mapViewController. The search function only
        // touches the adapters from initWidgets when a query arrives later, so it can be created
        // before them.
        searchController = new SearchController(mapViewController.getVenue().search(), createSearchFunction(), mapViewController);

        initWidgets();
    }

    // Detaches all three adapters from their lists, then closes the search controller.
    public void close()
    {
        searchResults_RelevantSearchResults_RecyclerView.setAdapter(null);
        searchResults_SuggestedLocations_RecyclerView.setAdapter(null);
        searchResults_RecentSearchResults_RecyclerView.setAdapter(null);

        searchController.close();
    }

    // Hides only the input panel; ll_map_view_navigation keeps its visibility.
    public void hideNavigationInputScreen()
    {
        navigationInput.setVisibility(View.GONE);
    }

    // Consumes the back press only while the input panel is visible. Otherwise it returns false so
    // the press can be handled elsewhere.
    @Override
    public boolean onBackPressed()
    {
        boolean handledBackButton = false;

        if (navigationInput.getVisibility() == View.VISIBLE)
        {
            // Close the navigation input and return to the map.
            returnToMapScreen();
            handledBackButton = true;
        }

        return handledBackButton;
    }

    // True when both defaults exist, which is the condition showNavigationBypassingInput needs to
    // route without the input panel.
    public boolean haveDefaultOriginAndDestination()
    {
        return originPOIModel_default != null && destinationPOIModel_default != null;
    }

    // Seeds the models from the defaults and, when both exist, shows the navigation container and
    // routes straight to the next step without making the input panel visible. Otherwise it only
    // logs a warning.
    public void showNavigationBypassingInput()
    {
        initializeOriginAndDestination();

        if (readyToNavigate())
        {
            ll_map_view_navigation.setVisibility(View.VISIBLE);

            convertPOIModelToPositionsAndRouteToNextScreen();
        }
        else
        {
            Logger.warning(TAG, "Can't bypass navigation input screen because unknown origin or destination");
        }
    }

    // The flag is set before seeding, so if both defaults exist and auto-advance is on,
    // initializeOriginAndDestination already opens the summary. Seeding also comes before
    // focusing, so giveFocusToNextBlankTextField sees which field is empty.
    public void showNavigationInput(boolean automaticallyAdvanceToDirectionsSummary)
    {
        this.automaticallyAdvanceToDirectionsSummary = automaticallyAdvanceToDirectionsSummary;

        initializeOriginAndDestination();

        giveFocusToNextBlankTextField();

        resetSearchResults();

        ll_map_view_navigation.setVisibility(View.VISIBLE);
        navigationInput.setVisibility(View.VISIBLE);

        // Adding the controller to the back stack lets onBackPressed receive back presses while
        // the panel is open.
        mapViewController.addToBackStackMaybe(this);
        mapViewController.getSearchViewController().hideLevelsButtonMoreResultsTooltip();
    }

    // Makes the last position given to setCurrentLocation the default origin; this is null if none
    // is known.
    public void resetDefaultOrigin()
    {
        setDefaultOrigin(currentLocation);
    }

    // The cast selects the Position overload; convertPositionToSearchResult turns null into a null
    // default.
    public void resetDefaultDestination()
    {
        setDefaultDestination((Position) null);
    }

    // The POI overloads go through the search controller's conversion; the Position overloads go
    // through convertPositionToSearchResult.
    public void setDefaultOrigin(POI poi)
    {
        setDefaultOrigin(searchController.convertPOIToSearchResult(poi));
    }

    public void setDefaultDestination(POI poi)
    {
        setDefaultDestination(searchController.convertPOIToSearchResult(poi));
    }

    public void setDefaultOrigin(Position position)
    {
        setDefaultOrigin(convertPositionToSearchResult(position));
    }

    public void setDefaultDestination(Position position)
    {
        setDefaultDestination(convertPositionToSearchResult(position));
    }

    // convertPositionToSearchResult names the result "Current Location" only when the position
    // carries the current-location flag.
    public void setCurrentLocation(Position currentLocation)
    {
        this.currentLocation = convertPositionToSearchResult(currentLocation);

        if (this.currentLocation == null)
        {
            // If location is lost, any field whose model is named "Current Location" is emptied.
            clearCurrentLocationDefaultIfSelected();
        }

        // The old entry is removed from the relevant list whether or not a new location exists; a
        // new one is added below only if there is a location.
        removeCurrentLocationIfInSearchResults(searchResults_RelevantSearchResults_Data);

        searchResults_RelevantSearchResults_Adapter.notifyDataSetChanged();

        if (this.currentLocation != null)
        {
            // The new entry goes in through the shared populate helper, which receives the
            // relevant list's view, adapter and backing data.
            searchController.populateSearchResultsRecyclerView(searchResults_RelevantSearchResults_RecyclerView, searchResults_RelevantSearchResults_Adapter, searchResults_RelevantSearchResults_Data, Arrays.asList(this.currentLocation), -2394423);
        }

        // Shows the relevant list only if it still has data after the update.
        showRelevantSearchResultsIfAny();
    }

    //-------------------
    // Private Methods
    //-------------------

    private void addOriginAndDestinationToRecentlyViewedSearchResults()
    {
        // Builds the new recent list from origin and destination first, when the search controller
        // says to add each one, followed by the existing non-header entries. Example: existing
        // [Header, A, B] with origin X accepted and destination A rejected gives [X, A, B]. The
        // stored list is then repopulated and saved under the venue id.
        List<SearchResult> searchResults = new ArrayList<>();

        //Add the origin and the destination models
        if (searchController.shouldAddSearchResultToRecentSearchResults(originPOIModel, mapViewController.recentlyViewedSearchResultsController.getSearchResults_RecentSearchResults_Data()))
        {
            searchResults.add(originPOIModel);
        }
        if (searchController.shouldAddSearchResultToRecentSearchResults(destinationPOIModel, mapViewController.recentlyViewedSearchResultsController.getSearchResults_RecentSearchResults_Data()))
        {
            searchResults.add(destinationPOIModel);
        }

        //Add the rest of the recent searches
        for (SearchResult searchResult : mapViewController.recentlyViewedSearchResultsController.getSearchResults_RecentSearchResults_Data())
        {
            // Header rows are dropped here, so the rebuilt list holds only plain results.
            if (!(searchResult instanceof HeaderSearchResult))
            {
                searchResults.add(searchResult);
            }
        }

        //Populate
        searchController.populateSearchResultsRecyclerView(searchResults_RecentSearchResults_RecyclerView, searchResults_RecentSearchResults_Adapter, mapViewController.recentlyViewedSearchResultsController.getSearchResults_RecentSearchResults_Data(), searchResults, -2394423);

        //Save
        mapViewController.recentlyViewedSearchResultsController.saveSearchResults_RecentSearchResults_Data(mapViewController.getVenue().getId());
    }

    // Matches by name, ignoring case, against the label that convertPositionToSearchResult gives
    // the current location, and empties each field that holds it.
    private void clearCurrentLocationDefaultIfSelected()
    {
        if (originPOIModel != null)
        {
            if ("Current Location".equalsIgnoreCase(originPOIModel.getName()))
            {
                clearOrigin();
            }
        }

        if (destinationPOIModel != null)
        {
            if ("Current Location".equalsIgnoreCase(destinationPOIModel.getName()))
            {
                clearDestination();
            }
        }
    }

    // The model is cleared before the button update so the button hides. The text is written
    // through safelySetTextForTextView so the watcher does not fire.
    private void clearOrigin()
    {
       originPOIModel = null;

       showGetDirectionsButtonIfReadyToNavigate();

       safelySetTextForTextView(originTextView, "");
    }

    private void clearDestination()
    {
        destinationPOIModel = null;

        showGetDirectionsButtonIfReadyToNavigate();

        safelySetTextForTextView(destinationTextView, "");
    }

    // Both models must be non-null; every caller checks readyToNavigate first. The two positions
    // go to the security lane step together with the string "SecurityLane".
    private void convertPOIModelToPositionsAndRouteToNextScreen()
    {
        Position fromPosition = convertSearchResultToPosition(originPOIModel);
        Position toPosition = convertSearchResultToPosition(destinationPOIModel);

        mapViewController.getSecurityLaneSelectionViewController().maybeShowSecurityLaneSelection("SecurityLane", fromPosition, toPosition);
    }

    // Returns null for null input. The name is "Current Location" when the position is flagged as
    // the current location, otherwise the position's own name. The poi id is copied in both cases.
    private SearchResult convertPositionToSearchResult(Position position)
    {
        SearchResult result = null;

        if (position != null)
        {
            result = new SearchResult(position);

            if (position.getIsCurrentLocation())
            {
                result.setName("Current Location");
            }
            else
            {
                result.setName(position.getName());
            }

            result.setPoiId(position.getPoiId());
        }

        return result;
    }

    // A result named "Current Location" gets a new Position built from its stored one, carrying
    // that name and the current-location flag, so later steps still know it is the device
    // location. Other results return their stored position unchanged.
    private Position convertSearchResultToPosition(SearchResult poiModel)
    {
        Position position = poiModel.getPosition();

        if (searchResultIsCurrentLocation(poiModel))
        {
            position = new Position.Builder(position).name("Current Location").createPosition();
            position.setIsCurrentLocation(true);
        }

        return position;
    }

    /**
     * Creates a function that is called anytime the text of the search field changes.
     * @return The function
     */
    private Func1<String, Observable> createSearchFunction()
    {
        // The lookup runs in two stages. The partial query first yields suggested search terms,
        // and each emitted list of terms starts a location search whose results fill the
        // suggested-locations list. The observable returned is the term stage, already subscribed
        // here.
        return new Func1<String, Observable>()
        {
            @Override
            public Observable call(String partialQuery)
            {
                Observable observable = searchController.searchForTermsMatchingPartialQuery(partialQuery);

                observable.subscribe(new Subscriber<List<String>>()
                {
                    @Override
                    public void onCompleted()
                    {

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        searchController.handleSearchError(e, "searchSuggestionsObservable");
                    }

                    @Override
                    public void onNext(List<String> suggestedSearches)
                    {
                        // The location search is scoped by the current floor id and the map's
                        // proximity position.
                        searchController.searchForLocationsMatchingSuggestedSearches(mapViewController.getLevelViewController().getCurrentFloorId(), mapViewController.getPositionForProximitySearch(), suggestedSearches).subscribe(new Subscriber<SearchResults>()
                        {
                            @Override
                            public void onCompleted()
                            {
                                // When a location search finishes, the "no results" message
                                // follows whatever the suggested adapter now holds.
                                if (Util.searchResultDataNotEmpty(searchResults_SuggestedLocations_Adapter.searchResults_Data))
                                {
                                    hideNoResultsFoundMessage();
                                }
                                else
                                {
                                    showNoResultsFoundMessage();
                                }
                            }

                            @Override
                            public void onError(Throwable e)
                            {
                                searchController.handleSearchError(e, "searchResultsObservable");
                            }

                            @Override
                            public void onNext(SearchResults searchResults)
                            {
                                //Combine the most relevant search results and the other search results
                                List<SearchResult> combinedSearchResults = new ArrayList<>();

                                // Main results come before other results, so the first row, which
                                // Enter selects, is from the main set.
                                combinedSearchResults.addAll(searchResults.getResults());
                                combinedSearchResults.addAll(searchResults.getOtherResults());

                                //Populate
                                searchController.populateSearchResultsRecyclerView(searchResults_SuggestedLocations_RecyclerView, searchResults_SuggestedLocations_Adapter, searchResults_SuggestedLocations_Data, combinedSearchResults, -2394423);
                            }
                        });
                    }
                });

                return observable;
            }
        };
    }

    // The origin is filled before the destination. Focusing a field runs focusChangeListener,
    // which empties that field. When both are set, the relevant and recent lists are hidden
    // instead.
    private void giveFocusToNextBlankTextField()
    {
        if (readyToNavigate() == false)
        {
            if (originPOIModel == null)
            {
                Util.showKeyboardAndRequestFocus(originTextView);
            }
            else if (destinationPOIModel == null)
            {
                Util.showKeyboardAndRequestFocus(destinationTextView);
            }
            else
            {
                //We should never get here.
                Logger.warning(TAG, "Could not give focus to a text field because they're all populated");
            }
        }
        else
        {
            hideRelevantAndRecentSearchesIfAny();
        }
    }

    // Priority order: open the summary if the button is visible. Otherwise pick the first row of
    // the first visible non-empty list, checking relevant, then recent, then suggested. Otherwise
    // move focus to the next blank field. Example: typing in the origin hides relevant and recent,
    // so Enter takes the top suggested location.
    private void handleEnterKeyTapped()
    {
        if (getDirectionsButton.getVisibility() == View.VISIBLE)
        {
            showDirectionsSummary();
        }
        else if (searchResults_RelevantSearchResults_RecyclerView.getVisibility() == View.VISIBLE && searchResults_RelevantSearchResults_Adapter.searchResults_Data.size() != 0)
        {
            handleSearchResultSelected(searchResults_RelevantSearchResults_Adapter.searchResults_Data.get(0));
        }
        else if (searchResults_RecentSearchResults_RecyclerView.getVisibility() == View.VISIBLE && searchResults_RecentSearchResults_Adapter.searchResults_Data.size() != 0)
        {
            handleSearchResultSelected(searchResults_RecentSearchResults_Adapter.searchResults_Data.get(0));
        }
        else if (searchResults_SuggestedLocations_RecyclerView.getVisibility() == View.VISIBLE &&
                searchResults_SuggestedLocations_Adapter.searchResults_Data.size() != 0)
        {
            handleSearchResultSelected(searchResults_SuggestedLocations_Adapter.searchResults_Data.get(0));
        }
        else
        {
            giveFocusToNextBlankTextField();
        }
    }

    // Writes the result into the focused field and its model, then moves focus on and updates the
    // button. With auto-advance on, this can open the summary directly. The suggestions are
    // emptied and hidden afterwards.
    private void handleSearchResultSelected(SearchResult searchResult)
    {
        // If no field has had focus, targetEditText is null; both the text write and the model
        // branch then only log warnings.
        safelySetTextForTextView(targetEditText, searchResult);

        if (targetEditText == originTextView)
        {
            originPOIModel = searchResult;
        }
        else if (targetEditText == destinationTextView)
        {
            destinationPOIModel = searchResult;
        }
        else
        {
            Logger.warning(TAG, "Expected the targetEditText to be populated at this point");
        }

        giveFocusToNextBlankTextField();

        showGetDirectionsButtonIfReadyToNavigate();

        // Make the recycler view disappear
        searchResults_SuggestedLocations_Data.clear();

        searchResults_SuggestedLocations_Adapter.notifyDataSetChanged();

        searchResults_SuggestedLocations_RecyclerView.setVisibility(View.GONE);

        // Logged after the screen update, with the venue id and the chosen result's poi id.
        Session.submitUserAction("navPOITapped", new String[]{"venueId", mapViewController.getVenue().getId(), "poiId", searchResult.getPoiId()});
    }

    private void hideKeyboard()
    {
        // The origin field is passed to Util.hideKeyboard whichever field has focus.
        Util.hideKeyboard(originTextView);
    }

    private void hideNoResultsFoundMessage()
    {
        navigationInputNoResultsFound.setVisibility(View.GONE);
    }

    private void hideRelevantAndRecentSearchesIfAny()
    {
        // Hides the default lists while suggestions for typed text are shown, or once both places
        // are chosen.
        searchResults_RelevantSearchResults_RecyclerView.setVisibility(View.GONE);
        searchResults_RecentSearchResults_RecyclerView.setVisibility(View.GONE);
    }

    private void initDestinationField()
    {
        // The destination field gets the same watcher, focus listener and key listener as the
        // origin field.
        destinationTextView.addTextChangedListener(textWatcherToOfferSearchSuggestionsForPartialQuery);
        destinationTextView.setOnFocusChangeListener(focusChangeListener);
        destinationTextView.setOnKeyListener(keyListener);
    }

    private void initGetDirectionsButton()
    {
        // The button starts hidden. Both a click on it and Enter on the hidden field lead to
        // showDirectionsSummary.
        setGetDirectionsButtonVisibility(false);

        getDirectionsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showDirectionsSummary();
            }
        });

        hiddenTextViewForChangingKeyboardEnterKeyToGoIcon.setOnKeyListener(keyListener);
    }

    private void initNoResultsFound()
    {
       hideNoResultsFoundMessage();
    }

    private void initOriginField()
    {
        originTextView.addTextChangedListener(textWatcherToOfferSearchSuggestionsForPartialQuery);
        originTextView.setOnFocusChangeListener(focusChangeListener);

        originTextView.setOnKeyListener(keyListener);
    }

    // A click is passed on only when Util.iIsInRangeIE accepts the position against 0 and the
    // current data size.
    private void initSearchResultsAdapter(final SearchResultsAdapter searchResults_Adapter)
    {
        searchResults_Adapter.setItemSelectionListener(new SearchResultsAdapter.OnSearchItemSelectionListener()
        {
            @Override
            public void onSearchItemClick(int position)
            {
                if (Util.iIsInRangeIE(position, 0L, searchResults_Adapter.searchResults_Data.size()))
                {
                    handleSearchResultSelected(searchResults_Adapter.searchResults_Data.get(position));
                }
            }
        });
    }

    private void initSearchResultsRecyclerView(ViewGroup ll_map_view_main, RecyclerView searchResults_RecyclerView)
    {
        // Each list gets a LinearLayoutManager and starts hidden until it has data.
        searchResults_RecyclerView.setLayoutManager(new LinearLayoutManager(ll_map_view_main.getContext()));
        searchResults_RecyclerView.setVisibility(View.GONE);
    }

    private void initSwapOriginAndDestinationButton()
    {
        // Swaps the models and the shown text together. Because the text is swapped rather than
        // rebuilt from names, a gate suffix moves with its place. The text is written through
        // safelySetTextForTextView, so no search starts. Afterwards the lists reset and focus goes
        // to an empty field, if there is one.
        swapOriginAndDestinationButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Session.submitUserAction("switchRoutesTapped", new String[]{"venueId", mapViewController.getVenue().getId()});

                SearchResult tempSearchResultModel = originPOIModel;

                originPOIModel = destinationPOIModel;
                destinationPOIModel = tempSearchResultModel;

                showGetDirectionsButtonIfReadyToNavigate();

                String origin_Name = originTextView.getText().toString();
                String destination_Name = destinationTextView.getText().toString();

                safelySetTextForTextView(originTextView, destination_Name);
                safelySetTextForTextView(destinationTextView, origin_Name);

                resetSearchResults();
                giveFocusToNextBlankTextField();
            }
        });
    }

    private void initWidgets()
    {
        // Every other widget field depends on these lookups, so initWidgets must run before any
        // other method uses them; the constructor does this.
        navigationInput = ll_map_view_navigation.findViewById(R.id.navigationInput);

        searchDirectionsBackground = navigationInput.findViewById(R.id.search_directions_background);

        getDirectionsButton = ll_map_view_navigation.findViewById(R.id.getDirectionsButton);

        hiddenTextViewForChangingKeyboardEnterKeyToGoIcon = ll_map_view_navigation.findViewById(R.id.hiddenTextViewForChangingKeyboardEnterKeyToGoIcon);

        originTextView = ll_map_view_navigation.findViewById(R.id.originTextView);
        destinationTextView = ll_map_view_navigation.findViewById(R.id.destinationTextView);
        swapOriginAndDestinationButton = ll_map_view_navigation.findViewById(R.id.swapOriginAndDestinationButton);

        searchResults_RecentSearchResults_RecyclerView = ll_map_view_navigation.findViewById(R.id.navigation_SearchResults_RecentSearchResults_RecyclerView);
        searchResults_RelevantSearchResults_RecyclerView = ll_map_view_navigation.findViewById(R.id.navigation_SearchResults_RelevantSearchResults_RecyclerView);
        searchResults_SuggestedLocations_RecyclerView = ll_map_view_navigation.findViewById(R.id.navigation_SearchResults_SuggestedLocations_RecyclerView);

        navigationSearchResultsNestedScrollView = ll_map_view_navigation.findViewById(R.id.navigation_search_results_nested_scroll_view);

        navigationInputNoResultsFound = ll_map_view_navigation.findViewById(R.id.navigationInputNoResultsFound);

        initOriginField();
        initDestinationField();
        initSwapOriginAndDestinationButton();
        initNoResultsFound();
        initGetDirectionsButton();

        // Only the relevant and suggested lists get adapters here; the recent list gets its
        // adapter from showRecentSearchResultsIfAny.
        initSearchResultsRecyclerView(ll_map_view_navigation, searchResults_RelevantSearchResults_RecyclerView);
        searchResults_RelevantSearchResults_Adapter = new SearchResultsAdapter(searchResults_RelevantSearchResults_Data, mapViewController);
        initSearchResultsAdapter(searchResults_RelevantSearchResults_Adapter);
        searchResults_RelevantSearchResults_RecyclerView.setAdapter(searchResults_RelevantSearchResults_Adapter);

        initSearchResultsRecyclerView(ll_map_view_navigation, searchResults_SuggestedLocations_RecyclerView);
        searchResults_SuggestedLocations_Adapter = new SearchResultsAdapter(searchResults_SuggestedLocations_Data, mapViewController);
        initSearchResultsAdapter(searchResults_SuggestedLocations_Adapter);
        searchResults_SuggestedLocations_RecyclerView.setAdapter(searchResults_SuggestedLocations_Adapter);
    }

    // clearOrigin and clearDestination empty the text and model, then each default, which may be
    // null, is copied in and its name shown. The button is updated once more at the end because
    // the clear calls ran before the models were restored. Example: default origin A and no
    // default destination show "A", an empty destination and no button.
    private void initializeOriginAndDestination()
    {
        // Set the initial origin and destination text fields.
        clearOrigin();
        originPOIModel = originPOIModel_default;

        if (originPOIModel_default != null)
        {
            safelySetTextForTextView(originTextView, originPOIModel_default);
        }

        clearDestination();
        destinationPOIModel = destinationPOIModel_default;

        if (destinationPOIModel_default != null)
        {
            safelySetTextForTextView(destinationTextView, destinationPOIModel_default);
        }

        showGetDirectionsButtonIfReadyToNavigate();
    }

    private void offerSearchSuggestionsForPartialQuery(String partialQuery)
    {
        // Hides the default lists so only suggestions show, then pushes the query into the search
        // controller, which runs the function from createSearchFunction.
        hideRelevantAndRecentSearchesIfAny();

        searchController.onNext(partialQuery);
    }

    private boolean readyToNavigate()
    {
        return originPOIModel != null && destinationPOIModel != null;
    }

    private void removeCurrentLocationIfInSearchResults(List<SearchResult> searchResults)
    {
        // Removes only the first matching entry, then breaks at once: continuing a for-each after
        // remove would throw ConcurrentModificationException.
        for (SearchResult searchResult : searchResults)
        {
            if ("Current Location".equalsIgnoreCase(searchResult.getName()))
            {
                searchResults.remove(searchResult);
                break;
            }
        }
    }

    /**
     * Empty the suggested location list, then show the recent searches and the most relevant
     * search results, if there are any.
     */
    private void resetSearchResults()
    {
        searchResults_SuggestedLocations_Data.clear();
        searchResults_SuggestedLocations_Adapter.notifyDataSetChanged();
        searchResults_SuggestedLocations_RecyclerView.setVisibility(View.GONE);

        // The default lists are shown again after the suggestions are hidden, and the "no results"
        // message is hidden last.
        showRelevantAndRecentSearchesIfAny();

        hideNoResultsFoundMessage();
    }

    private void returnToMapScreen()
    {
        // Logs the action, switches the map back to Normal mode and drops both defaults so the
        // next opening starts empty. It then hides the panel, removes the drawn route and restores
        // the map's widgets.
        Session.submitUserAction("stopNavTapped", new String[]{"venueId", mapViewController.getVenue().getId()});

        mapViewController.onModeChangedNotification(MapView.Mode.Normal);
        setDefaultOrigin((POI)null);
        setDefaultDestination((POI)null);
        hideNavigationInputScreen();

        mapViewController.getVenue().removeNavigationLine();

        mapViewController.showAllWidgets();
        mapViewController.hideNavigationCleanup();
    }

    // Accepts only the two input fields. The watcher is removed for the write and added back
    // afterwards, so setting text never starts a search or resets the lists. Any other view,
    // including null, only logs a warning.
    private void safelySetTextForTextView(TextView textView, String text)
    {
        if (textView!=null && (originTextView == textView || destinationTextView == textView))
        {
            textView.removeTextChangedListener(textWatcherToOfferSearchSuggestionsForPartialQuery);
            textView.setText(text);
            textView.addTextChangedListener(textWatcherToOfferSearchSuggestionsForPartialQuery);
        }
        else
        {
            Logger.warning(TAG, "safelySetTextForTextView called with wrong textView");
        }
    }

    // Example: name "Cafe" with gate "B12" shows "Cafe (B12)". A current-location result, or one
    // with a null or empty gate, shows just the name.
    private void safelySetTextForTextView(TextView textView, SearchResult searchResult)
    {
        String name = searchResult.getName();

        // Append the gate, if any, unless this is the current location
        safelySetTextForTextView(textView, !searchResultIsCurrentLocation(searchResult) && !StringUtilities.nullOrEmptyString(searchResult.getGate()) ? name + " (" + searchResult.getGate() + ")" : name);
    }

    private boolean searchResultIsCurrentLocation(SearchResult searchResult)
    {
        // Needs a non-null name; the comparison ignores case.
        return searchResult.getName().equalsIgnoreCase("Current Location");
    }

    // Showing the button also moves focus to the hidden field, so a following Enter reaches
    // keyListener while the button is visible. Losing focus does not clear a field, because
    // focusChangeListener acts only on gain.
    private void setGetDirectionsButtonVisibility(boolean visible)
    {
        if (visible)
        {
            getDirectionsButton.setVisibility(View.VISIBLE);
            hiddenTextViewForChangingKeyboardEnterKeyToGoIcon.requestFocus();
        }
        else
        {
            getDirectionsButton.setVisibility(View.GONE);
        }
    }

    private void setDefaultDestination(SearchResult poiModel)
    {
        this.destinationPOIModel_default = poiModel;
    }

    private void setDefaultOrigin(SearchResult poiModel)
    {
        originPOIModel_default = poiModel;
    }

    // Refuses to run unless both places are set. It hides the keyboard, stores both places in the
    // recent searches, then routes.
    private void showDirectionsSummary()
    {
        if (!readyToNavigate())
        {
            Logger.error(TAG, "showDirectionsSummary() should not be called unless both originPOIModel and destinationPOIModel are not null");
            return;
        }

        hideKeyboard();

        addOriginAndDestinationToRecentlyViewedSearchResults();

        convertPOIModelToPositionsAndRouteToNextScreen();
    }

    // Called after each change to either model, so the button and auto-advance always follow the
    // current readiness.
    private void showGetDirectionsButtonIfReadyToNavigate()
    {
        setGetDirectionsButtonVisibility(readyToNavigate());

        // Advance to the directions summary once both places are known.
        if (automaticallyAdvanceToDirectionsSummary && readyToNavigate())
        {
            showDirectionsSummary();
        }
    }

    private void showNoResultsFoundMessage()
    {
        navigationInputNoResultsFound.setVisibility(View.VISIBLE);
    }

    private void showRecentSearchResultsIfAny()
    {
        // A new adapter over the recent controller's list is made on each call, so the view
        // reflects that list as it is now. Suggestion and header rows are removed through the
        // adapter before visibility is decided.
        initSearchResultsRecyclerView(ll_map_view_navigation, searchResults_RecentSearchResults_RecyclerView);
        searchResults_RecentSearchResults_Adapter = new SearchResultsAdapter(mapViewController.recentlyViewedSearchResultsController.getSearchResults_RecentSearchResults_Data(), mapViewController);
        initSearchResultsAdapter(searchResults_RecentSearchResults_Adapter);
        searchResults_RecentSearchResults_RecyclerView.setAdapter(searchResults_RecentSearchResults_Adapter);

        searchResults_RecentSearchResults_Adapter.removeSearchSuggestionResults();
        searchResults_RecentSearchResults_Adapter.removeHeaderSearchResults();

        if (Util.searchResultDataNotEmpty(searchResults_RecentSearchResults_Adapter.searchResults_Data))
        {
            searchResults_RecentSearchResults_RecyclerView.setVisibility(View.VISIBLE);
        }
        else
        {
            searchResults_RecentSearchResults_RecyclerView.setVisibility(View.GONE);
        }
    }

    private void showRelevantAndRecentSearchesIfAny()
    {
        showRelevantSearchResultsIfAny();
        showRecentSearchResultsIfAny();
    }

    private void showRelevantSearchResultsIfAny()
    {
        // Visibility depends only on whether the relevant adapter has data.
        if (Util.searchResultDataNotEmpty(searchResults_RelevantSearchResults_Adapter.searchResults_Data))
        {
            searchResults_RelevantSearchResults_RecyclerView.setVisibility(View.VISIBLE);
        }
        else
        {
            searchResults_RelevantSearchResults_RecyclerView.setVisibility(View.GONE);
        }
    }

    // Reads each color, size and typeface from the theme by property key, and calls invalidate so
    // each view redraws. The swap icon's tint is set both on the view and on its drawable with
    // SRC_ATOP. The two fields are styled by DefaultTheme.textView under the "start" and "end"
    // prefixes.
    private void theme()
    {
        navigationInput.setBackgroundColor(theme.getPropertyAsColor("view.directions.color.background"));
        navigationInput.invalidate();

        searchDirectionsBackground.setBackgroundColor(theme.getPropertyAsColor("view.directions.color.header"));
        searchDirectionsBackground.invalidate();

        swapOriginAndDestinationButton.setColorFilter(theme.getPropertyAsColor("view.directions.swap.color.tint"));
        swapOriginAndDestinationButton.getDrawable().setColorFilter(new PorterDuffColorFilter(theme.getPropertyAsColor("view.directions.swap.color.tint"), PorterDuff.Mode.SRC_ATOP));
        swapOriginAndDestinationButton.invalidate();

        getDirectionsButton.setTextSize(theme.getPropertyAsFloat("view.directions.show.font.size"));
        getDirectionsButton.setTypeface(theme.getPropertyAsTypeface("view.directions.show.font.name"));
        getDirectionsButton.setTextColor(theme.getPropertyAsColor("view.directions.show.enabled.color.text"));
        getDirectionsButton.setBackgroundColor(theme.getPropertyAsColor("view.directions.show.enabled.color.background"));
        getDirectionsButton.invalidate();

        DefaultTheme.textView(originTextView, theme, "view.directions.start");
        DefaultTheme.textView(destinationTextView, theme, "view.directions.end");
    }
}
