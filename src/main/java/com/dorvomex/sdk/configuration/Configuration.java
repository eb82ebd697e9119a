/*
 * Holds the SDK's settings as one mutable object, mostly plain fields with getters and setters,
 * plus a process-wide shared instance. The no-argument constructor installs the defaults:
 * time-zone and clock providers, a 07:00 to 18:30 meeting start window in 30-minute steps, meeting
 * durations with 30 as the default, a 15 to 240 custom duration range, and SmartWorkplace
 * reservation handlers. A few setters enforce rules: exactly one default duration, and a custom
 * min never above max, each checked against whatever the other bound holds at that moment. The
 * language field is filled at construction by mapping the device locale onto a fixed set of tags.
 * Security-lane and security-type preferences are not kept in fields; they are written to shared
 * preferences through a Context.
 */
package com.dorvomex.sdk.configuration;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorvomex.sdk.R;
import com.dorvomex.sdk.internal.Util;
import com.dorvomex.sdk.maps.model.POICheckin;
import com.dorvomex.sdk.maps.model.SecurityCategory;
import com.dorvomex.sdk.maps.model.SecurityType;
import com.dorvomex.sdk.maps.model.Venue;
import com.dorvomex.sdk.meetingreservations.MeetingReservationHandler;
import com.dorvomex.sdk.meetingreservations.MeetingReservationScheduleLookupHandler;
import com.dorvomex.sdk.meetingreservations.SmartWorkplaceMeetingReservationHandler;
import com.dorvomex.sdk.meetingreservations.SmartWorkplaceMeetingReservationScheduleLookupHandler;
import com.dorvomex.sdk.utility.RuntimeTypeAdapterFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

@SuppressWarnings("unused")

public class Configuration {

    private static final String TAG = "Configuration";
    /**
     * Built at class load with every constructor default. It is not final, so code can assign a
     * different instance, and setters change its fields in place.
     */
    public static Configuration shared = new Configuration();

    private String sdkUrl = "file:///android_asset/dorvomex/js-sdk/android-sdk.html";
    private String assetsBase = "https://assets.dorvomex.com/accounts/";
    private String accountId = null;
    private String formatVersion = "v4";
    private String sdk = "android";
    private String key;
    private String keyId;
    private String smartWorkplaceAPIKey;
    private String smartWorkplaceAuthToken;
    private Boolean preparingAssets = false;
    private String[] positioningSupported = { "Beacons" };
    private boolean useMapWidgets = false;
    /**
     * Computed once per instance from the device locale at construction. No setter for it exists
     * here, so a later locale change is not picked up by an existing instance.
     */
    private String language = getLanguageTag();
    private HashMap<String, Object> extra = new HashMap<>(10);
    private String grabCustomerId = null;
    private Object grabStyles = null;
    private boolean hideAlerts = false;
    private boolean securityLaneBasedRouting = false;
    private boolean hours24format;

    private Calendar startTimeEarliest;
    private Calendar startTimeLatest;
    private int startTimeInterval;
    private SortedMap<Integer, Boolean> defaultMeetingDurations;
    private int customMeetingDurationMin;
    private int customMeetingDurationMax;
    private int customMeetingDurationInterval;
    private int dateRange;
    private boolean showSatSun;

    private DorvoMexDateAndTimeProvider dateAndTimeProvider;
    private DorvoMexTimeZoneDeviceProvider timeZoneDeviceProvider;
    private DorvoMexTimeZoneVenueProvider timeZoneVenueProvider;

    private long pointPOIsLevelOfDetail_hideForRadiusGreaterThan = 50;
    private long pointPOIsLevelOfDetail_resize_fromRadius = 50;
    private double pointPOIsLevelOfDetail_resize_fromScale = 1.0;
    private long pointPOIsLevelOfDetail_resize_toRadius = 10;
    private double pointPOIsLevelOfDetail_resize_toScale = 0.5;

    private MeetingReservationHandler meetingReservationHandler;
    private MeetingReservationScheduleLookupHandler meetingReservationScheduleLookupHandler;
    private int smartWorkplaceAPITimeout;
    private POICheckin checkin;

