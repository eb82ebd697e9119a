/*
 * Renders one wait-time row. bind fills the area id and time texts and stacks one CheckPointItem
 * per checkpoint in a weighted vertical layout. Tapping the row loads the point of interest by its
 * id through ConcourseFinder and opens its info screen when one comes back. init runs in every
 * constructor and must precede bind, which uses the views it looks up.
 */
package aero.developer.aca.foo.customviews;

import aero.developer.aca.foo.objects.CheckPointObject;
import aero.developer.aca.foo.objects.DisplayedSecurityWaitTime;
import aero.developer.aca.foo.utils.NavigationIntents;
import aero.developer.aca.foo.flight.ConcourseFinder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorvomex.sdk.maps.model.POI;
import com.mia.R;

import java.util.List;

public class WaitTimeItem extends LinearLayout {

    private LinearLayout checkPointLinearLayout;
    private AppCompatTextView areaIdTextView;
    private AppCompatTextView timeTextView;

    public WaitTimeItem(Context context) {
        super(context);
        init();
    }

    public WaitTimeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaitTimeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public WaitTimeItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void onItemClick(DisplayedSecurityWaitTime wt, View v) {
        // A row with a null or empty POI id does nothing when tapped.
        if (wt.getPoiId() == null || wt.getPoiId().isEmpty()) {
            return;
        }
        ConcourseFinder.loadPoi(wt.getPoiId(), this::openPoi);
    }

    private void openPoi(POI poi) {
        // The load callback may deliver no POI, and in that case nothing opens.
        if (getContext() == null || poi == null) {
            return;
        }
        NavigationIntents.openPoiInfo(getContext(), poi);
    }

    private void init() {
        inflate(getContext(), R.layout.wait_time_item, this);
        areaIdTextView = findViewById(R.id.area_id_text_view);
        timeTextView = findViewById(R.id.time_text_view);
        checkPointLinearLayout = findViewById(R.id.checkpoints_layout);
    }

    public void bind(DisplayedSecurityWaitTime wt) {
        setOnClickListener(v -> onItemClick(wt, v));
        List<CheckPointObject> checkPointObjectList = wt.getCheckPointObjectList();

        // The weight sum equals the checkpoint count, and each child has height 0 with weight 1,
        // so the children share the height equally. With three checkpoints, each gets a third.
        checkPointLinearLayout.setWeightSum(checkPointObjectList.size());

        for (int i = 0; i < checkPointObjectList.size(); i++) {

            CheckPointObject object = checkPointObjectList.get(i);

            CheckPointItem item = new CheckPointItem(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,1);

            // The last flag is true only for the final index, for example i == 2 when there are
            // three checkpoints.
            item.bind(object.getStatus(), object.getWaiTime(),
                    object.getType(), i == checkPointObjectList.size() - 1);

            item.setLayoutParams(layoutParams);
            checkPointLinearLayout.addView(item);
        }


        timeTextView.setText(wt.getTimeMargin());


        areaIdTextView.setText(wt.getAreaId());

    }
}
