/*
 * A card-shaped shortcut whose text, icon, colour and click action all come from a JourneyType and
 * a ButtonType. Each of the four is chosen by its own switch. init only inflates the layout and
 * applies defaults: white text, primary colour and the default radius. The card shows nothing
 * specific until setMainButtonType runs. A tap always logs the pair first. DEPARTURE, ARRIVAL,
 * SCAN_BOARDING_PASS, AIRLINE_INFO_BUTTON and SCHEDULED_BUTTON then navigate; other button types
 * only log the tap.
 */
package aero.developer.aca.foo.customviews;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.activities.ActivityCapture;
import aero.developer.aca.foo.activities.FlightDetailActivity;
import aero.developer.aca.foo.activities.PermissionActivity;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.flight.FlightUiHelper;
import aero.developer.aca.foo.listeners.PermissionListener;
import aero.developer.aca.foo.objects.SaveFlightRecord;
import aero.developer.aca.foo.pulsate.PulsateHelper;
import aero.developer.aca.foo.t.ButtonType;
import aero.developer.aca.foo.t.FlightSort;
import aero.developer.aca.foo.t.JourneyType;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.NavigationIntents;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.mia.R;

public class MainButton extends CardView {

    private ImageView imageView;
    private TextView textView;

    public MainButton(Context context) {
        super(context);
        init();
    }

    public MainButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    // Decide button text based on journey and button type
    private String getButtonText(JourneyType type, ButtonType buttonType) {

        // The saved record is read once per call but used only by GATE_BUTTON and
        // SCHEDULED_BUTTON.
        SaveFlightRecord record = FlightUiHelper.getSavedFlightRecord();

        switch (buttonType) {

            case DEPARTURE:

                if (type == JourneyType.CONNECTING) {

                    return AppController.getInstance().getString(R.string.ShowDepartures);
                } else {
                    return getResources().getString(R.string.Departures);
                }

            case GATE_BUTTON:

                // Gate text needs a saved-flight journey and a record that holds a flight record;
                // otherwise the label is empty.
                if (type == JourneyType.SAVEDFLIGHT && record != null && record.getFlightRecord() != null) {
                    return FlightUiHelper.getLocationText(record);
                } else {
                    return "";
                }

            case ARRIVAL:

                if (type == JourneyType.STAYING) {

                    return AppController.getInstance().getString(R.string.ShowArrivals);

                } else if (type == JourneyType.FLYINGTO) {

                    // For FLYINGTO the label joins the departureTo text, a space and the
                    // upper-cased app_airport_code.
                    return AppController.getInstance().getString(R.string.departureTo) +
                            " " +
                            AppController.getInstance().getString(R.string.app_airport_code).toUpperCase();

                } else {
                    return getContext().getString(R.string.Arrivals);
                }

            case STAYING_BUTTON:

                return getContext().getString(R.string.MiamiDestination);

            case SCHEDULED_BUTTON:

                // Uses the same saved-flight condition as GATE_BUTTON, but shows status text
                // instead of location.
                if (type == JourneyType.SAVEDFLIGHT && record != null && record.getFlightRecord() != null) {

                    return FlightUiHelper.getFlightStatusText(record);
                } else {

                    return "";
                }

            case CONNECTING_BUTTON:

                return getContext().getString(R.string.ConnectTransit);

            case SCAN_BOARDING_PASS:

                return getContext().getString(R.string.ScanBoardingPass);

            case AIRLINE_INFO_BUTTON:

                return getContext().getString(R.string.AirlineInfo);
        }

        // Reached only by a button type that no case above matches; such a button gets an empty
        // label.
        return "";
    }

    /**
     * Returns the label as currently shown, which after setMainButtonType is the text chosen by
     * the switch above.
     */
    public String getButtonText() {
        return textView.getText().toString();
    }

