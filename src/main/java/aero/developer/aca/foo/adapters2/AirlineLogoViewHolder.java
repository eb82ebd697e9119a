/*
 * Shows an airline's logo, its code in a coloured letter badge and a "Name (CODE)" label for one
 * list row.
 */
package aero.developer.aca.foo.adapters2;

import aero.developer.aca.foo.customviews.RoundedLetterView;
import aero.developer.aca.foo.imageloading.ImageCache;
import aero.developer.aca.foo.objects.Airline;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mia.R;
import com.squareup.picasso.Picasso;

public class AirlineLogoViewHolder extends RecyclerView.ViewHolder {

    private final RoundedLetterView letterView;
    private final ImageView logoImage;
    private final TextView nameText;

    public AirlineLogoViewHolder(View view) {
        super(view);
        letterView = view.findViewById(R.id.mRoundedText);
        logoImage = view.findViewById(R.id.airlineImg);
        nameText = view.findViewById(R.id.airlineNameTxt);
    }

    public void bind(Airline airline, int position) {
        // Cancelling any pending load and clearing the image first stops a logo requested for a
        // previous item from landing on this recycled row.
        Picasso.get().cancelRequest(logoImage);
        logoImage.setImageDrawable(null);
        logoImage.setImageBitmap(null);
        if (airline != null && airline.getLogo() != null) {
            ImageCache.loadImage(logoImage, airline.getLogo().replace("http:", "https:"));
            letterView.setTitleText(airline.getAirlineCode());
            String airlineDesc = airline.getAirlineName() + " (" + airline.getAirlineCode() + ")";
            nameText.setText(airlineDesc);
        } else {
            letterView.setTitleText(null);
            nameText.setText(null);
        }
        // The badge colour depends only on position, so it is set even when the airline or its
        // logo is missing.
        letterView.setBackgroundColor(RoundedLetterView.getColor(position));
    }
}
