/*
 * Feeds a RecyclerView with a mixed list of search results and picks one of three row kinds from
 * each item's runtime class: HeaderSearchResult gives a header row, SuggestionSearchResult gives a
 * suggestion row, and anything else gives a POI row. getItemViewType maps a position to a kind,
 * onCreateViewHolder inflates the matching layout and inner holder, and onBindViewHolder passes
 * the item to that holder's onBindModel. It also hides the separator on the last row. The inner
 * holders are non-static, so they reach the adapter's controller for theme lookups and share its
 * selection listener. Suggestion and POI rows forward taps as adapter positions; header rows here
 * do not override onClick.
 */
package com.dorvomex.sdk.internal.maps.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvomex.sdk.R;
import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.internal.Util;
import com.dorvomex.sdk.internal.maps.controller.MapViewController;
import com.dorvomex.sdk.internal.maps.holder.SearchResultsViewHolder;
import com.dorvomex.sdk.internal.maps.model.searchresult.HeaderSearchResult;
import com.dorvomex.sdk.internal.maps.model.searchresult.SuggestionSearchResult;
import com.dorvomex.sdk.maps.implementation.DefaultTheme;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.POIDatabase;
import com.dorvomex.sdk.maps.model.SearchResult;
import com.dorvomex.sdk.maps.model.Theme;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsViewHolder>
{
    /**
     * Log tag for the warnings POIHolder writes when a POI icon cannot be shown.
     */
    private static final String TAG = "SearchResultsAdapter";

    /**
     * This iterface definition for a callback to be invoked when a item selection happens.
     */
    public interface OnSearchItemSelectionListener
    {
        /**
         * Callback method to be invoked when the search item selection is clicked or touched.
         *
         * @param position The position of the selectd search position.
         */
        void onSearchItemClick(int position);
    }

    /**
     * View-type codes returned by getItemViewType and matched by onCreateViewHolder; they are
     * package-visible so SpacingDecoration can compare against them. Any other value, such as the
     * -1 for an out-of-range position, makes onCreateViewHolder throw.
     */
    static final int HEADER_ROW = 0;
    static final int SEARCH_SUGGESTION_ROW = 1;
    static final int POI_ROW = 2;

    /**
     * Optional; while it is null, taps on suggestion and POI rows are ignored. Holders read it at
     * tap time, so a listener set after rows were built still receives clicks.
     */
    private OnSearchItemSelectionListener itemSelectionListener;

    /**
     * The constructor keeps the caller's list reference, so the caller's later changes to that
     * list are seen here until the first remove call. Each remove call swaps in a filtered copy
     * that the adapter holds alone.
     */
    public List<SearchResult> searchResults_Data;
    /**
     * Supplies the theme for every holder and the venue POI database used for POIs that arrive
     * without enough display data.
     */
    private MapViewController mapViewController;

    public SearchResultsAdapter(List<SearchResult> searchResults, MapViewController mapViewController)
    {
        this.searchResults_Data = searchResults;
        this.mapViewController = mapViewController;
    }

    /**
     * Asked of the controller on each call rather than cached, so holders created later use
     * whatever theme the controller returns at that moment.
     */
    private Theme getTheme() {
        return mapViewController.getTheme();
    }

    public class HeaderHolder extends SearchResultsViewHolder
    {
        public HeaderHolder(View view)
        {
            super(view);

            TextView searchTitleTextView = (TextView) view.findViewById(R.id.searchTitleTextView);
            titleTextView = searchTitleTextView;

            DefaultTheme.textView(searchTitleTextView, getTheme(), "view.search.results.header");
        }

        @Override
        public void onBindModel(SearchResult searchResult)
        {
            setTitle(searchResult.getName());
        }
    }

    public class SearchSuggestionHolder extends SearchResultsViewHolder
    {
        public SearchSuggestionHolder(View view)
        {
            super(view);

            titleTextView = (TextView) view.findViewById(R.id.title_search_suggestion);
            separator = view.findViewById(R.id.separator);

            DefaultTheme.textView(titleTextView, getTheme(), "view.search.results.result.title");
            // Separator colour comes from the theme, and invalidate requests a redraw with it.
            separator.setBackgroundColor(getTheme().getPropertyAsColor("view.search.results.separator.color.background"));
            separator.invalidate();
        }

        @Override
        public void onBindModel(SearchResult searchResult)
        {
            setTitle(searchResult.getName());
        }

        @Override
        public void onClick(View view)
        {
            if(itemSelectionListener != null)
            {
                // Read at tap time, so the position reflects removals made after binding;
                // NO_POSITION taps, such as those on a holder with pending data changes, are
                // dropped.
                int clickedPosition = getAdapterPosition();
                if (RecyclerView.NO_POSITION != clickedPosition) {
                    itemSelectionListener.onSearchItemClick(clickedPosition);
                }
            }
        }
    }

    public class POIHolder extends SearchResultsViewHolder
    {
        public ImageView searchPOIImageView;
        public TextView poiInfoTextView;

        public POIHolder(View view)
        {
            super(view);

            searchPOIImageView = view.findViewById(R.id.searchPOIImageView); //image
            titleTextView = (TextView) view.findViewById(R.id.titlepoi);
            poiInfoTextView = (TextView) view.findViewById(R.id.infopoi);
            separator = view.findViewById(R.id.separator);

            DefaultTheme.textView(titleTextView, getTheme(), "view.search.results.result.title");
            DefaultTheme.textView(poiInfoTextView, getTheme(), "view.search.results.result.info");
            separator.setBackgroundColor(getTheme().getPropertyAsColor("view.search.results.separator.color.background"));
            separator.invalidate();
        }

        /**
         * Reuses and mutates the current layout params, so the icon size must be set again here
         * after a POI binding left it at ll_mdu_9. Hiding the info line matters because recycled
         * holders move between the location and POI cases.
         */
        private void bindCurrentLocation() {
            ViewGroup.LayoutParams iconLayoutParams = searchPOIImageView.getLayoutParams();
            setTitle("Current Location");
            searchPOIImageView.setImageResource(R.drawable.map_icon_my_location_map_centered_at_current_location);
            Resources resources = searchPOIImageView.getResources();
            iconLayoutParams.height = resources.getDimensionPixelSize(R.dimen.ll_mdu_4);
            iconLayoutParams.width = searchPOIImageView.getResources().getDimensionPixelSize(R.dimen.ll_mdu_4);
            searchPOIImageView.setLayoutParams(iconLayoutParams);
            poiInfoTextView.setVisibility(View.GONE);
        }

        /**
         * The icon is resized to ll_mdu_9 only when it loads; on IOException or a null icon the
         * image is cleared, a warning is logged, and the size from the holder's previous binding
         * stays.
         */
        private void bindPOI(String id, String name, String icon, String building, String gate) {
            ViewGroup.LayoutParams iconLayoutParams = searchPOIImageView.getLayoutParams();
            setTitle(name);
            if(icon != null) {
                try {
                    searchPOIImageView.setImageDrawable(Util.loadPOIIcon(searchPOIImageView.getContext(), searchPOIImageView.getResources(), icon));
                    Resources resources = searchPOIImageView.getResources();
                    iconLayoutParams.height = resources.getDimensionPixelSize(R.dimen.ll_mdu_9);
                    iconLayoutParams.width = searchPOIImageView.getResources().getDimensionPixelSize(R.dimen.ll_mdu_9);
                    searchPOIImageView.setLayoutParams(iconLayoutParams);
                } catch (IOException e) {
                    searchPOIImageView.setImageDrawable(null);
                    Logger.warning(TAG, "Could load POI image ["+icon+"] because: " + e.getCause());
                }
            } else {
                searchPOIImageView.setImageDrawable(null);
                Logger.warning(TAG, "No icon image found for poiId ["+id+"]");
            }

            // Gate is passed as given and may be null, because onBindModel does not check it
            // before choosing the direct path.
            poiInfoTextView.setText(Util.locationLabel(poiInfoTextView.getContext(), building, gate));
            poiInfoTextView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBindModel(SearchResult searchResult)
        {
            // The literal name "Current Location", in any letter case, gets the fixed location
            // row. A result with name, icon and building binds directly. Otherwise the POI is
            // looked up by id in the venue database and bound from its callback.
            if("Current Location".equalsIgnoreCase(searchResult.getName())) {
                bindCurrentLocation();
            } else if (searchResult.getName() != null && searchResult.getIcon() != null && searchResult.getBuilding() != null) {
                bindPOI(searchResult.getPoiId(), searchResult.getName(), searchResult.getIcon(), searchResult.getBuilding(), searchResult.getGate());
            } else {
                // The row is only updated inside onLoadPoi; when that runs depends on the
                // database.
                mapViewController.getVenue().poiDatabase().loadPOI(searchResult.getPoiId(), new POIDatabase.OnLoadPoiListener() {
                    @Override
                    public void onLoadPoi(POI poi) {
                        bindPOI(poi.getId(), poi.getName(), poi.getIcon(), poi.getBuilding(), poi.getGate());
                    }
                });
            }
        }

        @Override
        public void onClick(View view)
        {
            if(itemSelectionListener != null)
            {
                int clickedPosition = getAdapterPosition();
                if (RecyclerView.NO_POSITION != clickedPosition) {
                    itemSelectionListener.onSearchItemClick(clickedPosition);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // Yields -1 when the range check fails. Suggestion is tested before header, and everything
        // else, including plain SearchResult instances, is a POI row: for example [Header,
        // Suggestion, POI] gives 0, 1, 2.
        Integer viewType = -1;
        if(Util.iIsInRangeIE(position, 0l, searchResults_Data.size()))
        {
            SearchResult searchResult = searchResults_Data.get(position);
            if(searchResult instanceof SuggestionSearchResult)
            {
                viewType = SEARCH_SUGGESTION_ROW;
            }
            else if(searchResult instanceof HeaderSearchResult)
            {
                viewType = HEADER_ROW;
            }
            else
            {
                viewType = POI_ROW;
            }
        }
        return viewType;
    }

    @Override
    public int getItemCount()
    {
        return searchResults_Data.size();
    }

    public void removeHeaderSearchResults()
    {
        // Builds a filtered copy that keeps the order of the remaining items and leaves the old
        // list untouched. notifyDataSetChanged then rebinds every row, because the positions of
        // later items may shift.
        List<SearchResult> replacementSearchResults = new ArrayList<>();
        for(SearchResult searchResult : this.searchResults_Data)
        {
            if(!(searchResult instanceof HeaderSearchResult))
            {
                replacementSearchResults.add(searchResult);
            }
        }
        this.searchResults_Data = replacementSearchResults;
        notifyDataSetChanged();
    }

    public void removeSearchSuggestionResults()
    {
        // Same copy-and-replace as removeHeaderSearchResults; once both have run, only POI-kind
        // rows remain.
        List<SearchResult> replacementSearchResults = new ArrayList<>();
        for(SearchResult searchResult : this.searchResults_Data)
        {
            if(!(searchResult instanceof SuggestionSearchResult))
            {
                replacementSearchResults.add(searchResult);
            }
        }
        this.searchResults_Data = replacementSearchResults;
        notifyDataSetChanged();
    }

    public void setItemSelectionListener(OnSearchItemSelectionListener listener)
    {
        // Passing null turns off click forwarding.
        this.itemSelectionListener = listener;
    }

    @Override
    public void onBindViewHolder(SearchResultsViewHolder holder, int position)
    {
        // Positions outside the list are skipped without binding.
        if(Util.iIsInRangeIE(position, 0l, searchResults_Data.size()))
        {
            holder.onBindModel(searchResults_Data.get(position));
            // Hide the separator for the last row item
            if (searchResults_Data.size() == position + 1) {
                holder.hideSeparator();
            } else {
                holder.showSeparator();
            }
        }
    }

    @Override
    public SearchResultsViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = null;
        SearchResultsViewHolder searchResultsViewHolder = null;
        // Each branch inflates with attachToRoot false, since RecyclerView attaches row views
        // itself.
        if (viewType == HEADER_ROW) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ll_search_header_row, parent, false);
            HeaderHolder handlerInstance = new HeaderHolder(view);
            searchResultsViewHolder = handlerInstance;
        } else if (viewType == SEARCH_SUGGESTION_ROW) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ll_search_search_suggestion_row, parent, false);
            SearchSuggestionHolder searchSuggestionHolder = new SearchSuggestionHolder(view);
            searchResultsViewHolder = searchSuggestionHolder;
        } else if (viewType == POI_ROW) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ll_search_poi_row, parent, false);
            POIHolder poiHolder = new POIHolder(view);
            searchResultsViewHolder = poiHolder;
        } else {
            // Reached for -1 from getItemViewType or any code other than the three row constants.
            String errorMessage = "Unrecognized viewType=["+viewType+"]";
            IllegalStateException illegalStateException = new IllegalStateException(errorMessage);
            throw illegalStateException;
        }
        return searchResultsViewHolder;
    }

    /**
     * Empty override: no cleanup on detach, so the listener and controller references stay held.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView)
    {
    }
}
