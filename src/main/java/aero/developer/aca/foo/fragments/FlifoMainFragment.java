/*
 * Shows the flight information menu with four MainButtons: departures, arrivals, scan boarding
 * pass and airline info. Each is given its role through setMainButtonType with JourneyType.FLIFO,
 * and the button then handles its own behaviour. A presentation event is logged after the view is
 * created.
 */
package aero.developer.aca.foo.fragments;

import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.customviews.MainButton;
import aero.developer.aca.foo.t.ButtonType;
import aero.developer.aca.foo.t.JourneyType;
import aero.developer.aca.foo.ui_templates.KeyboardHidingFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mia.R;

public class FlifoMainFragment extends KeyboardHidingFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.flifo_main_fragment, container, false);

        MainButton departureFlights = view.findViewById(R.id.btn_airportDeparture);
        MainButton arrivalFlights = view.findViewById(R.id.btn_airportArrival);
        MainButton scanBoarding = view.findViewById(R.id.btn_scanBPass);
        MainButton airlineInfo = view.findViewById(R.id.btn_airlineInfo);

        departureFlights.setMainButtonType(JourneyType.FLIFO, ButtonType.DEPARTURE);
        arrivalFlights.setMainButtonType(JourneyType.FLIFO, ButtonType.ARRIVAL);
        scanBoarding.setMainButtonType(JourneyType.FLIFO, ButtonType.SCAN_BOARDING_PASS);
        airlineInfo.setMainButtonType(JourneyType.FLIFO, ButtonType.AIRLINE_INFO_BUTTON);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Logging in onViewCreated means every new view, including one rebuilt on return from the
        // back stack, logs the event again.
        AnalyticsTracker.getInstance().logAction(getString(R.string.gac_flights_screen), getString(R.string.gae_ui_presented));
    }
}
