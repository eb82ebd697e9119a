package aero.developer.aca.foo.activities;

import aero.developer.aca.foo.customviews.WaitTimeItem;
import aero.developer.aca.foo.objects.DisplayedSecurityWaitTime;
import aero.developer.aca.foo.ui_templates.ToolbarActivity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.mia.R;

import java.util.List;

public class WaitTimesActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(savedInstanceState, R.layout.activity_wait_times);

        setTitle(R.string.WaitTimesTitle);

        LinearLayout mLayout = (LinearLayout) findViewById(R.id.linear_layout);

        // Adds one WaitTimeItem per entry, in list order. A missing extra leaves the layout empty.
        // The cast is unchecked, so every entry must be a DisplayedSecurityWaitTime.
        if(getIntent().getSerializableExtra("displayedList") != null) {
            List<DisplayedSecurityWaitTime> list = (List<DisplayedSecurityWaitTime>) getIntent().getSerializableExtra("displayedList");
            if(list != null) {
                for (DisplayedSecurityWaitTime item: list) {
                    getHostActivity();
                    WaitTimeItem waitTimeItem = new WaitTimeItem(this);
                    waitTimeItem.bind(item);

                    mLayout.addView(waitTimeItem);
                }
            }
        }



    }
}