    public Configuration() {
        // The default device zone provider reads TimeZone.getDefault() on every call, so later
        // calls see a change of the device default.
        setTimeZoneDeviceProvider(new DorvoMexTimeZoneDeviceProvider() {
            @Override
            public TimeZone getTimeZoneDevice() {
                return TimeZone.getDefault();
            }
        });
        setTimeZoneVenueProvider(new DorvoMexTimeZoneVenueProvider() {
            @Override
            public TimeZone getTimeZoneVenue(Venue venue) {
                // Only a venue whose id is exactly "aasc" gets America/Chicago; every other venue
                // gets GMT. venue.getId() is called unguarded, so a null venue throws
                // NullPointerException here.
                if("aasc".equals(venue.getId())) {
                    return Util.getTimeZone("America/Chicago");
                } else {
                    return Util.getTimeZone("GMT");
                }
            }
        });
        setDateAndTimeProvider(new DorvoMexDateAndTimeProvider() {
            @Override
            public Calendar getCurrentDateAndTime() {
                // Returns a fresh Calendar for the current moment in the default zone and locale
                // on each call.
                return Calendar.getInstance();
            }
        });

        // Calendar.getInstance() carries today's date; the four set calls reduce it to
        // 07:00:00.000 on that date.
        Calendar calendarDefaultStartTimeEarliest = Calendar.getInstance();
        calendarDefaultStartTimeEarliest.set(Calendar.HOUR_OF_DAY, 7);
        calendarDefaultStartTimeEarliest.set(Calendar.MINUTE, 0);
        calendarDefaultStartTimeEarliest.set(Calendar.SECOND, 0);
        calendarDefaultStartTimeEarliest.set(Calendar.MILLISECOND, 0);
        setStartTimeEarliest(calendarDefaultStartTimeEarliest);

        // Same pattern for the latest start, giving 18:30:00.000 on today's date.
        Calendar calendarDefaultStartTimeLatest = Calendar.getInstance();
        calendarDefaultStartTimeLatest.set(Calendar.HOUR_OF_DAY, 18);
        calendarDefaultStartTimeLatest.set(Calendar.MINUTE, 30);
        calendarDefaultStartTimeLatest.set(Calendar.SECOND, 0);
        calendarDefaultStartTimeLatest.set(Calendar.MILLISECOND, 0);
        setStartTimeLatest(calendarDefaultStartTimeLatest);
        setStartTimeInterval(30);

        SortedMap<Integer, Boolean> defaultMeetingDurations = new TreeMap<>();
        defaultMeetingDurations.put(30, true);
        // preparingAssets is still false from its initializer here, so 45 and 60 are stored as
        // non-defaults and 30 is the single default the setter requires.
        defaultMeetingDurations.put(45, preparingAssets);
        defaultMeetingDurations.put(60, preparingAssets);
        setDefaultMeetingDurations(defaultMeetingDurations);

        // Max is set before min on purpose. Each setter compares its new value with the other
        // stored value, min 0 against max 240, then min 15 against max 240, so neither call throws.
        setCustomMeetingDurationMax(240);
        setCustomMeetingDurationMin(15);
        setCustomMeetingDurationInterval(15);

        // Number of days next to current date to allow users to book meetings
        setDateRange(7);
        setShowSatSun(false);

        initMeetingReservationHandlers();
    }

