/*
 * Builds Android Intents for the app's own screens and for system and outside apps (dialer,
 * settings, web views, URIs, map apps), then either returns them or starts them at once on the
 * given Context. Screen arguments travel as extras under fixed string keys such as "category",
 * "type", "fbObj", "airline" and "url". openInfoDetails and openPoiInfo instead put their argument
 * in a shared singleton, AirportDataRepository or AppController, before starting the screen.
 * showMapMenu offers only the map apps that ViewAndAppUtils reports as installed and routes the
 * choice to openGoogleMaps or openWaze. Only callNumber adds FLAG_ACTIVITY_NEW_TASK, so the other
 * starters expect a Context that can start activities on its own, normally an Activity.
 */
package aero.developer.aca.foo.utils;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.activities.AirlineActivity;
import aero.developer.aca.foo.activities.AirlineDetailActivity;
import aero.developer.aca.foo.activities.FlightsActivity;
import aero.developer.aca.foo.activities.InfoDetailsActivity;
import aero.developer.aca.foo.activities.InfoListActivity;
import aero.developer.aca.foo.activities.POICategoryListActivity;
import aero.developer.aca.foo.activities.POIInfoActivity;
import aero.developer.aca.foo.activities.POIListActivity;
import aero.developer.aca.foo.activities.SearchActivity;
import aero.developer.aca.foo.activities.ToFromActivity;
import aero.developer.aca.foo.activities.WaitTimesActivity;
import aero.developer.aca.foo.activities.WebviewActivity;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.airlines.AirportDataRepository;
import aero.developer.aca.foo.objects.Airline;
import aero.developer.aca.foo.objects.DisplayedSecurityWaitTime;
import aero.developer.aca.foo.objects.FireBaseInfoObject;
import aero.developer.aca.foo.pulsate.PulsateHelper;
import aero.developer.aca.foo.t.FacilityType;
import aero.developer.aca.foo.t.FlightSort;
import aero.developer.aca.foo.t.PoiCategory;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.dorvomex.sdk.maps.model.POI;
import com.mia.R;

import timber.log.Timber;

import java.io.Serializable;
import java.util.List;

/**
 * Holds only static helpers and keeps no state of its own between calls.
 */
public class NavigationIntents {

    /**
     * Does nothing at all on a device without telephony, so the caller gets no feedback when the
     * dialer cannot be shown.
     */
    public static void callNumber(Context context,String number){

        PackageManager packageManager = context.getPackageManager();

        boolean hasCalling =packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

        if(hasCalling){

            // ACTION_DIAL only fills in the dialer and places no call, so no call permission is
            // involved.
            Intent callNumber = new Intent(Intent.ACTION_DIAL);

            // The number goes in unencoded, e.g. "555 0100" gives "tel:555 0100", which Uri.parse
            // accepts as an opaque URI.
            callNumber.setData(Uri.parse("tel:" + number));

            // setFlags replaces any flags already set, and the new-task flag is what lets an
            // application or service Context start the dialer.
            callNumber.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(callNumber);
        }

    }


    /**
     * Returns the Intent without starting it; openAirline is the variant that starts it.
     */
    public static Intent createAirlineIntent(Context context){

        return new Intent(context, AirlineActivity.class);
    }

