/*
 * Inflates a checkpoint row layout into itself and fills it through bind: the type text, the wait
 * time in whole minutes or a closed label, a background color chosen from the status and the wait,
 * and a connector line that is hidden on the last row. Every constructor runs init, so the child
 * views exist before bind is called.
 */
package aero.developer.aca.foo.customviews;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.utils.AppUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.mia.R;

public class CheckPointItem extends LinearLayout {
    private AppCompatTextView waitTimeTextView, typeTextView;
    private View lineView;

    public CheckPointItem(Context context) {
        super(context);
        init();
    }

    public CheckPointItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckPointItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CheckPointItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.check_point_item, this);
        waitTimeTextView = findViewById(R.id.wait_time_text_view);
        typeTextView = findViewById(R.id.type_text_view);
        lineView = findViewById(R.id.line_view);
    }

    public void bind(String status, int waitTimeInSeconds, String type, boolean isLastItem) {
        typeTextView.setText(type);

        // Seconds are rounded up to whole minutes: 61 s gives 2, 900 s gives 15, and 0 s gives 0.
        int waitTime = (int) Math.ceil(waitTimeInSeconds / 60.0);

        // A null status counts as open, and the match ignores case, so "CLOSED" also shows the
        // closed label.
        if (status != null && status.equalsIgnoreCase("Closed")) {
            waitTimeTextView.setText(R.string.checkpoint_closed);
            setBackgroundColor(AppUtils.getColor(R.color.red_light));
        } else {
            waitTimeTextView.setText(waitTime + " " + AppController.getInstance().getString(R.string.min));

            // The limit is inclusive: 900 s (15 min) gets the primary color, while 901 s rounds up
            // to 16 min and gets orange.
            if (waitTime <= 15) {
                setBackgroundColor(AppUtils.getColor(R.color.primary));
            } else {
                setBackgroundColor(AppUtils.getColor(R.color.orange_light));
            }
        }

        // Both branches set visibility, so a reused row that was last before shows its line again.
        if (isLastItem) {
            lineView.setVisibility(GONE);
        } else {
            lineView.setVisibility(VISIBLE);
        }
    }
}
