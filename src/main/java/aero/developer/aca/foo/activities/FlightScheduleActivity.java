/*
 * Shows the flights for one airline or city chosen earlier and lets the user reload them for
 * another date. onCreate reads the sort type, the Flight, the search kind and the search target
 * from the intent extras, fills the header through bindSearchTarget and setHeaderImageAndText,
 * then gives FlightResultsAdapter a flat list from buildScheduleList in which string section keys
 * are mixed with FlightRecord rows. The calendar button opens a date picker bounded from now to a
 * configured number of days ahead. onDateSet asks FlightRepository for the picked date, and on
 * success loadFlightsForDate swaps the adapter data for the single section built by buildDateList.
 * The fields set in onCreate (scheduleType, searchKind, searchTarget, airline, city) are read
 * again by these later callbacks.
 */
package aero.developer.aca.foo.activities;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.adapters.FlightResultsAdapter;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.customviews.DatePickerDialogRange;
import aero.developer.aca.foo.customviews.RoundedLetterView;
import aero.developer.aca.foo.t.FlightSort;
import aero.developer.aca.foo.flight.FlightRepository;
import aero.developer.aca.foo.imageloading.ImageCache;
import aero.developer.aca.foo.listeners.FlightsListener;
import aero.developer.aca.foo.objects.Airline;
import aero.developer.aca.foo.objects.City;
import aero.developer.aca.foo.objects.Flight;
import aero.developer.aca.foo.objects.FlightRecord;
import aero.developer.aca.foo.ui_templates.ToolbarActivity;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.DateTimeUtils;
import aero.developer.aca.foo.utils.DialogHelper;
import aero.developer.aca.foo.utils.LoadingDialogHelper;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mia.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class FlightScheduleActivity extends ToolbarActivity implements DatePickerDialog.OnDateSetListener {

    private FlightResultsAdapter flightAdapter;
    /**
     * Either ARRIVALS or DEPARTURES picks the header image and text; onDateSet asks the repository
     * for departures only when this is DEPARTURES, and for arrivals otherwise, including when it
     * is null.
     */
    private FlightSort scheduleType;
    ImageView logoImage;
    ImageView airportImage;
    TextView sourceNameText;
    TextView destinationNameText;
    private TextView dateText;
    /**
     * Holds the Parcelable from the "airlineData" extra, an Airline or a City; bindSearchTarget
     * copies it into airline or city depending on its runtime type.
     */
    private Object searchTarget;
    /**
     * When this equals "airline" in any case, getSearchTargetName and onDateSet cast searchTarget
     * to Airline; any other value, including null, makes them cast it to City.
     */
    private String searchKind;
    private Airline airline;
    private City city;
    RoundedLetterView roundedLetterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(savedInstanceState, R.layout.activity_flight_schedule);

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView_flights);
        logoImage = (ImageView) findViewById(R.id.imgCircle);
        destinationNameText = (TextView) findViewById(R.id.txt_DestinationName);
        sourceNameText = (TextView) findViewById(R.id.txt_SourceName);
        dateText = (TextView) findViewById(R.id.txt_date);
        roundedLetterView = (RoundedLetterView) findViewById(R.id.mRoundedText);
        airportImage = findViewById(R.id.img_DA);
        FloatingActionButton btnCalendar = findViewById(R.id.floatingCalendarButton);

        recyclerView.setHasFixedSize(true);
        recyclerView.setClipChildren(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        setTitle(getString(R.string.SelectFlight));

        Intent intent = getIntent();
        Flight flight = null;
        if (intent != null) {
            // The key is checked first, so without "fromKey" scheduleType stays null and neither
            // header branch in setHeaderImageAndText runs.
            if (intent.getExtras() != null && intent.getExtras().containsKey("fromKey"))
                scheduleType = (FlightSort) intent.getExtras().getSerializable("fromKey");
            if (intent.hasExtra("data"))
                flight = intent.getParcelableExtra("data");
            if (intent.hasExtra("key"))
                searchKind = intent.getStringExtra("key");
            if (intent.hasExtra("airlineData"))
                searchTarget = intent.getParcelableExtra("airlineData");
        }

        // Must run before the adapter is built, because it sets the airline and city fields passed
        // to the adapter constructor.
        bindSearchTarget(flight);
        setHeaderImageAndText();

        // buildScheduleList sorts the Flight's own record list in place and writes the header date
        // into dateText, so dateText must already be found.
        flightAdapter = new FlightResultsAdapter(buildScheduleList(flight), scheduleType, flight, airline, searchKind, city);
        recyclerView.setAdapter(flightAdapter);

        // Scroll to the header of today's scheduled flights
        for (int i = 0; i < flightAdapter.getItemCount(); i++) {
            // "SCT" is the key of today's section; if nothing is scheduled today the key is absent
            // and the list stays at the top.
            if (flightAdapter.getStringAt(i) != null && flightAdapter.getStringAt(i).equalsIgnoreCase("SCT")) {
                layoutManager.scrollToPosition(i);
                break;
            }
        }

        btnCalendar.setOnClickListener(this::onCalendarClicked);
    }

    /**
     * Any other scheduleType, including null, leaves the header image and text as the layout
     * defines them.
     */
    private void setHeaderImageAndText() {
        if (scheduleType == FlightSort.ARRIVALS) {
            airportImage.setImageDrawable(AppUtils.getDrawable(R.drawable.airportarrival));
            sourceNameText.setText(getString(R.string.ArrivingFlights));
        } else if (scheduleType == FlightSort.DEPARTURES) {
            airportImage.setImageDrawable(AppUtils.getDrawable(R.drawable.airportdeparture));
            sourceNameText.setText(getString(R.string.DepartingFlights));
        }
    }

    private void bindSearchTarget(Flight flight) {
        if (searchTarget != null) {
            if (searchTarget instanceof Airline) {
                airline = (Airline) searchTarget;
                destinationNameText.setText(airline.getAirlineName());
                if (airline.getLogo() != null) {
                    // Every "http:" in the logo URL becomes "https:" before ImageCache loads it
                    // into the circle view.
                    String airlineLogo = airline.getLogo().replace("http:", "https:");
                    ImageCache.loadImage(logoImage, airlineLogo);
                }
                // The screen-presented event carries the record count as its value and is logged
                // only when a Flight with a record list was passed in.
                if (flight != null && flight.getflightRecord() != null) {
                    AnalyticsTracker.getInstance().logValueEvent(getString(R.string.gac_select_a_flight_screen),
                            getString(R.string.gae_ui_presented),
                            airline.getAirlineName(),
                            flight.getflightRecord().size());
                }
            } else if (searchTarget instanceof City) {
                city = (City) searchTarget;
                String iata = city.getCityCode();
                destinationNameText.setText(city.getCityName());
                // A city shows its code in the rounded letter view instead of a logo.
                roundedLetterView.setTitleText(iata);
                roundedLetterView.setBackgroundColor(AppUtils.getColor(R.color.primarylighter));
                if (flight != null && flight.getflightRecord() != null) {
                    AnalyticsTracker.getInstance().logValueEvent(getString(R.string.gac_select_a_flight_screen),
                            getString(R.string.gae_ui_presented),
                            city.getCityName(),
                            flight.getflightRecord().size());
                }
            }
        }
    }

    private void loadFlightsForDate(Flight flight, int year, int month, int day) {
        // If the current timestamp fails to parse, the method does nothing at all: no new data, no
        // date text and no error dialog.
        Date today = DateTimeUtils.parseNewYorkDate(DateTimeUtils.currentIsoTimestamp(), "yyyy-MM-dd'T'HH:mm:ssZZZZ");
        if (today != null) {
            List<Object> dateList = buildDateList(flight);
            // buildDateList returns an empty list for a null Flight, so reaching the branch below
            // means flight is not null.
            if (!dateList.isEmpty()) {
                String flightDate = flight.getFlightDate();
                dateText.setText(DateTimeUtils.formatInNewYorkZone(DateTimeUtils.parseNewYorkDate(flightDate, "yyyy-MM-dd"), "MMM dd, yyyy"));
                Calendar to = Calendar.getInstance();
                // Month is 0-based here, the same form the picker gave to onDateSet.
                // Calendar.getInstance keeps the current time of day, so the difference below is
                // measured from now at the same clock time.
                to.set(year, month, day);
                long diff = Math.abs(to.getTime().getTime() - today.getTime());
                // TimeUnit.convert truncates, so a gap of 36 hours reports 1 day and a gap of 47
                // hours still reports 1; the absolute value makes past and future dates count the
                // same.
                long numberofDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                AnalyticsTracker.getInstance().logLabeledEvent(getString(R.string.gac_select_a_flight_screen),
                        getString(R.string.gae_ui_presented_again_with_new_date), numberofDays + "");
                // Only the single section for the picked date replaces the adapter data; the
                // delayed, today and tomorrow sections from onCreate are not rebuilt.
                flightAdapter.updateData(dateList, flight);
            } else {
                // With no records on the picked day, the loading dialog is closed and the
                // no-flights message names the current airline or city.
                LoadingDialogHelper.dismiss();
                DialogHelper.showErrorDialog(this,
                        String.format(getResources().getString(R.string.NoFlights), getSearchTargetName()),
                        getResources().getString(R.string.MIA));
            }
        }
    }

    /**
     * Month is read 0-based from Calendar, the same form the picker hands back to onDateSet. The
     * dialog opens only while isActive() holds, and any failure while building or showing it
     * is logged, not thrown.
     */
    private void showDatePicker(Calendar startDate, Calendar endDate) {
        try {
            if (isActive()) {
                LoadingDialogHelper.dismiss();
                int year = startDate.get(Calendar.YEAR);
                int month = startDate.get(Calendar.MONTH);
                int day = startDate.get(Calendar.DAY_OF_MONTH);
                new DatePickerDialogRange(this, this, year, month,
                        day, startDate, endDate).show();
            }
        } catch (Exception e) {
            Timber.tag("MIA_EXCEPTION").e(e);
        }
    }

    private static void sortRecordsByTime(List<FlightRecord> records) {
        // Sorting happens in place, so the caller's Flight keeps the new order afterwards.
        Collections.sort(records, (p1, p2) -> {
            if (p1 == null || p2 == null) {
                return -1;
            }
            Date date1 = DateTimeUtils.parseNewYorkDate(p1.getScheduled(), "yyyy-MM-dd'T'HH:mm:ssZZZZ");
            Date date2 = DateTimeUtils.parseNewYorkDate(p2.getScheduled(), "yyyy-MM-dd'T'HH:mm:ssZZZZ");
            // Records whose scheduled time parses come first, in time order; records that fail to
            // parse follow. For example, parsed times 10:00 and 08:00 plus one unparseable record
            // sort as 08:00, 10:00, unparseable. Collections.sort is stable, so equal times keep
            // their original order.
            return date1 != null && date2 != null ? date1.getTime() < date2.getTime() ? -1 : date1.getTime() > date2.getTime() ? 1 : 0 : date1 != null ? -1 : date2 != null ? 1 : 0;
        });
    }

    private static String formatDateRange(Date start, Date end) {
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(start);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(end);

        // Year and month are compared with the default Calendar time zone while the text is
        // formatted in New York time. The same month gives a shape such as "Mar 05-09, yyyy", the
        // same year "Mar 28-Apr 02, yyyy", and different years print both years in full.
        if (startCal.get(Calendar.YEAR) == endCal.get(Calendar.YEAR)) {
            if (startCal.get(Calendar.MONTH) == endCal.get(Calendar.MONTH)) {
                return DateTimeUtils.formatInNewYorkZone(start, "MMM dd") + DateTimeUtils.formatInNewYorkZone(end, "-dd, yyyy");
            }
            return DateTimeUtils.formatInNewYorkZone(start, "MMM dd") + DateTimeUtils.formatInNewYorkZone(end, "-MMM dd, yyyy");
        }
        return DateTimeUtils.formatInNewYorkZone(start, "MMM dd, yyyy") + DateTimeUtils.formatInNewYorkZone(end, "-MMM dd, yyyy");
    }

    /**
     * Keeps the first date for each calendar day in New York time, in record order.
     * Callers sort first, so the first kept date is the earliest. A record whose time fails to
     * parse adds null.
     */
    private static ArrayList<Date> distinctDates(List<FlightRecord> records) {
        ArrayList<Date> dates = new ArrayList<>();
        for (FlightRecord r : records) {
            boolean notFound = true;
            Date date = DateTimeUtils.parseNewYorkDate(r.getScheduled(), "yyyy-MM-dd'T'HH:mm:ssZZZZ");
            for (Date d : dates) {
                if (isSameNewYorkDay(d, date)) {
                    notFound = false;
                    break;
                }
            }
            if (notFound) dates.add(date);
        }
        return dates;
    }

    private static boolean isSameNewYorkDay(Date a, Date b) {
        // Two nulls count as the same day, so distinctDates keeps at most one null however many
        // records fail to parse.
        if (a == null || b == null) return a == b;
        return DateTimeUtils.formatInNewYorkZone(a, "yyyy-MM-dd").equals(DateTimeUtils.formatInNewYorkZone(b, "yyyy-MM-dd"));
    }

    private List<Object> buildScheduleList(Flight flight) {
        // With no Flight or no records the list is empty and dateText keeps whatever it showed
        // before.
        if (flight == null || flight.getflightRecord() == null) return new ArrayList<>();
        List<FlightRecord> records = flight.getflightRecord();
        sortRecordsByTime(records);
        ArrayList<Date> allDates = distinctDates(records);
        Date end = null;
        String headerDate = "";
        if (!allDates.isEmpty()) {
            // One distinct day gives a single date header and end stays null; several days give a
            // range from the first to the last distinct day.
            if (allDates.size() == 1) {
                headerDate = DateTimeUtils.formatInNewYorkZone(allDates.get(0), "MMM dd, yyyy");
            } else {
                Date start = allDates.get(0);
                end = allDates.get(allDates.size() - 1);
                headerDate = formatDateRange(start, end);
            }
        }
        dateText.setText(headerDate);

        // Each section starts with its header key, followed by its records
        List<Object> delayList = new ArrayList<>();
        delayList.add("DP");
        List<Object> todayList = new ArrayList<>();
        todayList.add("SCT");
        List<Object> tomorrowList = new ArrayList<>();
        tomorrowList.add("SCTM");
        List<Object> bdList = new ArrayList<>();
        bdList.add("BD");
        // This section gets its header only after the loop, inserted at index 0, because the
        // header text depends on end and headerDate.
        List<Object> next30DaysList = new ArrayList<>();

        // Parsed at day resolution, so adding one day to it below gives tomorrow's date for the
        // equality test.
        Date currentDate = DateTimeUtils.parseNewYorkDate(DateTimeUtils.currentIsoTimestamp(), "yyyy-MM-dd");
        for (int i = 0; i < records.size(); i++) {
            FlightRecord record = records.get(i);
            // A record goes to the delayed section when it has an actual time, or when its status
            // is "DP" or "AR" in any case and its date-time, compared to the minute, is not later
            // than now. Other records go to today's section when their day equals today, to
            // tomorrow's when it equals today plus one, and otherwise to the last section.
            if (record.getActual() != null || (record.getStatus() != null && (!DateTimeUtils.parseNewYorkDate(record.getDate(), "yyyy-MM-dd'T'HH:mm").after(DateTimeUtils.parseNewYorkDate(DateTimeUtils.currentIsoTimestamp(), "yyyy-MM-dd'T'HH:mm"))
                    && (record.getStatus().equalsIgnoreCase("DP") || record.getStatus().equalsIgnoreCase("AR"))))) {
                delayList.add(record);
            } else {
                if (DateTimeUtils.parseNewYorkDate(record.getDate(), "yyyy-MM-dd").compareTo(DateTimeUtils.parseNewYorkDate(DateTimeUtils.currentIsoTimestamp(), "yyyy-MM-dd")) == 0) {
                    todayList.add(record);
                } else {
                    if (DateTimeUtils.parseNewYorkDate(record.getDate(), "yyyy-MM-dd").compareTo(DateTimeUtils.addDays(currentDate, 1)) == 0) {
                        tomorrowList.add(record);
                    } else {
                        next30DaysList.add(record);
                    }
                }
            }
        }

        if (end != null) {
            // With several days the last section's header names the final day; otherwise it reuses
            // headerDate, which is the single day or an empty string.
            next30DaysList.add(0, String.format(AppController.getInstance().getApplicationContext().getString(R.string.scheduledTdyDate), DateTimeUtils.formatInNewYorkZone(end, "MMM dd, yyyy")));
        } else {
            next30DaysList.add(0, String.format(AppController.getInstance().getApplicationContext().getString(R.string.scheduledTdyDate), headerDate));
        }
        List<Object> resultList = new ArrayList<>();
        // Each section still holds its header key, so size 1 means it has no records and it is
        // left out. Sections are joined in the fixed order delayed, today, tomorrow, BD, rest; for
        // example, 2 delayed, 0 today and 3 tomorrow records give DP, two records, SCTM, three
        // records.
        if (delayList.size() > 1) resultList.addAll(delayList);
        if (todayList.size() > 1) resultList.addAll(todayList);
        if (tomorrowList.size() > 1) resultList.addAll(tomorrowList);
        if (bdList.size() > 1) resultList.addAll(bdList);
        if (next30DaysList.size() > 1) resultList.addAll(next30DaysList);
        return resultList;
    }

    /**
     * Unlike buildScheduleList this touches no view, so it can stay static; the header date is
     * still worked out from every distinct day in the records, not only the picked one.
     */
    private static List<Object> buildDateList(Flight flight) {
        if (flight == null || flight.getflightRecord() == null)
            return new ArrayList<>();
        List<FlightRecord> records = flight.getflightRecord();
        sortRecordsByTime(records);
        ArrayList<Date> allDates = distinctDates(records);
        Date end = null;
        String headerDate = "";
        if (!allDates.isEmpty()) {
            if (allDates.size() == 1) {
                headerDate = DateTimeUtils.formatInNewYorkZone(allDates.get(0), "MMM dd, yyyy");
            } else {
                Date start = allDates.get(0);
                end = allDates.get(allDates.size() - 1);
                headerDate = formatDateRange(start, end);
            }
        }
        List<Object> next30DaysList = new ArrayList<>();
        if (end != null) {
            next30DaysList.add(0, String.format(AppController.getInstance().getApplicationContext().getString(R.string.scheduledTdyDate), DateTimeUtils.formatInNewYorkZone(end, "MMM dd, yyyy")));
        } else {
            next30DaysList.add(0, String.format(AppController.getInstance().getApplicationContext().getString(R.string.scheduledTdyDate), headerDate));
        }
        for (int i = 0; i < records.size(); i++) {
            FlightRecord record = records.get(i);
            // Only records whose day equals the Flight's own flight date are kept, so
            // loadFlightsForDate sees an empty result when none match and shows its error dialog.
            if (DateTimeUtils.parseNewYorkDate(record.getDate(), "yyyy-MM-dd").compareTo(DateTimeUtils.parseNewYorkDate(flight.getFlightDate(), "yyyy-MM-dd")) == 0) {
                next30DaysList.add(record);
            }
        }
        List<Object> resultList = new ArrayList<>();
        // A list holding only its header is dropped, so the caller gets either header plus records
        // or nothing.
        if (next30DaysList.size() > 1) resultList.addAll(next30DaysList);
        return resultList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_flight_schedule, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The calendar menu item is consumed here and does nothing more; the floating button opens
        // the picker instead.
        if (id == R.id.btn_calender) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private String getSearchTargetName() {
        if (searchTarget != null) {
            // The cast follows searchKind, not the runtime type of searchTarget, so the two must
            // agree.
            if (searchKind != null && searchKind.equalsIgnoreCase("airline"))
                return ((Airline) searchTarget).getAirlineName();
            else return ((City) searchTarget).getCityName();
        } else {
            return null;
        }
    }

    private void onCalendarClicked(View view) {
        AnalyticsTracker.getInstance().logAction(getString(R.string.gac_select_a_flight_screen),
                getString(R.string.gae_date_button_tapped));
        DateTimeUtils.useNewYorkTimeZone();
        Calendar from = Calendar.getInstance();
        Calendar to = Calendar.getInstance();
        // The upper bound is today plus the MAX_DATE string resource read as a whole number of
        // days; a non-numeric value would throw NumberFormatException here.
        to.add(Calendar.DATE, Integer.parseInt(getResources().getString(R.string.MAX_DATE)));
        showDatePicker(from, to);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The picker gives a 0-based month with no zero padding, so month 2 and day 5 build
        // "year-3-5"; formatting the parsed date again through yyyy-MM-dd produces the padded
        // "year-03-05" form sent to the repository.
        String selectedDate = year + "-" + (month + 1) + "-" + dayOfMonth;
        Date formattedDate = DateTimeUtils.parseNewYorkDate(selectedDate, "yyyy-MM-dd");
        String formattedSearchDate = DateTimeUtils.formatInNewYorkZone(formattedDate, "yyyy-MM-dd");
        if (searchTarget != null) {
            FlightsListener flightsListener = new FlightsListener() {
                @Override
                public void onFlightsLoaded(Flight pFlight) {
                    // The result is applied only while the activity is still active and a target
                    // name exists, since the load may return after the screen has gone.
                    if (isActive() && getSearchTargetName() != null) {
                        loadFlightsForDate(pFlight, year, month, dayOfMonth);
                    }
                }

                @Override
                public void onNoFlights(String pMessage) {
                    DialogHelper.showErrorDialog(FlightScheduleActivity.this, pMessage, AppController.getInstance().getString(R.string.app_name));
                }

                @Override
                public void onLoadFailed(String pMessage) {
                    DialogHelper.showCancelableDialog(FlightScheduleActivity.this, AppController.getInstance().getString(R.string.ErrorTitle), pMessage, false);
                }
            };
            // An "airline" kind searches by airline; any other kind searches by city, and that
            // path closes the loading dialog before starting.
            if (searchKind != null && searchKind.equalsIgnoreCase("airline")) {
                FlightRepository.loadAirlineFlights(this, (Airline) searchTarget, formattedSearchDate,
                        scheduleType == FlightSort.DEPARTURES, flightsListener);
            } else {
                LoadingDialogHelper.dismiss();
                FlightRepository.loadCityFlights(this, (City) searchTarget, formattedSearchDate,
                        scheduleType == FlightSort.DEPARTURES, flightsListener);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The dismissal event is logged after the default back handling has run.
        AnalyticsTracker.getInstance().logAction(getString(R.string.gac_select_a_flight_screen), getString(R.string.gae_select_a_flight_dismissed));
    }
}
