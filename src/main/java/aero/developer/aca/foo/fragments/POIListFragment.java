/*
 * Shows a list of TimePlaceModel places with pull-to-refresh and an optional search box in the
 * toolbar. The owner passes the places and the search flag through setPlaces, and a
 * RefreshListener through setOnRefreshListener. refreshList copies the places into the
 * TimePlaceAdapter. Search keeps places whose name contains the query, ignoring case. While
 * resumed inside a POIListActivity, the fragment listens for page changes and reloads the list on
 * each selection. addPlace and clearPlaces act on the adapter's own list instead of the places
 * field.
 */
package aero.developer.aca.foo.fragments;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.activities.POIListActivity;
import aero.developer.aca.foo.adapters.TimePlaceAdapter;
import aero.developer.aca.foo.objects.TimePlaceModel;
import aero.developer.aca.foo.ui_templates.KeyboardHidingFragment;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.flight.WalkTimeEstimator;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.mia.R;

import java.util.ArrayList;
import java.util.List;

public class POIListFragment extends KeyboardHidingFragment implements SearchView.OnQueryTextListener, ViewPager.OnPageChangeListener {
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Replaced by reference in setPlaces. getAllPlaces reads it but hands out a copy.
     */
    private List<TimePlaceModel> places = new ArrayList<>();

    private RecyclerView recyclerView;
    private TextView emptyView;
    private TimePlaceAdapter poiAdapter;
    private RefreshListener refreshListener;
    private boolean showSearch = false;

    public interface RefreshListener{
        void refresh();
    }

    /**
     * For example, the query "Cafe" becomes "cafe" and keeps a place named "Main Cafe". The result
     * keeps the order of the places list.
     */
    private ArrayList<TimePlaceModel> filterPlaces(String keyword) {
        ArrayList<TimePlaceModel> result = new ArrayList<>();
        List<TimePlaceModel> allPlaces = getAllPlaces();

        String newKeyword = keyword.toLowerCase();

        for (TimePlaceModel pl : allPlaces) {
            String pName = pl.getPlace().getName().toLowerCase();
            if (pName.contains(newKeyword)) {
                result.add(pl);
            }
        }
        return result;
    }

