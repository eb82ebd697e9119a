/*
 * Date parsing, formatting, comparison and duration helpers, mostly pinned to America/New_York.
 * Many methods call TimeZone.setDefault, changing the process-wide default zone as a side effect.
 * Code using Calendar.getInstance() or a formatter without its own zone depends on whatever
 * default the latest call left, as in isSameDayOfWeek, currentIsoTimestamp and parseWithPattern.
 * Parse and format failures are logged under MIA_EXCEPTION and turned into null. Durations flow
 * from formatDurationNy to formatDurationInZone, which parses both strings with parseDate and
 * renders the gap with formatTimeDifference.
 */
package aero.developer.aca.foo.utils;

import aero.developer.aca.foo.AppController;

import android.text.format.DateFormat;

import com.mia.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import timber.log.Timber;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateTimeUtils {

    public static Date addDays(Date today, int days) {
        Calendar calendar = Calendar.getInstance();
        // The calendar's zone makes the day step keep New York wall-clock time, so adding 1 day
        // across the spring daylight change moves 23 hours of elapsed time; negative days step
        // backwards.
        calendar.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        calendar.setTime(today);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    public static boolean isSameDayOfWeek(Date now, Date expected) {
        // The default is set first so both Calendar.getInstance() calls use New York. Only year,
        // month and weekday are compared, so two Mondays in the same month return true whatever
        // their day of month.
        useNewYorkTimeZone();
        Calendar today = Calendar.getInstance();
        today.setTime(now);
        Calendar test = Calendar.getInstance();
        test.setTime(expected);
        return today.get(Calendar.YEAR) == test.get(Calendar.YEAR)
                && today.get(Calendar.MONTH) == test.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_WEEK) == test.get(Calendar.DAY_OF_WEEK);
    }

    /*

        Date formatting methods

     */
    public static Date parseNewYorkDate(String value, String format) {
        return parseDate("America/New_York", value, format);
    }

    public static SimpleDateFormat newFormatter(String format) {
        return new SimpleDateFormat(format, Locale.US);
    }

    public static Date parseDate(String timezone, String value, String format) {

        // Sets the global default as well as the formatter zone, affecting every later
        // default-zone call.
        TimeZone.setDefault(TimeZone.getTimeZone(timezone));

        Date date = null;

        SimpleDateFormat formatter = newFormatter(format);
        formatter.setTimeZone(TimeZone.getTimeZone(timezone));

        try {
            if (value != null) {
                // A null value returns null. A parse failure is passed to Timber.tag("MIA_EXCEPTION")
                // and also returns null.
                date = formatter.parse(value);
            }
        } catch (Exception e) {
            Timber.tag("MIA_EXCEPTION").e(e);
        }
        return date;
    }

    public static String formatTimeOfDay(String timeZone, String timeZuluDate) {
        TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
        DateTimeZone zuluZone = DateTimeZone.forID("UTC");
        DateTimeZone localTimeZone = DateTimeZone.forID(timeZone);
        DateTime zuluDateTime = new DateTime(timeZuluDate, zuluZone);
        if (DateFormat.is24HourFormat(AppController.getInstance().getApplicationContext())) {
            // The device's 24-hour setting picks the pattern; 14:05 UTC shown for New York in
            // summer prints 10:05, or 10:05 AM in 12-hour form.
            return org.joda.time.format.DateTimeFormat.forPattern("H:mm").withZone(localTimeZone).print(zuluDateTime);
        }
        else {
            return org.joda.time.format.DateTimeFormat.forPattern("h:mm a").withZone(localTimeZone).print(zuluDateTime);
        }
    }

    public static String normalizeDateString(String value, String format) {

        SimpleDateFormat formatter = newFormatter(format);
        formatter.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        try {
            // Parsing and re-formatting with the same pattern and zone returns the value in
            // canonical form, with fields padded as the pattern demands; any failure gives null.
            Date d = formatter.parse(value);
            if (d != null) {
                return formatter.format(d);
            }
        } catch (Exception e) {
            Timber.tag("MIA_EXCEPTION").e(e);
        }
        return null;
    }

    public static String formatInNewYork(Date value, String format) {
        return formatDate(value, format, "America/New_York");
    }

    public static String formatDate(Date value, String format, String timezone) {

        // The default zone changes even when value is null and null is returned.
        TimeZone.setDefault(TimeZone.getTimeZone(timezone));

        if (value != null) {
            SimpleDateFormat formatter = newFormatter(format);
            formatter.setTimeZone(TimeZone.getTimeZone(timezone));
            try {
                return formatter.format(value);
            } catch (Exception e) {
                Timber.tag("MIA_EXCEPTION").e(e);
            }
        }
        return null;
    }

    public static String currentIsoTimestamp() {
        useNewYorkTimeZone();
        // The formatter has no zone of its own, so it relies on the default just set; ZZZZ renders
        // the offset as, for example, -0500.
        SimpleDateFormat formatter = newFormatter("yyyy-MM-dd'T'HH:mm:ssZZZZ");
        return formatter.format(new Date());
    }

    public static Date parseWithPattern(String value, String format) {
        Date date = null;
        if (value != null) {
            try {
                SimpleDateFormat formatter = newFormatter(format);
                // No zone is set, so the result depends on whichever default zone an earlier call
                // in this class or elsewhere left.
                date = formatter.parse(value);
            } catch (Exception e) {
                Timber.tag("MIA_EXCEPTION").e(e);
            }
        }
        return date;
    }

    public static String formatInNewYorkZone(Date date, String format) {
        SimpleDateFormat formatter = newFormatter(format);
        formatter.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        return formatter.format(date);
    }

    public static Map<String, Integer> getTimeDifferenceParts(Date future, Date now) {
        useNewYorkTimeZone();
        if (now == null || future == null) return null;
        // The absolute value makes argument order irrelevant.
        long diff = Math.abs(future.getTime() - now.getTime());
        int diffDays = (int) TimeUnit.MILLISECONDS.toDays(diff);
        int diffHours = (int) (TimeUnit.MILLISECONDS.toHours(diff) - TimeUnit.DAYS.toHours(diffDays));
        // Minutes are total minutes less whole hours, so a gap of 26 h 5 min gives d=1, h=2, m=5.
        int diffMinutes = (int) (TimeUnit.MILLISECONDS.toMinutes(diff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff)));
        HashMap<String, Integer> map = new HashMap<>();
        map.put("d", diffDays);
        map.put("h", diffHours);
        map.put("m", diffMinutes);
        return map;
    }

    public static boolean isSameDayInAppZone(Date dateInNewYork) {
        TimeZone timeZone = AppController.getInstance().getTimeZone();
        TimeZone.setDefault(timeZone);
        Calendar cal1 = Calendar.getInstance(timeZone);
        cal1.setTime(dateInNewYork);
        // cal2 holds the current time, so this compares the argument's calendar date with today in
        // the app's zone.
        Calendar cal2 = Calendar.getInstance(timeZone);
        return cal2.get(Calendar.YEAR) == cal1.get(Calendar.YEAR) &&
                cal2.get(Calendar.MONTH) == cal1.get(Calendar.MONTH) &&
                cal2.get(Calendar.DAY_OF_MONTH) == cal1.get(Calendar.DAY_OF_MONTH);
    }

    private static String formatTimeDifference(Date future, Date now) {
        useNewYorkTimeZone();
        if (now == null || future == null) return null;
        long diff = Math.abs(future.getTime() - now.getTime());
        int diffDays = (int) TimeUnit.MILLISECONDS.toDays(diff);
        int diffHours = (int) (TimeUnit.MILLISECONDS.toHours(diff) - TimeUnit.DAYS.toHours(diffDays));
        int diffMinutes = (int) (TimeUnit.MILLISECONDS.toMinutes(diff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff)));
        String diffString = "";
        if (diffDays > 0) {
            diffString = diffString + diffDays + " d ";
        }
        if (diffHours > 0) {
            diffString = diffString + diffHours + AppController.getInstance().getApplicationContext().getString(R.string.h) + " ";
        }
        // Minutes under 10 are dropped; 26 h 5 min renders days and hours only, and a 9-minute gap
        // leaves the string empty, so null is returned.
        if (diffMinutes >= 10) {
            diffString = diffString + diffMinutes + AppController.getInstance().getApplicationContext().getString(R.string.m) + " ";
        }
        return diffString.isEmpty() ? null : diffString;
    }

    /*
        Time zone methods
    */

    public static void useNewYorkTimeZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    }

    /*
        Duration methods
    */

    public static String formatDurationNy(String zuluString1, String zuluString2) {
        return formatDurationInZone(zuluString1, zuluString2, "America/New_York");
    }

    public static String formatDurationInZone(String zuluString1, String zuluString2, String timeZone) {
        if (zuluString2 == null || zuluString1 == null) {
            return null;
        }
        String format = "yyyy-MM-dd'T'HH:mm:ssZZZZ";
        // zuluString2 is treated as the start, so a value is returned only when it is later than
        // zuluString1. For example, 10:00 and 12:30 with the same offset give 2 h 30 min; equal or
        // reversed times give null.
        Date outStart = parseDate(timeZone, zuluString2, format);
        Date outEnd = parseDate(timeZone, zuluString1, format);
        if (outStart != null && outEnd != null && outStart.after(outEnd)) {
            return formatTimeDifference(outStart, outEnd);
        } else {
            return null;
        }
    }
}