    /**
     * Maps the device default locale to one supported language tag by language code, then by
     * country or script. Traced examples: en-US gives "en", en-GB gives "en-GB", zh with script
     * Hant gives "zh-Hant", zh with no script gives "zh-Hans", es-MX gives "es-419", es-ES gives
     * "es", fr-CA gives "fr-CA", fr-BE gives "fr", pt-PT gives "pt-BR", and sv gives "en".
     */
    private static String forceFitDefaultLocaleToSupportedLocale() {
        /*
    languageCodes are example languages like:
            en
            pt
            zh
            ...

    countryCodes are examples of countries for some languages like fr, en, zh:
            US
            GB
            FR
            CA
            IE
            NZ
            AU
            CN
            TW
            HK
            ...
        */
        Locale defaultLocale = Locale.getDefault();

        // Used only in the debug log below; it joins language and script, not country.
        String defaultLocaleLanguageTag = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getScript();
        // Starting value only; every branch of the switch assigns its own tag.
        String detectedSupportedLanguageTag = "en";
        String LanguageTagLanguageCode = defaultLocale.getLanguage();
        String LanguageTagCountryCode = defaultLocale.getCountry();
        String LanguageTagScript = defaultLocale.getScript();

        // Matching is on the bare language code; country and script refine the result only inside
        // the en, zh, es and fr branches.
        switch(LanguageTagLanguageCode) {
            case "en": {
                detectedSupportedLanguageTag = "en";

                // English keeps its country only for GB; every other country falls back to plain "en".
                switch(LanguageTagCountryCode) {
                    case "GB": {
                        detectedSupportedLanguageTag = LanguageTagLanguageCode + "-" + LanguageTagCountryCode;
                        break;
                    }
                    default:
                        detectedSupportedLanguageTag = "en";
                }
                break;
            }

            case "zh": {
                detectedSupportedLanguageTag = "zh-Hans";

                /*
                For language tag "zh" which we assume by default to mean simplified Chinese, see if
                it's possibly one of zh-Hans or zh-Hant
                 */
                switch (LanguageTagScript) {
                    // Hans and Hant keep their script; any other script value, including none,
                    // falls to zh-Hans.
                    case "Hans":
                        detectedSupportedLanguageTag = LanguageTagLanguageCode + "-" + LanguageTagScript;
                        break;
                    case "Hant":
                        detectedSupportedLanguageTag = LanguageTagLanguageCode + "-" + LanguageTagScript;
                        break;
                    default:
                        detectedSupportedLanguageTag = "zh-Hans";
                }
                break;
            }

            case "ar":
            case "es":
            case "fr":
            case "it":
            case "ja":
            case "ko":
            case "tr":
            case "nl":
            case "ru":
            case "de": {
                // Spanish outside Spain maps to Latin American Spanish and French in Canada keeps its country;
                // all other languages here are used as-is.
                if ("es".equals(LanguageTagLanguageCode)) {
                    switch(LanguageTagCountryCode) {
                        case "ES":
                            detectedSupportedLanguageTag = LanguageTagLanguageCode;
                            break;
                        default:
                            detectedSupportedLanguageTag = "es-419";
                    }
                } else if ("fr".equals(LanguageTagLanguageCode)) {
                    switch(LanguageTagCountryCode) {
                        case "CA":
                            detectedSupportedLanguageTag = LanguageTagLanguageCode + "-" + LanguageTagCountryCode;
                            break;
                        default:
                            detectedSupportedLanguageTag = LanguageTagLanguageCode;
                    }
                } else {
                    detectedSupportedLanguageTag = LanguageTagLanguageCode;
                }
                break;
            }

            // Any language not listed, such as sv, ends up as "en". Placing default before case pt
            // does not change matching, because a switch picks the matching label wherever it
            // sits.
            default: {
                detectedSupportedLanguageTag = "en";
                break;
            }

            // Every Portuguese locale becomes pt-BR whatever its country, so pt-PT also gives
            // pt-BR.
            case "pt": {
                detectedSupportedLanguageTag = "pt-BR";
                break;
            }

        }

        Logger.debug(TAG, "Converted Android default locale tag: [" + defaultLocaleLanguageTag + "] to the LocusMaps supported language: [" + detectedSupportedLanguageTag+ "]");

        return detectedSupportedLanguageTag;
    }

    /**
     * Its only caller here is the language field initializer, so the locale mapping runs once for
     * each Configuration built.
     */
    private static String getLanguageTag() {
        return forceFitDefaultLocaleToSupportedLocale();
    }

    /**
     * Gson type token for ArrayList<SecurityType>, passed to toJson so the list is written with
     * its declared generic type.
     */
    public static final Type SecurityTypesSelectedDataType = new TypeToken<ArrayList<SecurityType>>() {}.getType();

