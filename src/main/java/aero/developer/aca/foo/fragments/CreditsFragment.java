/*
 * Builds the credits screen in code and runs an endless slow auto-scroll over it. onCreateView
 * adds a logo, a team name and member rows for each credit, then starts the loop once, after the
 * first layout pass. The loop posts autoScrollStep every millisecond, and each step moves one
 * pixel. When the position stops changing, the loop waits a second, jumps to the top through
 * scrollToTopRunnable and starts again. Touches pause the loop through touchReleased, releases
 * restart it, and each step stops when isActive() is false.
 */
package aero.developer.aca.foo.fragments;

import aero.developer.aca.foo.airlines.AirportDataRepository;
import aero.developer.aca.foo.objects.Credit;
import aero.developer.aca.foo.ui_templates.KeyboardHidingFragment;
import aero.developer.aca.foo.utils.AppUtils;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.mia.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows the credits: for each team a logo, the team name and its members.
 * The list scrolls automatically until the user touches it.
 */

public class CreditsFragment extends KeyboardHidingFragment {

    /**
     * false while a finger is on the scroll view. autoScrollStep then stops rescheduling, until
     * ACTION_UP or ACTION_CANCEL restarts it.
     */
    private Boolean touchReleased = true;
    private NestedScrollView scrollView;
    /**
     * Scroll offset after the previous step. 0 means there is nothing to compare yet, so the end
     * is detected only after the view has left the top.
     */
    private int lastScrollY = 0;
    /**
     * Kept in a field so that the same instance can be posted and later removed with
     * removeCallbacks.
     */
    private final Runnable scrollToTopRunnable = () -> scrollToTop();

    /**
     * Only ACTION_UP and ACTION_CANCEL are consumed and restart auto-scroll. Every other action pauses it and
     * returns false, so the view still scrolls by hand.
     */
    private boolean onTouchEvent(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touchReleased = true;
            // Cancels a pending jump to the top, so a release during the one-second pause resumes
            // scrolling from where the user left it.
            scrollView.removeCallbacks(scrollToTopRunnable);
            scheduleAutoScroll();
            return true;
        }
        touchReleased = false;
        return false;
    }

    private void scrollToTop() {
        if (!isActive()) {
            return;
        }
        scrollView.scrollTo(0, 0);
        scheduleAutoScroll();
    }

    private void autoScrollStep() {
        if (!isActive() || !touchReleased) {
            return;
        }
        scrollView.smoothScrollBy(0, 1);
        // Example: if lastScrollY is 840 and getScrollY is still 840 after this step, the bottom
        // has been reached, so the jump to the top is scheduled and lastScrollY goes back to 0.
        if ((lastScrollY != 0) && (lastScrollY == scrollView.getScrollY())) {
            delayScrollToTop();
            lastScrollY = 0;
        } else {
            lastScrollY = scrollView.getScrollY();
            scheduleAutoScroll();
        }
    }

    private void delayScrollToTop() {
        if (!isActive()) {
            return;
        }
        scrollView.postDelayed(scrollToTopRunnable, 1000);
    }

    private void scheduleAutoScroll() {
        if (!isActive()) {
            return;
        }
        // A new runnable is posted each time, so steps cannot be removed with removeCallbacks;
        // they stop only through the checks in autoScrollStep.
        scrollView.postDelayed(() -> autoScrollStep(), 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_credits, container, false);
        getActivity().setTitle(getResources().getString(R.string.Credits));
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.credits_layout);
        scrollView = (NestedScrollView) v.findViewById(R.id.nested_scroll_credits);
        List<Credit> credits = AirportDataRepository.getInstance().getCredits();
        for (int i = 0; i < credits.size(); i++) {
            ImageView image = new ImageView(getActivity());
            image.setImageDrawable(null);
            image.setImageBitmap(null);
            image.setMaxHeight(150);
            image.setPadding(0, 80, 0, 0);
            String logo = credits.get(i).getLogo();
            if (logo != null) {
                // Spaces in the logo URL are encoded as %20 before Picasso loads it; a credit
                // without a logo keeps an empty image view.
                Picasso.get()
                        .load((logo.replace(" ", "%20"))).into(image);
            }
            layout.addView(image);

            TextView txtTeamName = new TextView(getActivity());
            txtTeamName.setText(credits.get(i).getTeamName());
            txtTeamName.setGravity(Gravity.CENTER);
            txtTeamName.setTextSize(15);
            txtTeamName.setTextColor(AppUtils.getColor(R.color.primaryDark));
            layout.addView(txtTeamName);
            for (int j = 0; j < credits.get(i).getMembers().size(); j++) {
                TextView txtMemberName = new TextView(getActivity());
                // Each member entry is cast to CharSequence for display.
                txtMemberName.setText((CharSequence) credits.get(i).getMembers().get(j));
                txtMemberName.setGravity(Gravity.CENTER);
                txtMemberName.setTextColor(Color.BLACK);
                layout.addView(txtMemberName);
            }
        }
        ViewTreeObserver observer = scrollView.getViewTreeObserver();
        if (observer != null) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on the first call, so the loop starts only once, after the scroll
                    // view has been laid out.
                    scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    scheduleAutoScroll();
                }
            });
        }
        scrollView.setOnTouchListener((v1, event) -> onTouchEvent(v1, event));
        // Returning false leaves long presses unconsumed.
        scrollView.setOnLongClickListener(v12 -> false);
        return v;
    }
}
