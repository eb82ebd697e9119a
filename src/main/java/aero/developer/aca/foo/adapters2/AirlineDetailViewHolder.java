/*
 * Renders one airline detail row from an ActionInfo, choosing the header text, body text and icon
 * from the info's type label and wiring a tap action. bind first decides whether the row is
 * visible, then asks iconResFor, headerFor and bodyFor for its content. Those three helpers test
 * the same ServiceType labels, so adding a type means extending all three and the click listener.
 * Counter, arrivals, departures and baggage rows only display text. Link, phone and map rows get
 * styled bodies, and a tap opens a web view, dials the number or shows a map menu.
 */
package aero.developer.aca.foo.adapters2;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.objects.ActionInfo;
import aero.developer.aca.foo.t.ServiceType;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.NavigationIntents;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mia.R;

public class AirlineDetailViewHolder extends RecyclerView.ViewHolder {

    private final TextView headText;
    private final TextView bodyText;
    private final ImageView icon;
    private final LinearLayout container;
    private final View separator;

    public AirlineDetailViewHolder(View view) {
        super(view);
        headText = view.findViewById(R.id.airlineDetailItemHead);
        bodyText = view.findViewById(R.id.airlineDetailItemTxt);
        icon = view.findViewById(R.id.airlineDetailItemImg);
        container = view.findViewById(R.id.airlineDetailItem);
        separator = view.findViewById(R.id.separator);
    }

    /**
     * Maps a type label to a drawable resource. -1 marks an unmatched label, and bind turns it
     * into a cleared icon instead of a resource lookup.
     */
    private int iconResFor(String type) {
        if (ServiceType.COUNTER.matchesLabel(type)) return R.drawable.counter;
        if (ServiceType.ARRIVALS.matchesLabel(type)) return R.drawable.arrivals_white;
        if (ServiceType.DEPARTURES.matchesLabel(type)) return R.drawable.departures_white;
        if (ServiceType.BAGGAGE.matchesLabel(type)) return R.drawable.baggage;
        if (ServiceType.LINK.matchesLabel(type)) return R.drawable.web;
        if (ServiceType.PHONE.matchesLabel(type)) return R.drawable.ic_phone;
        if (ServiceType.GMAP.matchesLabel(type)) return R.drawable.right_turn;
        return -1;
    }

    /**
     * Counter-style rows take their header from the type title, link and phone rows from the
     * title, and map rows from the header field. Unknown labels give null.
     */
    private String headerFor(String type, ActionInfo info) {
        if (ServiceType.COUNTER.matchesLabel(type)
                || ServiceType.ARRIVALS.matchesLabel(type)
                || ServiceType.DEPARTURES.matchesLabel(type)
                || ServiceType.BAGGAGE.matchesLabel(type)) {
            return info.getType_title();
        }
        if (ServiceType.LINK.matchesLabel(type) || ServiceType.PHONE.matchesLabel(type)) {
            return info.getTitle();
        }
        if (ServiceType.GMAP.matchesLabel(type)) {
            return info.getHeader();
        }
        return null;
    }

    /**
     * Link and phone values are wrapped whole in a blue foreground span and an underline so they
     * read as tappable. Map rows show the title, not the value, in the Gmap_text colour.
     * Counter-style rows return the plain value, and unknown labels give null.
     */
    private CharSequence bodyFor(ActionInfo info, String type) {
        if (ServiceType.COUNTER.matchesLabel(type)
                || ServiceType.ARRIVALS.matchesLabel(type)
                || ServiceType.DEPARTURES.matchesLabel(type)
                || ServiceType.BAGGAGE.matchesLabel(type)) {
            return info.getValue();
        }
        if (ServiceType.LINK.matchesLabel(type) || ServiceType.PHONE.matchesLabel(type)) {
            SpannableStringBuilder str = new SpannableStringBuilder(info.getValue());
            str.setSpan(new ForegroundColorSpan(Color.BLUE), 0, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            str.setSpan(new UnderlineSpan(), 0, str.length(), 0);
            return str;
        }
        if (ServiceType.GMAP.matchesLabel(type)) {
            SpannableStringBuilder str = new SpannableStringBuilder(info.getTitle());
            str.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.Gmap_text)), 0,
                    str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            return str;
        }
        return null;
    }

    public void bind(ActionInfo info) {
        if (info != null) {
            String type = info.getType();
            // A row is shown when it has a type and a non-empty value, or when its label matches
            // the map type. Because && binds tighter than ||, a map row passes even with a null or
            // empty value, since its body comes from the title.
            if (type != null && info.getValue() != null && !info.getValue().isEmpty()
                    || ServiceType.GMAP.matchesLabel(type)) {
                container.setVisibility(View.VISIBLE);
                separator.setVisibility(View.VISIBLE);
                headText.setText(headerFor(type, info));
                bodyText.setText(bodyFor(info, type));
                int res = iconResFor(type);
                if (res != -1) {
                    icon.setImageDrawable(AppUtils.getDrawable(res));
                } else {
                    // The holder is recycled, so without this clear an icon from an earlier row
                    // would stay on a row whose type has no icon.
                    icon.setImageDrawable(null);
                }
            } else {
                container.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
            }
            // The listener re-reads the type at tap time and handles only link, phone and map
            // labels. Any other type makes a tap do nothing.
            container.setOnClickListener(v -> {
                if (ServiceType.LINK.matchesLabel(info.getType())) {
                    // When the network check fails, the link is not opened and no analytics event
                    // is logged.
                    if (AppUtils.checkNetworkAndAlert(v.getContext(), true)) {

                        AnalyticsTracker.getInstance().logEvent(AppController.getInstance().getString(R.string.gac_airline_detail_screen));

                        String url = info.getValue();
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;
                        NavigationIntents.openWebview(v.getContext(), url, info.getValue());
                    }
                    return;
                }
                if (ServiceType.PHONE.matchesLabel(info.getType())) {

                    AnalyticsTracker.getInstance().logEvent(AppController.getInstance().getString(R.string.gac_airline_detail_screen));

                    // Phone taps skip the network check and hand the raw value to the dialer
                    // helper.
                    NavigationIntents.callNumber(v.getContext(), info.getValue());
                    return;
                }
                if (ServiceType.GMAP.matchesLabel(info.getType())) {

                    AnalyticsTracker.getInstance().logEvent(AppController.getInstance().getString(R.string.gac_airline_detail_screen));

                    NavigationIntents.showMapMenu(info.getFocus(), v);
                }
            });
        }
    }
}
