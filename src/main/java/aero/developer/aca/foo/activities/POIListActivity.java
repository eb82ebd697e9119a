/*
 * Lists airport points of interest in tabs that split them by check-in type or by security side,
 * each tab backed by a POIListFragment. onCreate reads the category, title, filter and allTabOnly
 * extras, builds the place list, falls back to every POI when the filter matches nothing, and
 * hands the list to setupPager. setupPager starts a chain of asynchronous walk-time estimates and
 * gives each fragment its own filtered, sorted copy of the list. Fragments hold the same
 * TimePlaceModel objects as the master list, so each estimate set on a model is then pushed to
 * every fragment already added.
 */
package aero.developer.aca.foo.activities;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.adapters.FragmentTabAdapter;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.enums.SecurityState;
import aero.developer.aca.foo.flight.WalkTimeEstimator;
import aero.developer.aca.foo.fragments.POIListFragment;
import aero.developer.aca.foo.objects.TimePlaceModel;
import aero.developer.aca.foo.ui_templates.BaseToolbarActivity;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.PrefsHelper;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.dorvomex.sdk.maps.model.POI;
import com.mia.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class POIListActivity extends BaseToolbarActivity {

    private String category;
    private FragmentTabAdapter pagerAdapter;
    /**
     * Read from the allTabOnly extra; when true, setupPager builds only the first (ALL) tab, the
     * tab strip is hidden and the toolbar no longer scrolls.
     */
    private boolean allTabOnly = false;
    /**
     * Set to false in onCreate while a concourse or terminal filter is still in effect, and passed
     * to every fragment along with its places.
     */
    private boolean showWalkTime = true;
    private ViewPager viewPager;

    /**
     * Builds the list for one tab: the entries matching the state, ordered by walk time when
     * navigation is usable, otherwise by name. Entries are added by reference, not copied.
     */
    private ArrayList<TimePlaceModel> filterByState(List<TimePlaceModel> poiList, SecurityState state) {
        ArrayList<TimePlaceModel> filteredList = new ArrayList<>();

        switch (state) {
            case ALL:
                filteredList.addAll(poiList);
                break;

            // The check-in tabs match the place category case-insensitively; entries with no place
            // or no category drop out of every tab except ALL.
            case COUNTER:
                for (TimePlaceModel poi : poiList)
                    if (poi.getPlace() != null && poi.getPlace().getCategory() != null && poi.getPlace().getCategory().equalsIgnoreCase("checkin"))
                        filteredList.add(poi);

                break;

            case CURBSIDE:
                for (TimePlaceModel poi : poiList)
                    if (poi.getPlace() != null && poi.getPlace().getCategory() != null && poi.getPlace().getCategory().equalsIgnoreCase("checkin.curbside"))
                        filteredList.add(poi);

                break;

            case SELF_SERVICE:
                for (TimePlaceModel poi : poiList)
                    if (poi.getPlace() != null && poi.getPlace().getCategory() != null && poi.getPlace().getCategory().equalsIgnoreCase("ticketing.selfcheckinkiosk"))
                        filteredList.add(poi);

                break;

            // The security tabs split on the position's isAfterSecurity flag, so an entry with no
            // position appears only in the ALL tab.
            case BEFORE_SECURITY:
                for (TimePlaceModel poi : poiList) {
                    if (poi.getPlace() != null && poi.getPlace().getPosition() != null
                            && !poi.getPlace().getPosition().isAfterSecurity())
                        filteredList.add(poi);
                }
                break;

            case AFTER_SECURITY:
                for (TimePlaceModel poi : poiList) {
                    if (poi.getPlace() != null && poi.getPlace().getPosition() != null
                            && poi.getPlace().getPosition().isAfterSecurity())
                        filteredList.add(poi);
                }
                break;

            default:
                break;
        }

        // Walk-time order is used only when tracking is enabled, the app has a current position
        // and navigation is switched on; otherwise names decide the order.
        if (AppController.getInstance().isTrackingEnabled() && AppController.getInstance().getPosition() != null && PrefsHelper.isNavigationOn()) {
            //Sort by walk time
            for (int i = 0; i < filteredList.size(); i++) {
                // Each pass swaps any later entry with a smaller time into slot i, giving
                // ascending time; e.g. times 5, 2, -1 become 2, 5, -1, then -1, 5, 2, then -1, 2,
                // 5. An entry still at -1 sorts before every estimated one, and null entries are
                // never swapped.
                for (int j = i; j < filteredList.size(); j++) {
                    if (filteredList.get(i) != null && filteredList.get(j) != null && filteredList.get(i).getTime() > filteredList.get(j).getTime())
                        Collections.swap(filteredList, i, j);
                }
            }
        } else
            Collections.sort(filteredList, (lhs, rhs) -> {//compare by Name
                // Name comparison is case-sensitive; named places come first, and
                // Boolean.compare(rhsNamed, lhsNamed) returns -1 when only lhs is named, keeping
                // unnamed places at the end.
                boolean lhsNamed = lhs.getPlace() != null && lhs.getPlace().getName() != null;
                boolean rhsNamed = rhs.getPlace() != null && rhs.getPlace().getName() != null;
                if (lhsNamed && rhsNamed) {
                    return lhs.getPlace().getName().compareTo(rhs.getPlace().getName());
                }
                return Boolean.compare(rhsNamed, lhsNamed);
            });

        return filteredList;
    }

    /**
     * Restarts the estimate chain from index 0 when a tab is refreshed. It does nothing if the
     * activity is no longer active or the list is empty, since estimateWalkTime would fail on
     * get(0).
     */
    private void estimateWalkTimes(final List<TimePlaceModel> poiList) {
        if (isActive()) {
            if (!poiList.isEmpty())
                estimateWalkTime(poiList, 0);
        }
    }

    /**
     * Passes one freshly estimated place to each tab. Fragments not yet added are skipped, so they
     * see only the times already stored in the shared models.
     */
    private void pushPlaceToFragments(TimePlaceModel place) {
        for (int k = 0; k < pagerAdapter.getCount(); k++) {
            POIListFragment frag = (POIListFragment) pagerAdapter.getItem(k);
            if (frag.isAdded())
                frag.addPlace(place);
        }
    }

    /**
     * pagerAdapter is assigned before the estimate chain starts, so callbacks always have an
     * adapter to iterate, even while it still has no fragments.
     */
    private void setupPager(ViewPager viewPager, final List<TimePlaceModel> poiList) {
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());

        // The chain starts before the fragments exist; any estimate that lands first is already
        // stored in the shared models, and the fragments are filled from those same models.
        if (!poiList.isEmpty())
            estimateWalkTime(poiList, 0);

        List<SecurityState> tabList = new ArrayList<>();

        // Only the check-in category, compared case-insensitively with the categoryCheckin string,
        // gets the four check-in tabs; any other or null category gets ALL, After Security and
        // Before Security.
        if (category != null && category.equalsIgnoreCase(AppController.getInstance().getString(R.string.categoryCheckin))) {
            tabList.add(SecurityState.ALL);
            tabList.add(SecurityState.COUNTER);
            tabList.add(SecurityState.CURBSIDE);
            tabList.add(SecurityState.SELF_SERVICE);
        } else {
            tabList.add(SecurityState.ALL);
            tabList.add(SecurityState.AFTER_SECURITY);
            tabList.add(SecurityState.BEFORE_SECURITY);
        }

        // With allTabOnly only index 0 passes the check, and that index is always ALL in both tab
        // lists.
        for (int i = 0; i < tabList.size(); i++) {
            // With allTabOnly only the first (ALL) tab is created
            if (!allTabOnly || i <= 0) {
                String tabTitle = null;
                POIListFragment fragment = new POIListFragment();
                Bundle bundle = new Bundle();

                SecurityState state = tabList.get(i);
                bundle.putSerializable("securityState", state);

                switch (state) {
                    case ALL:
                        tabTitle = getString(R.string.all);
                        break;
                    case AFTER_SECURITY:
                        tabTitle = getString(R.string.AfterSecurity);
                        break;
                    case BEFORE_SECURITY:
                        tabTitle = getString(R.string.BeforeSecurity);
                        break;
                    case COUNTER:
                        tabTitle = getString(R.string.checkinCounter);
                        break;
                    case CURBSIDE:
                        tabTitle = getString(R.string.checkinCurbside);
                        break;
                    case SELF_SERVICE:
                        tabTitle = getString(R.string.checkinKiosk);
                        break;
                    default:
                        break;
                }

                fragment.setArguments(bundle);
                // Each call re-filters and re-sorts the full list for this tab's state; with
                // showWalkTime false the fragment is told not to show times.
                fragment.setPlaces(filterByState(poiList, state), showWalkTime);
                // Pull-to-refresh re-estimates the whole master list, not only this tab's entries.
                fragment.setOnRefreshListener(() -> estimateWalkTimes(poiList));
                pagerAdapter.addFragment(fragment, tabTitle);
            }
        }

        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Runs once the last estimate in a chain arrives and calls clearPlaces on each added fragment;
     * fragments not yet added are skipped.
     */
    private void refreshFragments() {
        for (int k = 0; k < pagerAdapter.getCount(); k++) {
            POIListFragment frag = (POIListFragment) pagerAdapter.getItem(k);
            if (frag.isAdded())
                frag.clearPlaces();
        }
    }

    /**
     * Estimates one entry, then recurses on index + 1 from inside the callback, so requests run
     * strictly one after another; e.g. with 3 entries, index 2's result triggers refreshFragments.
     * The chain stops early if the activity becomes inactive.
     */
    private void estimateWalkTime(final List<TimePlaceModel> poiList, final int index) {
        WalkTimeEstimator.estimateWalkTime(poiList.get(index).getPlace().getPosition(), new WalkTimeEstimator.WalkTimeListener() {

            @Override
            public void estimate(int walkTime) {
                if (isActive()) {
                    final TimePlaceModel place = poiList.get(index);
                    place.setTime(walkTime);

                    pushPlaceToFragments(place);
                    if (index < poiList.size() - 1)
                        estimateWalkTime(poiList, index + 1);
                    else
                        refreshFragments();
                }
            }

            // If the estimator reports walk time as disabled, this callback neither advances the
            // chain nor refreshes the tabs, so remaining entries keep their earlier time.
            @Override
            public void disableWalkTime() {
            }
        });
    }

    /**
     * Wraps matching POIs with a time of -1.0 until the estimator sets one. The concourse matches
     * a building name by suffix and the terminal by substring (e.g. concourse "D" matches "North
     * D"); with both null every POI is taken.
     */
    private ArrayList<TimePlaceModel> buildPlaceList(String building, String terminal) {
        final ArrayList<TimePlaceModel> poiList = new ArrayList<>();

        for (POI poi : AppController.getInstance().getPois()) {
            if (building == null && terminal == null ||
                    (building != null && poi.getBuilding() != null && poi.getBuilding().endsWith(building)) ||
                    (terminal != null && poi.getBuilding() != null && poi.getBuilding().contains(terminal))) {
                TimePlaceModel place = new TimePlaceModel();
                place.setPlace(poi);
                place.setTime(-1.0);
                poiList.add(place);
            }
        }
        return poiList;
    }

    public void removePageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (viewPager != null)
            viewPager.removeOnPageChangeListener(listener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logs the dismissal after the default back handling, tagged with the category.
        AnalyticsTracker.getInstance().logLabeledEvent(getString(R.string.gac_poi_list_screen), getString(R.string.gae_poi_list_screen_dismissed), category);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestRecreate();
        super.onCreate(savedInstanceState);

        setBluetoothReceiverRegistered(true);

        super.initLayout(savedInstanceState, R.layout.toolbar_activity);

        // getExtras() is dereferenced without a check, so the activity must be started with
        // extras; poiCategory and title may be absent and then read as null.
        category = this.getIntent().getExtras().getString("poiCategory");
        String title = this.getIntent().getExtras().getString("title");
        String extraConcourse = this.getIntent().hasExtra("concourseFilter") ? this.getIntent().getStringExtra("concourseFilter") : null;
        String extraTerminal = this.getIntent().hasExtra("terminalFilter") ? this.getIntent().getStringExtra("terminalFilter") : null;

        // If the concourse or terminal filter matches nothing, the screen shows every POI and
        // forgets the filters, which also keeps walk times visible.
        ArrayList<TimePlaceModel> poiList = buildPlaceList(extraConcourse, extraTerminal);
        if (poiList.isEmpty()) {
            poiList.addAll(buildPlaceList(null, null));
            extraConcourse = null;
            extraTerminal = null;
        }

        if ((extraConcourse != null || extraTerminal != null))
            showWalkTime = false;

        allTabOnly = this.getIntent().getExtras().getBoolean("allTabOnly", false);
        if (title != null && !title.isEmpty())
            setTitle(AppUtils.toTitleCase(title));
        else
            setTitle(AppUtils.toTitleCase(category));

        // The logged count is the size of the whole POI set, not of the filtered list.
        AnalyticsTracker.getInstance().logValueEvent(getString(R.string.gac_poi_list_screen), getString(R.string.gae_poi_list_screen), category, AppController.getInstance().getPois().size());

        // Scroll flags of 0 pin the toolbar, since there is no tab strip to scroll with it.
        if (allTabOnly) {
            ((AppBarLayout.LayoutParams) getToolbar().getLayoutParams()).setScrollFlags(0);
        }

        viewPager = findViewById(R.id.viewpager);
        if (viewPager != null) {
            setupPager(viewPager, poiList);
            // A limit of 3 pages on each side keeps all four check-in tabs (or all three security
            // tabs) alive. Every fragment therefore stays added and receives each walk-time push.
            viewPager.setOffscreenPageLimit(3);

            TabLayout tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setVisibility(allTabOnly ? View.GONE : View.VISIBLE);

            // Tab taps switch pages without the slide animation; reselecting a tab jumps back to
            // its page the same way.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition(), false);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition(), false);
                }

            });

            addPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Logs the selected tab's current place count under an event name picked by
                    // page position 0, 1 or 2.
                    if (isActive()) {
                        String gae = "";
                        POIListFragment f = (POIListFragment) pagerAdapter.getItem(position);
                        int count = f.getPlaceCount();
                        switch (position) {
                            case 0:
                                gae = getString(R.string.gae_all_button_tapped);
                                break;
                            case 1:
                                gae = getString(R.string.gae_after_security_button_tapped);
                                break;
                            case 2:
                                gae = getString(R.string.gae_before_security_button_tapped);
                                break;
                        }
                        AnalyticsTracker.getInstance().logValueEvent(getString(R.string.gac_poi_list_screen), gae, category, count);
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.filter, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);
        if (pagerAdapter != null) {
            for (int k = 0; k < pagerAdapter.getCount(); k++) {
                POIListFragment frag = (POIListFragment) pagerAdapter.getItem(k);
                // Forwards every preference change to all fragments, whether or not they are
                // added.
                frag.onPoiUpdated(key);
            }
        }
    }

    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (viewPager != null)
            viewPager.addOnPageChangeListener(listener);
    }

}
