/*
 * Renders one flight row in a list that is grouped either by airline or by city, chosen by the
 * list type string given at construction. The constructor stores the flight, the list type and a
 * tag object, and caches the airline logo URL map. bind then fills the time, the status badges,
 * the label, the delay and, in city lists, the marketing carrier rows for one FlightRecord.
 * bindMarketingCarriers splits the carriers into rows of three through addCarrierRow, which
 * reassigns the shared slot-1 fields that bindCarrier reads. Tapping the row goes through
 * onTrackClicked, which resolves an airline and hands the selection to SavedFlightManager.
 */
package aero.developer.aca.foo.adapters2;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.airlines.AirportDataRepository;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.customviews.AutoResizeTextView;
import aero.developer.aca.foo.customviews.RoundedLetterView;
import aero.developer.aca.foo.flight.SavedFlightManager;
import aero.developer.aca.foo.imageloading.ImageCache;
import aero.developer.aca.foo.objects.Airline;
import aero.developer.aca.foo.objects.City;
import aero.developer.aca.foo.objects.Flight;
import aero.developer.aca.foo.objects.FlightRecord;
import aero.developer.aca.foo.objects.Operating_Carrier;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.DateTimeUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.mia.R;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class FlightItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Views for the first carrier slot of the row most recently inflated by addCarrierRow. They
     * are reassigned for every row and read by bindCarrier, so they point at the newest row only.
     */
    private TextView carrierText1;
    private ImageView carrierLogo1;
    private RoundedLetterView carrierLetter1;
    private final Flight flight;
    private final TextView flightCodeText, cancelledButton;
    private FrameLayout airlineLogoLayout;
    private RoundedLetterView airlineLetterView;
    private ImageView airlineLogo;
    private final TextView trackButton;
    private final AppCompatTextView cityNameText;
    private final AutoResizeTextView timeText;
    /**
     * Compared against "airline" ignoring case; any other value takes the city-list path in bind,
     * getFlightLabel and onTrackClicked.
     */
    private final String listType;
    private Airline airline;
    private LinearLayout marketingLayout;
    private final AutoResizeTextView delayedByText;
    /**
     * Map from airline code to logo URL, fetched once per holder from the repository and used for
     * every logo in bind and in the carrier rows.
     */
    private Map<String, String> carrierLogoUrls;


    public FlightItemViewHolder(View itemView, Flight flight, String selectListType, Airline airline,
                                City city) {
        super(itemView);
        // onTrackClicked later casts this tag back by list type, so its type must match: an
        // Airline for airline lists, a City for all others.
        if(selectListType != null && selectListType.equalsIgnoreCase("airline")){
            this.itemView.setTag(airline);
        } else {
            this.itemView.setTag(city);
        }
        listType = selectListType;
        this.airline = airline;
        this.flight = flight;
        flightCodeText = itemView.findViewById(R.id.txt_airlineCode);
        airlineLogoLayout = itemView.findViewById(R.id.airline_logo_layout);
        airlineLetterView = itemView.findViewById(R.id.rouned_letter_view);
        airlineLogo = itemView.findViewById(R.id.airlineLogo);
        cityNameText = itemView.findViewById(R.id.txt_cityName);
        timeText = itemView.findViewById(R.id.txt_time);
        trackButton = itemView.findViewById(R.id.btn_track);
        cancelledButton = itemView.findViewById(R.id.btn_cancelled);
        marketingLayout = itemView.findViewById(R.id.markettingLyt);
        delayedByText = itemView.findViewById(R.id.txt_delayedBy);
        carrierLogoUrls = AirportDataRepository.getInstance().getAirlineLogos();

    }

    /**
     * Inflates one carrier row with three slots and appends it to marketingLayout. A null carrier
     * hides its slot with INVISIBLE rather than GONE, so the other slots keep their positions in
     * the row. Slot 1 is filled by bindCarrier, which is why this method first assigns the shared
     * slot-1 fields.
     */
    private void addCarrierRow(Operating_Carrier carrier1, Operating_Carrier carrier2, Operating_Carrier carrier3) {
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        LinearLayout row = (LinearLayout) inflater.inflate(R.layout.marketting_carrier_lyt, null);

        carrierLogo1 = row.findViewById(R.id.avatar1);
        carrierLetter1 = row.findViewById(R.id.mRoundedText1);
        ImageView carrierLogo2 = row.findViewById(R.id.avatar2);
        RoundedLetterView carrierLetter2 = row.findViewById(R.id.mRoundedText2);
        ImageView carrierLogo3 = row.findViewById(R.id.avatar3);
        RoundedLetterView carrierLetter3 = row.findViewById(R.id.mRoundedText3);
        carrierText1 = row.findViewById(R.id.textView1);
        TextView carrierText2 = row.findViewById(R.id.textView2);
        TextView carrierText3 = row.findViewById(R.id.textView3);

        if(carrier1 != null){
            bindCarrier(carrier1);

        } else {
            carrierText1.setVisibility(View.INVISIBLE);
            carrierLogo1.setVisibility(View.INVISIBLE);
            carrierLetter1.setVisibility(View.INVISIBLE);
        }

        if(carrier2!=null){
            carrierText2.setText(carrier2.getAirlineCode() + " " + carrier2.getFlightNumber());
            // Both image setters are cleared before the load so that a previous carrier's logo
            // does not stay visible while the new one loads, or when no URL exists.
            carrierLogo2.setImageDrawable(null);
            carrierLogo2.setImageBitmap(null);
            String imageUrl = carrierLogoUrls.get(carrier2.getAirlineCode());
            if (imageUrl != null) {
                String httpsImageUrl = imageUrl.replace("http:", "https:");
                ImageCache.loadImage(carrierLogo2, httpsImageUrl);
            }
            if(carrier1!=null){
                carrierLetter2.setTitleText(carrier2.getAirlineCode());
            }
        } else {
            carrierText2.setVisibility(View.INVISIBLE);
            carrierLogo2.setVisibility(View.INVISIBLE);
            carrierLetter2.setVisibility(View.INVISIBLE);
        }

        if(carrier3!=null) {
            carrierText3.setText(carrier3.getAirlineCode() + " " + carrier3.getFlightNumber());
            carrierLogo3.setImageDrawable(null);
            carrierLogo3.setImageBitmap(null);

            // Load the carrier logo, forcing https
            String imageUrl = carrierLogoUrls.get(carrier3.getAirlineCode());
            if (imageUrl != null) {
                String httpsImageUrl = imageUrl.replace("http:", "https:");
                ImageCache.loadImage(carrierLogo3, httpsImageUrl);
            }
            if(carrier1!=null){
                carrierLetter3.setTitleText(carrier3.getAirlineCode());
            }
        } else {
            carrierText3.setVisibility(View.INVISIBLE);
            carrierLogo3.setVisibility(View.INVISIBLE);
            carrierLetter3.setVisibility(View.INVISIBLE);
        }
        // Rows accumulate in the layout; bindMarketingCarriers clears it first so that rebinding
        // does not stack rows from an earlier record.
        marketingLayout.addView(row);
    }
        /**
         * Returns false only when flight.getAdi() is "a" or "d" and the record's status is "CX",
         * both compared ignoring case; every other combination is trackable.
         */
        private boolean isTrackable(FlightRecord flightRecord) {
            if ((flight.getAdi().equalsIgnoreCase("a") && "CX".equalsIgnoreCase(flightRecord.getStatus())) || (flight.getAdi().equalsIgnoreCase("d") && "CX".equalsIgnoreCase(flightRecord.getStatus()))) {
                return false;
            }
            return true;
        }

    /**
     * The label defaults to the operating carrier's code and number. In airline lists, when the
     * selected airline is not the operator, the label switches to that airline's own marketing
     * flight number if findCarrier finds one. For example, selected airline XX, operated as YY 100
     * and marketed as XX 5100, shows "XX 5100"; without a match, the operating label stays.
     */
    private String getFlightLabel(FlightRecord flightRecord) {
        String flightCode = flightRecord.getOperatingCarrierAirlineCode() + " " + flightRecord.getOperatingCarrierFlightNumber();

        if (listType.equalsIgnoreCase("airline")) {
            if (airline.getAirlineCode() != null && flightRecord.getOperatingCarrierAirlineCode() != null &&
                    !airline.getAirlineCode().equalsIgnoreCase(flightRecord.getOperatingCarrierAirlineCode())) {
                Operating_Carrier c = findCarrier(airline.getAirlineCode(), flightRecord.getMarketingCarriers());
                if (c != null) {
                    flightCode = c.getAirlineCode() + " " + c.getFlightNumber();
                }
            }
        }

        return flightCode;
    }

    /**
     * Builds the delay from the scheduled and estimated times; a null duration yields an empty
     * string. The lowercased "Late" string is appended with no separator added here. When an
     * actual time is present, the "was" string and a space are put in front.
     */
    private String getDelayText(FlightRecord flightRecord) {
        String delay = DateTimeUtils.formatDurationNy(flightRecord.getScheduled(), flightRecord.getEstimated());
        if (delay != null) {
            delay += AppController.getInstance().getString(R.string.Late).toLowerCase();
            if (flightRecord.getActual() != null) {
                delay = AppController.getInstance().getString(R.string.was) + " " + delay;
            }
            return delay;
        } else {
            return "";
        }
    }

    /**
     * Returns the first marketing carrier whose code equals airlineCode ignoring case. It returns
     * null when the code is null, when the list is null or empty, or when nothing matches;
     * carriers with null codes are skipped.
     */
    private Operating_Carrier findCarrier(String airlineCode, List<Operating_Carrier> marketingCarriers) {
        Operating_Carrier result = null;

        if (airlineCode != null && marketingCarriers != null && !marketingCarriers.isEmpty()) {
            for (Operating_Carrier carrier : marketingCarriers) {
                if (carrier.getAirlineCode() != null && carrier.getAirlineCode().equalsIgnoreCase(airlineCode)) {
                    result = carrier;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Does nothing for records that are not trackable. In airline lists the airline comes from the
     * item tag. City lists save the tagged city and leave the airline null, so they fall through
     * to a lookup by airport code.
     */
    private void onTrackClicked(FlightRecord flightRecord, View v){
        Airline airline = null;
        if(isTrackable(flightRecord)) {
            if(listType.equalsIgnoreCase("airline")){
                airline = (Airline) itemView.getTag();
            } else {
                City city = (City) itemView.getTag();
                if(city != null){
                    AppUtils.saveCity(city);
                }
            }

            if (airline == null) {
                // Falls back to the first flight record's airport code when the flight itself has
                // none.
                String code = flight.getAirportCode();
                if (code == null) {
                    code = ((FlightRecord) flight.getflightRecord().get(0)).getAirportCode();
                }
                airline = AirportDataRepository.getInstance().findAirline(code);
            }

            // The analytics events need an airline name, so they are skipped when no airline was
            // found. The flight is still selected below, with a possibly null airline.
            if (airline != null) {
                AnalyticsTracker.getInstance().logLabeledEvent(AppController.getInstance().getString(R.string.gac_select_a_flight_screen),
                        AppController.getInstance().getString(R.string.gae_track_button_tapped),
                        airline.getAirlineName() + " " + flightCodeText.getText().toString());

                AnalyticsTracker.getInstance().logLabeledEvent(AppController.getInstance().getString(R.string.gac_select_a_flight_screen),
                        AppController.getInstance().getString(R.string.gae_flight_selected_to_be_tracked), airline.getAirlineName() + " " + flightCodeText.getText().toString());
            }

            SavedFlightManager.selectFlight(flight, flightRecord, airline, v.getContext());
        }

    }

    public void bind(FlightRecord flightRecord) {

        if(!listType.equalsIgnoreCase("airline")){
            cityNameText.setText(flightRecord.getOperatingCarrierAirline());
            airlineLogoLayout.setVisibility(View.VISIBLE);
            String code = flightRecord.getOperatingCarrierAirlineCode();
            airlineLetterView.setTitleText(code);
            // Cancels any pending Picasso request for this recycled view before clearing it, so an
            // image meant for an earlier row cannot arrive late and replace this one.
            Picasso.get().cancelRequest(airlineLogo);
            airlineLogo.setImageDrawable(null);
            airlineLogo.setImageBitmap(null);

            // Load the airline logo, forcing https
            String imageUrl = carrierLogoUrls.get(code);
            if (imageUrl != null) {
                String httpsImageUrl = imageUrl.replace("http:", "https:");
                ImageCache.loadImage(airlineLogo, httpsImageUrl);
            }

        } else{
            cityNameText.setText(flightRecord.getCity());
            airlineLogoLayout.setVisibility(View.GONE);
        }

        if(flightRecord.getDate() != null){
            // The fixed America/New_York zone is passed for every row. A null date clears the time
            // text.
            String tz = "America/New_York";
            timeText.setText(DateTimeUtils.formatTimeOfDay(tz, flightRecord.getDate()));
        } else {
            timeText.setText("");
        }

        if(isTrackable(flightRecord)){
            trackButton.setVisibility(View.VISIBLE);
        } else {
            trackButton.setVisibility(View.GONE);
        }

        // Status "CX" shows the cancelled badge. The same status also hides the track button,
        // through isTrackable, when getAdi() is "a" or "d".
        if(flightRecord.getStatus().equalsIgnoreCase("CX")){
            cancelledButton.setVisibility(View.VISIBLE);
        } else {
            cancelledButton.setVisibility(View.GONE);
        }

        // Carrier rows are built only for city lists; in airline lists, marketingLayout is left as
        // it is.
        if(!listType.equalsIgnoreCase("airline")){
            List<Operating_Carrier> carriers = flightRecord.getMarketingCarriers();
            // A null or empty list hides the layout.
            if(carriers != null && !carriers.isEmpty()) {
                bindMarketingCarriers(carriers);
            } else {
                marketingLayout.setVisibility(View.GONE);
            }
        }
        flightCodeText.setText(getFlightLabel(flightRecord));
        delayedByText.setText(getDelayText(flightRecord));
        // The listener is replaced on every bind so that a recycled holder tracks the record it
        // now shows.
        itemView.setOnClickListener(v -> onTrackClicked(flightRecord, v));
    }

    /**
     * Splits the carriers into rows of three and pads the last row with nulls. For example, 7
     * carriers give combinations = 7 / 3 = 2 full rows (indices 0-2 and 3-5), remainingElements =
     * 7 - 6 = 1, and a last row holding index 6 alone. currentIndex starts at -1 and is
     * pre-incremented, so after the loop it sits on the last used index.
     */
    private void bindMarketingCarriers(List<Operating_Carrier> carriers) {
        if (carriers == null || carriers.isEmpty()) {
            return;
        }

        marketingLayout.setVisibility(View.VISIBLE);
        marketingLayout.removeAllViewsInLayout();
        int carrierListSize = carriers.size();
        if(carriers.size() == 3) {
            addCarrierRow(carriers.get(0), carriers.get(1), carriers.get(2));;
        } else if (carriers.size() < 3){
            if(carriers.size() == 1) {

                addCarrierRow(carriers.get(0), null, null);
            } else if(carriers.size() == 2) {

                addCarrierRow(carriers.get(0), carriers.get(1), null);
            }
        }
        else {
            int combinations = carrierListSize / 3;
            int currentIndex = -1;

            for (int i = 0; i < combinations; i++) {
                Operating_Carrier carrier1 = carriers.get(++currentIndex);
                Operating_Carrier carrier2 = carriers.get(++currentIndex);
                Operating_Carrier carrier3 = carriers.get(++currentIndex);
                addCarrierRow(carrier1, carrier2, carrier3);
            }

            int remainingElements = carrierListSize - 3 * combinations;
            if (remainingElements == 1) {
                Operating_Carrier carrier1 = carriers.get(currentIndex + 1);
                addCarrierRow(carrier1, null, null);
            } else if (remainingElements == 2) {
                Operating_Carrier carrier1 = carriers.get(currentIndex + 1);
                Operating_Carrier carrier2 = carriers.get(currentIndex + 2);
                addCarrierRow(carrier1, carrier2, null);
            }
        }

    }

    /**
     * Fills slot 1 of the newest row and must run only after addCarrierRow has assigned
     * carrierText1, carrierLogo1 and carrierLetter1.
     */
    private void bindCarrier(Operating_Carrier carrier) {
        String name = carrier.getAirlineCode() + " " + carrier.getFlightNumber();
        carrierText1.setText(name);

        carrierLogo1.setImageDrawable(null);
        carrierLogo1.setImageBitmap(null);

        // Load the carrier logo, forcing https
        String imageUrl = carrierLogoUrls.get(carrier.getAirlineCode());
        if (imageUrl != null) {
            String httpsImageUrl = imageUrl.replace("http:", "https:");
            ImageCache.loadImage(carrierLogo1, httpsImageUrl);
        }

        carrierLetter1.setTitleText(carrier.getAirlineCode());
    }
}
