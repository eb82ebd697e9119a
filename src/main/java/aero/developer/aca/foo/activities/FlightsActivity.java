/*
 * Hosts the departures or arrivals search screen as three swipeable tabs: by airline, by
 * destination or origin, and by flight number. The "type" extra decides the title, the tab set and
 * the analytics category in onCreate. setupPager fills a FragmentTabAdapter with one fragment per
 * tab type, and a page listener resets the search of the page being left and logs the newly
 * selected tab. currentPage holds the last selected index between listener calls, and
 * onBackPressed logs a dismissal for the same type.
 */
package aero.developer.aca.foo.activities;

import aero.developer.aca.foo.adapters.FragmentTabAdapter;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.t.FlightSort;
import aero.developer.aca.foo.fragments.AirlineSearchFragment;
import aero.developer.aca.foo.fragments.CitySearchFragment;
import aero.developer.aca.foo.fragments.FlightNumberFragment;
import aero.developer.aca.foo.pulsate.PulsateHelper;
import aero.developer.aca.foo.ui_templates.KeyboardHidingFragment;
import aero.developer.aca.foo.ui_templates.ToolbarActivity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mia.R;

public class FlightsActivity extends ToolbarActivity {
    /**
     * Starts at 0 to match the first page the pager shows; the page listener uses it to find the
     * page being left.
     */
    private int currentPage = 0;
    /**
     * The order of these arrays fixes the tab indexes that trackTabSelection maps to analytics
     * events: 0 airline, 1 destination or origin, 2 flight number.
     */
    private static final FlightSort[] departureTabs = {FlightSort.BY_AIRLINE, FlightSort.BY_DESTINATION, FlightSort.BY_FLIGHT};
    private static final FlightSort[] arrivalTabs = {FlightSort.BY_AIRLINE, FlightSort.BY_ORIGIN, FlightSort.BY_FLIGHT};
    private FlightSort flightType;
    /**
     * Set only for DEPARTURES or ARRIVALS; it stays null when the extra is missing.
     */
    private FlightSort[] tabTypes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(savedInstanceState, R.layout.toolbar_activity);
        flightType = (getIntent().getExtras() != null) ? (FlightSort) getIntent().getExtras().getSerializable("type") : null;
        if (flightType != null) {
            switch (flightType) {
                case DEPARTURES:
                    PulsateHelper.createEvent("clicked_on_departures");
                    setTitle(R.string.Departures);
                    tabTypes = departureTabs;
                    AnalyticsTracker.getInstance().logAction(getString(R.string.gac_departures_screen),
                            getString(R.string.gae_ui_presented));
                    break;
                case ARRIVALS:
                    PulsateHelper.createEvent("clicked_on_arrivals");
                    // An arrivals screen may get its title from the "fromdeparture" extra; without
                    // it the default arrivals title is used.
                    String typeText = (getIntent().getExtras() != null) ? getIntent().getExtras().getString("fromdeparture") : null;
                    if (typeText != null) {
                        this.setTitle(typeText);
                    } else {
                        setTitle(R.string.Arrivals);
                    }
                    tabTypes = arrivalTabs;
                    AnalyticsTracker.getInstance().logAction(getString(R.string.gac_arrivals_screen),
                            getString(R.string.gae_ui_presented));
                    break;
            }
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        if (viewPager != null) {
            // An offscreen limit equal to the tab count keeps every tab's fragment alive, so with
            // three tabs no page is destroyed while swiping and each keeps its input.
            viewPager.setOffscreenPageLimit(tabTypes.length);
            setupPager(viewPager);
            TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
            // The tab labels come from the titles registered with the adapter in addTabs.
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    /**
     * Index 1 is logged as destination on departures and as origin on arrivals, matching the
     * middle entries of the two tab arrays.
     */
    private void trackTabSelection(int tabIndex) {
        if (flightType != null) {
            if (flightType.equals(FlightSort.DEPARTURES)) {
                if (tabIndex == 0) {
                    AnalyticsTracker.getInstance().logAction(getString(R.string.gac_departures_screen),
                            getString(R.string.gae_by_airlines_tapped));
                } else if (tabIndex == 1) {
                    AnalyticsTracker.getInstance().logAction(getString(R.string.gac_departures_screen),
                            getString(R.string.gae_by_destination_tapped));
                } else if (tabIndex == 2) {
                    AnalyticsTracker.getInstance().logAction(getString(R.string.gac_departures_screen),
                            getString(R.string.gae_by_flight_hash_tapped));
                }
            } else if (flightType.equals(FlightSort.ARRIVALS)) {
                if (tabIndex == 0) {
                    AnalyticsTracker.getInstance().logAction(getString(R.string.gac_arrivals_screen),
                            getString(R.string.gae_by_airlines_tapped));
                } else if (tabIndex == 1) {
                    AnalyticsTracker.getInstance().logAction(getString(R.string.gac_arrivals_screen),
                            getString(R.string.gae_by_origin_tapped));
                } else if (tabIndex == 2) {
                    AnalyticsTracker.getInstance().logAction(getString(R.string.gac_arrivals_screen),
                            getString(R.string.gae_by_flight_hash_tapped));
                }
            }
        }
    }

    private void addTabs(FragmentTabAdapter adapter) {
        if (tabTypes != null) {
            // A sort type with no matching fragment is skipped, so the adapter then holds fewer
            // pages than tabTypes has entries.
            for (FlightSort id : tabTypes) {
                KeyboardHidingFragment frag = null;
                String title = null;
                if (id.equals(FlightSort.BY_AIRLINE)) {
                    frag = new AirlineSearchFragment();
                    title = getString(R.string.ByAirline);
                } else if (id.equals(FlightSort.BY_DESTINATION)) {
                    // Destination and origin both use the city search fragment; only the tab title
                    // differs.
                    frag = new CitySearchFragment();
                    title = getString(R.string.ByDestination);
                } else if (id.equals(FlightSort.BY_ORIGIN)) {
                    frag = new CitySearchFragment();
                    title = getString(R.string.ByOrigin);
                } else if (id.equals(FlightSort.BY_FLIGHT)) {
                    frag = new FlightNumberFragment();
                    title = getString(R.string.ByFlight);
                }
                if (frag != null) {
                    adapter.addFragment(frag, title);
                }
            }
        }
    }

    private void setupPager(ViewPager viewPager) {
        final FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        addTabs(adapter);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reset the fragment of the page being left
                if (adapter.getCount() > currentPage) {
                    // currentPage still points at the page being left, so that fragment's city
                    // list is reset or its airline list reloaded before the index moves on.
                    Fragment frag = adapter.getItem(currentPage);
                    if (frag instanceof CitySearchFragment) {
                        ((CitySearchFragment) frag).resetList();
                    } else if (frag instanceof AirlineSearchFragment) {
                        ((AirlineSearchFragment) frag).reloadAirlines();
                    }
                    // currentPage and the analytics event change only when the old index is within
                    // the adapter's page count.
                    currentPage = position;
                    trackTabSelection(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The dismissal event uses the same screen category that onCreate logged for this flight
        // type.
        if (flightType != null) {
            switch (flightType) {
                case DEPARTURES:
                    AnalyticsTracker.getInstance().logAction(getString(R.string.gac_departures_screen),
                            getString(R.string.gae_departures_dismissed));
                    break;
                case ARRIVALS:
                    AnalyticsTracker.getInstance().logAction(getString(R.string.gac_arrivals_screen),
                            getString(R.string.gae_arrival_dismissed));
                    break;
            }
        }
    }
}
