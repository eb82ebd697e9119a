/*
 * Turns a flight status code into display text for a status row, and reads some codes differently
 * on departures and arrivals screens.
 */
package aero.developer.aca.foo.adapters2;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.t.FlightSort;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mia.R;

public class StatusViewHolder extends RecyclerView.ViewHolder {
    private TextView statusText;

    public StatusViewHolder(View view) {
        super(view);
        statusText = (TextView) view.findViewById(R.id.text_item);
    }

    private static String statusTextFor(FlightSort sort,String statusText) {
        // Matching ignores case. SCT and SCTM mean the same on both screens, but DP and BD depend
        // on the screen. On DEPARTURES "dp" gives Departed, and on any other sort it gives
        // Arrived. BD gives Boarding or Expected in the same way.
        if ("SCT".equalsIgnoreCase(statusText)) return AppController.getInstance().getString(R.string.ScheduledToday);
        if ("SCTM".equalsIgnoreCase(statusText)) return AppController.getInstance().getString(R.string.ScheduledTomorrow);
        if (sort == FlightSort.DEPARTURES) {
            if ("DP".equalsIgnoreCase(statusText)) return AppController.getInstance().getString(R.string.Departed);
            if ("BD".equalsIgnoreCase(statusText)) return AppController.getInstance().getString(R.string.Boarding);
        } else {
            if ("DP".equalsIgnoreCase(statusText)) return AppController.getInstance().getString(R.string.Arrived);
            if ("BD".equalsIgnoreCase(statusText)) return AppController.getInstance().getString(R.string.Expected);
        }
        // Unrecognised codes are returned unchanged and shown as they are.
        return statusText;
    }

    public void bind(String statusText, FlightSort screenType) {
        this.statusText.setText(statusTextFor(screenType,statusText));
    }
}
