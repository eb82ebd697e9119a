/*
 * A read-only date field that opens a date picker limited to a range. The chosen date lives in a
 * Calendar set to the America/New_York zone and is shown as yyyy-MM-dd. Tapping the field opens
 * the picker with the range from today to today plus the MAX_DATE resource in days. onDateSet
 * writes the chosen day into that Calendar and refreshes the text.
 */
package aero.developer.aca.foo.customviews;

import aero.developer.aca.foo.StyleableIds;
import aero.developer.aca.foo.utils.DateTimeUtils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mia.R;

import timber.log.Timber;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class FlightCalendarwidget extends LinearLayout implements DatePickerDialog.OnDateSetListener {

    /**
     * The selected flight date, created in init at the current time. onDateSet changes only its
     * year, month and day.
     */
    private Calendar calendar;
    private Calendar minDate;
    private Calendar maxDate;
    private int dateTextColor = Color.BLACK;
    private float dateTextSize = 22;

    private EditText etDate;

    public FlightCalendarwidget(Context context) {
        super(context);
        init(null, 0);
    }

    public FlightCalendarwidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public FlightCalendarwidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public Calendar getFlightDate() {
        return calendar;
    }

    public String getFormattedDate() {
        Date date = calendar.getTime();
        // The date is always formatted in New York time, so the text matches the zone the calendar
        // was set to.
        return DateTimeUtils.formatInNewYork(date, "yyyy-MM-dd");
    }

    private void openDatePicker(View v) {

        DateTimeUtils.useNewYorkTimeZone();
        // The range is recomputed on every open, so it follows the current day. If MAX_DATE were
        // "30", the latest selectable day would be 30 days ahead. A non-integer string makes
        // parseInt throw.
        minDate = Calendar.getInstance();
        maxDate = Calendar.getInstance();
        maxDate.add(Calendar.DATE, Integer.parseInt(getResources().getString(R.string.MAX_DATE)));

        showDateDialog(minDate, maxDate);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.flight_calendar_widget, this);

        etDate = (EditText) findViewById(R.id.et_airlines_date);

        // Not focusable but clickable, so a tap reaches the click listener instead of opening the
        // keyboard.
        etDate.setFocusable(false);
        etDate.setClickable(true);

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, StyleableIds.attrSetEight, defStyle, 0);


        dateTextColor = a.getColor(2, dateTextColor);
        // Attribute 0 is read as an int with default 0 and applied in pixels by setDateTextSize.
        dateTextSize = a.getInt(0, 0);

        a.recycle();

        calendar = Calendar.getInstance();
        // The zone is set before setFlightDate below, so the first text shown is today's date in
        // New York.
        calendar.setTimeZone(TimeZone.getTimeZone("America/New_York"));

        setFlightDate();
        setDateColor(dateTextColor);
        setDateTextSize(dateTextSize);

        etDate.setOnClickListener(this::openDatePicker);
    }

    // Implement the OnDateSetListener interface
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Set the chosen date in the Text View
        calendar.set(year, month, dayOfMonth);
        // DatePicker months are zero-based, like Calendar's, so they pass through unchanged. Hour
        // and minute keep their earlier values.
        setFlightDate();
    }

    private void setDateColor(int color) {
        dateTextColor = color;
        etDate.setTextColor(dateTextColor);
    }

    public void setDateTextSize(float textSize) {
        dateTextSize = textSize;
        etDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateTextSize);
    }

    public void setFlightDate() {
        String date = getFormattedDate();
        etDate.setText(date);
    }

    private void showDateDialog(Calendar minDate, Calendar maxDate) {

        if (getContext() != null) {
            // The picker always opens on minDate, which is today, not on the date already chosen.
            DatePickerDialog datePickerDialog = new DatePickerDialogRange(getContext(), this,
                    minDate.get(Calendar.YEAR),
                    minDate.get(Calendar.MONTH),
                    minDate.get(Calendar.DAY_OF_MONTH),
                    minDate,
                    maxDate);

            try {
                // A failure to show the dialog is logged instead of thrown, so a tap never crashes
                // the view.
                datePickerDialog.show();
            } catch (Exception e) {
                Timber.tag("APP_EXCEPTION").e(e);
            }
        }
    }
}
