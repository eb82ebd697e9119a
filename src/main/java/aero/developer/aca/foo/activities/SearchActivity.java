/*
 * Shows three DeparturesFragment tabs (all, places, tags) under a search view and keeps each tab
 * fed with the latest query. onQueryTextChange stores the text in currentQuery and refreshes all
 * three pages. Selecting a page refreshes that page with the stored query, and a change to the
 * "security_wait_time" preference replays the last query. Tab selections are logged only when
 * AppController's selected index, read into tabMode in onCreate, is 1.
 */
package aero.developer.aca.foo.activities;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.adapters.FragmentTabAdapter;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.t.SearchScope;
import aero.developer.aca.foo.fragments.DeparturesFragment;
import aero.developer.aca.foo.ui_templates.ToolbarActivity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mia.R;

public class SearchActivity extends ToolbarActivity implements SearchView.OnQueryTextListener {

    /**
     * The order fixes page positions: 0 is ALL, 1 is PLACES and 2 is TAGS. trackTabSelected and
     * onQueryTextChange depend on these positions.
     */
    private static final SearchScope[] FILTERS = { SearchScope.ALL, SearchScope.PLACES, SearchScope.TAGS };

    /**
     * Last text from the search view; null until the first change, and passed unchanged to
     * refreshItems.
     */
    private String currentQuery = null;
    public ViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;
    private int tabMode;

    /**
     * Positions follow the FILTERS order; nothing is logged when tabMode is not 1.
     */
    private void trackTabSelected(int position){
        if (tabMode == 1) {
            switch (position) {
                case 0:
                    AnalyticsTracker.getInstance().logAction(getString(R.string.gac_explore_screen), getString(R.string.gae_all_tapped));
                    break;
                case 1:
                    AnalyticsTracker.getInstance().logAction(getString(R.string.gac_explore_screen), getString(R.string.gae_places_tapped));
                    break;
                case 2:
                    AnalyticsTracker.getInstance().logAction(getString(R.string.gac_explore_screen), getString(R.string.gae_tags_tapped));
                    break;
            }
        }
    }

    /**
     * Builds one fragment per scope, gives it its page index and scope, and titles each tab from a
     * string resource.
     */
    private void setupViewPager(ViewPager viewPager){
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        for (int i = 0; i < FILTERS.length; i++) {
            SearchScope scope = FILTERS[i];
            String title = null;
            DeparturesFragment dp = new DeparturesFragment();
            dp.setPageIndex(i);
            switch (scope) {
                case PLACES:
                    title = getString(R.string.places);
                    break;
                case TAGS:
                    title = getString(R.string.tags);
                    break;
                case ALL:
                    title = getString(R.string.all);
                    break;
            }
            dp.setSearchType(scope);
            pagerAdapter.addFragment(dp, title);
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Re-applies the stored query on the newly selected page, so it reflects text
                // typed while another page was shown.
                if (isActive()) {
                    ((DeparturesFragment) pagerAdapter.getItem(position)).refreshItems(currentQuery);
                    trackTabSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the search view's default; filtering already
        // happens on each change.
        return false;
    }

    // Called with the current query text; refreshes every tab
    @Override
    public boolean onQueryTextChange(String newText) {
        currentQuery = newText;
        // Refreshes pages 0 to 2 directly by index, which matches the three entries of FILTERS.
        if (viewPager.getAdapter() != null) {
            ((DeparturesFragment) ((FragmentTabAdapter) viewPager.getAdapter()).getItem(0)).refreshItems(newText);
            ((DeparturesFragment) ((FragmentTabAdapter) viewPager.getAdapter()).getItem(1)).refreshItems(newText);
            ((DeparturesFragment) ((FragmentTabAdapter) viewPager.getAdapter()).getItem(2)).refreshItems(newText);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestRecreate();
        super.onCreate(savedInstanceState);
        super.initLayout(savedInstanceState, R.layout.toolbar_activity);

        setTitle(R.string.Search);

        viewPager = findViewById(R.id.viewpager);
        if (viewPager != null) {
            // Keeps all three pages in memory instead of destroying the off-screen ones.
            viewPager.setOffscreenPageLimit(FILTERS.length);
            setupViewPager(viewPager);
            TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
            tabs.setupWithViewPager(viewPager);
        }

        tabMode = AppController.getInstance().getSelectedIndex();
        if (tabMode == 1) {
            AnalyticsTracker.getInstance().logAction(getString(R.string.gac_explore_screen), getString(R.string.gae_ui_presented));
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter, menu);
        SearchView searchView = ((SearchView) menu.findItem(R.id.action_search).getActionView());
        // Opens the search view expanded and focused so typing can start at once; the maximum
        // width lets it fill the toolbar.
        searchView.setIconifiedByDefault(true);
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setQueryHint(getString(R.string.Search));
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();

        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);
        // A change to the wait-time preference reruns the current query on all pages.
        if (key.equalsIgnoreCase("security_wait_time"))
            onQueryTextChange(currentQuery);
    }

}
