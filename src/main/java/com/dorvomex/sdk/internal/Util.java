/*
 * Static helpers for an Android SDK, grouped loosely by concern. They cover calendar comparison,
 * merging and ISO-8601 formatting or parsing in UTC; view, keyboard, dialog and WebView setup;
 * asset, bitmap and network checks; and small numeric, string and list conversions. The ISO-8601
 * pair share one private pattern, and formatting versus parsing both pin that pattern to the UTC
 * zone, so a string written by one reads back to the same instant in the other. The only mutable
 * shared state is the public WebView flag, which makes the data-directory suffix call happen once
 * per process.
 */
package com.dorvomex.sdk.internal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.dorvomex.sdk.R;
import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.internal.maps.model.searchresult.HeaderSearchResult;
import com.dorvomex.sdk.maps.model.SearchResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

    /**
     * Log tag passed to Logger.debug when the WebView suffix is set.
     */
    private static final String TAG = "Util";

    /**
     * Zone ID used so ISO-8601 text with its literal trailing Z is written and read as UTC.
     */
    private static final String UTC_CODE = "UTC";
    // Tracks whether WebView.setDataDirectorySuffix was already called.
    public static boolean webViewSetDataDirectorySuffixCalled = false;

    /**
     * Throwing here keeps the class usable only through its static members, even if the
     * constructor is reached by reflection.
     */
    private Util() {
        throw new AssertionError("no instances");
    }

    /**
     * Compares instants in milliseconds, so two calendars in different zones that show different
     * wall times are still equal when they name the same moment.
     */
    public static boolean calEQ(Calendar cal1, Calendar cal2) {
        return cal1.getTimeInMillis() == cal2.getTimeInMillis();
    }

    public static boolean calGT(Calendar cal1, Calendar cal2) {
        return cal1.getTimeInMillis() > cal2.getTimeInMillis();
    }

    public static boolean calLT(Calendar cal1, Calendar cal2) {
        return cal1.getTimeInMillis() < cal2.getTimeInMillis();
    }

    public static Date calendarToDate(Calendar calendar) {
        return calendar.getTime();
    }

    /**
     * Null gives the default, and an Integer is unboxed; a String goes through Integer.parseInt,
     * whose NumberFormatException on text like "12a" is itself an IllegalArgumentException; any
     * other type throws.
     */
    public static int castObjectToIntIfPossible(Object o, int default_value) throws IllegalArgumentException {
        if (o == null){
            return default_value;
        }
        else if (o instanceof Integer) {
            return (int) o;
        } else if (o instanceof String) {
            return Integer.parseInt((String) o);
        } else {
            throw new IllegalArgumentException("Expect Integer to String for object");
        }
    }

    public static Calendar computeEndDateTimeFromStartDateTimeAndTimeLength(Calendar startDateTime,
                                                                            int timeLengthMinutes) {
        // Cloning leaves the caller's start calendar untouched; add rolls over hour and day
        // boundaries, so 23:50 plus 20 minutes gives 00:10 on the next day, and a negative length
        // moves backwards.
        Calendar newEndCal = (Calendar)startDateTime.clone();
        newEndCal.add(Calendar.MINUTE, timeLengthMinutes);
        return newEndCal;
    }

    public static void copyCalendarField(Calendar toCal, Calendar fromCal, int field) {
        // The field is read in fromCal's own zone and written as the same number into toCal, so
        // wall-clock values carry across zones rather than instants.
        int value = fromCal.get(field);
        toCal.set(field, value);
    }

    public static void copyTimeOfDayCalendarIntoCalendarWithTimeZone(Calendar toCal, Calendar fromCal, TimeZone timeLengthZone) {
        // The zone is set before the fields are copied so hour, minute, second and millisecond are
        // read as wall time in the new zone; toCal's date fields are left as they were.
        toCal.setTimeZone(timeLengthZone);
        copyCalendarField(toCal, fromCal, Calendar.HOUR_OF_DAY);
        copyCalendarField(toCal, fromCal, Calendar.MINUTE);
        copyCalendarField(toCal, fromCal, Calendar.SECOND);
        copyCalendarField(toCal, fromCal, Calendar.MILLISECOND);
    }

    public static boolean currentMinuteInRange(int startMinute, int endMinute) {
        Calendar cal = Calendar.getInstance();
        // Only the minute of the current hour (0–59) in the default zone is checked, with both
        // ends inclusive, so at 10:15 the range 10..20 is true and 16..20 is false.
        int currentMinute = cal.get(Calendar.MINUTE);
        if (iIsInRangeII(currentMinute, startMinute, endMinute)){
            return true;
        } else {
            return false;
        }
    }

    public static CharSequence dateFormatISO8601(Calendar date) {
        DateFormat dateFormat = iso8601DateFormat();
        // The pattern ends in a literal Z rather than a zone symbol, so the text is correct only
        // because the zone is forced to UTC here.
        return formatDateUsingDateFormatAndTimeZone(date, dateFormat, getTimeZone(UTC_CODE));
    }

    public static String dateFormatISO8601ToString(Calendar date) {
        // Appends a pipe and the calendar's long zone display name to the UTC ISO-8601 text.
        return dateFormatISO8601(date) + "|" + date.getTimeZone().getDisplayName();
    }

    public static DateFormat dateFormatWithAbbreviatedMonthAndDayNames() {
        // Gives short day and month names in the device locale, such as "Tue, Mar 5" under
        // English.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM d", Locale.getDefault());
        return dateFormat;
    }

    public static Calendar dateToCalendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    public static int dipToPx(Context context, float value) {
        Resources r = context.getResources();
        // The cast truncates: 10 dp at density 2.625 is 26.25 and becomes 26 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, r.getDisplayMetrics());
    }

    // Get TimeZone's GMT Offset, also showing current DST Offset if the
    // calendar date is in DST.
    public static String displayTimeZone(Calendar calendar, TimeZone tz) {
        // Adds the DST saving only when the calendar's instant falls in daylight time. For a raw
        // offset of -5:30, ms is -19800000, toHours gives -5, and minutes is |-330 - (-300)| = 30,
        // so the text is "GMT -5:30"; a positive offset gets an explicit plus sign.
        long timeZoneMilliseconds = tz.getRawOffset() +
                (tz.inDaylightTime(calendar.getTime()) ? tz.getDSTSavings() : 0L);
        long hours = TimeUnit.MILLISECONDS.toHours(timeZoneMilliseconds);
        long minutes = Math.abs(TimeUnit.MILLISECONDS.toMinutes(timeZoneMilliseconds)
                - TimeUnit.HOURS.toMinutes(hours));
        String serializedTimeZone =
                String.format(Locale.getDefault(),
                        "GMT %s%d:%02d", hours > 0 ? "+" : "", hours, minutes);
        return serializedTimeZone;
    }

    public static boolean emailAddressIsValid(String emailAddress) {
        // Null or empty input is false without running the pattern.
        if (!TextUtils.isEmpty(emailAddress)) {
            if (Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()) {
                return true;
            }
        }
        return false;
    }

    public static <T extends View> T find(View parent, int layoutId) {
        // The return type is inferred from the call site, so asking for the wrong view type fails
        // with ClassCastException where the result is used.
        return parent.findViewById(layoutId);
    }

    public static String formatDateUsingDateFormatAndTimeZone(Calendar calendar, DateFormat dateFormat, TimeZone localTimeZone) {
        // Mutates the given format's zone, so a caller's shared format keeps this zone afterwards.
        dateFormat.setTimeZone(localTimeZone);
        return dateFormat.format(calendar.getTime());
    }

    public static Calendar fuseCalendarComponents(Calendar timeComponentsCalendar, Calendar dateComponentsCalendar, TimeZone localTimeZone){
        // Starts from the current time, but every field from year down to millisecond is
        // overwritten, so the result depends only on the two inputs and the zone. Date fields are
        // read in the date calendar's zone and time fields in the time calendar's zone, then
        // written as wall values in localTimeZone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(localTimeZone);
        copyCalendarField(calendar, dateComponentsCalendar, Calendar.YEAR);
        copyCalendarField(calendar, dateComponentsCalendar, Calendar.MONTH);
        copyCalendarField(calendar, dateComponentsCalendar, Calendar.DAY_OF_MONTH);
        copyCalendarField(calendar, timeComponentsCalendar, Calendar.HOUR_OF_DAY);
        copyCalendarField(calendar, timeComponentsCalendar, Calendar.MINUTE);
        copyCalendarField(calendar, timeComponentsCalendar, Calendar.SECOND);
        copyCalendarField(calendar, timeComponentsCalendar, Calendar.MILLISECOND);
        return calendar;
    }

    public static TimeZone getTimeZone(String timeZoneCode) {
        return TimeZone.getTimeZone(timeZoneCode);
    }

    public static void hideKeyboard(View v) {
        InputMethodManager keyboard = (InputMethodManager)
                v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (keyboard != null) {
            keyboard.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    private static String imageAssetFileName(String pathWith2xPng) {
        // Prefixes the bundled asset folder used by loadPOIIcon.
        return "dorvomex/js-sdk/images/" + pathWith2xPng;
    }

    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable(Context context) {
        // Without ACCESS_NETWORK_STATE granted, the method returns false without asking
        // ConnectivityManager.
        int mockedReturnValue = context.getPackageManager()
                .checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, context.getPackageName());
        if (mockedReturnValue == PackageManager.PERMISSION_GRANTED) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            // True as soon as any network is connected or connecting.
            for (NetworkInfo networkInfo : allNetworkInfo) {
                if (networkInfo.isConnectedOrConnecting()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isURLValid(String urlAsString) {
        try {
            // The URL constructor rejects an unknown protocol, and toURI adds RFC 2396 checks such
            // as rejecting spaces; any exception, null input included, ends as false.
            URL url = new URL(urlAsString);
            url.toURI();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A new format is built per call because SimpleDateFormat keeps mutable state and is not
     * thread-safe.
     */
    private static DateFormat iso8601DateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    }

    private static Bitmap loadAssetImage(Context context, String filePath) throws IOException {
        final AssetManager assetManager = context.getAssets();
        // try-with-resources closes the asset stream even if decoding throws; a missing asset
        // throws IOException from open.
        try (InputStream istr = assetManager.open(filePath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(istr);
            return bitmap;
        }
    }

    public static Drawable loadPOIIcon(Context context, Resources resources, String poiIconName) throws IOException {
        // BitmapFactory returns null for data it cannot decode, and that case falls through to a
        // null Drawable.
        if (imageAssetFileName(poiIconName) != null) {
            Bitmap bitmap = loadAssetImage(context, imageAssetFileName(poiIconName));
            if (bitmap != null) {
                return new BitmapDrawable(resources, bitmap);
            }
        }
        return null;
    }

    public static String locationLabel(Context context, String nullableTerminal, String nullableGate) {
        boolean terminalSpecified = nullableTerminal != null && !nullableTerminal.isEmpty();
        boolean gateSpecified = nullableGate != null && !nullableGate.isEmpty();
        String label;
        // Empty strings count as absent. Both present use the formatted string resource with
        // terminal then gate; one present is returned as is; neither gives "".
        if (terminalSpecified && gateSpecified) {
            label = context.getString(R.string.ll_poi_terminal_hyphen_gate, nullableTerminal, nullableGate);
        } else if (terminalSpecified) {
            label = nullableTerminal;
        } else if (gateSpecified) {
            label = nullableGate;
        } else {
            label = "";
        }
        return label;
    }

    public static int measuredHeight(View view) {
        // Valid only after the view has been measured. With margin layout params the vertical
        // margins are added, so 100 px with 8 px top and bottom gives 116.
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        final int heightWithoutMargins = view.getMeasuredHeight();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)lp;
            return marginLayoutParams.topMargin + heightWithoutMargins + marginLayoutParams.bottomMargin;
        }
        else {
            return heightWithoutMargins;
        }
    }

    public static <T> List<T> nullSafe(List<T> list) {
        // The empty list is immutable; a non-null list is returned as the same instance.
        return list == null ? Collections.<T>emptyList() : list;
    }

    //Returns a list of emails from the input string
    public static List<String> parseEmailAddresses(String emailsToParse, String emailDelim) {
        String[] strArray = emailsToParse.split(emailDelim);
        List<String> emailsWithoutLeadingTrailingWhiteSpace = new ArrayList<>();
        for(String email: strArray){
            emailsWithoutLeadingTrailingWhiteSpace.add(email.trim());
        }
        return emailsWithoutLeadingTrailingWhiteSpace;
    }

    public static Calendar parseISO8601DateString(String dateTimeString) throws ParseException {
        DateFormat iso8601DateFormat = iso8601DateFormat();
        // The literal Z carries no zone, so UTC is set so the digits are read as UTC time.
        iso8601DateFormat.setTimeZone(TimeZone.getTimeZone(UTC_CODE));
        iso8601DateFormat.parse(dateTimeString);//Throws ParseException if the string is malformed
        // parse leaves the parsed instant in the format's own calendar; the format is fresh per
        // call, so this calendar is not shared with other callers.
        return iso8601DateFormat.getCalendar();
    }

    public static void putListAsJSONArray(JSONObject jsonObject, String jsonKey, List<String> strings) throws JSONException {
        JSONArray array = new JSONArray();
        // Order is kept, and put replaces any value already under jsonKey.
        for (int i = 0; i < strings.size(); i++) {
            array.put(strings.get(i));
        }
        jsonObject.put(jsonKey, array);
    }

    public static WebView safelyInstantiateWebView(Context context) {
        // On Android 9 and later, set the WebView data directory suffix once,
        // before the first WebView is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !webViewSetDataDirectorySuffixCalled) {
            Logger.debug(TAG, "Calling WebView.setDataDirectorySuffix to prevent 'Can't set data directory suffix: " +
                    "WebView already initialized' as per https://stackoverflow.com/questions/51843546/android-pie-9-0-webview-in-multi-process");
            WebView.setDataDirectorySuffix("llwebview");
            webViewSetDataDirectorySuffixCalled = true;
        }
        return new WebView(context);
    }

    public static void saveBitmap(String name, Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            File file = new File("/data/user/0/com.dorvomex.android.sdk/files", name);
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect. Failures are printed rather
            // than thrown, and the finally block closes the stream whether or not writing worked.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean searchResultDataNotEmpty(List<SearchResult> data) {
        // Only the first element is checked for a header. [header] gives 0 and false, [header,
        // result] gives 1 and true, and an empty list gives false.
        int dataSize = data.size();
        int searchResultsSize = dataSize;
        if (dataSize > 0) {
            boolean firstSearchResultIsRecentSearchHeader =
                    (data.get(0) instanceof HeaderSearchResult);
            if (firstSearchResultIsRecentSearchHeader){
                searchResultsSize--;
            }
        }
        return (searchResultsSize > 0);
    }

    public static void setAlertBuilderViewSafely(AlertDialog.Builder alert,
                                                 View dialogView) {
        // A view can have one parent only, so a view reused from an earlier dialog is detached
        // before setView, or adding it again would throw IllegalStateException. The parent is
        // assumed to be a ViewGroup.
        ViewParent viewParent = dialogView.getParent();
        if (viewParent != null) {
            ((ViewGroup)viewParent).removeView(dialogView);
        }
        alert.setView(dialogView);
    }

    /**
     * Requests focus for the view and shows the soft keyboard.
     *
     * @param view a view on screen
     */
    public static void showKeyboardAndRequestFocus(View view){
        // Focus comes first so the input method targets this view when showSoftInput runs.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public static double snapToNearestValue(double value, double[] intervalValues)
            throws CannotSnapToValueException {
        // Needs at least two values in strictly increasing order; otherwise it throws before
        // searching.
        if ((intervalValues == null) ||
                intervalValues.length <= 1) {
            throw new CannotSnapToValueException();
        }
        for(int i = 1; i < intervalValues.length; i++) {
            if (intervalValues[i - 1] >= intervalValues[i]) {
                throw new CannotSnapToValueException();
            }
        }
        // Find index to the closest value
        int closestIndex = 0;
        // Linear scan; on a tie the earlier index wins because only a strictly smaller distance
        // replaces it.
        double shortestDistanceToClosestValue = Math.abs(intervalValues[0] - value);
        for (int i = 1; i < intervalValues.length; i++) {
            double shortestDistanceToCurrentValue = Math.abs(intervalValues[i] - value);
            if (shortestDistanceToClosestValue > shortestDistanceToCurrentValue){
                shortestDistanceToClosestValue = shortestDistanceToCurrentValue;
                closestIndex = i;
            }
        }
        // Find average step size
        double sumStepSize = 0;
        for (int i = 1; i < intervalValues.length; i++) {
            sumStepSize += intervalValues[i] - intervalValues[i - 1];
        }
        // The summed steps are divided by the element count. For {0, 10, 20} that is 20 / 3 ≈
        // 6.67, so 14 snaps to 10 (distance 4), 25 snaps to 20 (distance 5), and 30 throws
        // (distance 10).
        double avgStepSize = sumStepSize / intervalValues.length;
        if (shortestDistanceToClosestValue > avgStepSize) {
            throw new CannotSnapToValueException();
        } else {
            double snapValue = intervalValues[closestIndex];
            return snapValue;
        }
    }

    public static DateFormat timeFormatWithLowerCaseAMPM() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
        DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(Locale.getDefault());
        // Replaces the locale's AM/PM markers, so 13:05 formats as "1:05 pm".
        dateFormatSymbols.setAmPmStrings(new String[] { "am", "pm" });
        dateFormat.setDateFormatSymbols(dateFormatSymbols);
        return dateFormat;
    }

    public static String trim(String string) {
        // Null becomes "" so callers can chain string calls without a null check.
        return (string == null)
                ? ""
                : string.trim();
    }

    public static String boolean2String(boolean b) {
        // Encodes a boolean as a single letter "t" or "f".
        return b ? "t" : "f";
    }

    public static float constrain(float amount, float low, float high) {
        // Clamps into [low, high]: constrain(15, 0, 10) is 10 and constrain(-3, 0, 10) is 0.
        return amount < low ? low : (amount > high ? high : amount);
    }

    public static int constrain(int amount, int low, int high) {
        return amount < low ? low : (amount > high ? high : amount);
    }

    // Return value between min (inclusive) and max (exclusive)
    public static boolean iIsInRangeIE(long i, long minimum, long maximum) {
        // Half-open: with 0 and 10, 0 is in and 10 is out.
        boolean isInRangeIE =
                ((minimum <= i) &&
                 (i < maximum));
        return isInRangeIE;
    }

    // Return value between min (inclusive) and max (inclusive)
    public static boolean iIsInRangeII(long i, long minimum, long maximum) {
        // Closed: with 0 and 10, both 0 and 10 are in.
        boolean isInRangeIE =
                ((minimum <= i) &&
                        (i <= maximum));
        return isInRangeIE;
    }

    public static int toInt(float n) {
        // Adding 0.5 then truncating rounds half up for positives (2.5 gives 3, 2.4 gives 2), but
        // truncation toward zero makes -1.7 give -1.
        return (int) (n+0.5f);
    }
}
