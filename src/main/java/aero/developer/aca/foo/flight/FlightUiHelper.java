/*
 * Builds the text, views, menus and intents that flight cards show, from a saved flight record and
 * a JourneyType. Most text comes from string resources through AppController, and shown times are
 * formatted in the app time zone. Several methods branch on the record's adi value: "d" selects
 * the departure wording, and anything else, null included, selects the arrival wording.
 * getSavedFlightRecord picks the record behind the SAVEDFLIGHT card, and getSubtitleText and
 * getCardTitle read it. The async helpers chain search, airport lookup and flight loading
 * callbacks and hand the results to listeners or dialogs.
 */
package aero.developer.aca.foo.flight;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.customviews.RoundedLetterView;
import aero.developer.aca.foo.objects.Airline;
import aero.developer.aca.foo.objects.City;
import aero.developer.aca.foo.objects.Flight;
import aero.developer.aca.foo.objects.FlightRecord;
import aero.developer.aca.foo.objects.SaveFlightRecord;
import aero.developer.aca.foo.imageloading.ImageCache;
import aero.developer.aca.foo.t.ButtonType;
import aero.developer.aca.foo.t.FlightSort;
import aero.developer.aca.foo.t.JourneyType;
import aero.developer.aca.foo.airlines.AirportDataRepository;
import aero.developer.aca.foo.utils.DateTimeUtils;
import aero.developer.aca.foo.utils.MapIntentHelper;
import aero.developer.aca.foo.utils.LoadingDialogHelper;
import aero.developer.aca.foo.utils.NavigationIntents;
import aero.developer.aca.foo.utils.PrefsHelper;
import aero.developer.aca.foo.utils.DialogHelper;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.listeners.FlightListener;
import aero.developer.aca.foo.listeners.FlightRecordsListener;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mia.R;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FlightUiHelper {
    /**
     * Keeps the first character as is, drops a '0' only when it is the second character, then
     * appends the following digits until the first non-digit. Traces: "D05" gives "D5", "D10"
     * gives "D10", "D005" gives "D05" and "A12B3" gives "A12". A null input gives an empty string.
     */
    public static String normalizeFlightNumber(String flightNumber) {
        StringBuilder result = new StringBuilder();

        if (flightNumber != null) {
            String normalized = flightNumber.replace("^0+(?!$)", "");

            for (int nCharacter = 0; nCharacter < normalized.length(); nCharacter++) {
                if (nCharacter > 0) {
                    char currentCharacter = normalized.charAt(nCharacter);
                    // The skipped zero does not end the loop, so digits after it are still read.
                    if (nCharacter == 1 && currentCharacter == '0') {
                        // Skip a zero in the second position.
                    }
                    else {
                        if ( ! Character.isDigit(currentCharacter)) {
                            // Not a digit
                            break;
                        }
                        else {
                            // Append digit
                            result.append(normalized.charAt(nCharacter));
                        }
                    }
                }
                else {
                    // Append initial character
                    result.append(normalized.charAt(nCharacter));
                }
            }
        }

        return result.toString();
    }

    /**
     * DEFAULT, CONNECTING and FLYING_OUT all map to DEPARTURE. A null type throws
     * NullPointerException, as any switch on a null enum does.
     */
    public static ButtonType getCardButtonType(JourneyType type){
        switch (type){
            case DEFAULT:
            case CONNECTING:
                return ButtonType.DEPARTURE;
            case TRANSITING:
                return ButtonType.CONNECTING_BUTTON;
            case FLYINGTO:
            case STAYING:
            case PICKING_UP:
                return ButtonType.ARRIVAL;
            case SAVEDFLIGHT:
                return ButtonType.SCHEDULED_BUTTON;
            case FLYING_OUT:
            default:
                return ButtonType.DEPARTURE;
        }
    }

    /**
     * A departure ("d") gives the localized gate word plus the raw gate, or " TBD " when there is
     * no gate. The spaces keep that text non-empty, so the check at the end leaves it unchanged.
     */
    public static String getLocationText(SaveFlightRecord savedFlightRecord){
        FlightRecord flightRecord = savedFlightRecord.getFlightRecord();
        String text = null;

        if (savedFlightRecord.getAdi() != null && savedFlightRecord.getAdi().equalsIgnoreCase("d")) {
            if (flightRecord.getGate() != null) {
                text = AppController.getInstance().getString(R.string.Gate) + " " + flightRecord.getGate();
            } else {
                text = " " + "TBD" + " ";
            }
        } else try {
            text = "";
            String concourse = null;
            if (flightRecord.getGate() != null)
                concourse = AppController.getInstance().getString(R.string.concourse) + " " + flightRecord.getGate().substring(0, 1);
            if (concourse != null)
                text += concourse;

            String claim = null;
            if (flightRecord.getClaim() != null)
                claim = ", " + AppController.getInstance().getString(R.string.bagclaim) + " " + flightRecord.getClaim();
            if (claim != null)
                text += claim;
        } catch (Exception e) {
            Timber.tag("MIA_EXCEPTION").e(e);
            text = null;
        }

        // Covers an arrival with neither gate nor claim, where text is empty, and the caught
        // exception, where text is null.
        if(text == null || text.isEmpty())
            text = "TBD";

        return text;
    }

    /**
     * Builds a new list on each call, so a caller may change it without affecting others. These
     * are the statuses that getUpcomingRecords leaves out.
     */
    public static List<String> getInactiveStatusCodes() {
        List<String> inactiveStatusCodes = new ArrayList<>();
        inactiveStatusCodes.add("AR");
        inactiveStatusCodes.add("CX");
        inactiveStatusCodes.add("LN");
        inactiveStatusCodes.add("IA");
        inactiveStatusCodes.add("DP");
        return inactiveStatusCodes;
    }
    /**
     * Returns the records still to come, earliest scheduled first: those with no actual time and a
     * status outside getInactiveStatusCodes. A null flight, a null record list and an empty record
     * list all give an empty list.
     */
    private static List<FlightRecord> getUpcomingRecords(Flight flight) {
        List<FlightRecord> upcoming = new ArrayList<>();
        if (flight != null && flight.getflightRecord() != null && ! flight.getflightRecord().isEmpty()) {
            List<FlightRecord> sortedFlightRecordsList = flight.getflightRecord();
            String format = "yyyy-MM-dd'T'HH:mm:ssZZZZ";
            // Sorts the list the flight returns, not a copy made here. Records whose scheduled
            // time fails to parse go after all parsed ones, so 10:00, unparsable, 09:00 becomes
            // 09:00, 10:00, unparsable.
            Collections.sort(sortedFlightRecordsList, (o1, o2) -> {
                Date o1Date = DateTimeUtils.parseNewYorkDate(o1.getScheduled(), format);
                Date o2Date = DateTimeUtils.parseNewYorkDate(o2.getScheduled(), format);

                if (o1Date != null && o2Date != null)
                    return Long.compare(o1Date.getTime(), o2Date.getTime());
                else if (o1Date != null)
                    return -1;
                else if (o2Date != null)
                    return 1;
                else
                    return 0;
            });

            List<String> inactiveStatusCodes = getInactiveStatusCodes();
            for (FlightRecord flightRecord : sortedFlightRecordsList)
                if (flightRecord.getActual() == null && ! inactiveStatusCodes.contains(flightRecord.getStatus()))
                    upcoming.add(flightRecord);
        }

        return upcoming;
    }
    /**
     * Inflates a horizontal flight item with no parent and fills it from flightRecord. With a null
     * record the view comes back showing only its layout defaults.
     */
    public static View createFlightView(Flight flight, FlightRecord flightRecord, Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View flightView = layoutInflater.inflate(R.layout.flight_horizontal_item, null);

        TextView airlineNumberTV = (TextView) flightView.findViewById(R.id.line1);
        RoundedLetterView airlineCodeRLV = (RoundedLetterView) flightView.findViewById(R.id.rouned_letter_view);
        TextView departureTimeTV = (TextView) flightView.findViewById(R.id.line2);
        ImageView airlineLogoImageView = (ImageView) flightView.findViewById(R.id.airlineLogo);

        if (flightRecord != null) {
            String airlineCode = flightRecord.getOperatingCarrierAirlineCode();
            Airline airline = AirportDataRepository.getInstance().findAirline(airlineCode);
            airlineNumberTV.setText(airlineCode + " " + flightRecord.getOperatingCarrierFlightNumber());
            airlineCodeRLV.setTitleText(airlineCode);

            // When no airline is found for the code, the view still shows its text but gets no
            // logo and no click listener.
            if (airline != null) {
                if (airline.getLogo() != null) {
                    // The logo URL is switched from http to https before loading.
                    ImageCache.loadImage(airlineLogoImageView, airline.getLogo().replace("http:", "https:"));
                }
                // A tap saves the selection through SavedFlightManager.selectFlight, which may
                // start the main screen, and also hands the record and airline to
                // FlightRepository.
                flightView.setOnClickListener(v -> {
                    SavedFlightManager.selectFlight(flight, flightRecord, airline, v.getContext());
                    FlightRepository.saveFlight(flightRecord, airline);
                });
            }
            // The time uses the app time zone from AppController and the record's date field, not
            // its scheduled time.
            String timeZoneId = AppController.getInstance().getTimeZone().getID();
            departureTimeTV.setText(DateTimeUtils.formatTimeOfDay(timeZoneId, flightRecord.getDate()));
        }

        return flightView;
    }
    /**
     * Only FLYING_OUT, PICKING_UP and SAVEDFLIGHT have action text; every other type gets an empty
     * string.
     */
    public static String getActionText(JourneyType type){
         String text = "";
        if(type == JourneyType.FLYING_OUT)
            text = AppController.getInstance().getString(R.string.pickText) ;
        else if(type == JourneyType.PICKING_UP)
            text =AppController.getInstance().getString(R.string.nopick) ;
        else if(type == JourneyType.SAVEDFLIGHT)
            text = AppController.getInstance().getString(R.string.changeFlight);

         return  text;
    }
    /**
     * city must not be null. A null city name becomes an empty string, so the resource still gets
     * both format arguments, name first and then code.
     */
    private static String getNonStopText(City city) {
        String cityName = "";
        if (city.getCityName() != null) {
            cityName = AppUtils.toTitleCase(city.getCityName());
        }

        return AppController.getInstance().getString(R.string.nonStopText, cityName, city.getCityCode());
    }
    /**
     * Each menu item's ID is the string resource ID of its title, which lets one shared click
     * listener tell the items apart. mContext is captured here and used for every later action.
     */
    public static View.OnCreateContextMenuListener createContextMenu(Context mContext) {
        MenuItem.OnMenuItemClickListener mOnMenuItemClickListener = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.string.removeFlight:
                        SavedFlightManager.removeSavedFlight(mContext);
                        break;
                    case R.string.ShowArrivals:
                        NavigationIntents.openFlights(mContext, FlightSort.ARRIVALS);
                        break;
                    case R.string.ShowDepartures:
                        NavigationIntents.openFlights(mContext, FlightSort.DEPARTURES);
                        break;

                    default:
                        // Returning false leaves an unknown item to other handlers, while true
                        // marks the three known items as handled.
                        return false;
                }
                return true;
            }
        };

        return (menu, v, menuInfo) -> {
            // Remove header.
            menu.clearHeader();

            menu.add(Menu.NONE, R.string.ShowArrivals, Menu.NONE, AppController.getInstance().getString(R.string.ShowArrivals))
                    .setOnMenuItemClickListener(mOnMenuItemClickListener);
            menu.add(Menu.NONE, R.string.ShowDepartures, Menu.NONE, AppController.getInstance().getString(R.string.ShowDepartures))
                    .setOnMenuItemClickListener(mOnMenuItemClickListener);
            menu.add(Menu.NONE, R.string.removeFlight, Menu.NONE, AppController.getInstance().getString(R.string.removeFlight))
                    .setOnMenuItemClickListener(mOnMenuItemClickListener);
        };
    }

    /**
     * DEFAULT has no case of its own and falls through to ARRIVAL. As with getCardButtonType, a
     * null type throws.
     */
    public static ButtonType getCardActionType(JourneyType type){
        switch (type){
            case TRANSITING:
                return ButtonType.STAYING_BUTTON;
            case CONNECTING:
            case FLYINGTO:
            case STAYING:
            case  FLYING_OUT:
                return ButtonType.SCAN_BOARDING_PASS;
            case PICKING_UP:
                return ButtonType.AIRLINE_INFO_BUTTON;
            case SAVEDFLIGHT:
                return ButtonType.GATE_BUTTON;
            default:
                return ButtonType.ARRIVAL;
        }
    }
    /**
     * Both sources are read on every call. The AppUtils record wins only while PrefsHelper reports
     * arrival mode and that record is non-null; otherwise the record stored by SavedFlightManager
     * is returned, and it may be null.
     */
    public static SaveFlightRecord getSavedFlightRecord(){
        SaveFlightRecord saveFlightRecord = AppUtils.getSavedFlightRecord();
        SaveFlightRecord record = SavedFlightManager.loadSavedFlight();
        if(PrefsHelper.isInArrival() && saveFlightRecord != null)
            return saveFlightRecord;
        else return record;
    }
    /**
     * saveFlightRecord and its flight record must be non-null. A status of "cx" in any letter case
     * returns the cancelled text before adi is checked.
     */
    public static String getFlightStatusText(SaveFlightRecord saveFlightRecord) {
        String messageText = "";

        FlightRecord flightRecord = saveFlightRecord.getFlightRecord();
        String timeZoneId = AppController.getInstance().getTimeZone().getID();

        if (flightRecord.getStatus() != null && flightRecord.getStatus().equalsIgnoreCase("cx")) {
            return AppController.getInstance().getString(R.string.cancelled);
        } else if (saveFlightRecord.getAdi() != null && saveFlightRecord.getAdi().equalsIgnoreCase("d")) {
            // A departure shows "Today" (title-cased) or a "MMMM  dd" date, then " @ " and the
            // scheduled time. An unparsable scheduled time returns null instead.
            Date date = DateTimeUtils.parseDate(timeZoneId, flightRecord.getScheduled(), "yyyy-MM-dd'T'HH:mm:ssZZZZ");
            if (date != null) {
                String dateText = DateTimeUtils.isSameDayInAppZone(date) ? AppUtils.toTitleCase(AppController.getInstance().getString(R.string.today)) : DateTimeUtils.formatDate(date, "MMMM  dd", timeZoneId);
                return dateText + " @ " + DateTimeUtils.formatTimeOfDay(timeZoneId, flightRecord.getScheduled());
            } else
                return null;
        } else {
            // An arrival first tries a scheduled-to-estimated duration. When that is non-null, the
            // R.string.m unit is replaced by a space plus R.string.min, and the R.string.late text
            // is appended.
            String flightDiffTime = DateTimeUtils.formatDurationInZone(saveFlightRecord.getFlightRecord().getScheduled(), saveFlightRecord.getFlightRecord().getEstimated(), timeZoneId);
            if (flightDiffTime != null) {
                flightDiffTime = flightDiffTime.replace(AppController.getInstance().getString(R.string.m), " " + AppController.getInstance().getString(R.string.min));
                flightDiffTime += AppController.getInstance().getString(R.string.late);
                messageText = flightDiffTime;
            } else {
                // With no duration the date comes from getFlightTime. If that fails to parse,
                // dateText stays empty and the result begins with " @ ".
                String dateText = "";
                Date date = DateTimeUtils.parseDate(timeZoneId, saveFlightRecord.getFlightTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZ");
                if (date != null) {
                    dateText = DateTimeUtils.isSameDayInAppZone(date) ? AppUtils.toTitleCase(AppController.getInstance().getString(R.string.today)) : DateTimeUtils.formatDate(date, "MMMM  dd", timeZoneId);
                }
                messageText = dateText;
            }

            // Unlike the departure branch, this time comes from getFlightTime rather than from the
            // scheduled time.
            return messageText + " @ " + DateTimeUtils.formatTimeOfDay(timeZoneId, saveFlightRecord.getFlightTime());
        }
    }
    /**
     * Only SAVEDFLIGHT can return null, when getSavedFlightRecord gives no record or a record
     * without a flight record.
     */
    public static String getSubtitleText(JourneyType type){
        switch (type){
            case DEFAULT:
                return AppController.getInstance().getString(R.string.selectCard);
            case TRANSITING:
                return AppController.getInstance().getString(R.string.SelectTravel);
            case SAVEDFLIGHT:
                SaveFlightRecord saveFlightRecord = getSavedFlightRecord();
                // The format joins code and number with no space, so code "XY" and number "123"
                // read as "XY123".
                if(saveFlightRecord != null && saveFlightRecord.getFlightRecord() != null)
                    return String.format("%s %s %s %s%s",AppController.getInstance().getString(R.string.with), saveFlightRecord.getOperatingCarrierAirline(), AppController.getInstance().getString(R.string.flightNumber)  , saveFlightRecord.getOperatingCarrierAirlineCode() , saveFlightRecord.getOperatingCarrierFlightNumber());
                else return null;
            default:
                return AppController.getInstance().getString(R.string.selectCard);
        }
    }
    /**
     * Uses the device default time zone, not the app time zone used elsewhere. Hours 3–11 give
     * morning, 12–17 afternoon, and every other hour evening.
     */
    public static int getGreetingResId() {
        Calendar c = Calendar.getInstance();
        int timeOfDay = c.get(Calendar.HOUR_OF_DAY);

        if (timeOfDay >= 3 && timeOfDay < 12) {
            return R.string.GOOD_MORNING;
        } else if (timeOfDay >= 12 && timeOfDay < 18) {
            return R.string.GOOD_AFTERNOON;
        } else {
            return R.string.GOOD_EVENING;
        }
    }
    public static String getCardTitle(JourneyType type){
         String cardTitle = "";
        switch (type){
            case DEFAULT:
                // The greeting ID is turned into text and parsed back, which gives the same int
                // resource ID, and that ID is then resolved to its string.
                cardTitle = getGreetingResId() + "";
                cardTitle = AppController.getInstance().getString(Integer.parseInt(cardTitle));
                break;
            case CONNECTING:
                cardTitle = AppController.getInstance().getString(R.string.CardConnectTitle) ;
                break;
            case FLYING_OUT:
                cardTitle = AppController.getInstance().getString(R.string.flyingOut);
                break;
            case FLYINGTO:
                cardTitle = AppController.getInstance().getString(R.string.flyingTo);
                break;
            case STAYING:
                cardTitle = AppController.getInstance().getString(R.string.CardDestTitle);
                break;
            case PICKING_UP:
                cardTitle = AppController.getInstance().getString(R.string.Picking);
                break;
            case TRANSITING:
                cardTitle = AppController.getInstance().getString(R.string.WelcomeToMiami);
                break;
            // For a departure the title is the flight-to word, otherwise the flight-from word,
            // followed by the title-cased city and the airport code in parentheses. It is null
            // when there is no saved record.
            case SAVEDFLIGHT:
                String city = "";
                String airportCode = "";
                SaveFlightRecord saveFlightRecord = getSavedFlightRecord();
                if(saveFlightRecord != null && saveFlightRecord.getFlightRecord() != null) {
                    FlightRecord flightRecord  =  saveFlightRecord.getFlightRecord();
                    if (flightRecord.getCity() != null) {
                        city = AppUtils.toTitleCase(flightRecord.getCity());
                    }
                    airportCode = flightRecord.getAirportCode();

                    if (saveFlightRecord.getAdi() != null && saveFlightRecord.getAdi().equalsIgnoreCase("d")) {
                        cardTitle = AppController.getInstance().getString(R.string.flightTo) + " " + city + " (" + airportCode + ")";
                    } else {
                        cardTitle = AppController.getInstance().getString(R.string.flightFrom) + " " + city + " (" + airportCode + ")";
                    }
                }
                else cardTitle = null;
                break;
            // Any type without a case here keeps the empty title.
            default:
                break;
        }
         return cardTitle;
    }
    /**
     * A null saveFlightRecord falls back to the stored flight; if none is stored, nothing happens.
     * scheduledTimeAndAdi needs at least two elements, because a shorter array throws inside the
     * try, which is logged and shares nothing.
     */
    public static void shareFlight(String departureTime, String[] scheduledTimeAndAdi, SaveFlightRecord saveFlightRecord, Context context) {

        if (saveFlightRecord == null)
            saveFlightRecord = SavedFlightManager.loadSavedFlight();

        if (saveFlightRecord != null && saveFlightRecord.getFlightRecord() != null) {
            FlightRecord flightRecord = saveFlightRecord.getFlightRecord();
            String airportCode = flightRecord.getAirportCode();
            String operatingCarrierAirline = saveFlightRecord.getOperatingCarrierAirline();
            String operatingCarrierFlightNumber = saveFlightRecord.getOperatingCarrierFlightNumber();
            String city = "";
            if (flightRecord.getCity() != null) {
                city = AppUtils.toTitleCase(flightRecord.getCity());
            }

            try {
                String messageText = "";
                // Both branches pass the same seven arguments in the same order. Only the template
                // differs: departures ("d") use flightToText and all others use flightFromText.
                if (saveFlightRecord.getAdi() != null && saveFlightRecord.getAdi().equalsIgnoreCase("d")) {
                    messageText = AppController.getInstance().getString(R.string.flightToText, city, airportCode, operatingCarrierAirline, operatingCarrierFlightNumber, scheduledTimeAndAdi[0], scheduledTimeAndAdi[1], departureTime);
                } else {
                    String fromAirportCode = flightRecord.getAirportCode();
                    messageText = AppController.getInstance().getString(R.string.flightFromText, city, fromAirportCode, operatingCarrierAirline, operatingCarrierFlightNumber, scheduledTimeAndAdi[0], scheduledTimeAndAdi[1], departureTime);
                }

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, messageText);
                // If starting the chooser throws, the catch logs the error and the method returns
                // without sharing.
                context.startActivity(Intent.createChooser(shareIntent, "Share via."));
            } catch (Exception e) {
                Timber.tag("MIA_EXCEPTION").e(e);
            }
        }
    }
    /**
     * Runs three steps in nested callbacks. It finds the nearest airport to the location, loads
     * that airport's flights for today's date in New York, then reports the non-stop text for the
     * city, the flight and its upcoming records.
     */
    public static void loadNearbyFlights(Location lastKnownLocation, FlightRecordsListener flightRecordsListener) {
        NearestAirportFinder.findNearestAirport(lastKnownLocation, (airportCode, city) -> {
            FlightLoader.loadFlight(DateTimeUtils.formatInNewYork(new Date(), "yyyy-MM-dd"), airportCode, new FlightListener() {
                @Override
                public void onFlightLoaded(Flight flight) {
                    flightRecordsListener.onFlightRecordsLoaded(getNonStopText(city), flight, getUpcomingRecords(flight));
                }
            });
        });
    }
    public static void openMapForLocation(String locationText, Context context) {
        // The loading dialog opened here is dismissed only inside the search callback, after
        // either outcome.
        LoadingDialogHelper.show(context);

        SearchHelper.searchFirst(locationText, result -> {
            if (result != null) {
                // The search result only decides whether a map opens. The map is focused on the
                // original text, not on the result's position.
                MapIntentHelper.openMapFocus(context, locationText, null);
            } else {
                DialogHelper.showErrorDialog(context, AppController.getInstance().getString(R.string.map_nav_notavailable), AppController.getInstance().getString(R.string.app_name));
            }
            LoadingDialogHelper.dismiss();
        });
    }
}