    /**
     * The category is passed under the "category" key, and putSerializable needs PoiCategory to be
     * Serializable, which the compiler checks.
     */
    public static Intent createPoiCategoryIntent(Context context, PoiCategory poiCategory){
        Intent intent = new Intent(context, POICategoryListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("category", poiCategory);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Returns the first facility of the selected info object whose info code equals
     * "ELECTRIC_VEHICLE_CHARGING" ignoring case; entries with a null code are skipped, and null
     * comes back when nothing is selected, the facility list is null, or nothing matches.
     */
    public static FireBaseInfoObject getElectricVehicleChargingInfo(){
        FireBaseInfoObject fb = AirportDataRepository.getInstance().getSelectedInfo();
        if(fb != null && fb.getAirportFacilities() != null){
            for (FireBaseInfoObject fbx : fb.getAirportFacilities()) {
                if(fbx.getInfoCode() != null && fbx.getInfoCode().equalsIgnoreCase("ELECTRIC_VEHICLE_CHARGING")){
                    return fbx;
                }
            }
        }
        return null;
    }
    
    /**
     * Passing null for the info object means the extras carry only the "type" key.
     */
    public static Intent createInfoListIntent(Context context, FacilityType facilityType){
        return createInfoListIntentWithInfo(context, facilityType, null);
    }
    public static Intent createInfoListIntentWithInfo(Context context, FacilityType facilityType, FireBaseInfoObject firebaseInfoObject){
        Intent intent = new Intent(context, InfoListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", facilityType);
        // With no object the "fbObj" key is left out entirely rather than stored as null.
        if (null != firebaseInfoObject) {
            bundle.putSerializable("fbObj", firebaseInfoObject);
        }

        intent.putExtras(bundle);
        return intent;
    }

    public static Intent createToFromIntent(Context context){

        return new Intent(context, ToFromActivity.class);
    }

    public static void dialNumber(Context context, String number){

        // There is no telephony check and no FLAG_ACTIVITY_NEW_TASK here; any exception from
        // startActivity is caught and passed to Timber instead of reaching the caller.
        try {

            Intent intent = new Intent(Intent.ACTION_DIAL);

            intent.setData(Uri.parse("tel:" + number));

            context.startActivity(intent);

        } catch (Exception e){

            Timber.tag("APP_EXCEPTION").e(e);

        }

    }

    /**
     * No handler check and no catch, so an ActivityNotFoundException for a URI that nothing can
     * open reaches the caller.
     */
    public static void openUri(Context context, String uriString){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uriString));
        context.startActivity(intent);
    }

    /**
     * The analytics event is logged before the screen starts, so it is sent even if startActivity
     * later throws.
     */
    public static void openAirlineDetail(Context context, Airline airline){

        // Analytics tracking
        AnalyticsTracker.getInstance().logEvent(context.getString(R.string.gac_airline_info_screen));

        Intent intent = new Intent(context, AirlineDetailActivity.class);
        intent.putExtra("airline", airline);
        context.startActivity(intent);

    }

    public static void openAirline(Context context){
        context.startActivity(createAirlineIntent(context));
    }
    /**
     * Only ActivityNotFoundException is caught and logged under "APP_EXCEPTION"; any other
     * exception still reaches the caller.
     */
    public static void openBluetoothSettings(Activity activity){

        try {

            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);

            activity.startActivity(intent);

        } catch (ActivityNotFoundException ex){

            Timber.tag("APP_EXCEPTION").e(ex);

        }

    }

    /**
     * The only starter here that checks for a null Context, returning without doing anything. The
     * sort is stored under "type", the key the info-list helper uses for a FacilityType, but for a
     * different activity.
     */
    public static void openFlights(Context context, FlightSort flightSort){

        if (null == context) {
            return;
        }

        Bundle extras = new Bundle();

        Intent intent = new Intent(context, FlightsActivity.class);

        extras.putSerializable("type", flightSort);

        intent.putExtras(extras);

        context.startActivity(intent);


    }

    /**
     * terminal must not be null, because contains is called on it.
     */
    public static void openFlightsFromDeparture(Context context, FlightSort flightSort, String terminal){

        Intent intent = new Intent(context, FlightsActivity.class);

        Bundle extras = new Bundle();

        extras.putSerializable("type", flightSort);

        // The label is the departureTo string, a space, then the airport-code string upper-cased,
        // e.g. "Departures to" and "xyz" give "Departures to XYZ"; both come from AppController,
        // not from the passed Context.
        String departuretTxt = AppController.getInstance().getString(R.string.departureTo) + " " + AppController.getInstance().getString(R.string.app_airport_code).toUpperCase();

        // The match is case-sensitive, and the "fromdeparture" extra is added only when the
        // terminal text contains the whole label.
        if (terminal.contains(departuretTxt)) {
            extras.putString("fromdeparture", departuretTxt);
        }

        intent.putExtras(extras);

        context.startActivity(intent);

    }