    /**
     * Creates a new Gson on every call, and setPreferredSecurityCategories calls it once per
     * category. The runtime factory is registered for SecurityType with SecurityType itself as the
     * only subtype.
     */
    public static Gson getPreferredSecurityTypesGson() {
        RuntimeTypeAdapterFactory<SecurityType> typeFactory =
                RuntimeTypeAdapterFactory.of(SecurityType.class)
                        .registerSubtype(SecurityType.class);

        return new GsonBuilder()
                .registerTypeAdapterFactory(typeFactory)
                .create();
    }

    /**
     * Called last in the no-argument constructor, so every instance, shared included, starts with
     * SmartWorkplace handlers. Callers can replace them afterwards through the two handler
     * setters.
     */
    private void initMeetingReservationHandlers() {
        setSmartWorkplaceAPITimeout(10000);  // 10 seconds

        setMeetingReservationHandler(new SmartWorkplaceMeetingReservationHandler());
        setMeetingReservationScheduleLookupHandler(new SmartWorkplaceMeetingReservationScheduleLookupHandler());
    }

    /**
     * Compares the min and max a setter is about to leave stored.
     */
    private void validateCustomMeetingDurations(int customMeetingDurationMin, int customMeetingDurationMax) throws IllegalArgumentException {
        // Equal values pass, so min 30 with max 30 is allowed; only a min strictly above max
        // throws.
        if(customMeetingDurationMin > customMeetingDurationMax) {
            throw new IllegalArgumentException("Configuration setting customMeetingDurationMin > customMeetingDurationMax");
        }
    }

    public String getAccountId() {

        return accountId;
    }

    public String getAssetsBase() {

        return assetsBase;
    }

    public int getCustomMeetingDurationInterval() {

        return customMeetingDurationInterval;
    }

    public int getCustomMeetingDurationMax() {

        return customMeetingDurationMax;
    }

    public int getCustomMeetingDurationMin() {

        return customMeetingDurationMin;
    }

    public DorvoMexDateAndTimeProvider getDateAndTimeProvider() { return dateAndTimeProvider; }

    public int getDateRange() {

        return dateRange;
    }

    /**
     * Walks the sorted map in ascending duration order and returns the first key marked true. With
     * the constructor defaults {30=true, 45=false, 60=false} that is 30. A null value in the map
     * throws NullPointerException when unboxed.
     */
    public int getDefaultMeetingDuration() throws IllegalArgumentException {

        for (Map.Entry<Integer, Boolean> durationAndisDefault : defaultMeetingDurations.entrySet()) {
            Boolean isDefault = durationAndisDefault.getValue();
            if(isDefault) {
                return durationAndisDefault.getKey();
            }
        }

        // Should not happen because setDefaultMeetingDurations() throws an
        // exception if there's not exactly 1 default.
        throw new IllegalStateException("Expected defaultMeetingDurations to declare one default as isDefault true");
    }

    /**
     * Returns the stored map itself, so edits made through it are not rechecked against the
     * one-default rule.
     */
    public SortedMap<Integer, Boolean> getDefaultMeetingDurations() {

        return defaultMeetingDurations;
    }

    public HashMap<String, Object> getExtra() {

        return extra;
    }

    public String getFormatVersion() {

        return formatVersion;
    }

    public String getGrabCustomerId() {

        return grabCustomerId;
    }

    public Object getGrabStyles() {

        return grabStyles;
    }

    public boolean getHideAlerts() {

        return hideAlerts;
    }

    public String getKey() {

        return key;
    }

    public String getKeyId() {

        return keyId;
    }

    public String getLanguage() {

        return language;
    }

    public MeetingReservationHandler getMeetingReservationHandler() {

        return meetingReservationHandler;
    }

    public MeetingReservationScheduleLookupHandler getMeetingReservationScheduleLookupHandler() {

        return meetingReservationScheduleLookupHandler;
    }

    public POICheckin getPOICheckin() {

        return checkin;
    }

