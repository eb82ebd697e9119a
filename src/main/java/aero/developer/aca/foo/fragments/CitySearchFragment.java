/*
 * Shows a searchable city list under an optional favourites section and an all-destinations
 * section, for the flight type read from the host activity's intent when one is present.
 * onCreateView builds the list and the adapter, and onCreateOptionsMenu connects the search view's
 * text and focus callbacks to this fragment. searchCities matches a non-empty query locally
 * against a freshly built list; an empty query restores the full list through resetList. Searches
 * and focus changes are logged to AnalyticsTracker, and that logging is skipped when no flight
 * type was passed.
 */
package aero.developer.aca.foo.fragments;

import aero.developer.aca.foo.adapters.CityAdapter;
import aero.developer.aca.foo.airlines.AirportDataRepository;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.objects.City;
import aero.developer.aca.foo.t.FlightSort;
import aero.developer.aca.foo.ui_templates.KeyboardHidingFragment;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.WrapContentLinearLayoutManager;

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

public class CitySearchFragment extends KeyboardHidingFragment implements SearchView.OnQueryTextListener {

    private CityAdapter adapter;
    private RecyclerView recyclerView;
    private FlightSort flightType;
    private LinearLayout noResultLayout;

    public CitySearchFragment() {
    }

    /**
     * Returns the cities whose lowercased name or code contains the lowercased query, in list
     * order. String headers are dropped, so the results have no sections, and a city that is both
     * a favourite and a destination appears twice. Example: the query "Par" becomes "par" and
     * matches a city named "Paris". An empty query or an empty list gives an empty result.
     */
    private List<Object> searchCities(String query) {
        List<Object> cities = buildCityList();
        if (query == null || query.isEmpty() || cities == null || cities.isEmpty()) {
            return new ArrayList<>();
        }
        List<Object> results = new ArrayList<>();
        // toLowerCase uses the default locale, for the query and for the city fields alike.
        String lowerQuery = query.toLowerCase();
        for (Object item : cities) {
            if (item instanceof City) {
                City c = (City) item;
                String nameStr = lowerCityName(c);
                String codeStr = lowerCityCode(c);
                if ((nameStr != null && nameStr.contains(lowerQuery)) || (codeStr != null && codeStr.contains(lowerQuery))) {
                    results.add(c);
                }
            }
        }
        return results;
    }

    /**
     * A null code or name stays null and is then skipped by the match test in searchCities.
     */
    private String lowerCityCode(City c) {
        return c.getCityCode() != null ? c.getCityCode().toLowerCase() : null;
    }

    private String lowerCityName(City c) {
        return c.getCityName() != null ? c.getCityName().toLowerCase() : null;
    }

    /**
     * Returns the destinations header followed by every city, or an empty list when there are
     * none.
     */
    private List<Object> getDestinations() {
        List<Object> wrapped = new ArrayList<>();
        List<City> citiesList = AirportDataRepository.getInstance().getCities();
        if (!citiesList.isEmpty()) {
            wrapped.add(getString(R.string.AllDestinations));
            wrapped.addAll(citiesList);
        }
        return wrapped;
    }

    /**
     * Gaining focus logs the activated and icon-tapped actions; losing focus logs only the
     * dismissed action. Nothing is logged when flightType is null or is neither DEPARTURES nor
     * ARRIVALS.
     */
    private void trackSearchToggle(View v, boolean hasFocus) {
        int logActionResId = hasFocus ? R.string.gae_search_activated_from_search_field : R.string.gae_search_dismissed;
        String logAction = getString(logActionResId);
        if (flightType == null) return;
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
     * Produces the String and City list the adapter shows. Favourites come first, in reverse of
     * AppUtils' order, and their header appears only when there is at least one favourite.
     * Example: 3 favourites and 20 cities give 25 items, two of them headers.
     */
    private List<Object> buildCityList() {
        List<Object> wrapped = new ArrayList<>();
        List<City> favorites = AppUtils.getFavouriteCities();
        if (favorites != null && !favorites.isEmpty()) {
            // Collections.reverse changes the list returned by AppUtils in place.
            Collections.reverse(favorites);
            wrapped.add(getString(R.string.Favorites));
            wrapped.addAll(favorites);
        }
        wrapped.addAll(getDestinations());
        return wrapped;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText != null && !newText.isEmpty()) {
            List<Object> filteredList = searchCities(newText);
            // updateItems shows the filtered results, whereas resetList uses setItems for the full
            // list.
            adapter.updateItems(filteredList);
            AppUtils.updateEmptyViews(filteredList, recyclerView, noResultLayout, getActivity());
            // Scrolls to the first result only when there is one.
            if (filteredList != null && !filteredList.isEmpty()) {
                recyclerView.scrollToPosition(0);
            }
            // Enabled while the results are filtered; resetList disables it again.
            adapter.setEnabled(true);
            // Logs the activated action on every non-empty text change.
            if (flightType != null) switch (flightType) {
                case DEPARTURES:
                    AnalyticsTracker.getInstance().logAction(getString(R.string.gac_departures_screen), getString(R.string.gae_search_activated_from_search_field));
                    break;
                case ARRIVALS:
                    AnalyticsTracker.getInstance().logAction(getString(R.string.gac_arrivals_screen), getString(R.string.gae_search_activated_from_search_field));
                    break;
            }
        } else {
            resetList();
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // False leaves submit to the SearchView's default handling; results already follow each
        // text change.
        return false;
    }

    /**
     * Restores the full, unfiltered list of favourite and all cities.
     */
    public void resetList() {
        // Does nothing when isActive() is false or before the adapter exists.
        if (!isActive() || adapter == null) return;
        List<Object> items = buildCityList();
        adapter.setItems(items);
        AppUtils.updateEmptyViews(items, recyclerView, noResultLayout, getActivity());
        adapter.setEnabled(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes any items already in the menu before the filter menu is inflated.
        menu.clear();
        inflater.inflate(R.menu.filter, menu);
        final MenuItem item = menu.findItem(R.id.action_search);
        // The search item's action view must be an androidx SearchView for this cast.
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setQueryHint(getString(R.string.Search));
        searchView.setOnQueryTextListener(this);
        searchView.setOnQueryTextFocusChangeListener((view, focusBool) -> trackSearchToggle(view, focusBool));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_departures, container, false);
        noResultLayout = (LinearLayout) view.findViewById(R.id.no_result_layout);
        // Required for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Without an activity, an intent or extras, flightType stays null: the adapter receives
        // null and analytics is skipped.
        if (getActivity() != null && getActivity().getIntent() != null
                && getActivity().getIntent().getExtras() != null)
            flightType = (FlightSort) getActivity().getIntent().getExtras().getSerializable("type");
        recyclerView.setHasFixedSize(true);
        recyclerView.setClipChildren(false);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        List<Object> items = buildCityList();
        adapter = new CityAdapter(getActivity(), items, flightType);
        recyclerView.setAdapter(adapter);
        AppUtils.updateEmptyViews(items, recyclerView, noResultLayout, getActivity());
        hideKeyboard(getContext());
        return view;
    }
}
