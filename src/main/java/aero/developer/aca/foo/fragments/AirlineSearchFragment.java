/*
 * Shows a searchable airline list for the flight type passed in the host activity's intent, under
 * an optional favourites section and an all-airlines section. onCreateView reads that type, builds
 * the list and creates the adapter, and onCreateOptionsMenu connects the search view to this
 * fragment. Each text change either filters a freshly built list through AirlineSearch or, when
 * the query is empty, restores the full list through reloadAirlines. Search focus changes and text
 * searches are reported to AnalyticsTracker under the departures or arrivals screen.
 */
package aero.developer.aca.foo.fragments;

import androidx.core.view.MenuItemCompat;

import aero.developer.aca.foo.adapters.AirlineAdapter;
import aero.developer.aca.foo.airlines.AirportDataRepository;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.flight.AirlineSearch;
import aero.developer.aca.foo.listeners.ActivityProvider;
import aero.developer.aca.foo.objects.Airline;
import aero.developer.aca.foo.t.FlightSort;
import aero.developer.aca.foo.ui_templates.KeyboardHidingFragment;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.WrapContentLinearLayoutManager;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.mia.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AirlineSearchFragment extends KeyboardHidingFragment implements SearchView.OnQueryTextListener {

    private AirlineAdapter adapter;
    private RecyclerView recyclerView;
    private FlightSort flightType;
    private LinearLayout noResultLayout;

    public AirlineSearchFragment() {
    }

    /**
     * Returns a header string followed by every directory airline, or an empty list when the
     * directory has none, so a header never appears without rows below it.
     */
    private List<Object> getAllAirlines() {
        List<Object> wrapped = new ArrayList<>();
        List<Airline> al = AirportDataRepository.getInstance().getDirectoryAirlines();
        if (!al.isEmpty()) {
            wrapped.add(getString(R.string.AllAirlines));
            wrapped.addAll(al);
        }
        return wrapped;
    }

    /**
     * Gaining focus logs the activated action and also the icon-tapped action; losing focus logs
     * only the dismissed action. Flight types other than DEPARTURES and ARRIVALS log nothing.
     */
    private void trackSearchToggle(View v, boolean hasFocus) {
        int logActionResId = hasFocus ? R.string.gae_search_activated_from_search_field : R.string.gae_search_dismissed;
        String logAction = getString(logActionResId);
        switch (flightType) {
            case DEPARTURES:
                AnalyticsTracker.getInstance().logAction(getString(R.string.gac_departures_screen), logAction);
                if (hasFocus)
                    AnalyticsTracker.getInstance().logAction(getString(R.string.gac_departures_screen), getString(R.string.gae_search_icon_tapped));
                break;
            case ARRIVALS:
                AnalyticsTracker.getInstance().logAction(getString(R.string.gac_arrivals_screen), logAction);
                if (hasFocus)
                    AnalyticsTracker.getInstance().logAction(getString(R.string.gac_arrivals_screen), getString(R.string.gae_search_icon_tapped));
                break;
        }
    }

    /**
     * Builds the mixed list of String headers and Airline rows that the adapter shows. Example: 2
     * favourites and 10 directory airlines give 14 items: the favourites header, the 2 favourites,
     * the all-airlines header and the 10 airlines. A favourite also appears again in the directory
     * part.
     */
    private List<Object> buildAirlineList() {
        List<Object> wrapped = new ArrayList<Object>();
        List<Airline> favorites = AppUtils.getFavouriteAirlines();
        if (!favorites.isEmpty()) {
            // Favourites are shown in reverse of the order AppUtils returns them;
            // Collections.reverse changes the returned list in place.
            Collections.reverse(favorites);
            wrapped.add(getString(R.string.Favorites));
            wrapped.addAll(favorites);
        }
        wrapped.addAll(getAllAirlines());
        return wrapped;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // A cleared query is treated as a reset rather than as a filter, so the headers and the
        // full list come back.
        if (newText == null || newText.isEmpty())
            reloadAirlines();
        else if (adapter != null) {
            // The list is rebuilt on every keystroke, so filtering starts from the current
            // favourites and directory data and not from the previous result.
            List<Object> filteredList = AirlineSearch.filterAirlines(newText, buildAirlineList());
            adapter.updateItems(filteredList);
            AppUtils.updateEmptyViews(filteredList, recyclerView, noResultLayout, getActivity());
            // Jumps back to the first row only when there is something to show.
            if (!filteredList.isEmpty()) {
                recyclerView.scrollToPosition(0);
            }
            // The adapter is enabled while a filtered list is shown; reloadAirlines disables it
            // again.
            adapter.setEnabled(true);
            // The activated action is logged on every non-empty text change, not once per search.
            switch (flightType) {
                case DEPARTURES:
                    AnalyticsTracker.getInstance().logAction(getString(R.string.gac_departures_screen), getString(R.string.gae_search_activated_from_search_field));
                    break;
                case ARRIVALS:
                    AnalyticsTracker.getInstance().logAction(getString(R.string.gac_arrivals_screen), getString(R.string.gae_search_activated_from_search_field));
                    break;
            }
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; results already
        // follow each text change.
        return false;
    }

    /**
     * Restores the full, unfiltered list of favourite and all airlines.
     */
    public void reloadAirlines() {
        // Skips the work when isActive() is false or when onCreateView has not yet created the
        // adapter.
        if (!isActive() || adapter == null) return;
        List<Object> items = buildAirlineList();
        // setItems replaces the whole list here, while onQueryTextChange uses updateItems for
        // filtered results.
        adapter.setItems(items);
        AppUtils.updateEmptyViews(items, recyclerView, noResultLayout, getActivity());
        adapter.setEnabled(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.filter, menu);
        // Below Honeycomb the menu is still inflated, but no listeners are attached, so there is
        // no filtering or tracking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final MenuItem item = menu.findItem(R.id.action_search);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
            searchView.setMaxWidth(Integer.MAX_VALUE);
            searchView.setQueryHint(getString(R.string.Search));
            searchView.setOnQueryTextListener(this);
            searchView.setOnQueryTextFocusChangeListener((view, focusBool) -> trackSearchToggle(view, focusBool));
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_departures, container, false);
        noResultLayout = (LinearLayout) view.findViewById(R.id.no_result_layout);
        // Needed so that onCreateOptionsMenu is called and the search view gets connected.
        setHasOptionsMenu(true);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // flightType comes from the "type" extra of the host activity's intent and is used both by
        // the adapter and for analytics.
        flightType = (FlightSort) getActivity().getIntent().getExtras().getSerializable("type");
        recyclerView.setHasFixedSize(true);
        recyclerView.setClipChildren(false);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        List<Object> items = buildAirlineList();
        adapter = new AirlineAdapter((ActivityProvider) getActivity(), items, flightType);
        recyclerView.setAdapter(adapter);
        AppUtils.updateEmptyViews(items, recyclerView, noResultLayout, getActivity());
        hideKeyboard(getContext());
        return view;
    }
}
