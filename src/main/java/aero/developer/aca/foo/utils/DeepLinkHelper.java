/*
 * Turns an external link string into a DeepLinkingParams object, a screen category plus an
 * optional string map, and then opens the matching screen. Callers pass the link and its scheme to
 * parseDeepLink. It strips the scheme, picks a category by the leading word and splits the rest of
 * the path on '/' into named keys. The result goes to dispatchDeepLink, which calls one open or
 * handle method for that category. The handlers read back the same key names and map sizes that
 * parseDeepLink writes, so both sides must change together. When a target can't be resolved,
 * several handlers send a two-intent PendingIntent that resets to MainActivity and shows a tab or
 * list instead.
 */
package aero.developer.aca.foo.utils;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.activities.MainActivity;
import aero.developer.aca.foo.fragments.DepartureListFragment;
import aero.developer.aca.foo.objects.Airline;
import aero.developer.aca.foo.objects.City;
import aero.developer.aca.foo.objects.DeepLinkingParams;
import aero.developer.aca.foo.objects.FireBaseInfoObject;
import aero.developer.aca.foo.objects.FlightRecord;
import aero.developer.aca.foo.t.FacilityType;
import aero.developer.aca.foo.t.FlightSort;
import aero.developer.aca.foo.t.PoiCategory;
import aero.developer.aca.foo.t.ScreenCategory;
import aero.developer.aca.foo.airlines.AirportDataRepository;
import aero.developer.aca.foo.airlines.FirebaseDataParser;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.flight.ExploreHelper;
import aero.developer.aca.foo.flight.FlightRepository;
import aero.developer.aca.foo.flight.SavedFlightManager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.database.DataSnapshot;
import com.mia.R;

import timber.log.Timber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DeepLinkHelper
 *
 * Handles deep links coming from outside the app.
 * Parses the link into a DeepLinkingParams object,
 * then dispatches the correct screen navigation.
 */
public class DeepLinkHelper {

    /**
     * Searches the info tree depth-first: it checks the node itself first, then each facility
     * child in list order. The first case-insensitive match on the info code is opened as an
     * INFOAIRPORT facility, and true unwinds the recursion without visiting the rest. A null node,
     * or one with no match and no matching children, returns false, which lets handleAirportInfo
     * fall back.
     */
    private static boolean findInfoByCode(FragmentActivity activity, String code, FireBaseInfoObject info) {
        if (info != null) {
            String infoCode = info.getInfoCode();

            if (infoCode != null && infoCode.equalsIgnoreCase(code)) {
                DepartureListFragment.openFacility(activity, info, FacilityType.INFOAIRPORT);
                return true;
            }

            if (info.getAirportFacilities() != null && !info.getAirportFacilities().isEmpty()) {
                for (FireBaseInfoObject m : info.getAirportFacilities()) {
                    boolean res = findInfoByCode(activity, code, m);

                    // Stopping at the first true keeps a code that appears twice in the tree from
                    // opening two screens.
                    if (res)
                        return true;
                }
            }
        }

        return false;
    }

