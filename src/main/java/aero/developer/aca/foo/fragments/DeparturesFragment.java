/*
 * Shows a searchable list of explore entries in a RecyclerView, where the scope given to
 * setSearchType picks the source. TAGS uses ExploreHelper's sorted categories, PLACES uses its
 * search result names, and null or any other scope uses the mixed explore items. onCreateView
 * fills a CategoryAdapter with the unfiltered list. refreshItems later replaces the adapter
 * contents, filtered when the query is non-empty. setSearchType and setPageIndex have to be called
 * before the view is created for the first list and the page check to use them.
 */
package aero.developer.aca.foo.fragments;

import aero.developer.aca.foo.activities.SearchActivity;
import aero.developer.aca.foo.adapters.CategoryAdapter;
import aero.developer.aca.foo.objects.LL_Category;
import aero.developer.aca.foo.t.SearchScope;
import aero.developer.aca.foo.ui_templates.KeyboardHidingFragment;
import aero.developer.aca.foo.utils.WrapContentLinearLayoutManager;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.flight.ExploreHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mia.R;

import java.util.ArrayList;
import java.util.List;

public class DeparturesFragment extends KeyboardHidingFragment {
    private RecyclerView recyclerView;
    private CategoryAdapter departuresAdapter;
    private LinearLayout noResultLayout;
    private int pageIndex;
    private SearchScope searchType;

    /**
     * Matches case-insensitively by substring and keeps the source order; for example, the keyword
     * "Gate" becomes "gate" and matches a category titled "Food Gate".
     */
    private List<Object> filterDepartures(String keyword) {
        String newKeyword = keyword.toLowerCase();

        List<Object> result = new ArrayList<>();

        if (searchType != null && searchType == SearchScope.TAGS) {
            for (LL_Category cat : ExploreHelper.getSortedCategories()) {
                if (cat.getTitleValue().toLowerCase().contains(newKeyword)) {
                    result.add(cat);
                }
            }
        } else if (searchType != null && searchType == SearchScope.PLACES) {
            for (String place : ExploreHelper.getSearchResultNames()) {
                if (place.toLowerCase().contains(newKeyword)) {
                    result.add(place);
                }
            }
        } else {
            // The mixed list can hold both Strings and LL_Category entries. Any other element gets
            // no name and is never matched.
            for (Object i : ExploreHelper.getExploreItems()) {
                String name = null;
                if (i instanceof String) {
                    name = (String) i;
                } else if (i instanceof LL_Category) {
                    name = ((LL_Category) i).getTitleValue();
                }

                // A null name covers elements of other types and categories whose title is null,
                // so neither reaches toLowerCase.
                if (name != null && name.toLowerCase().contains(newKeyword)) {
                    result.add(i);
                }
            }
        }
        return result;
    }

    /**
     * For TAGS and PLACES the entries are copied into a fresh list. For null or any other scope,
     * the list from getExploreItems is returned as is, without copying here.
     */
    private List<Object> getAllItems(){
        List<Object> eventList = new ArrayList<>();

        if (searchType == null) {
            return ExploreHelper.getExploreItems();
        }

        if (searchType == SearchScope.PLACES) {
            List<String> places = ExploreHelper.getSearchResultNames();
            if (!places.isEmpty()) {
                eventList.addAll(places);
            }
        } else if (searchType == SearchScope.TAGS) {
            List<LL_Category> categories = ExploreHelper.getSortedCategories();
            if (!categories.isEmpty()) {
                eventList.addAll(categories);
            }
        } else {
            return ExploreHelper.getExploreItems();
        }

        return eventList;
    }

    /**
     * Returns false when the host is not a SearchActivity or its pager is null. Otherwise it is
     * true only when the pager's current item equals the index set by setPageIndex.
     */
    public boolean isCurrentPage() {
        if (getActivity() instanceof SearchActivity) {
            ViewPager pager = ((SearchActivity) getActivity()).viewPager;
            return pager != null && pageIndex == pager.getCurrentItem();
        }
        return false;
    }

    /**
     * Does nothing until the view exists and the fragment is active. A non-empty query goes
     * through updateItems with the filtered list. A null or empty query restores the full list
     * through setItems.
     */
    public void refreshItems(String pQuery) {
        if (!isActive() || departuresAdapter == null) {
            return;
        }
        if (pQuery != null && ! pQuery.isEmpty()) {
            List<Object> places = filterDepartures(pQuery);
            departuresAdapter.updateItems(places);
            // The activity is passed only for the visible page; pages in the background get null.
            AppUtils.updateEmptyViews(places, recyclerView, noResultLayout, isCurrentPage() ? getActivity() : null);
            if (!places.isEmpty()) {
                // Jumps to the first match, so new results are not hidden below an old scroll
                // position.
                recyclerView.scrollToPosition(0);
            }
        } else {
            List<Object> itms = getAllItems();
            departuresAdapter.setItems(itms);
            AppUtils.updateEmptyViews(itms, recyclerView, noResultLayout, isCurrentPage() ? getActivity() : null);
        }
    }

    public void setPageIndex(int index) {
        pageIndex = index;
    }

    public void setSearchType(SearchScope scope) {
        searchType = scope;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setOptionsMenuEnabled(false);
        View view = inflater.inflate(R.layout.fragment_departures, container, false);
        noResultLayout = (LinearLayout) view.findViewById(R.id.no_result_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setClipChildren(false);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));

        // The first fill uses the scope current at view creation, and a null scope falls back to
        // the explore items.
        List<Object> places = getAllItems();
        departuresAdapter = new CategoryAdapter(places);
        recyclerView.setAdapter(departuresAdapter);

        // Unlike refreshItems, this call always passes the activity, whether or not this page is
        // the one on screen.
        AppUtils.updateEmptyViews(places, recyclerView, noResultLayout, getActivity());

        return view;
    }
}
