/*
 * Binds a city to a list row with its name, a letter badge and a logo read from the app's bundled
 * assets. On tap it runs a network check, logs an analytics event and opens that city's flight
 * schedule. The analytics label depends on the screen type: departures rows report destinations
 * and arrivals rows report origins, each with favourite, search and list wording.
 */
package aero.developer.aca.foo.adapters2;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.customviews.RoundedLetterView;
import aero.developer.aca.foo.objects.City;
import aero.developer.aca.foo.adapters.CityAdapter;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.t.FlightSort;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.flight.FlightRepository;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mia.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;

public class CityViewHolder extends RecyclerView.ViewHolder {

    private FragmentActivity fragment;
    private final FlightSort screenType;
    private final CircleImageView avatar;
    private final TextView nameText;
    private final RoundedLetterView letterView;
    private final CityAdapter adapter;

    public CityViewHolder(FragmentActivity fragment, View view, FlightSort screenType, CityAdapter adapter) {
        super(view);
        this.fragment = fragment;
        this.screenType = screenType;
        this.adapter = adapter;
        this.avatar = view.findViewById(R.id.avatar);
        this.nameText = view.findViewById(android.R.id.text1);
        this.letterView = view.findViewById(R.id.mRoundedText);
    }

    /**
     * A favourite city takes priority over the search/list split, and the adapter's enabled state
     * then picks the search variant. Any screen type other than DEPARTURES uses the origin
     * strings.
     */
    private static String selectionText(FlightSort screenType, City city, CityAdapter adapter) {
        if (screenType == FlightSort.DEPARTURES) {
            if (city.isFavorite()) return AppController.getInstance().getString(R.string.gae_favorite_destination_selected);
            return adapter.isEnabled() ? AppController.getInstance().getString(R.string.gae_destination_selected_from_search) : AppController.getInstance().getString(R.string.gae_destination_selected_from_list);
        } else {
            if (city.isFavorite()) return AppController.getInstance().getString(R.string.gae_favorite_origin_selected);
            return adapter.isEnabled() ? AppController.getInstance().getString(R.string.gae_origin_selected_from_search) : AppController.getInstance().getString(R.string.gae_origin_selected_from_list);
        }
    }

    private static String screenTitleText(FlightSort screenType) {
        return (screenType == FlightSort.DEPARTURES) ? AppController.getInstance().getString(R.string.gac_departures_screen) : AppController.getInstance().getString(R.string.gac_arrivals_screen);
    }
    private void openCity(final City city, View view) {
        // When the network check fails, no event is logged and the schedule is not opened.
        if (AppUtils.checkNetworkAndAlert(itemView.getContext(),true)) {
            AnalyticsTracker.getInstance().logLabeledEvent(screenTitleText(screenType), selectionText(screenType, city, adapter), city.getCityName());
            FlightRepository.openCitySchedule(fragment, city, screenType);
        }
    }

    public void bind(final City city, int position) {
        String airlineCode = city.getCityCode();
        nameText.setText(city.getCityName());
        // Clearing the avatar first keeps a previous row's logo off this recycled holder if the
        // asset below is missing.
        avatar.setImageDrawable(null);
        letterView.setTitleText(airlineCode);
        letterView.setBackgroundColor(RoundedLetterView.getColor(position));

        try (InputStream logoStream = itemView.getContext().getAssets()
                .open("airline_logos/" + airlineCode.length() + "-Letter/" + airlineCode + ".png")) {
            Drawable logo = Drawable.createFromStream(logoStream, null);
            // The decoded drawable is converted to a 40 by 40 bitmap before it is shown.
            avatar.setImageBitmap(AppUtils.drawableToBitmap(logo, 40, 40));
        } catch (IOException e) {
            // A missing or unreadable asset is only logged. The row keeps its cleared avatar and
            // still shows the letter badge.
            timber.log.Timber.tag("MIA_EXCEPTION").e(e);
        }
        // The listener is replaced on every bind, so a recycled row opens the city the lambda
        // captured for its current item.
        itemView.setOnClickListener(v -> openCity(city, v));
    }

    @Override
    public String toString() {
        return super.toString() + " '" + nameText.getText();
    }
}
