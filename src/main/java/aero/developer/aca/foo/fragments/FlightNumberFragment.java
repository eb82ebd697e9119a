/*
 * Collects an airline, a flight number and a date and asks FlightRepository to load the matching
 * flight. onCreateView reads the flight type from the host activity's intent, and setupViews
 * connects the widgets. Tapping the airline field opens AirlineSearchDialogFragment with this
 * fragment as its listener, and bindAirline puts the chosen airline into FindAirlineWidget. The
 * find button runs searchFlight, which checks the network, logs the search and shows load errors
 * in dialogs.
 */
package aero.developer.aca.foo.fragments;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.customviews.FindAirlineWidget;
import aero.developer.aca.foo.customviews.FlightCalendarwidget;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.flight.FlightRepository;
import aero.developer.aca.foo.listeners.FlightErrorListener;
import aero.developer.aca.foo.objects.Airline;
import aero.developer.aca.foo.t.FlightSort;
import aero.developer.aca.foo.ui_templates.KeyboardHidingFragment;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.DialogHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mia.R;

/**
 * Lets the user look up a flight by airline, flight number and date.
 */
public class FlightNumberFragment extends KeyboardHidingFragment {

    private FindAirlineWidget airlineWidget;
    private FlightSort flightType;

    public FlightNumberFragment() {
    }

    /**
     * Logs the screen as presented each time the views are set up.
     */
    private void setupViews(final View view) {
        AnalyticsTracker.getInstance().logAction(getString(R.string.gac_find_a_flight_screen), getString(R.string.gae_ui_presented));
        Button btn_find = (Button) view.findViewById(R.id.btn_find);
        final EditText et_num = (EditText) view.findViewById(R.id.et_flight_number);
        airlineWidget = (FindAirlineWidget) view.findViewById(R.id.btn_find_airline);
        airlineWidget.setEditTextSize(getResources().getDimension(R.dimen.txt_16));
        final EditText editText = (EditText) airlineWidget.findViewById(R.id.et_airlines_name);
        airlineWidget.requestFocus();
        editText.setOnClickListener(v -> showAirlinePicker(v));
        FlightCalendarwidget calendarwidget = (FlightCalendarwidget) view.findViewById(R.id.btn_flight_calendar);
        calendarwidget.setDateTextSize(getResources().getDimension(R.dimen.txt_16));
        // The calendar widget is read only when the button is clicked, so the date used is the one
        // shown at that moment.
        btn_find.setOnClickListener(view1 -> searchFlight(editText, et_num, calendarwidget, view1));
    }

    private void showAirlinePicker(View v) {
        AirlineSearchDialogFragment airlineSearchDialogFragment = new AirlineSearchDialogFragment();
        airlineSearchDialogFragment.setListener(FlightNumberFragment.this);
        airlineSearchDialogFragment.show(getActivity().getSupportFragmentManager(), null);
    }

    private void searchFlight(EditText et_airline, EditText et_num, final FlightCalendarwidget calendarwidget, final View view) {
        // When checkNetworkAndAlert returns false, nothing else happens.
        if (AppUtils.checkNetworkAndAlert(getContext(), true)) {
            // The event label is the airline field text and the flight number joined by a space,
            // and it is logged before the airline is checked.
            AnalyticsTracker.getInstance().logLabeledEvent(getString(R.string.gac_find_a_flight_screen), getString(R.string.gae_find_button_tapped), et_airline.getText().toString() + " " + et_num.getText().toString());
            final Airline airline = airlineWidget.getAirline();
            // Only the airline is validated here; the flight number is passed on as typed, even
            // when empty.
            if (airline == null) {
                Toast.makeText(getActivity(), getString(R.string.all_fields_required), Toast.LENGTH_SHORT).show();
            } else {
                // The boolean is true only for DEPARTURES, so ARRIVALS and a missing type both
                // pass false.
                FlightRepository.loadFlightForForm(getActivity(), airline, calendarwidget.getFormattedDate(), et_num.getText().toString(), flightType == FlightSort.DEPARTURES, airline.getLogo(), airline.getAirlineName(), new FlightErrorListener() {
                    @Override
                    public void onNoFlights(String error) {
                        // When no flight matches, an error dialog is shown under the app name; a
                        // failed load instead shows a cancelable dialog under the error title.
                        DialogHelper.showErrorDialog(getActivity(), error, AppController.getInstance().getString(R.string.app_name));
                    }

                    @Override
                    public void onLoadFailed(String error) {
                        DialogHelper.showCancelableDialog(getActivity(), AppController.getInstance().getString(R.string.ErrorTitle), error, false);
                    }
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_by_flight_number, container, false);
        flightType = (FlightSort) getActivity().getIntent().getExtras().getSerializable("type");
        setupViews(v);
        return v;
    }

    public void bindAirline(Object airlineObject) {
        // Ignored when the fragment is not active or before setupViews has found the widget.
        if (!isActive()) return;
        if (airlineWidget != null) {
            airlineWidget.bind(airlineObject);
        }
    }
}
