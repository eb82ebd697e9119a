/*
 * Builds the list of explore entries and turns a tapped entry into navigation. getExploreItems
 * merges search result names, directory airline names and facility titles from the repository,
 * removes the fixed default entries, adds repository categories whose titles are not yet present,
 * sorts everything by title and puts the defaults in front. openCategory maps a default entry to
 * an intent and fires it behind a clear-top intent; any other text goes to openSearchTerm, which
 * tries an airline name, then a facility title, then a venue search. A search resets the POI store
 * held by AppController, then navigateSearchResults loads each result's POI one callback at a time
 * and finally opens a single POI or the POI list.
 */
package aero.developer.aca.foo.flight;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.activities.MainActivity;
import aero.developer.aca.foo.airlines.AirportDataRepository;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.objects.Airline;
import aero.developer.aca.foo.objects.FireBaseInfoObject;
import aero.developer.aca.foo.objects.LL_Category;
import aero.developer.aca.foo.t.FacilityType;
import aero.developer.aca.foo.t.PoiCategory;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.MapIntentHelper;
import aero.developer.aca.foo.utils.NavigationIntents;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.SearchResult;
import com.mia.R;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Explore-category helpers.
 */
public class ExploreHelper {

    /**
     * Open the given category string by launching the corresponding detail screen.
     */
    public static void openCategory(Context context, String category,
                                    String ga_screen, String ga_category) {
        // A null category or context does nothing; the text is trimmed and compared to each label
        // ignoring case, so surrounding spaces and letter case do not prevent a match.
        if (category == null || context == null) return;
        category = category.trim();
        Intent i = null;

        // Each branch compares against a string resource read from the application, the same
        // labels getDefaultCategories puts in the explore list, so a tapped default entry matches
        // its branch.
        if (category.equalsIgnoreCase(AppController.getInstance().getString(R.string.Airlines))) {
            i = NavigationIntents.createAirlineIntent(context);

        } else if (category.equalsIgnoreCase(AppController.getInstance().getString(R.string.shopping))) {
            i = NavigationIntents.createPoiCategoryIntent(context, PoiCategory.SHOP);

        } else if (category.equalsIgnoreCase(AppController.getInstance().getString(R.string.Dining))) {
            i = NavigationIntents.createPoiCategoryIntent(context, PoiCategory.EAT);

        } else if (category.equalsIgnoreCase(AppController.getInstance().getString(R.string.Parking))) {
            i = NavigationIntents.createInfoListIntent(context, FacilityType.PARKING);

        } else if (category.equalsIgnoreCase(AppController.getInstance().getString(R.string.Transport))) {
            i = NavigationIntents.createInfoListIntent(context, FacilityType.TRANSPORTATION);

        } else if (category.equalsIgnoreCase(AppController.getInstance().getString(R.string.Services))) {
            i = NavigationIntents.createInfoListIntent(context, FacilityType.SERVICES);

        } else if (category.equalsIgnoreCase(AppController.getInstance().getString(R.string.To_From_MIA))) {
            i = NavigationIntents.createToFromIntent(context);

        } else if (category.equalsIgnoreCase(AppController.getInstance().getString(R.string.Airport_Info))) {
            i = new Intent(context, MainActivity.class);
            // Open the Airport Info tab
            i.putExtra("isViewPagerPosition", 4);

        } else if (category.equalsIgnoreCase(AppController.getInstance().getString(R.string.Flights))) {
            // Open the Flights tab
            i = new Intent(context, MainActivity.class);
            i.putExtra("isViewPagerPosition", 1);
        } else if (category.equalsIgnoreCase(AppController.getInstance().getString(R.string.WaitTimesTitle))) {
            // The wait-times screen is opened by the helper itself, possibly after a network
            // fetch, so this branch returns without building an intent.
            SecurityWaitTimesHelper.showWaitTimes(context);
            return;
        } else {
            // Text that is not a default label, such as an airline name, facility title or
            // category title from getExploreItems, is resolved by openSearchTerm instead.
            openSearchTerm(context, category, ga_screen, ga_category);
            return; // openSearchTerm handles its own navigation via callback
        }

        // Only the intent-building branches reach this point; the check skips launching when no
        // intent was produced.
        if (i != null) {
            // The two intents start as one stack with the clear-top intent first and the target
            // screen on top, so going back from the target lands on the screen the first intent
            // opens.
            Intent clearTop = MapIntentHelper.createClearTopIntent(context);
            // FLAG_ONE_SHOT allows the pending intent to be sent once, and FLAG_IMMUTABLE keeps
            // its intents fixed after creation.
            PendingIntent contentIntent = PendingIntent.getActivities(context, 0,
                    new Intent[]{clearTop, i}, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            // send() throws CanceledException when the pending intent can no longer be sent; the
            // exception is only logged, so the tap then opens nothing.
            try {
                contentIntent.send();
            } catch (PendingIntent.CanceledException e) {
                Timber.tag("MIA_EXCEPTION").e(e);
            }
        }
    }

    /**
     * Collects the names of airlines flagged as directory entries, skipping null or empty names;
     * repeats are left in and removed later by the set in getExploreItems.
     */
    private static List<String> getAirlineNames() {
        List<String> airlineNames = new ArrayList<>();
        for (Airline airline : AirportDataRepository.getInstance().getAirlines()) {
            if (airline.getAirlineName() != null && !airline.getAirlineName().isEmpty()
                    && airline.isDirectory()) {
                airlineNames.add(airline.getAirlineName());
            }
        }
        return airlineNames;
    }

    /**
     * The result is the default labels in their fixed order followed by all other entries sorted
     * by title; entries are Strings except repository categories, which are kept as LL_Category
     * objects.
     */
    public static List<Object> getExploreItems() {
        List<String> defaultCategories = getDefaultCategories();
        // The HashSet merges repeats across the three sources, so a name that is both an airline
        // and a search result appears once.
        Set<Object> allCategories = new HashSet<>();
        allCategories.addAll(getSearchResultNames());
        allCategories.addAll(getAirlineNames());
        allCategories.addAll(getSupplementalNames());
        // Defaults are taken out here and prepended after sorting, so none of them appears twice.
        allCategories.removeAll(defaultCategories);
        // A category is skipped when its title is already present as a name or is a default label,
        // so each title shows once.
        for (LL_Category category : getSortedCategories()) {
            String title = category.getTitleValue();
            if (allCategories.contains(title) || defaultCategories.contains(title)) {
                continue;
            }
            allCategories.add(category);
        }
        List<Object> exploreCategories = new ArrayList<>(allCategories);
        // Strings and categories are ordered together by their title text with case-sensitive
        // compareTo, so titles starting with an uppercase letter come before ones starting with a
        // lowercase letter.
        Collections.sort(exploreCategories, (lhs, rhs) -> {
            String title1 = lhs instanceof String ? ((String) lhs)
                    : lhs instanceof LL_Category ? ((LL_Category) lhs).getTitleValue()
                    : null;
            String title2 = rhs instanceof String ? ((String) rhs)
                    : rhs instanceof LL_Category ? ((LL_Category) rhs).getTitleValue()
                    : null;
            if (title1 == null || title2 == null) return -1;
            return title1.compareTo(title2);
        });
        // The defaults are read again for the prepended block; their order is fixed, with the
        // wait-times entry last when it is present.
        exploreCategories.addAll(0, getDefaultCategories());
        return exploreCategories;
    }

    /**
     * Fixed entries in the order they head the explore list; each one is a label that openCategory
     * handles in its own branch.
     */
    private static List<String> getDefaultCategories() {
        List<String> defaults = new ArrayList<>();
        defaults.add(AppController.getInstance().getString(R.string.Airlines));
        defaults.add(AppController.getInstance().getString(R.string.Airport_Info));
        defaults.add(AppController.getInstance().getString(R.string.Dining));
        defaults.add(AppController.getInstance().getString(R.string.Flights));
        defaults.add(AppController.getInstance().getString(R.string.Parking));
        defaults.add(AppController.getInstance().getString(R.string.Services));
        defaults.add(AppController.getInstance().getString(R.string.shopping));
        defaults.add(AppController.getInstance().getString(R.string.To_From_MIA));
        defaults.add(AppController.getInstance().getString(R.string.Transport));
        // Only show Security Wait Times if we have cached wait times (last 5 min)
        if (SecurityWaitTimesHelper.hasCachedWaitTimes()) {
            // hasCachedWaitTimes reads the cache on every call, so this entry can appear in one
            // build of the list and be gone in the next.
            defaults.add(AppController.getInstance().getString(R.string.WaitTimesTitle));
        }
        return defaults;
    }

    /**
     * Facility titles from the repository; a null list gives an empty list, so addAll in
     * getExploreItems always receives a list.
     */
    private static List<String> getSupplementalNames() {
        List<String> supplemental = new ArrayList<>();
        List<String> facilityTitles =
                AirportDataRepository.getInstance().getFacilityTitles();
        if (facilityTitles != null) {
            supplemental.addAll(facilityTitles);
        }
        return supplemental;
    }

    /**
     * Returns the first facility whose title equals the term ignoring case; a null term or a null
     * facility list gives null.
     */
    private static FireBaseInfoObject findFireBaseInfo(String term) {
        List<FireBaseInfoObject> facilities = AirportDataRepository.getInstance().getFacilities();
        if (facilities != null) {
            for (FireBaseInfoObject infoObject : facilities) {
                if (term != null && term.equalsIgnoreCase(infoObject.getTitle())) {
                    return infoObject;
                }
            }
        }
        return null;
    }

    /**
     * Returns the unique, sorted names of the results from
     * {@link AppController#getNormalizedResults()}.
     */
    public static List<String> getSearchResultNames() {
        // Repeated names are dropped with a contains check on the list, then the names are sorted
        // in natural String order; a null results list gives an empty list.
        List<SearchResult> allResults = AppController.getInstance().getNormalizedResults();
        List<String> uniqueNames = new ArrayList<>();
        if (allResults != null) {
            for (SearchResult result : allResults) {
                if (result.getName() != null && !result.getName().isEmpty()
                        && !uniqueNames.contains(result.getName())) {
                    uniqueNames.add(result.getName());
                }
            }
            Collections.sort(uniqueNames);
        }
        return uniqueNames;
    }

    /**
     * Keeps the first category seen for each non-empty title and drops later ones with the same
     * title, then sorts the kept categories by title.
     */
    public static List<LL_Category> getSortedCategories() {
        List<String> seenTitles = new ArrayList<>();
        List<LL_Category> categories = new ArrayList<>();
        for (LL_Category category : AirportDataRepository.getInstance().getLlCategories()) {
            String title = category.getTitleValue();
            if (title != null && !title.isEmpty() && !seenTitles.contains(title)) {
                seenTitles.add(title);
                categories.add(category);
            }
        }
        Collections.sort(categories, (lhs, rhs) -> {
            String o1 = lhs.getTitleValue();
            String o2 = rhs.getTitleValue();
            if (o1 == null || o2 == null) return -1;
            return o1.compareTo(o2);
        });
        return categories;
    }

    /**
     * Resolution order is airline name, then facility title, then venue search; the first match
     * opens its screen and returns, so a term that is both an airline and a facility opens the
     * airline.
     */
    public static void openSearchTerm(Context context, String term,
                                      final String ga_screen, final String ga_category) {
        if (context == null) return;

        // Check airlines
        for (Airline airline : AirportDataRepository.getInstance().getAirlines()) {
            if (term != null && term.equalsIgnoreCase(airline.getAirlineName())) {
                NavigationIntents.openAirlineDetail(context, airline);
                return;
            }
        }

        // Check facilities
        FireBaseInfoObject info = findFireBaseInfo(term);
        if (info != null) {
            NavigationIntents.openInfoDetails(context, info);
            return;
        }

        // Search for the term
        List<String> searchTerms = new ArrayList<>();
        // The single term is wrapped in a list because only the multi-term search is used; that
        // search reports null results when no venue is loaded, which the checks in the callback
        // turn into no navigation.
        searchTerms.add(term);
        SearchHelper.multiTermSearch(searchTerms, (searchResults, summary) -> {
            if (context == null || searchResults == null) return;
            // When results exist, the POI store in AppController is cleared and then refilled by
            // navigateSearchResults, which reads the whole store at the end; without the clear,
            // POIs from an earlier search would be included.
            List<SearchResult> results = searchResults.getResults();
            if (results == null) return;

            // Clear previously gathered POIs
            AppController.getInstance().clearPois();
            // Load the POI of each result, starting at the first
            navigateSearchResults(context, term, results, ga_screen, ga_category, 0);
        });
    }

    /**
     * Loads the POI of each search result in turn, then opens the POI detail
     * or the POI list.
     *
     * @param context    activity or context
     * @param term       original search term
     * @param results    list of search results to process
     * @param ga_screen  GA screen label
     * @param ga_category GA category label
     * @param index      current index in {@code results}
     */
    private static void navigateSearchResults(Context context, String term,
                                              List<SearchResult> results,
                                              final String ga_screen,
                                              final String ga_category, int index) {
        // The recursion runs through the load callback: each call handles the result at index and
        // its callback calls again with index + 1, so POIs load one after another. With three
        // results the calls handle index 0, 1 and 2, and the call with index 3 does the
        // navigation.
        if (context == null) return;
        if (results == null || index >= results.size()) {
            // All results processed — navigate to POI list or detail
            List<POI> pois = AppController.getInstance().getPois();

            // A place-tapped event with the first POI's name and id is logged when a POI was
            // loaded and the term is itself a search result name; otherwise a tag-tapped event is
            // logged.
            if (!pois.isEmpty() && getSearchResultNames().contains(term)) {
                POI p = pois.get(0);
                AnalyticsTracker.getInstance().logLabeledEvent(context.getString(R.string.gac_explore_screen),
                        context.getString(R.string.gae_place_tapped), p.getName() + ", " + p.getId());
            } else {
                AnalyticsTracker.getInstance().logAction(context.getString(R.string.gac_explore_screen),
                        context.getString(R.string.gae_tag_tapped));
            }

            // Exactly one POI opens its detail screen; zero or several POIs are written back to
            // the store and the list screen is opened for the term.
            if (pois.size() == 1) {
                NavigationIntents.openPoiInfo(context, pois.get(0));
            } else {
                AppController.getInstance().setPois(pois);

                if (term != null) {
                    // The term with spaces turned into underscores is looked up as a string
                    // resource name, e.g. "Coffee Shop" becomes "Coffee_Shop"; an id above 0
                    // supplies the localized title, otherwise null is passed as the title.
                    String s = term.replace(" ", "_");
                    int resourceId = AppUtils.getStringResourceId(s);
                    NavigationIntents.openPoiList(context, term, resourceId > 0 ? context.getString(resourceId) : null, false, ga_screen,
                            ga_category);
                }
            }
            return;
        }

        SearchResult result = results.get(index);
        // A null entry stops the chain here, so the remaining results are not loaded and no screen
        // opens.
        if (result == null) {
            return;
        }

        // Fetch the POI and advance to next index in the callback
        ConcourseFinder.loadPoi(result.getPoiId(), poi -> {
            if (context == null) return;
            if (poi != null) {
                AppController.getInstance().addPoi(poi);
            }
            navigateSearchResults(context, term, results, ga_screen,
                    ga_category, index + 1);
        });
    }

}
