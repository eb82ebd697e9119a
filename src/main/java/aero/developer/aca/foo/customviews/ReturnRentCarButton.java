/*
 * A MainButtonInfo preset with a 15 text size, primary background and white text. A tap logs a
 * rental-car event, then opens the first destination facility whose info code matches
 * RectangleView.CAR_RENTALS_INFO_CODE. setButtonInfo supplies the icon and title from a
 * GettingLeaving.
 */
package aero.developer.aca.foo.customviews;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.objects.FireBaseInfoObject;
import aero.developer.aca.foo.objects.GettingLeaving;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.NavigationIntents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mia.R;

import java.util.List;

public class ReturnRentCarButton extends MainButtonInfo {
    public ReturnRentCarButton(Context context) {
        super(context);
        init();
    }

    public ReturnRentCarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReturnRentCarButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void onRentCarClicked(View view) {
        AnalyticsTracker.getInstance().logAction(AppController.getInstance().getString(R.string.gac_to_and_from_screen), AppController.getInstance().getString(R.string.gae_rental_car_tapped));
        List<FireBaseInfoObject> destinationFacilities = AppUtils.getDestinationFacilities();
        // The match ignores case, only the first hit opens, and if nothing matches the tap only
        // logs.
        for (FireBaseInfoObject info : destinationFacilities) {
            if (info.getInfoCode() != null && info.getInfoCode().equalsIgnoreCase(RectangleView.CAR_RENTALS_INFO_CODE)) {
                NavigationIntents.openInfoDetails(getContext(), info);
                break;
            }
        }
    }

    private void init() {

        setButtonTextSize(getContext().getResources().getDimension(R.dimen.txt_15));

        setbuttonColor(AppUtils.getColor(R.color.primary));
        setbuttonStringColor(AppUtils.getColor(R.color.white));

        // Each constructor runs this after super, so the styling and listener are applied however
        // the button is created.
        setOnClickListener((View v) -> onRentCarClicked(v));
    }

    public void setButtonInfo(GettingLeaving gettingLeaving) {

        // gettingLeaving must not be null.
        setbuttonDrawable(gettingLeaving.getIcon());
        setbuttonString(gettingLeaving.getTitle());
    }
}