    public long getPointPOIsLevelOfDetail_hideForRadiusGreaterThan() {

        return pointPOIsLevelOfDetail_hideForRadiusGreaterThan;
    }

    public long getPointPOIsLevelOfDetail_resize_fromRadius() {

        return pointPOIsLevelOfDetail_resize_fromRadius;
    }

    public double getPointPOIsLevelOfDetail_resize_fromScale() {

        return pointPOIsLevelOfDetail_resize_fromScale;
    }

    public long getPointPOIsLevelOfDetail_resize_toRadius() {

        return pointPOIsLevelOfDetail_resize_toRadius;
    }

    public double getPointPOIsLevelOfDetail_resize_toScale() {

        return pointPOIsLevelOfDetail_resize_toScale;
    }

    public String[] getPositioningSupported() {

        return positioningSupported;
    }

    public String getSdkUrl() {

        return sdkUrl;
    }

    public boolean getSecurityLaneBasedRouting() {

        return securityLaneBasedRouting;
    }

    public boolean getShowSatSun() {

        return showSatSun;
    }

    public String getSmartWorkplaceAPIKey() {

        return smartWorkplaceAPIKey;
    }

    public int getSmartWorkplaceAPITimeout() {

        return smartWorkplaceAPITimeout;
    }

    public String getSmartWorkplaceAuthToken() {

        return smartWorkplaceAuthToken;
    }

    /**
     * The zone comes from timeZoneVenueProvider, so with the default provider a venue with id
     * "aasc" uses America/Chicago and every other venue uses GMT. A new Calendar is built on each
     * call.
     */
    public Calendar getStartTimeEarliestInVenueTimeZone(Venue venue) {
        // Current date with the time of day of startTimeEarliest in the venue's time zone.
        Calendar now = Calendar.getInstance();
        Util.copyTimeOfDayCalendarIntoCalendarWithTimeZone(now, startTimeEarliest, timeZoneVenueProvider.getTimeZoneVenue(venue));

        return now;
    }

    public int getStartTimeInterval() {

        return startTimeInterval;
    }

    /**
     * Same steps as the earliest getter, using startTimeLatest as the source.
     */
    public Calendar getStartTimeLatestInVenueTimeZone(Venue venue) {
        // Current date with the time of day of startTimeLatest in the venue's time zone.
        Calendar now = Calendar.getInstance();
        Util.copyTimeOfDayCalendarIntoCalendarWithTimeZone(now, startTimeLatest, timeZoneVenueProvider.getTimeZoneVenue(venue));

        return now;
    }

    public DorvoMexTimeZoneDeviceProvider getTimeZoneDeviceProvider() { return timeZoneDeviceProvider; }
    public DorvoMexTimeZoneVenueProvider getTimeZoneVenueProvider() { return timeZoneVenueProvider; }

    /**
     * Returns the boxed field, which starts false; no setter for it appears in this class.
     */
    public Boolean isPreparingAssets() {

        return preparingAssets;
    }

    public void setAccountId(String accountId) {

        this.accountId = accountId;
    }

    public void setAssetsBase(String assetsBase) {

        this.assetsBase = assetsBase;
    }

    public void setCustomMeetingDurationInterval(int customMeetingDurationInterval) {

        this.customMeetingDurationInterval = customMeetingDurationInterval;
    }

    /**
     * A max lower than the current min is rejected and nothing is stored.
     */
    public void setCustomMeetingDurationMax(int customMeetingDurationMax) throws IllegalArgumentException {

        // Checks the stored min against the new max before the new value is applied.
        validateCustomMeetingDurations(this.customMeetingDurationMin, customMeetingDurationMax);

        // Example: with min 15 and max 240, setCustomMeetingDurationMax(10) throws and max stays
        // 240. To move the range to 300 to 400, call setMax(400) first and then setMin(300),
        // because setMin(300) first would fail against max 240.
        this.customMeetingDurationMax = customMeetingDurationMax;
    }

