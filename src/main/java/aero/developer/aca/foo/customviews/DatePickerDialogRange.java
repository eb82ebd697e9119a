/*
 * Date dialog with a custom theme that limits the picker to a minimum and maximum date, and
 * retitles itself with the full-format date each time the picked date changes. Both Calendars must
 * be non-null.
 */
package aero.developer.aca.foo.customviews;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.mia.R;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * A simple dialog containing an {@link android.widget.DatePicker}.
 */
public class DatePickerDialogRange extends DatePickerDialog {
    private final DateFormat mTitleDateFormat;

    public DatePickerDialogRange(Context context, OnDateSetListener callBack,
                                 int year, int monthOfYear, int dayOfMonth,
                                 Calendar minDate, Calendar maxDate) {
        super(context, R.style.custom_date_picker_theme, callBack, year, monthOfYear, dayOfMonth);
        // Set first: a minimum later than the shown date moves it, which calls onDateChanged.
        mTitleDateFormat = DateFormat.getDateInstance(DateFormat.FULL);

        getDatePicker().setMinDate(minDate.getTimeInMillis());
        getDatePicker().setMaxDate(maxDate.getTimeInMillis());
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
        // getInstance brings the current time of day, but only the date fields are replaced, and
        // the FULL date format prints no time. month is zero-based, as Calendar.set expects.
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        setTitle(mTitleDateFormat.format(c.getTime()));
    }
}
