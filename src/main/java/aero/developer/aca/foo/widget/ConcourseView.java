/*
 * Builds a horizontally scrolling row of colored concourse cards from a string array and turns a
 * tap on a card into a concourse lookup. init inflates the layout and wires two touch listeners:
 * one records where a touch goes down, and the other, on the scroll view, compares the lift point
 * with it and logs a left or right swipe to analytics. updateList appends one ConcourseButton per
 * string. Each button's click goes through onCardClicked, which shows a loading dialog and passes
 * the card's tag and the callback from setCallback to ConcourseFinder.
 */
package aero.developer.aca.foo.widget;

import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.customviews.ConcourseButton;
import aero.developer.aca.foo.flight.ConcourseFinder;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.LoadingDialogHelper;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.mia.R;

public class ConcourseView extends LinearLayout {

    /**
     * Found once in init; updateList appends every new button here.
     */
    private LinearLayout mainContainerLayout;
    /**
     * Raw screen X of the last ACTION_DOWN on the touch view, read by handleSwipe on ACTION_UP; it
     * starts at 0 and is overwritten only by later down events.
     */
    private float tapDownX;
    /**
     * Stays null until setCallback is called; it is handed to ConcourseFinder on each card click
     * as it is.
     */
    private ConcourseCallBack callback;

    public interface ConcourseCallBack {
        void onConcourseClicked(String concourseName);
    }
    //region constructors
    public ConcourseView(Context context) {
        super(context);
        init();
    }

    public ConcourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ConcourseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ConcourseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
    //endregion

//    region Touch Events Analytics
    private boolean recordTapDown(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            tapDownX = event.getRawX();
        }
        // Returning false leaves the event unconsumed, so the view's normal touch handling still
        // runs.
        return false;
    }

    private boolean handleSwipe(View view, MotionEvent event) {
        // Only a horizontal travel greater than 20 dp counts as a swipe. For example, down at 500
        // px and up at 420 px gives 80, which is more than 40 px at a 2x density.
        if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(tapDownX - event.getRawX()) > AppUtils.dpToPx(20)) {
            // A positive difference means the finger moved toward smaller X, so 500 - 420 = 80 is
            // logged as "Left".
            String swipeDirection = tapDownX - event.getRawX() > 0 ? "Left" : "Right";
            AnalyticsTracker.getInstance().logLabeledEvent(getContext().getString(R.string.gac_mia_screen),
                    getContext().getString(R.string.gae_scroll_section_connect_with_us_swiped),
                    swipeDirection);
        }
        // false keeps the scroll view scrolling normally after the swipe is logged.
        return false;
    }
//    endregion

    //region INITIALIZATION
    private void onCardClicked(View v) {
        // updateList sets each tag to its list string, so a null entry in the list yields a card
        // whose clicks do nothing.
        if (v.getTag() == null) return;
        // Nothing in this class hides the dialog again.
        LoadingDialogHelper.show(getContext());
        ConcourseFinder.findConcoursePois(v.getTag().toString(), callback);
    }

    /**
     * Inflates the layout and sets the touch listeners used for swipe analytics.
     */
    private void init() {
        inflate(getContext(), R.layout.concourse_view, this);

        mainContainerLayout = findViewById(R.id.concourse_user_view_main_container_layout);


        View touchView = findViewById(R.id.touch_view);
        HorizontalScrollView hv = findViewById(R.id.horizontalScrollView);

        touchView.setOnTouchListener(this::recordTapDown);
        // The down point is taken on the touch view while the lift is read on the scroll view, so
        // both listeners share tapDownX.
        hv.setOnTouchListener(this::handleSwipe);
    }

    //endregion

    //region LAYOUTS METHODS
    public void setCallback(ConcourseCallBack callback) {
        this.callback = callback;
    }

    public void updateList(String[] list) {
        // A null list leaves the view unchanged.
        if (list == null) return;
        float scale = getResources().getDisplayMetrics().density;
        // Four colors that the cards cycle through in order.
        int[] colors = new int[]{AppUtils.getColor(R.color.primarylighter), AppUtils.getColor(R.color.accentLight), AppUtils.getColor(R.color.primaryDark), AppUtils.getColor(R.color.primary)};
        int position = 0;
        // Cards are appended to any already present, so calling updateList twice keeps the earlier
        // cards.
        for (String str : list) {
            ConcourseButton button = new ConcourseButton(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Converts 8 dp to px with rounding; at density 1.5, 8 * 1.5 + 0.5 = 12.5, which
            // truncates to 12 px.
            int pixel = (int) (8 * scale + 0.5f);
            layoutParams.setMargins(pixel, 0, pixel, 0);
            button.setLayoutParams(layoutParams);
            button.setTag(str);
            button.setCardBackgroundColor(colors[position]);
            button.setButtonStringColor(AppUtils.getColor(R.color.white));
            button.setButtonStringSize(20);
            if (str != null) {
                // Spaces become underscores to form a resource name, so "Concourse D" looks up
                // "Concourse_D". If no id above 0 is found, the button keeps its default text.
                int id = AppUtils.getStringResourceId(str.replace(" ", "_"));
                if (id > 0) {
                    button.setButtonString(getContext().getString(id));

                }
            }
            button.setOnClickListener(this::onCardClicked);
            mainContainerLayout.addView(button);
            // position runs 0, 1, 2, 3, 0, ..., so the fifth card reuses the first color.
            if (position == 3) {
                position = 0;
            } else {
                position++;
            }
        }
    }
    //endregion
}