    /**
     * Example: with max 240, setCustomMeetingDurationMin(241) throws and min keeps its old value,
     * while 240 passes because equal bounds are allowed.
     */
    public void setCustomMeetingDurationMin(int customMeetingDurationMin) throws IllegalArgumentException {

        // Checks the new min against the stored max before the new value is applied.
        validateCustomMeetingDurations(customMeetingDurationMin, this.customMeetingDurationMax);

        this.customMeetingDurationMin = customMeetingDurationMin;
    }

    public void setDateAndTimeProvider(DorvoMexDateAndTimeProvider dateAndTimeProvider) {
        this.dateAndTimeProvider = dateAndTimeProvider;
    }

    public void setDateRange(int dateRange) {

        this.dateRange = dateRange;
    }

    /**
     * Example: {30=true, 60=true} counts 2 and throws, and {30=false} counts 0 and throws. In both
     * cases nothing is stored and the previous map stays. A null value throws NullPointerException
     * on unboxing. The caller's map is stored as is, not copied, so the caller's later edits show
     * up here.
     */
    public void setDefaultMeetingDurations(SortedMap<Integer, Boolean> defaultMeetingDurations) throws IllegalArgumentException {
        // Keys are durations; exactly one entry must be marked as the default.
        int defaultMeetingDurationCount = 0;
        Collection<Boolean> durationAndisDefaultValues = defaultMeetingDurations.values();
        for (Boolean isDefault : durationAndisDefaultValues) {
            if(isDefault) {
                defaultMeetingDurationCount++;
            }
        }

        if(1 != defaultMeetingDurationCount) {
            throw new IllegalArgumentException("Expected defaultMeetingDurations to contain one and only one entry with isDefault true but got [" + defaultMeetingDurationCount + "]");
        }

        this.defaultMeetingDurations = defaultMeetingDurations;
    }

    public void setGrabCustomerId(String grabCustomerId) {

        this.grabCustomerId = grabCustomerId;
    }

    public void setGrabStyles(Object grabStyles) {

        this.grabStyles = grabStyles;
    }

    public void setHideAlerts(boolean hideAlerts) {

        this.hideAlerts = hideAlerts;
    }

    public void setHours24format(boolean hours24format) {
        this.hours24format = hours24format;
    }

    public void setKey(String key) {

        this.key = key;
    }

    public void setKeyId(String keyId) {

        this.keyId = keyId;
    }

    public void setMeetingReservationHandler(MeetingReservationHandler meetingReservationHandler) {

        this.meetingReservationHandler = meetingReservationHandler;
    }

    public void setMeetingReservationScheduleLookupHandler(MeetingReservationScheduleLookupHandler meetingReservationScheduleLookupHandler) {

        this.meetingReservationScheduleLookupHandler = meetingReservationScheduleLookupHandler;
    }

    public void setPOICheckin(POICheckin checkin) {

        this.checkin = checkin;
    }

    public void setPointPOIsLevelOfDetail_hideForRadiusGreaterThan(long pointPOIsLevelOfDetail_hideForRadiusGreaterThan) {

        this.pointPOIsLevelOfDetail_hideForRadiusGreaterThan = pointPOIsLevelOfDetail_hideForRadiusGreaterThan;
    }

    public void setPointPOIsLevelOfDetail_resize_fromRadius(long pointPOIsLevelOfDetail_resize_fromRadius) {

        this.pointPOIsLevelOfDetail_resize_fromRadius = pointPOIsLevelOfDetail_resize_fromRadius;
    }

    public void setPointPOIsLevelOfDetail_resize_fromScale(double pointPOIsLevelOfDetail_resize_fromScale) {

        this.pointPOIsLevelOfDetail_resize_fromScale = pointPOIsLevelOfDetail_resize_fromScale;
    }

    public void setPointPOIsLevelOfDetail_resize_toRadius(long pointPOIsLevelOfDetail_resize_toRadius) {

        this.pointPOIsLevelOfDetail_resize_toRadius = pointPOIsLevelOfDetail_resize_toRadius;
    }

    public void setPointPOIsLevelOfDetail_resize_toScale(double pointPOIsLevelOfDetail_resize_toScale) {

        this.pointPOIsLevelOfDetail_resize_toScale = pointPOIsLevelOfDetail_resize_toScale;
    }