    private int getButtonColor(JourneyType journeyType, ButtonType buttonType) {

        switch (buttonType) {

            case DEPARTURE:

                // DEPARTURE uses the darker shade for CONNECTING, FLYING_OUT and DEFAULT journeys,
                // and the primary colour for the rest.
                if (journeyType == JourneyType.CONNECTING || journeyType == JourneyType.FLYING_OUT || journeyType == JourneyType.DEFAULT)
                    return AppUtils.getColor(R.color.primaryDark);
                else
                    return AppUtils.getColor(R.color.primary);

            case ARRIVAL:

                if (journeyType == JourneyType.DEFAULT)
                    return AppUtils.getColor(R.color.primary);
                else
                    return AppUtils.getColor(R.color.primaryDark);

            case GATE_BUTTON:

                // Always default
                return AppUtils.getColor(R.color.primary);

            case SCHEDULED_BUTTON:
            case STAYING_BUTTON:
            case CONNECTING_BUTTON:

                return AppUtils.getColor(R.color.primaryDark);

            case SCAN_BOARDING_PASS:

                if (journeyType == JourneyType.FLYING_OUT)
                    return AppUtils.getColor(R.color.primary);
                else
                    return AppUtils.getColor(R.color.primarylighter);

            case AIRLINE_INFO_BUTTON:

                if (journeyType == JourneyType.PICKING_UP)
                    return AppUtils.getColor(R.color.primaryDark);
                else
                    return AppUtils.getColor(R.color.accentLight);

        }

        // Opaque white in ARGB, used for an unmatched button type.
        return 0xFFFFFFFF;
    }

    private Drawable getButtonDrawable(ButtonType buttonType) {

        switch (buttonType) {

            case DEPARTURE:

                return AppUtils.getDrawable(R.drawable.departures_white);

            case ARRIVAL:

                return AppUtils.getDrawable(R.drawable.arrivals_white);

            case GATE_BUTTON:

                return AppUtils.getDrawable(R.drawable.location_white);

            case SCHEDULED_BUTTON:

                return AppUtils.getDrawable(R.drawable.time_white);

            case STAYING_BUTTON:

                return AppUtils.getDrawable(R.drawable.final_destination);

            case CONNECTING_BUTTON:

                return AppUtils.getDrawable(R.drawable.connecting_flights);

            case SCAN_BOARDING_PASS:

                return AppUtils.getDrawable(R.drawable.scanpassimgwhite);

            case AIRLINE_INFO_BUTTON:

                return AppUtils.getDrawable(R.drawable.airline_info);
        }

        // A null drawable clears the icon.
        return null;
    }

    private OnClickListener getClickListener(ButtonType buttonType, JourneyType journeyType) {

        // The lambda captures both types as they were when setMainButtonType ran. Calling
        // setMainButtonType again replaces the listener.
        return view -> handleButtonClick(journeyType, buttonType, view);
    }

    private void handleButtonClick(JourneyType journeyType, ButtonType buttonType, View view) {

        AnalyticsTracker.logTap(journeyType, buttonType);


        if (buttonType == ButtonType.DEPARTURE) {

            NavigationIntents.openFlights(getContext(), FlightSort.DEPARTURES);

        } else if (buttonType == ButtonType.ARRIVAL) {

            // The ARRIVAL label passed here depends on the journey, e.g. the departure-to text for
            // FLYINGTO.
            NavigationIntents.openFlightsFromDeparture(getContext(), FlightSort.ARRIVALS, getButtonText());

        } else if (buttonType == ButtonType.SCAN_BOARDING_PASS) {
            PulsateHelper.createEvent("clicked_on_boardingpassScan");
            ( (PermissionActivity) getContext()).requestPermissionsWithCallback(new String[]{"android.permission.CAMERA"}, new PermissionListener() {
                @Override
                public void permissionGranted() {
                    getContext().startActivity(new Intent(getContext(), ActivityCapture.class));
                }

                @Override
                public void permissionDenied() {

                }
            });

        } else if (buttonType == ButtonType.AIRLINE_INFO_BUTTON) {

            NavigationIntents.openAirline(getContext());


        } else if (buttonType == ButtonType.SCHEDULED_BUTTON) {

            // The detail screen is started with no extras.
            Intent intent = new Intent(getContext(), FlightDetailActivity.class);

            getContext().startActivity(intent);

        }
    }


    public void setButtonString(String str) {
        textView.setText(str);
    }

    public void setMainButtonType(JourneyType journeyType, ButtonType buttonType) {

        // Text, icon, click action and colour are all reset on every call, so the card fully
        // reflects the latest pair of types.
        setButtonString(getButtonText(journeyType, buttonType));
        imageView.setImageDrawable(getButtonDrawable(buttonType));

        setOnClickListener(getClickListener(buttonType, journeyType));

        setCardBackgroundColor(getButtonColor(journeyType, buttonType));
    }

    private void init() {
        inflate(getContext(), R.layout.main_button, this);

        imageView = findViewById(R.id.imageView);
        textView = findViewById(R.id.flifo_main_button_text_view);

        // Set only here, so the text stays white for every button type.
        textView.setTextColor(AppUtils.getColor(R.color.white));

        setCardBackgroundColor(AppUtils.getColor(R.color.primary));
        setRadius(getResources().getDimension(R.dimen.default_cardView_Radius));
    }
}
