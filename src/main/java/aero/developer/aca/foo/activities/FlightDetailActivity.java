/*
 * Reads the saved flight through FlightUiHelper and, when there is none, shows only a
 * no-saved-flight notice with the info block hidden. Otherwise it fills the flight line from the
 * operating carrier and flight number. It builds the route with this airport on the side given by
 * the adi flag and takes the time and location lines from FlightUiHelper. The status line is shown
 * only when there is a status.
 */
package aero.developer.aca.foo.activities;

import aero.developer.aca.foo.flight.FlightUiHelper;
import aero.developer.aca.foo.objects.FlightRecord;
import aero.developer.aca.foo.objects.SaveFlightRecord;
import aero.developer.aca.foo.ui_templates.ToolbarActivity;
import aero.developer.aca.foo.utils.AppUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mia.R;

/**
 * The saved flight in detail: flight, route, date and time or delay, gate or concourse and
 * baggage claim, and the status text. Opened from the home card's scheduled button.
 */
public class FlightDetailActivity extends ToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(savedInstanceState, R.layout.activity_flight_detail);
        setTitle(R.string.real_time_status);

        SaveFlightRecord record = FlightUiHelper.getSavedFlightRecord();
        TextView flightText = findViewById(R.id.flight_detail_flight);
        // A missing record and a record without flight details both take this path, and the early
        // return leaves every other view untouched.
        if (record == null || record.getFlightRecord() == null) {
            flightText.setText(R.string.no_saved_flight);
            findViewById(R.id.flight_detail_info).setVisibility(View.GONE);
            return;
        }

        FlightRecord flightRecord = record.getFlightRecord();
        flightText.setText(record.getOperatingCarrierAirline() + " " + record.getOperatingCarrierFlightNumber());

        // A null city becomes empty, so the far end of the route then reads as a bare airport code
        // in brackets.
        String city = flightRecord.getCity() != null ? AppUtils.toTitleCase(flightRecord.getCity()) : "";
        // "d" is a departure from this airport; anything else arrives here.
        boolean departure = record.getAdi() != null && record.getAdi().equalsIgnoreCase("d");
        // With adi "D" or "d" the route reads this airport → city (code); any other value, null
        // included, puts this airport at the end instead.
        String airport = getString(R.string.app_airport_code).toUpperCase();
        String other = city + " (" + flightRecord.getAirportCode() + ")";
        ((TextView) findViewById(R.id.flight_detail_route)).setText(departure ? airport + " → " + other : other + " → " + airport);

        ((TextView) findViewById(R.id.flight_detail_time)).setText(FlightUiHelper.getFlightStatusText(record));
        ((TextView) findViewById(R.id.flight_detail_location)).setText(FlightUiHelper.getLocationText(record));

        TextView statusText = findViewById(R.id.flight_detail_status);
        statusText.setText(flightRecord.getStatusText());
        // Only a null status hides the line.
        statusText.setVisibility(flightRecord.getStatusText() != null ? View.VISIBLE : View.GONE);
    }
}
