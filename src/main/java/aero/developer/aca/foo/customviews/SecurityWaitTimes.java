/*
 * A card that appears only when security wait-time data is available. It hides itself on creation
 * outside the layout editor. It fetches again through SecurityWaitTimesHelper every time its
 * window becomes visible. Each callback posts its visibility change to the view's UI queue.
 * Results are grouped by checkpoint before display, and a click opens the detail screen with the
 * grouped list.
 */
package aero.developer.aca.foo.customviews;

import aero.developer.aca.foo.flight.SecurityWaitTimesHelper;
import aero.developer.aca.foo.objects.DisplayedSecurityWaitTime;
import aero.developer.aca.foo.objects.SecurityWaitTimeObject;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.NavigationIntents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.mia.R;

import java.util.List;

public class SecurityWaitTimes extends CardView {
    public SecurityWaitTimes(@NonNull Context context) {
        super(context);
        init();
    }

    public SecurityWaitTimes(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SecurityWaitTimes(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.security_wait_times, this);
        this.setCardBackgroundColor(AppUtils.getColor(R.color.primarylighter));
        // Skipped in the layout editor so the inflated card still shows in previews.
        if (!isInEditMode()) {
            this.setVisibility(GONE);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Refetches every time the window becomes visible again, not just once after inflation.
        if (visibility == View.VISIBLE) {
            updateList();
        }
    }

    public void updateList (){
        SecurityWaitTimesHelper.fetchWaitTimes( new SecurityWaitTimesHelper.WaitTimeCallback() {
            @Override
            public void prepareLayoutForAPICall() {
                if (getContext()==null){
                    return;
                }

                // post queues the change on the view's UI thread, so it works whichever thread the
                // callback arrives on.
                post(() -> {
                    if (getContext()==null || isInEditMode()){
                        return;
                    }
                    setVisibility(GONE);
                });
            }

            @Override
            public void onResult(List<SecurityWaitTimeObject> data) {
                if (getContext()==null || isInEditMode()){
                    return;
                }
                // Grouping runs in the callback itself, and only the display step is posted.
                List<DisplayedSecurityWaitTime> groupedByCheckpoint = SecurityWaitTimesHelper.groupByCheckpoint(data);

                post(() -> {
                    displayList(groupedByCheckpoint);
                });
            }

            @Override
            public void nothingToShow() {
                if (getContext()==null){
                    return;
                }

                post(() -> {
                    if (getContext()==null || isInEditMode()){
                        return;
                    }
                    setVisibility(GONE);
                });

            }
        });
    }

    private void displayList(List<DisplayedSecurityWaitTime> data) {
        if (getContext()==null) {
            return;
        }

        // An empty grouped list hides the card. A non-empty one shows it and replaces the click
        // listener with one that captures this latest list.
        if (!data.isEmpty()) {
            setVisibility(View.VISIBLE);
            setOnClickListener(view -> {
               showWaitTimeDetails(data, view);
            });
        }else {
            setVisibility(GONE);
        }
    }

    private void showWaitTimeDetails(List<DisplayedSecurityWaitTime> data, View view) {
        NavigationIntents.openWaitTimes(data, getContext());
    }
}