    /**
     * Accepts exactly one character, after trimming and upper-casing, that occurs in "DEFGHJ". For
     * example " d " passes as D, while "DE" fails. The length check also stops an empty string,
     * which String.contains would otherwise accept.
     */
    private static boolean isConcourseCode(String value) {
        boolean result = false;

        if (value != null) {
            String code = value.trim().toUpperCase();

            if (code.length() == 1 && "DEFGHJ".contains(code)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Compares the trimmed value with three terminal names, ignoring case, so "north " passes.
     * Null and empty return false before trimming, and a blank value such as "  " trims to empty
     * and matches nothing.
     */
    private static boolean isTerminalName(String value) {
        boolean result = false;

        if (value != null && !value.isEmpty()) {
            String terminal = value.trim();

            if (terminal.equalsIgnoreCase("South") || terminal.equalsIgnoreCase("Central") || terminal.equalsIgnoreCase("North")) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Opens a POI category list.
     */
    public static void openDining(Context context) {
        // Each open method logs the same screen and deep-linking pair with its own label, and the
        // event is logged before any navigation is attempted.
        AnalyticsTracker.getInstance().logLabeledEvent(
                AppController.getInstance().getString(R.string.gac_mia_screen),
                AppController.getInstance().getString(R.string.deep_linking),
                "Dining");

        context.startActivity(
                NavigationIntents.createPoiCategoryIntent(context, PoiCategory.EAT));
    }

    /**
     * Opens the Explore tab.
     */
    public static void openExplore(final AppCompatActivity activity) {
        AnalyticsTracker.getInstance().logLabeledEvent(
                AppController.getInstance().getString(R.string.gac_mia_screen),
                AppController.getInstance().getString(R.string.deep_linking),
                AppController.getInstance().getString(R.string.gac_explore_screen));

        // This method passes 2 for this extra; the fallbacks in handleFlights and
        // handleAirportInfo use the same key with 1 and 4.
        final Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("isViewPagerPosition", 2);

        // getActivities launches the array as a back stack: the clear-top MainActivity intent sits
        // below, and the intent carrying the extra is the one shown. FLAG_ONE_SHOT lets the
        // PendingIntent be sent once, and FLAG_IMMUTABLE keeps its intents from being altered by
        // the sender.
        PendingIntent pendingIntent = PendingIntent.getActivities(activity, 0, new Intent[]{
                MapIntentHelper.createClearTopIntent(activity),
                intent
        }, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        // A cancelled PendingIntent is only logged, and no screen change happens.
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            Timber.tag("MIA_EXCEPTION").e(e);
        }
    }

    /**
     * Handles opening an airline.
     */
    public static void handleAirlineLink(final Context context, DeepLinkingParams params) {
        // When the map is missing or lacks airlineCode, the code stays null, so openAirlineByCode
        // takes its airline-list fallback.
        String airlineCode = null;

        if (params.getParams() != null && params.getParams().size() > 0) {
            if (params.getParams().containsKey("airlineCode")) {
                airlineCode = params.getParams().get("airlineCode");
            }
        }

        openAirlineByCode(context, airlineCode);
    }

    /**
     * Opens an airline by code.
     */
    public static void openAirlineByCode(Context context, String airlineCode) {
        // Scans the repository's directory list and takes the first airline whose code equals the
        // argument, ignoring case. A null, empty or unknown code, or an empty list, leaves airline
        // null.
        Airline airline = null;
        List<Airline> airlines = AirportDataRepository.getInstance().getDirectoryAirlines();

        // find the airline
        if (airlineCode != null && !airlineCode.isEmpty() && !airlines.isEmpty()) {
            for (Airline m : airlines) {
                if (m.getAirlineCode() != null && m.getAirlineCode().equalsIgnoreCase(airlineCode)) {
                    airline = m;
                    break;
                }
            }
        }

        // open the airline
        if (airline != null) {
            // A found airline opens its detail screen directly. Otherwise a stack is sent with
            // MainActivity at the bottom, whose flags clear the existing task, and the airline
            // list on top.
            NavigationIntents.openAirlineDetail(context, airline);
        } else {
            // fallback
            PendingIntent pendingIntent = PendingIntent.getActivities(context, 0, new Intent[]{
                    MapIntentHelper.createMainIntentWithFlags(context),
                    NavigationIntents.createAirlineIntent(context)
            }, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                Timber.tag("MIA_EXCEPTION").e(e);
            }
        }
    }

    /**
     * Handles opening airport information.
     */
    public static void handleAirportInfo(final AppCompatActivity activity, DeepLinkingParams params) {
        // language defaults to "en" and is replaced only when the key is present. parseDeepLink
        // adds it only for three-segment links such as airportinfo/CODE/es.
        String code = null;
        String language = "en";

        if (params != null && params.getParams() != null) {
            if (params.getParams().containsKey("infoCode")) {
                code = params.getParams().get("infoCode");
            }

            if (params.getParams().containsKey("language")) {
                language = params.getParams().get("language");
            }
        }

        final String infoCode = code;

        // open the airport information
        if (infoCode != null && !infoCode.equalsIgnoreCase("null")) {
            // The literal text "null" counts as a missing code, because a link such as
            // airportinfo/null stores that text. If the shared snapshot is null, the search is
            // skipped and the fallback runs.
            DataSnapshot snapshot = AppController.getInstance().getSnapshot();

            if (snapshot != null) {
                // Only the AirportInfo child is parsed, in the chosen language. findInfoByCode
                // opens the matching screen itself and only reports success.
                FireBaseInfoObject info = FirebaseDataParser.parseInfo(snapshot.child("AirportInfo"), language);

                // open the airport information
                if (findInfoByCode(activity, infoCode, info)) {
                    // Returning here skips the fallback. Every other path, including a missing
                    // snapshot or an unmatched code, reaches the fallback below.
                    return;
                }
            }
        }

        // fallback
        Intent intent = new Intent(activity, MainActivity.class);
        // Same two-intent stack as openExplore, with 4 as the extra's value.
        intent.putExtra("isViewPagerPosition", 4);

        PendingIntent pendingIntent = PendingIntent.getActivities(activity, 0, new Intent[]{
                MapIntentHelper.createClearTopIntent(activity),
                intent
        }, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            Timber.tag("MIA_EXCEPTION").e(e);
        }
    }

    /**
     * Handles opening flights.
     */
    public static void handleFlights(final AppCompatActivity activity, DeepLinkingParams params) {
        // Logs the Flight deep-link event before the parameters are inspected, so it is recorded
        // even when nothing opens.
        AnalyticsTracker.getInstance().logLabeledEvent(
                AppController.getInstance().getString(R.string.gac_mia_screen),
                AppController.getInstance().getString(R.string.deep_linking),
                "Flight");

        // The branch is chosen by map size, matching the two flight shapes parseDeepLink produces:
        // five path segments give four keys, and four segments give three keys. A null map, or any
        // other size, takes the fallback at the end. The sort stays null unless the three-key
        // branch reads A or D, and a null sort is passed on unchanged.
        FlightSort adiSort = null;

        // prepare the flight parameters
        if (params.getParams() != null && params.getParams().size() == 4) {
            String airlineCode = null;
            String flightNumber = null;
            String airport = null;
            String flightDate = null;

            // set the flight parameters
            for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                // Keys are compared ignoring case, and unknown keys are ignored. A four-entry map
                // with one unexpected key therefore leaves a value null, and nothing opens.
                if (entry.getKey().equalsIgnoreCase("airline_code")) {
                    airlineCode = entry.getValue();
                } else {
                    if (entry.getKey().equalsIgnoreCase("flight_number")) {
                        flightNumber = entry.getValue();
                    } else {
                        if (entry.getKey().equalsIgnoreCase("departure_airport")) {
                            airport = entry.getValue();
                        } else {
                            if (entry.getKey().equalsIgnoreCase("flight_date")) {
                                flightDate = entry.getValue();
                            }
                        }
                    }
                }
            }

            // open the flight details
            if (airlineCode != null && flightNumber != null && airport != null && flightDate != null) {
                // All four values are required. If any is null or the airline code isn't found,
                // the method returns without opening anything and without the fallback.
                final Airline airline = AirportDataRepository.getInstance().findAirline(airlineCode);

                if (airline != null) {
                    // The fifth argument is true when the departure airport equals mia in any
                    // case. The callback selects the first flight record only while the activity
                    // is non-null and not finishing.
                    FlightRepository.loadFlights(activity, airline, flightDate, flightNumber,
                            airport.equalsIgnoreCase("mia"), "MIA", true, flight -> {
                                if (activity != null && !activity.isFinishing()) {
                                    SavedFlightManager.selectFlight(flight, (FlightRecord) flight.getflightRecord().get(0), airline, activity);
                                }
                            });
                }
            }
        } else {
            // This shape comes from four-segment flight links. parseDeepLink always stores all
            // three keys, even with null values, so the size stays 3.
            if (params.getParams() != null && params.getParams().size() == 3) {
                String airport = null;
                String airline = null;
                String adi = null;

                // set the parameters
                for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                    if (entry.getKey().equalsIgnoreCase("airport")) {
                        airport = entry.getValue();
                    } else {
                        if (entry.getKey().equalsIgnoreCase("airline")) {
                            airline = entry.getValue();
                        } else {
                            if (entry.getKey().equalsIgnoreCase("adi")) {
                                adi = entry.getValue();
                            }
                        }
                    }
                }

                // calculate the flight type
                if (airport != null || airline != null) {
                    // At least one of airport or airline must be set. adi "A" selects arrivals and
                    // "D" departures; anything else, including null, leaves the sort null.
                    if ("A".equalsIgnoreCase(adi)) {
                        adiSort = FlightSort.ARRIVALS;
                    } else {
                        if ("D".equalsIgnoreCase(adi)) {
                            adiSort = FlightSort.DEPARTURES;
                        }
                    }

                    // open the flights list
                    if (airport != null) {
                        // Airport wins over airline, as in parseDeepLink, which already clears the
                        // airline when an airport is given. An unknown city or airline opens
                        // nothing.
                        City cty = AirportDataRepository.getInstance().findCity(airport);

                        if (cty != null) {
                            FlightRepository.openCitySchedule(activity, cty, adiSort);
                        }
                    } else {
                        if (airline != null) {
                            Airline airl = AirportDataRepository.getInstance().findAirline(airline);

                            if (airl != null) {
                                FlightRepository.openAirlineSchedule(activity, airl, adiSort);
                            }
                        }
                    }
                }
            } else {
                // fallback
                final Intent intent = new Intent(activity, MainActivity.class);
                // Reached when the map is null or has neither three nor four entries, for example
                // a bare "flights" link. It shows position 1 over a cleared-top MainActivity.
                intent.putExtra("isViewPagerPosition", 1);

                PendingIntent pendingIntent = PendingIntent.getActivities(activity, 0, new Intent[]{
                        MapIntentHelper.createClearTopIntent(activity),
                        intent
                }, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    Timber.tag("MIA_EXCEPTION").e(e);
                }
            }
        }
    }

    /**
     * Opens shopping POIs.
     */
    public static void openShopping(Context context) {
        AnalyticsTracker.getInstance().logLabeledEvent(
                AppController.getInstance().getString(R.string.gac_mia_screen),
                AppController.getInstance().getString(R.string.deep_linking),
                "Shopping");

        context.startActivity(
                NavigationIntents.createPoiCategoryIntent(context, PoiCategory.SHOP));
    }

    /**
     * Opens parking.
     */
    public static void openParking(Context context) {
        AnalyticsTracker.getInstance().logLabeledEvent(
                AppController.getInstance().getString(R.string.gac_mia_screen),
                AppController.getInstance().getString(R.string.deep_linking),
                AppController.getInstance().getString(R.string.gac_parking_screen));

        // Parking opens the info list filtered to the PARKING facility type, not a POI category
        // like dining and shopping.
        context.startActivity(
                NavigationIntents.createInfoListIntent(context, FacilityType.PARKING));
    }

    /**
     * Opens the VIP area.
     */
    public static void openVipLounge(Context context) {
        AnalyticsTracker.getInstance().logLabeledEvent(
                AppController.getInstance().getString(R.string.gac_mia_screen),
                AppController.getInstance().getString(R.string.deep_linking),
                "VIP Club Lounge");

        NavigationIntents.openVipClubs(context);
    }

    /**
     * Handles opening search.
     */
    public static void handleSearch(Context context, DeepLinkingParams params) {
        AnalyticsTracker.getInstance().logLabeledEvent(
                AppController.getInstance().getString(R.string.gac_mia_screen),
                AppController.getInstance().getString(R.string.deep_linking),
                AppController.getInstance().getString(R.string.gae_search_icon_tapped));

        // concourse and terminal stay null unless parseDeepLink validated and stored them, and
        // they are then passed to ExploreHelper.openCategory as null.
        String keyword = null, concourse = null, terminal = null;

        // handle the search parameters
        if (params.getParams() != null && params.getParams().size() > 0) {
            for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                if (entry.getKey().equalsIgnoreCase("keyword")) {
                    keyword = entry.getValue();
                } else {
                    if (entry.getKey().equalsIgnoreCase("concourse")) {
                        concourse = entry.getValue();
                    } else {
                        if (entry.getKey().equalsIgnoreCase("terminal")) {
                            terminal = entry.getValue();
                        }
                    }
                }
            }

            // Any non-empty map opens a category, even with only a keyword: search/food gives
            // keyword food with null concourse and terminal. A bare search link has no map and
            // opens the plain search screen instead.
            ExploreHelper.openCategory(context, keyword, concourse, terminal);
        } else {
            // open the search view
            NavigationIntents.openSearch(context);
        }
    }

    /**
     * Calls exactly one handler for the category set by parseDeepLink, comparing with ==. A null
     * params object, or a category with no branch here, does nothing.
     */
    public static void dispatchDeepLink(final AppCompatActivity activity, DeepLinkingParams params) {
        if (params != null) {
            // shopping
            if (params.getDeepLinkingResult() == ScreenCategory.SHOPPING) {
                openShopping(activity);
            } else {
                // dining
                if (params.getDeepLinkingResult() == ScreenCategory.DINING) {
                    openDining(activity);
                } else {
                    // flights
                    if (params.getDeepLinkingResult() == ScreenCategory.FLIGHTS) {
                        handleFlights(activity, params);
                    } else {
                        // vip lounge
                        if (params.getDeepLinkingResult() == ScreenCategory.VIP) {
                            openVipLounge(activity);
                        } else {
                            // explore
                            if (params.getDeepLinkingResult() == ScreenCategory.EXPLORE) {
                                openExplore(activity);
                            } else {
                                // parking
                                if (params.getDeepLinkingResult() == ScreenCategory.PARKING) {
                                    openParking(activity);
                                } else {
                                    // search
                                    if (params.getDeepLinkingResult() == ScreenCategory.SEARCH) {
                                        handleSearch(activity, params);
                                    } else {
                                        // airlines
                                        if (params.getDeepLinkingResult() == ScreenCategory.AIRLINES) {
                                            handleAirlineLink(activity, params);
                                        } else {
                                            // open airport facility
                                            if (params.getDeepLinkingResult() == ScreenCategory.AIRPORT_INFO) {
                                                handleAirportInfo(activity, params);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks a category from the leading word of the stripped link, tested in a fixed order with
     * startsWith, so trailing text is accepted: vipabc still maps to VIP. Segments after the first
     * '/' become map entries under the keys the handlers read. Returns null when the stripped link
     * is empty or no prefix matches.
     */
    public static DeepLinkingParams parseDeepLink(String link, String scheme) {
        String newLink = link.replace(scheme, "");

        if (!newLink.isEmpty()) {
            DeepLinkingParams params = new DeepLinkingParams();

            // airport information
            if (newLink.startsWith("airportinfo")) {
                // set the deep-linking type
                params.setDeepLinkingResult(ScreenCategory.AIRPORT_INFO);

                // get the parameters
                String[] segments = newLink.split("/");

                // airportinfo/CODE gives two segments and stores infoCode, and a third segment is
                // stored as language. Four or more segments keep only the code. A bare airportinfo
                // link sets no map, so handleAirportInfo falls back.
                if (segments.length >= 2) {
                    HashMap<String, String> paramsMap = new HashMap<>();

                    paramsMap.put("infoCode", segments[1]);

                    if (segments.length == 3) {
                        paramsMap.put("language", segments[2]);
                    }

                    params.setParams(paramsMap);
                }
            } else {
                if (newLink.startsWith("vip")) {
                    params.setDeepLinkingResult(ScreenCategory.VIP);
                } else {
                    if (newLink.startsWith("shopping")) {
                        params.setDeepLinkingResult(ScreenCategory.SHOPPING);
                    } else {
                        if (newLink.startsWith("parking")) {
                            params.setDeepLinkingResult(ScreenCategory.PARKING);
                        } else {
                            if (newLink.startsWith("flights")) {
                                params.setDeepLinkingResult(ScreenCategory.FLIGHTS);

                                // get the parameters
                                if (newLink.contains("/")) {
                                    // Only links containing '/' get a map. Five segments,
                                    // flights/airline/number/airport/date, fill the four keys
                                    // handleFlights needs to load one flight.
                                    String[] segments = newLink.split("/");

                                    if (segments.length == 5) {
                                        HashMap<String, String> paramsMap = new HashMap<>();

                                        paramsMap.put("airline_code", segments[1]);
                                        paramsMap.put("flight_number", segments[2]);
                                        paramsMap.put("departure_airport", segments[3]);
                                        paramsMap.put("flight_date", segments[4]);

                                        params.setParams(paramsMap);
                                    } else {
                                        // Four segments, flights/airport/airline/adi, describe a
                                        // schedule list. The text "null" in the airport or adi
                                        // slot becomes a real null.
                                        if (segments.length == 4) {
                                            HashMap<String, String> paramsMap = new HashMap<>();

                                            String airport = segments[1];
                                            String airline = segments[2];
                                            String adi = segments[3];

                                            if (airport != null && airport.equalsIgnoreCase("null")) {
                                                airport = null;
                                            }

                                            if (adi != null && adi.equalsIgnoreCase("null")) {
                                                adi = null;
                                            }

                                            // an airport takes precedence over the airline
                                            if (airport != null || (airline != null && airline.equalsIgnoreCase("null"))) {
                                                // The airline is dropped when an airport is present
                                                // or when its slot holds "null". flights/XYZ/AB/D
                                                // keeps airport XYZ and adi D with a null airline,
                                                // while flights/null/AB/A keeps airline AB.
                                                airline = null;
                                            }

                                            // All three keys are stored even when their values are
                                            // null, so the map size is always 3; handleFlights
                                            // relies on that size to recognise this shape.
                                            paramsMap.put("airport", airport);
                                            paramsMap.put("airline", airline);
                                            paramsMap.put("adi", adi);

                                            params.setParams(paramsMap);
                                        }
                                    }
                                }
                            } else {
                                if (newLink.startsWith("explore")) {
                                    params.setDeepLinkingResult(ScreenCategory.EXPLORE);
                                } else {
                                    if (newLink.startsWith("dining")) {
                                        params.setDeepLinkingResult(ScreenCategory.DINING);
                                    } else {
                                        // search result
                                        if (newLink.startsWith("search")) {
                                            params.setDeepLinkingResult(ScreenCategory.SEARCH);

                                            // search/food/D/North gives keyword food, concourse D
                                            // and terminal North. Each optional segment is
                                            // validated on its own: search/food/X/North keeps the
                                            // terminal but drops the invalid concourse.
                                            String[] segments = newLink.split("/");

                                            if (segments.length > 1) {
                                                HashMap<String, String> paramsMap = new HashMap<>();

                                                // the keyword of the search
                                                paramsMap.put("keyword", segments[1]);

                                                if (segments.length > 2) {
                                                    // add the concourse code
                                                    if (isConcourseCode(segments[2])) {
                                                        paramsMap.put("concourse", segments[2]);
                                                    }

                                                    if (segments.length > 3) {
                                                        if (isTerminalName(segments[3])) {
                                                            paramsMap.put("terminal", segments[3]);
                                                        }
                                                    }
                                                }

                                                params.setParams(paramsMap);
                                            }
                                        } else {
                                            if (newLink.startsWith("airlines")) {
                                                params.setDeepLinkingResult(ScreenCategory.AIRLINES);

                                                // airlines/CODE stores airlineCode. A bare airlines
                                                // link leaves the map null, so handleAirlineLink
                                                // passes a null code and the airline list opens.
                                                String[] segments = newLink.split("/");

                                                if (segments.length > 1) {
                                                    HashMap<String, String> paramsMap = new HashMap<>();

                                                    paramsMap.put("airlineCode", segments[1]);

                                                    params.setParams(paramsMap);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // A link that matched no prefix leaves the category null and returns null, the same as
            // an empty stripped link.
            if (params.getDeepLinkingResult() != null)
                return params;
        }

        return null;
    }

}
