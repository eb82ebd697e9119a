/*
 * Shows a searchable list of airlines, with the user's favourites ahead of the full directory. The
 * list is one mixed List<Object> in which String entries are section headers and Airline entries
 * are rows. Typing in the menu's SearchView filters a freshly rebuilt full list through
 * AirlineSearch, and clearing the text restores the unfiltered list. The fragment observes
 * AirportDataRepository between onCreateView and onDestroyView, so repository changes rebuild the
 * list. Nothing is shown until onCreateView has created the adapter, because refreshing and
 * filtering skip their work while it is null.
 */
package aero.developer.aca.foo.fragments;

import androidx.core.view.MenuItemCompat;

import aero.developer.aca.foo.adapters.AirlineAdapter;
import aero.developer.aca.foo.airlines.AirportDataRepository;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.t.FlightSort;
import aero.developer.aca.foo.listeners.ActivityProvider;
import aero.developer.aca.foo.objects.Airline;
import aero.developer.aca.foo.ui_templates.KeyboardHidingFragment;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.NavigationIntents;
import aero.developer.aca.foo.utils.WrapContentLinearLayoutManager;
import aero.developer.aca.foo.flight.AirlineSearch;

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
import java.util.Observable;
import java.util.Observer;

public class AirlineListFragment extends KeyboardHidingFragment implements SearchView.OnQueryTextListener, Observer {

    /**
     * Held in a field so the adapter receives one listener instance for all rows.
     */
    private final View.OnClickListener itemClickListener = this::onItemClicked;
    private RecyclerView recyclerView;
    private AirlineAdapter adapter;
    private LinearLayout noResultLayout;

    /**
     * The header is added only when the directory has airlines, so an empty directory gives an
     * empty list with no header. For example, three airlines give four items: the header string,
     * then the three Airline objects.
     */
    private List<Object> getAirlineItems() {
        List<Object> managedItems = new ArrayList<>();
        List<Airline> airlines = AirportDataRepository.getInstance().getDirectoryAirlines();
        if (!airlines.isEmpty()) {
            managedItems.add(getString(R.string.AllAirlines));
            managedItems.addAll(airlines);
        }
        return managedItems;
    }

    private void onItemClicked(View view) {
        // The clicked view's tag must hold an Airline, or this cast throws.
        Airline airline = (Airline) view.getTag();
        NavigationIntents.openAirlineDetail(getContext(), airline);
    }

    /**
     * hasFocus is not checked, so the event is logged both when the search field gains focus and
     * when it loses it.
     */
    private void onSearchFocusChanged(View view, boolean hasFocus) {
        AnalyticsTracker.getInstance().logEvent(getString(R.string.gac_airline_info_screen));
    }

    private List<Object> buildListWithFavorites() {
        List<Object> managedFavoritesItems = new ArrayList<>();
        List<Airline> airlines = AppUtils.getFavouriteAirlines();

        // Reverses the favourites in place, so a returned order of [A, B, C] is shown as the
        // header, then C, B, A.
        Collections.reverse(airlines);
        int count = airlines.size();

        if (count > 0) {
            managedFavoritesItems.add(getString(R.string.Favorites));
            for (int i = 0; i < count; i++) {
                managedFavoritesItems.add(airlines.get(i));
            }
        }

        // An airline that is both a favourite and in the directory appears in both sections.
        managedFavoritesItems.addAll(getAirlineItems());
        return managedFavoritesItems;
    }

    @Override
    public boolean onQueryTextChange(String queryText) {
        // A null or empty query falls through to refreshList, which restores the full list.
        if ((queryText != null) && !queryText.isEmpty()) {
            if (adapter != null) {
                // Filtering starts from a newly built full list, not from what is on screen, so
                // deleting characters widens the results again.
                List<Object> filteredList = AirlineSearch.filterAirlines(queryText, buildListWithFavorites());
                adapter.updateItems(filteredList);
                AppUtils.updateEmptyViews(filteredList, recyclerView, noResultLayout, getActivity());

                // Scrolls to the top only when there are results.
                if (!filteredList.isEmpty()) {
                    recyclerView.scrollToPosition(0);
                }
            }
        } else {
            refreshList();
        }

        // Returning true tells the SearchView that this listener handled the change.
        return true;
    }

    private void refreshList() {
        if (adapter != null) {
            List<Object> items = buildListWithFavorites();
            adapter.setItems(items);
            AppUtils.updateEmptyViews(items, recyclerView, noResultLayout, getActivity());
        }
    }

    @Override
    public boolean onQueryTextSubmit(String queryText) {
        // Returning false leaves the submit action to the SearchView's default handling.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by others so that only the filter menu's items remain.
        menu.clear();
        inflater.inflate(R.menu.filter, menu);
        // Below Honeycomb no search listener is attached, so the list cannot be filtered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final MenuItem searchItem = menu.findItem(R.id.action_search);
            final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            searchView.setOnQueryTextListener(this);

            searchView
                    .setOnQueryTextFocusChangeListener((view, hasFocus) -> onSearchFocusChanged(view, hasFocus));
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_departures, container, false);

        noResultLayout = rootView.findViewById(R.id.no_result_layout);
        AnalyticsTracker.getInstance().logEvent(getString(R.string.gac_airline_info_screen));
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setClipChildren(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        // The adapter starts empty and onResume fills it.
        adapter = new AirlineAdapter((ActivityProvider) getActivity(), new ArrayList<>(), FlightSort.BY_AIRLINE);
        adapter.setClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        // Paired with deleteObserver in onDestroyView so the repository does not keep calling a
        // fragment whose views are gone.
        AirportDataRepository.getInstance().addObserver(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        AirportDataRepository.getInstance().deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
        hideKeyboard(getContext());
    }

    @Override
    public void update(Observable observable, Object data) {
        // Updates are ignored unless isActive() is true. onResume rebuilds the list anyway.
        if (!isActive()) return;
        refreshList();
        hideKeyboard(getContext());
    }
}
