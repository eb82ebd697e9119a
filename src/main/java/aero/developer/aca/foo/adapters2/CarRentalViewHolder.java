/*
 * Binds a car rental entry to an expandable row: a header with an arrow, and a footer holding
 * website and call buttons. One shared click listener serves the header and both buttons. Each of
 * them is tagged with the adapter position, so the listener learns the row from the tag and the
 * action from which view was tapped. The entry's visiblityFooter flag decides on each bind whether
 * the footer is expanded and scrolled into view or hidden.
 */
package aero.developer.aca.foo.adapters2;

import aero.developer.aca.foo.objects.FireBaseInfoObject;
import aero.developer.aca.foo.utils.ViewAndAppUtils;
import aero.developer.aca.foo.utils.AppUtils;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mia.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class CarRentalViewHolder extends RecyclerView.ViewHolder {

    private final ImageView icon;
    private final LinearLayout footer;
    private final RelativeLayout callButton;
    private final RelativeLayout websiteButton;
    private final LinearLayout header;
    private final ImageView arrow;

    public CarRentalViewHolder(View view) {
        super(view);
        icon = view.findViewById(R.id.car_retnal_item_icon);
        footer = view.findViewById(R.id.car_retnal_list_footer);
        callButton = view.findViewById(R.id.car_retnal_list_footer_call);
        websiteButton = view.findViewById(R.id.car_retnal_list_footer_website);
        header = view.findViewById(R.id.car_retnal_list_header);
        arrow = view.findViewById(R.id.car_retnal_arrow);
        // Holders start collapsed, and bind reopens the footer only for entries flagged as
        // expanded.
        footer.setVisibility(View.GONE);
    }

    public void bind(FireBaseInfoObject info, int position, View.OnClickListener clickListener,
                     RecyclerView recyclerView, int screenHeight) {
        if (info != null) {
            itemView.setTag(info);

            if (info.getIcon() != null)
                Picasso.get().load(info.getIcon().replace("http://", "https://")).into(icon, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception ex) {
                        // If the https-rewritten icon fails to load, the unchanged original URL is
                        // tried once as a fallback.
                        Picasso.get().load(info.getIcon()).into(icon);
                    }
                });
            else {
                Picasso.get().cancelRequest(icon);
                icon.setImageDrawable(null);
            }

            TextView txt1 = (TextView) websiteButton.getChildAt(0);
            // The website label comes from the first action info entry, so every bound entry needs
            // at least one action info.
            txt1.setText(info.getActionInfo().get(0).getContent());
            TextView txt2 = (TextView) callButton.getChildAt(0);
            txt2.setText(info.getPhone());

            header.setOnClickListener(clickListener);
            header.setTag(position);
            callButton.setOnClickListener(clickListener);
            callButton.setTag(position);
            websiteButton.setOnClickListener(clickListener);
            websiteButton.setTag(position);

            // Expanding goes through the expand helper and then asks for a delayed scroll to this
            // position within the given screen height. Collapsing sets the footer to GONE
            // directly.
            if (info.visiblityFooter) {
                ViewAndAppUtils.expand(footer);
                AppUtils.scrollToItemDelayed(websiteButton, position, recyclerView, screenHeight);
                arrow.setImageResource(R.drawable.arrow_down);
            } else {
                footer.setVisibility(View.GONE);
                arrow.setImageResource(R.drawable.arrow_right);
            }

        }
    }
}