    /**
     * The object goes through the repository's last-info slot instead of extras; each call
     * replaces the previously stored object.
     */
    public static void openInfoDetails(Context context, FireBaseInfoObject firebaseInfoObject) {
        AirportDataRepository.getInstance().setLastInfo(firebaseInfoObject);
        Intent intent = new Intent(context, InfoDetailsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same pattern as openBluetoothSettings: a missing settings screen is logged, other exceptions
     * propagate.
     */
    public static void openLocationSettings(Activity activity){

        try {

            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

            activity.startActivity(intent);

        } catch (ActivityNotFoundException ex){

            Timber.tag("APP_EXCEPTION").e(ex);

        }

    }

    /**
     * The POI is handed over through AppController's selected-POI field, not through extras, and
     * each call overwrites the previous one.
     */
    public static void openPoiInfo(Context context, POI poi) {
        AppController.getInstance().setSelectedPoi(poi);
        Intent intent = new Intent(context, POIInfoActivity.class);
        context.startActivity(intent);
    }

    public static void openPoiList(Context context,
                                   String filter,
                                   String title,
                                   boolean allTabOnly,
                                   String concourseFilter,
                                   String terminalFilter) {
        Intent intent = new Intent(context, POIListActivity.class);

        Bundle bundle = new Bundle();
        // All four strings are put even when null, so the keys exist and map to null.
        bundle.putString("poiCategory", filter);
        bundle.putString("title", title);
        bundle.putString("concourseFilter", concourseFilter);
        bundle.putString("terminalFilter", terminalFilter);

        bundle.putBoolean("allTabOnly", allTabOnly);

        intent.putExtras(bundle);

        context.startActivity(intent);
        
    }

    public static void openSearch(Context context){

        Intent intent = new Intent(context, SearchActivity.class);

        context.startActivity(intent);

    }

    public static void openWaitTimes(List<DisplayedSecurityWaitTime> list, Context context){

        Intent intent = new Intent(context, WaitTimesActivity.class);

        // The cast throws ClassCastException at runtime unless the list's class is Serializable
        // (ArrayList is, for example).
        intent.putExtra("displayedList", (Serializable) list);

        context.startActivity(intent);

    }
    public static void openVipClubs(Context context){

        // Only the first facility whose code equals "VIPClubs" ignoring case is used; if none
        // matches, nothing is logged or opened.
        for(FireBaseInfoObject fbObject : AppUtils.getTransitFacilities()){

            if(fbObject.getInfoCode() != null && fbObject.getInfoCode().equalsIgnoreCase("VIPClubs")){
                // The event is sent only on a match, just before the details screen opens.
                PulsateHelper.createEvent("clicked_on_lounges");
                openInfoDetails(context, fbObject);
                break;
            }
        }
    }

    public static void openWebview(Context context,String url,String title){

        Intent intent = new Intent(context, WebviewActivity.class);
        // Both values are plain String extras under "url" and "title"; nulls are stored as given.
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);

    }

    /**
     * address must not be null. The coordinate pattern allows no spaces: "25.79,-80.29" becomes
     * the position, but "25.79, -80.29" falls back to 0,0 and leaves the search to the query
     * alone.
     */
    public static void openGoogleMaps(Context context, String address){

        // The position is the address when it is "latitude,longitude", else 0,0, and the encoded
        // address the query, e.g. "1 Main St" gives "geo:0,0?q=1%20Main%20St&z=16", z being the
        // zoom level. With no app for this URI, ActivityNotFoundException reaches the caller.
        String uri = "geo:" + (address.matches("-?[\\d.]+,-?[\\d.]+") ? address : "0,0") + "?q=" + Uri.encode(address) + "&z=16";

        context.startActivity(new Intent(Intent.ACTION_VIEW,

                Uri.parse(uri)));

    }

    public static void openWaze(Context context, String address){

        String uri = "waze://?q=" + Uri.encode(address) + "&z=16";

        context.startActivity(new Intent(Intent.ACTION_VIEW,

                Uri.parse(uri)));

    }

    public static void showMapMenu(final String address, final View view ){

        // The popup is anchored to the given view and aligned to its top end; it is built even
        // when it is never shown.
        final PopupMenu mapMenu = new PopupMenu(view.getContext(), view, Gravity.TOP | Gravity.END);

        // With neither app installed the method returns without showing anything.
        if(ViewAndAppUtils.isGoogleMapsInstalled() || ViewAndAppUtils.isWazeInstalled()) {

            if (ViewAndAppUtils.isGoogleMapsInstalled()) {

                mapMenu.getMenu().add(R.string.googleMap);

            }

            if (ViewAndAppUtils.isWazeInstalled())

                mapMenu.getMenu().add(R.string.waze);

            // Cancel is always added last and has no action of its own; choosing it only closes
            // the popup.
            mapMenu.getMenu().add(R.string.Cancel);

            mapMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                public boolean onMenuItemClick(MenuItem item) {

                    // Items are added without ids, so the clicked item is identified only by its
                    // visible title text.
                    String locationTitle = item.getTitle().toString();


                    // Titles are compared ignoring case with the same string resources used to add
                    // the items, read from the application Context; any other title, such as
                    // Cancel, falls through with no action.
                    if (locationTitle.equalsIgnoreCase(AppController.getInstance().getApplicationContext().getString(R.string.googleMap)))

                        openGoogleMaps(view.getContext(), address);

                    else if (locationTitle.equalsIgnoreCase(AppController.getInstance().getApplicationContext().getString(R.string.waze)))

                        openWaze(view.getContext(), address);


                    // Returning true marks every click as handled, including Cancel.
                    return true;

                }

            });

            mapMenu.show();
        }
    }

}
