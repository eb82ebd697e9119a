/*
 * Reads and writes the app's settings in the SharedPreferences instance supplied by AppController,
 * each under a fixed string key. Writes use apply(), so a new value is visible to readers in the
 * same process at once while the disk write happens in the background. setLocale,
 * setNotificationOn, setSelectedWeather and setPulsateEnabled also call
 * AuthManager.saveFavorites(null, null), and setLocale, setNotificationOn, setSelectedWeather and
 * setNavigationOn update a PulsateHelper attribute. Favorite flights and cities are kept as
 * numbered keys plus a separate size key, and callers keep the two in step. Callers can register
 * listeners to see any key change.
 */
package aero.developer.aca.foo.utils;

import androidx.core.os.ConfigurationCompat;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.objects.SaveFlightRecord;
import aero.developer.aca.foo.pulsate.PulsateHelper;
import aero.developer.aca.foo.t.ClassCode;
import aero.developer.aca.foo.flight.AuthManager;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;

import com.google.gson.Gson;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class PrefsHelper {

    /**
     * The instance is fetched from AppController on every call and not cached here.
     */
    public static SharedPreferences getPrefs() {
        return AppController.getInstance().getPreferences();
    }

    /**
     * Each call returns a fresh Editor, so values written through separate edit() calls are
     * committed separately.
     */
    public static SharedPreferences.Editor edit() {
        return getPrefs().edit();
    }

    /**
     * These strings are the keys stored on the device; renaming one makes values already saved
     * under the old key unreadable.
     */
    private static final String LOCALE                 = "locale";
    private static final String IS_FIRST_TIME          = "isFirstTime";
    private static final String FAV_FLIGHT_PREFIX      = "fav_flight_";
    private static final String FAV_LIST_SIZE          = "fav_list_size";
    private static final String FAV_CITY_PREFIX        = "fav_city_";
    private static final String FAV_CITY_LIST_SIZE     = "fav_list_city_size";
    private static final String REVERSE_FLIGHT         = "reverseflight";
    private static final String IS_LOGGED_IN           = "isLoggedIn";
    private static final String IS_BLUETOOTH_CONNECTED = "isBluetoothConnected";
    private static final String LOCATION_CHANGED       = "locationChanged";
    private static final String GUEST_IS_FIRST         = "guestIsFirst";
    private static final String INTRO_IS_FIRST         = "introIsFirst";
    private static final String IS_NOTIFICATION_ON     = "isNotificationOn";
    private static final String IS_PULSATE_ENABLED     = "isPulsateEnabled";
    private static final String SELECTED_WEATHER       = "selectedWeather";
    private static final String HOME_TOUR_PLAYED       = "HOME_TOUR_PLAYED";
    private static final String MAP_TOUR_PLAYED        = "MAP_TOUR_PLAYED";
    /**
     * Public so other classes can name these keys, for example when a change listener checks which
     * key changed.
     */
    public static final String FAVORITES_UPDATED       = "favoriteUpdated";
    public static final String FAVOURITES_CHANGED      = "favouritesChanged";
    private static final String USER_POSITION          = "userPosition";
    private static final String WALK_TIME_GATE         = "walk_time_to_gate";
    private static final String IS_NAVIGATION_ON       = "isNavigationOn";
    private static final String IN_DEPARTURE           = "inDeparture";
    private static final String LEGACY_MODE            = "legacyMode";
    private static final String IN_ARRIVAL             = "inArrival";
    private static final String LOCATION_ENABLED       = "locationEnabled";
    private static final String BETA_CHAT_ENDPOINT     = "BetaChatEndpoint";

//region Getters

    /**
     * Get the stored locale
     * Returns NULL if no locale is stored
     */
    public static String getStoredLocale() {
        return getPrefs().getString(LOCALE, null);
    }

    /**
     * Get the language that the App is running as
     * Returns the stored language code, or "en" if none is stored
     */
    public static String getLocale() {
        return getPrefs().getString(LOCALE, "en");
    }

    /**
     * Get whether the intro is shown for the first time
     * @param defaultValue value returned when nothing is stored
     */
    public static boolean isIntroIsFirst(boolean defaultValue) {
        return getPrefs().getBoolean(INTRO_IS_FIRST,defaultValue);
    }
    /**
     * Get whether the guest screen is shown for the first time
     * @param defaultValue value returned when nothing is stored
     */
    public static boolean isGuestIsFirst(boolean defaultValue) {
        return getPrefs().getBoolean(GUEST_IS_FIRST,defaultValue);
    }

    /**
     * Get the device language code
     * Returns the part of the system locale before any '_'
     */
    public static String getLanguageCode() {

        String language = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration())
                .get(0)
                .toString();

        // Locale.toString joins its parts with '_', so "es_US" gives "es" and a bare "en" is
        // returned as is. The system Resources give the device locale, not a locale chosen inside
        // the app.
        if (language.contains("_")){
            String[] languageArray = language.split("_");
            language = languageArray[0];
        }

        return language;

    }

    /**
     * Get the favorite flight for the app
     */

    public static String getFavoriteFlight(int index) {
        // Keys are the prefix plus the index, e.g. index 2 reads "fav_flight_2"; an unset slot
        // gives null.
        return getPrefs().getString(FAV_FLIGHT_PREFIX + index, null);
    }
    /**
     * Nothing here ties this size to the numbered keys, so lowering it leaves the higher slots
     * stored.
     */
    public static int getFavoriteListSize() {
        return getPrefs().getInt(FAV_LIST_SIZE, 0);
    }
    public static String getFavoriteCity(int index) {
        return getPrefs().getString(FAV_CITY_PREFIX + index, null);
    }
    public static int getFavoriteCityListSize() {
        return getPrefs().getInt(FAV_CITY_LIST_SIZE, 0);
    }

    public static boolean isLegacyMode(){
        // Off until the beta chatbot switch in the settings turns it on.
        return getPrefs().getBoolean(LEGACY_MODE, false);
    }

    public static void setLegacyMode(boolean legacyMode){
        edit().putBoolean(LEGACY_MODE, legacyMode).apply();
    }

    /**
     * For example "es_MX" reduces to "es" and returns true, while "fr_FR" returns false.
     */
    public static boolean isEnglishOrSpanish() {

        String language = getLanguageCode();

        if(language != null) {

            if(language.equalsIgnoreCase(new Locale("en").getLanguage()) ||

                    language.equalsIgnoreCase(new Locale("es").getLanguage())) {
                //we support the locale
                return true;
            }
        }

        return false;
    }

    public static boolean isFirstLaunch() {

        // All three conditions must hold: no stored locale, the first-time flag not yet set to
        // false, and a device language that is neither English nor Spanish. A fresh install on a
        // French device is a first launch; on an English device it is not.
        return StringUtils.isEmpty(getStoredLocale()) && getPrefs().getBoolean(IS_FIRST_TIME, true) && !isEnglishOrSpanish();

    }

    /**
     * Get the reversed favorite flight for the app
     */
    public static String getReverseFlight() {
        // Holds the JSON written by setReverseFlight; null after clearReverseFlight or before any
        // write.
        return getPrefs().getString(REVERSE_FLIGHT, null);
    }

    public static String getSelectedWeather(){
        return getPrefs().getString(SELECTED_WEATHER, "F");
    }

    public static ClassCode getTemperatureUnit(){

        // Only "C", in either case, selects Celsius; the default "F" and any other stored value,
        // e.g. "K", give ClassCode.F.
        if(getSelectedWeather().equalsIgnoreCase("C"))
            return ClassCode.C;
        else

            return ClassCode.F;
    }

    public static boolean isHomeTourPlayed(){
        return getPrefs().getBoolean(HOME_TOUR_PLAYED, false);
    }
    public static boolean isMapTourPlayed(){
        return getPrefs().getBoolean(MAP_TOUR_PLAYED, false);
    }

    /**
     * -1 stands for no stored value, which is also the state after clearWalkTimeToGate.
     */
    public static int getWalkTimeToGate(){
        return getPrefs().getInt(WALK_TIME_GATE, -1);
    }

    //endregion

    //region Setters

    /**
     * Update the locale in share prefs
     *
     * @param locale Locale to update
     */

    public static void setLocale(String locale) {
        edit().putString(LOCALE, locale).apply();
        // The locale is stored before these calls, and apply() has already made it visible to
        // later reads of these preferences.
        AppController.getInstance().updateEnglishFlag();
        PulsateHelper.updateLanguageAttribute(true);
        AuthManager.saveFavorites(null, null);
    }

    /**
     * Store whether the app is run for the first time
     */

    public static void setFirstTime(boolean isFirstTime) {

        edit().putBoolean(IS_FIRST_TIME, isFirstTime).apply();

    }
    /**
     * Store whether the guest screen is shown for the first time
     */

    public static void setGuestIsFirst(boolean isFirstTime) {

        edit().putBoolean(GUEST_IS_FIRST, isFirstTime).apply();

    }

    /**
     * Store whether Bluetooth is connected
     */

    public static void setBluetoothConnected(boolean isConnected) {

        edit().putBoolean(IS_BLUETOOTH_CONNECTED, isConnected).apply();

    }

    /**
     * Store whether the user is logged in
     */

    public static void setLoggedIn(boolean isLoggedIn) {

        edit().putBoolean(IS_LOGGED_IN, isLoggedIn).apply();

    }

    /**
     * Store whether the intro is shown for the first time
     */

    public static void setIntroIsFirst(boolean isFirstTime) {

        edit().putBoolean(INTRO_IS_FIRST, isFirstTime).apply();

    }

    /**
     * Store whether the beta chat endpoint is used.
     */

    public static void setBetaChatEndpoint(boolean chatRemote) {

        edit().putBoolean(BETA_CHAT_ENDPOINT, chatRemote).apply();
    }

    /**
     * The Pulsate attribute and the favorites save run after the new value is stored, on every
     * call, even when the value has not changed.
     */
    public static void setNotificationOn(boolean isOn) {

        edit().putBoolean(IS_NOTIFICATION_ON, isOn).apply();

        PulsateHelper.updateFlightNotificationsAttribute(true);
        AuthManager.saveFavorites(null, null);
    }

    /**
     * Reading has a side effect: while notifications are off and the Pulsate flag is on, the first
     * read turns the flag off, which also triggers AuthManager.saveFavorites. Turning
     * notifications back on does not restore the flag.
     */
    public static boolean isNotificationOn() {
        boolean isOn = getPrefs().getBoolean(IS_NOTIFICATION_ON, true);
        if (!isOn) {
            if (PrefsHelper.isPulsateEnabled()) {
                PrefsHelper.setPulsateEnabled(false);
            }
        }
        return isOn;
    }

    public static void setPulsateEnabled(boolean isOn) {

        edit().putBoolean(IS_PULSATE_ENABLED, isOn).apply();
        AuthManager.saveFavorites(null, null);
    }

    /**
     * An unset flag counts as enabled.
     */
    public static boolean isPulsateEnabled() {
        return getPrefs().getBoolean(IS_PULSATE_ENABLED, true);
    }

    public static void setNavigationOn(boolean isOn) {

        edit().putBoolean(IS_NAVIGATION_ON, isOn).apply();
        PulsateHelper.updateNavigationAttribute(true);

    }

    /**
     * Defaults to on when the user never changed it.
     */
    public static boolean isNavigationOn() {
        return getPrefs().getBoolean(IS_NAVIGATION_ON, true);
    }

    public static void setWalkTimeToGate(int seconds){

        edit().putInt(WALK_TIME_GATE, seconds).apply();

    }

    public static void clearWalkTimeToGate(){
        // Removing the key makes getWalkTimeToGate return -1 again.
        edit().remove(WALK_TIME_GATE).apply();
    }

    /**
     * Both flags go through one Editor and one apply(), so they are committed together and never
     * half-updated.
     */
    public static void setInDepartureAndArrival(boolean inDepartue, boolean inArrival){

        SharedPreferences.Editor edit = edit();
        edit.putBoolean(IN_DEPARTURE, inDepartue);
        edit.putBoolean(IN_ARRIVAL, inArrival);
        edit.apply();
    }

    public static boolean isInDeparture(){
        return getPrefs().getBoolean(IN_DEPARTURE,false);
    }

    public static boolean isInArrival(){
        return getPrefs().getBoolean(IN_ARRIVAL, false);
    }

    public static void setLocationEnabled(boolean enabled){

        edit().putBoolean(LOCATION_ENABLED, enabled).apply();

    }

    public static void setHomeTourPlayed(){

        edit().putBoolean(HOME_TOUR_PLAYED, true).apply();
    }

    public static void setMapTourPlayed(){

        edit().putBoolean(MAP_TOUR_PLAYED, true).apply();

    }

    /**
     * Store whether the favourites have changed
     */
    public static void setFavouritesChanged(boolean changed){

        edit().putBoolean(FAVOURITES_CHANGED, changed).apply();

    }

    /**
     * Store the last updated favorite
     */
    public static void setFavoriteUpdated(int flightId){

        edit().putInt(FAVORITES_UPDATED, flightId).apply();

    }
    /**
     * Store a favorite flight at the given index
     */
    public static void setFavoriteFlight(int index, String flightNumber){

        edit().putString(FAV_FLIGHT_PREFIX + index, flightNumber).apply();

    }
    /**
     * Store the number of favorite flights
     */
    public static void setFavoriteListSize(int size){

        edit().putInt(FAV_LIST_SIZE, size).apply();

    }
    /**
     * Store a favorite city at the given index
     */
    public static void setFavoriteCity(int index, String cityCode){

        edit().putString(FAV_CITY_PREFIX + index, cityCode).apply();

    }
    /**
     * Store the number of favorite cities
     */
    public static void setFavoriteCityListSize(int size){

        edit().putInt(FAV_CITY_LIST_SIZE, size).apply();

    }

    /**
     * Store the reversed favorite flight as JSON
     */
    public static void setReverseFlight(SaveFlightRecord saveFlightRecord){

        // The record is stored as Gson JSON text, which getReverseFlight returns without parsing.
        edit().putString(REVERSE_FLIGHT, new Gson().toJson(saveFlightRecord)).apply();

    }

    /**
     * Remove the reversed favorite flight
     */
    public static void clearReverseFlight(){

        edit().remove(REVERSE_FLIGHT).apply();

    }

    public static void setSelectedWeather(String unit){

        edit().putString(SELECTED_WEATHER, unit).apply();
        PulsateHelper.updateWeatherAttribute(true);
        AuthManager.saveFavorites(null, null);

    }

    public static void setLocationChanged(Location location) {

        // Stores only the text from Location.toString(); a null location removes the key rather
        // than storing null.
        if(location != null)
            edit().putString(LOCATION_CHANGED, location.toString()).apply();
        else
            edit().remove(LOCATION_CHANGED).apply();
    }

    public static void setUserPosition(String concordCode){

        edit().putString(USER_POSITION, concordCode).apply();
    }

    public static void clearUserPosition(){

        edit().remove(USER_POSITION).apply();
    }

    /**
     * The two keys are removed in separate commits, so a registered listener may run between them
     * and see one tour flag still set.
     */
    public static void clearTourFlags(){

        edit().remove(HOME_TOUR_PLAYED).apply();
        edit().remove(MAP_TOUR_PLAYED).apply();
    }

    /**
     * SharedPreferences keeps only a weak reference to the listener, so the caller must hold its
     * own reference for callbacks to keep arriving.
     */
    public static void registerPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPrefs().registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPrefs().unregisterOnSharedPreferenceChangeListener(listener);
    }

}
