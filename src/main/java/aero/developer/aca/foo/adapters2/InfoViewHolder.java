/*
 * Shows a title and a remote icon for one info entry, with a click listener supplied once at
 * construction.
 */
package aero.developer.aca.foo.adapters2;

import aero.developer.aca.foo.objects.FireBaseInfoObject;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mia.R;
import com.squareup.picasso.Picasso;

public class InfoViewHolder extends RecyclerView.ViewHolder {

    private TextView titleText;
    private ImageView iconImage;

    public InfoViewHolder(View view, View.OnClickListener clickListener) {
        super(view);
        titleText = (TextView) view.findViewById(R.id.item_title);
        iconImage = (ImageView) view.findViewById(R.id.item_icon);
        view.setOnClickListener(clickListener);
    }

    public void bind(FireBaseInfoObject object) {
        if (object != null) {
            // The entry is stored as the row tag so the shared listener can tell which entry was
            // tapped.
            itemView.setTag(object);
            titleText.setText(object.getTitle());
            if (object.getIcon() != null) {
                // Spaces in the icon URL become %20 before loading, and no other characters are
                // changed.
                Picasso.get().load(object.getIcon().replace(" ", "%20")).into(iconImage);
            } else {
                Picasso.get().cancelRequest(iconImage);
                iconImage.setImageBitmap(null);
            }
        }
    }
}