    /**
     * Always builds a new list, so the adapter never receives the places field itself.
     */
    private ArrayList<TimePlaceModel> getAllPlaces(){
        ArrayList<TimePlaceModel> eventList = new ArrayList<>();
        if (!places.isEmpty()) {
            eventList.addAll(places);
        }
        return eventList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_poi_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        emptyView = (TextView) view.findViewById(R.id.empty_view);
        swipeRefresh = view.findViewById(R.id.swipeContainer);
        swipeRefresh.setOnRefreshListener(this::startRefresh);
        recyclerView.setHasFixedSize(true);
        recyclerView.setClipChildren(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        // Starts empty. The first data arrives through refreshList in onResume.
        poiAdapter = new TimePlaceAdapter(getActivity(), new ArrayList<>());
        recyclerView.setAdapter(poiAdapter);
        return view;
    }

    /**
     * Pairs with onResume, so the fragment listens to page changes only while resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() instanceof POIListActivity) {
            ((POIListActivity) getActivity()).removePageChangeListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof POIListActivity) {
            ((POIListActivity) getActivity()).addPageChangeListener(this);
        }

        hideKeyboard(getContext());

        // Pull-to-refresh is allowed only while tracking is enabled. onPoiUpdated checks this
        // again on each event.
        swipeRefresh.setEnabled(AppController.getInstance().isTrackingEnabled());

        refreshList();
    }

    /**
     * Reloads the list only for events that WalkTimeEstimator treats as reserved keys. The refresh
     * switch is updated for every event.
     */
    public void onPoiUpdated(String event){
        if (!isActive()){
            return;
        }
        if (WalkTimeEstimator.isReservedKey(event)){
            refreshList();
        }
        if (swipeRefresh != null) {
            swipeRefresh.setEnabled(AppController.getInstance().isTrackingEnabled());
        }
    }

    private void stopRefreshing(){
        if (!isActive()) {
            return;
        }
        swipeRefresh.setRefreshing(false);
    }

    /**
     * When a listener is set, swiping is disabled until enableRefresh runs, which clearPlaces
     * does. The spinner is stopped after one second whether or not a listener exists.
     */
    private void startRefresh(){
        if (!isActive()){
            return;
        }
        if (refreshListener != null) {
            swipeRefresh.setEnabled(false);
            refreshListener.refresh();
        }
        new Handler().postDelayed(this::stopRefreshing, 1000);
    }

    private void refreshList(){
        if (poiAdapter != null) {
            ArrayList<TimePlaceModel> places = getAllPlaces();
            poiAdapter.setPlaces(places);
            AppUtils.updateEmptyViews(places, recyclerView, emptyView, getActivity());
        }
    }

    public void setOnRefreshListener(RefreshListener listener){
        refreshListener = listener;
    }

    public void enableRefresh(){
        if (swipeRefresh == null || !isAdded()) {
            return;
        }
        swipeRefresh.setEnabled(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first, so with showSearch false the toolbar has no items from this
        // fragment.
        menu.clear();
        if (showSearch) {
            inflater.inflate(R.menu.filter, menu);

            MenuItem searchItem = menu.findItem(R.id.action_search);
            SearchView searchView = (SearchView) searchItem.getActionView();
            // Integer.MAX_VALUE lets the expanded search view use the full width of the toolbar.
            searchView.setMaxWidth(Integer.MAX_VALUE);
            searchView.setQueryHint(getString(R.string.Search));
            searchView.setOnQueryTextListener(this);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * A non-empty query filters the list and scrolls back to the top when something matches. An
     * empty query restores the full list. Returning true marks the change as handled.
     */
    @Override
    public boolean onQueryTextChange(final String pQuery){
        if (pQuery != null && !pQuery.isEmpty()) {
            ArrayList<TimePlaceModel> places = filterPlaces(pQuery);
            poiAdapter.setPlaces(places);
            AppUtils.updateEmptyViews(places, recyclerView, emptyView, getActivity());

            if (!places.isEmpty()) {
                recyclerView.scrollToPosition(0);
            }
        } else {
            refreshList();
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String pQuery) {
        // Returning false leaves the submit action to the SearchView's default handling.
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        hideKeyboard(getContext());
        // Reloads the list, so it shows current places when the user turns to this page.
        refreshList();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Does not touch the adapter. The new list shows on the next refreshList, which runs on
     * resume, on page selection, on a reserved-key event or when the query is cleared. showSearch
     * is read when the options menu is created.
     */
    public void setPlaces(List<TimePlaceModel> places, boolean showSearch) {
        this.places = places;
        this.showSearch = showSearch;
    }

    /**
     * Passes the place to the adapter's updateTime and recomputes the empty view from the
     * adapter's own list. It does nothing before the view exists.
     */
    public void addPlace(TimePlaceModel place) {
        if (!isActive() || poiAdapter == null) {
            return;
        }
        poiAdapter.updateTime(place);
        AppUtils.updateEmptyViews(poiAdapter.getPlaces(), recyclerView, emptyView, getActivity());
    }

    /**
     * Sorts the adapter's list by time, updates the empty view and turns swipe refresh back on.
     * The list is not emptied.
     */
    public void clearPlaces(){
        if (isActive() && poiAdapter != null) {
            poiAdapter.sortByTime();
            AppUtils.updateEmptyViews(poiAdapter.getPlaces(), recyclerView, emptyView, getActivity());
            enableRefresh();
        }
    }

    /**
     * Counts what the adapter currently shows, which may be a filtered list. It returns 0 before
     * the view is created.
     */
    public int getPlaceCount() {
        if (poiAdapter != null) {
            return poiAdapter.getItemCount();
        }
        return 0;
    }
}
