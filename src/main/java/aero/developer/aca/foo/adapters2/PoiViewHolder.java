/*
 * Shows one point of interest with its name, initials badge, image, building-and-gate line and,
 * when tracking has a position, a walk time. bind clears the image and fills everything from the
 * TimePlaceModel; a model without a POI blanks the title, hides the terminal line and removes the
 * click handler. A tap logs an analytics event and forwards the POI to the optional
 * OnPoiClickListener.
 */
package aero.developer.aca.foo.adapters2;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.airlines.FirebaseDataParser;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.customviews.RoundedLetterView;
import aero.developer.aca.foo.objects.TimePlaceModel;
import aero.developer.aca.foo.utils.AppUtils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvomex.sdk.maps.model.POI;
import com.mia.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class PoiViewHolder extends RecyclerView.ViewHolder {
    private RoundedLetterView poiLetter;
    private CircleImageView poiImage;
    private TextView titleText;
    private TextView terminalText;
    private TextView walkTimeText;
    private ImageView walkTimeIcon;
    private PoiViewHolder.OnPoiClickListener listener;

    public PoiViewHolder(View itemView, OnPoiClickListener listener) {
        super(itemView);
        poiImage = itemView.findViewById(R.id.poi_list_item_image_view);
        poiLetter = itemView.findViewById(R.id.poi_list_item_rounded_letter_view);
        titleText = itemView.findViewById(R.id.poi_list_item_title_text_view);
        terminalText = itemView.findViewById(R.id.poi_list_item_terminal_text_view);
        walkTimeText = itemView.findViewById(R.id.poi_list_item_walk_time_text_view);
        walkTimeIcon = itemView.findViewById(R.id.poi_list_item_walk_time_image_view);
        this.listener = listener;

    }

    /**
     * Joins the converted building and gate with " - ". A building alone gives the building text,
     * both give "building - gate", and a gate without a building gives " - gate" with the
     * separator leading. Neither gives an empty string, which bind hides.
     */
    private String buildTerminalText(POI poi) {
        String building = "";
        if (poi.getBuilding() != null && !poi.getBuilding().isEmpty()) {
            building = AppUtils.replaceConcourse(poi.getBuilding());
        }
        if (poi.getGate() != null && !poi.getGate().isEmpty()) {
            building += " - " + AppUtils.replaceGate(poi.getGate());
        }

        return building;
    }

    /**
     * Example values: 0 or any negative number gives "<1" plus the min string, 1 gives "1" plus
     * min, and 3 gives "3" plus mins.
     */
    private String formatWalkTime(int walkTime) {
        if(walkTime < 1) {
            return "<1" + " " + AppController.getInstance().getString(R.string.min);
        }
        if(walkTime == 1) {
            return walkTime + " " + AppController.getInstance().getString(R.string.min);
        }
        return walkTime + " " + AppController.getInstance().getString(R.string.mins);
    }

    /**
     * A walk time is produced only when tracking is on and a position exists. The time is rounded
     * to the nearest whole number, so 2.6 becomes 3; a rounded value of -1 returns null, which
     * hides the walk time text and icon.
     */
    private String getWalkTimeText(TimePlaceModel timePlaceModel) {
        if (AppController.getInstance().isTrackingEnabled() && AppController.getInstance().getPosition() != null) {
            int walkTime = (int) Math.round(timePlaceModel.getTime());
            if (walkTime != -1) {
                return formatWalkTime(walkTime);
            }
        }

        return null;
    }

    private void handlePoiClick(POI poi, View v) {
        AnalyticsTracker.getInstance().logLabeledEvent(AppController.getInstance().getString(R.string.gac_poi_list_screen), AppController.getInstance().getString(R.string.gae_poi_tapped), poi.getName() + ", " + poi.getId());
        if (listener != null) {
            listener.onPoiClicked(poi);
        }
    }
    public void bind(TimePlaceModel viewModel, int colorPos) {
        POI poi = viewModel.getPlace();
        // Cancels pending Picasso work and clears the image first, so a recycled row never shows
        // the previous POI's picture, including when this POI has no image at all.
        Picasso.get().cancelRequest(poiImage);
        poiImage.setImageDrawable(null);
        poiImage.setImageBitmap(null);
        if(poi != null) {
            itemView.setOnClickListener(v -> handlePoiClick(poi, v));
            titleText.setText(poi.getName());

            String terminal = buildTerminalText(poi);
            if(terminal != null && !terminal.isEmpty()) {
                terminalText.setText(terminal);
                terminalText.setVisibility(View.VISIBLE);
            } else {
                terminalText.setVisibility(View.GONE);
            }
            String title = AppUtils.getInitials(poi.getName(), 3);
            poiLetter.setTitleText(title);
            // colorPos selects the badge background through RoundedLetterView.getColor.
            poiLetter.setBackgroundColor(RoundedLetterView.getColor(colorPos));

            String imageUrl = FirebaseDataParser.getTenantImage(poi.getId());

            // A tenant image URL takes priority. Otherwise the POI's own image name is appended to
            // the poiImageURL string resource. Spaces become %20 in both cases, but in the
            // fallback only the image name is encoded.
            if(imageUrl != null){
                Picasso.get()
                        .load(imageUrl.replace(" ", "%20"))
                        .into(poiImage);

            } else if (poi.getImage() != null && !poi.getImage().isEmpty()) {
                imageUrl = AppController.getInstance().getString(R.string.poiImageURL) + poi.getImage().replace(" ", "%20");
                Picasso.get()
                        .load(imageUrl)
                        .into(poiImage);
            }
        } else {
            // Removing the listener stops a recycled row from reporting a POI it no longer shows.
            itemView.setOnClickListener(null);
            titleText.setText(null);
            terminalText.setVisibility(View.GONE);
        }

        String walkTime = getWalkTimeText(viewModel);
        if(walkTime != null) {
            walkTimeText.setText(walkTime);
            walkTimeText.setVisibility(View.VISIBLE);
            walkTimeIcon.setVisibility(View.VISIBLE);
        } else {
            walkTimeText.setVisibility(View.GONE);
            walkTimeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the tapped POI after the analytics event has been logged.
     */
    public interface OnPoiClickListener {
        void onPoiClicked(POI model);
    }
}
