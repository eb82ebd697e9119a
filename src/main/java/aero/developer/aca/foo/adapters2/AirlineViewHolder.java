/*
 * Binds an airline to a list row with its logo, name and letter badge. On tap it logs an analytics
 * event and opens that airline's flight schedule for the current departures or arrivals screen.
 * bind stores the airline in a field that onClick reads later, and tags both the header and the
 * row with it. The constructor decides once which view receives taps.
 */
package aero.developer.aca.foo.adapters2;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.adapters.AirlineAdapter;
import aero.developer.aca.foo.customviews.RoundedLetterView;
import aero.developer.aca.foo.imageloading.ImageCache;
import aero.developer.aca.foo.objects.Airline;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.t.FlightSort;
import aero.developer.aca.foo.listeners.ActivityProvider;
import aero.developer.aca.foo.flight.FlightRepository;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mia.R;
import com.squareup.picasso.Picasso;

public class AirlineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ActivityProvider host;
    private Airline airline;
    private final AirlineAdapter selectionState;
    private final ImageView logoImage;
    private final RoundedLetterView letterView;
    private final LinearLayout headerLayout;
    private final TextView titleText;
    private final FlightSort screenType;

    public AirlineViewHolder(ActivityProvider host, View view, FlightSort type,
                             View.OnClickListener headerClickListener, AirlineAdapter selectionState) {
        super(view);
        this.host = host;
        this.selectionState = selectionState;
        this.screenType = type;

        logoImage = view.findViewById(R.id.avatar);
        letterView = view.findViewById(R.id.mRoundedText);
        headerLayout = view.findViewById(R.id.list_item_header);
        titleText = view.findViewById(R.id.text_view);

        // With an external header listener, only the header is clickable and this holder's onClick
        // is never wired; that listener can get the Airline back from the header's tag set in
        // bind. Otherwise the whole row routes taps to onClick.
        if (headerClickListener != null)
            headerLayout.setOnClickListener(headerClickListener);
        else
            view.setOnClickListener(this);
    }

    private int screenTitleRes() {
        // Any screen type other than DEPARTURES is logged as the arrivals screen.
        return (screenType == FlightSort.DEPARTURES) ? R.string.gac_departures_screen : R.string.gac_arrivals_screen;
    }

    private int selectionTextRes(Airline airline) {
        // A favourite airline is reported as such first. Otherwise the adapter's enabled state
        // picks the search wording or the list wording.
        if (airline.isFavorite()) return R.string.gae_favorite_airline_selected;
        return selectionState.isEnabled() ? R.string.gae_airline_selected_from_search : R.string.gae_airline_selected_from_list;
    }

    public void bind(Airline airline, int position) {
        this.airline = airline;
        String airlineCode = airline.getAirlineCode();
        titleText.setText(airline.getAirlineName());
        Picasso.get().cancelRequest(logoImage);
        logoImage.setImageDrawable(null);
        logoImage.setImageBitmap(null);

        // Without a logo the image stays cleared, and only the letter badge identifies the
        // airline.
        if (airline.getLogo() != null)
            ImageCache.loadImage(logoImage, airline.getLogo().replace("http:", "https:"));

        letterView.setTitleText(airlineCode);
        letterView.setBackgroundColor(RoundedLetterView.getColor(position));

        headerLayout.setTag(airline);
        itemView.setTag(airline);
    }

    @Override
    public void onClick(View view) {
        // This check covers taps that arrive before the first bind, when no airline has been
        // stored yet.
        if (airline != null) {
            AnalyticsTracker.getInstance().logLabeledEvent(AppController.getInstance().getString(screenTitleRes()),
                    AppController.getInstance().getString(selectionTextRes(airline)),
                    airline.getAirlineName());
            FlightRepository.openAirlineSchedule(host.getHostActivity(), airline, screenType);
        }
    }

    @Override
    public String toString() {
        return super.toString() + " '" + titleText.getText();
    }
}