    /**
     * Opens the shared preferences once, then for each category serializes its type list to JSON
     * and saves it. Any exception, such as from a null list, is rethrown as
     * IllegalArgumentException carrying only the cause's text. Categories saved before a failure
     * are not rolled back here, and an empty list saves nothing.
     */
    public void setPreferredSecurityCategories(Context context, List<SecurityCategory> preferredSecurityCategories) throws IllegalArgumentException {

        try {
            DorvoMexSharedPreferences dorvoMexSharedPreferences = new DorvoMexSharedPreferences(context);

            for(SecurityCategory securityCategory : preferredSecurityCategories) {
                List<SecurityType> selectedSecurityTypes = securityCategory.getTypes();
                String selectedSecurityTypes_json = getPreferredSecurityTypesGson().toJson(selectedSecurityTypes, SecurityTypesSelectedDataType);

                // Stored per security category id.
                dorvoMexSharedPreferences.saveSecurityTypesSelected_json(securityCategory.getId(), selectedSecurityTypes_json);
            }
        } catch(Exception exception) {
            throw new IllegalArgumentException("Could not set preferred security categories because [" + exception + "]");
        }
    }

    public void setSecurityLaneBasedRouting(boolean securityLaneBasedRouting) {

        this.securityLaneBasedRouting = securityLaneBasedRouting;
    }

    /**
     * Writes the flag straight to shared preferences under the bypass key resource rather than
     * into a field. Any failure is rethrown as IllegalArgumentException carrying only the cause's
     * text.
     */
    public void setSecurityLaneBypass(Context context, boolean securityLaneBypass) throws IllegalArgumentException {

        try {
            DorvoMexSharedPreferences dorvoMexSharedPreferences = new DorvoMexSharedPreferences(context);
            dorvoMexSharedPreferences.saveBooleanSharedPreference(R.string.ll_shared_preferences_key_security_lane_bypass, securityLaneBypass);
        } catch(Exception exception) {
            throw new IllegalArgumentException("Could not set security lane bypass preference because [" + exception + "]");
        }
    }

    public void setShowSatSun(boolean showSatSun) {

        this.showSatSun = showSatSun;
    }

    public void setSmartWorkplaceAPIKey(String smartWorkplaceAPIKey) {

        this.smartWorkplaceAPIKey = smartWorkplaceAPIKey;
    }

    public void setSmartWorkplaceAPITimeout(int smartWorkplaceAPITimeout) {

        this.smartWorkplaceAPITimeout = smartWorkplaceAPITimeout;
    }

    public void setSmartWorkplaceAuthToken(String smartWorkplaceAuthToken) {

        this.smartWorkplaceAuthToken = smartWorkplaceAuthToken;
    }

    /**
     * Stores the caller's Calendar itself, so the caller's later changes to it affect what
     * getStartTimeEarliestInVenueTimeZone produces.
     */
    public void setStartTimeEarliest(Calendar startTimeEarliest) {

        this.startTimeEarliest = startTimeEarliest;
    }

    public void setStartTimeInterval(int startTimeInterval) {

        this.startTimeInterval = startTimeInterval;
    }

    /**
     * Stores the caller's Calendar itself, so the caller's later changes to it affect what
     * getStartTimeLatestInVenueTimeZone produces.
     */
    public void setStartTimeLatest(Calendar startTimeLatest) {

        this.startTimeLatest = startTimeLatest;
    }

    public void setTimeZoneDeviceProvider(DorvoMexTimeZoneDeviceProvider timeZoneDeviceProvider) {

        this.timeZoneDeviceProvider = timeZoneDeviceProvider;
    }
    public void setTimeZoneVenueProvider(DorvoMexTimeZoneVenueProvider timeZoneVenueProvider) {

        this.timeZoneVenueProvider = timeZoneVenueProvider;
    }

    /**
     * Runs every default of the no-argument constructor through this(), then overrides only
     * accountId.
     */
    public Configuration(String accountId) {
        this();
        this.accountId = accountId;
    }
}
