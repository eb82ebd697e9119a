/*
 * Shows a "connect with us" section made of a tappable title that opens a grid screen and a
 * horizontally scrolling container of child views, with swipe directions logged to analytics. init
 * inflates the layout and reads an optional integer attribute into parentFragmentIndex. It pushes
 * that index into every RectangleView already in the container, then wires the title click and two
 * touch listeners that share tapDownX. The same index, -1 when absent, is passed on when the title
 * opens GridScreen.
 */
package aero.developer.aca.foo.widget;

import aero.developer.aca.foo.StyleableIds;
import aero.developer.aca.foo.activities.GridScreen;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.customviews.RectangleView;
import aero.developer.aca.foo.utils.AppUtils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.mia.R;

public class ConnectUs extends LinearLayout {

    /**
     * -1 means no index was given. It changes only when the XML sets the first attribute of
     * StyleableIds.attrSetTwo.
     */
    private int parentFragmentIndex = -1;
    /**
     * Raw X of the last ACTION_DOWN on the touch view, compared by handleSwipe with the lift point
     * on the scroll view.
     */
    private float tapDownX;

    //region constructors
    public ConnectUs(Context context) {
        super(context);
        // Instances created in code have no attributes, so the index stays -1.
        init(null, 0);
    }

    public ConnectUs(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ConnectUs(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ConnectUs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr);
    }
    //endregion

    //region Touch Events Analytics
    private boolean recordTapDown(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            tapDownX = event.getRawX();
        }
        return false;
    }

    private boolean handleSwipe(View view, MotionEvent event) {
        // A lift more than 20 dp away horizontally from the recorded down point counts as a swipe;
        // shorter moves are ignored.
        if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(tapDownX - event.getRawX()) > AppUtils.dpToPx(20)) {
            // A positive difference means the finger moved toward smaller X, so down at 600 and up
            // at 450 is logged as "Left".
            if (tapDownX - event.getRawX() > 0) {
                AnalyticsTracker.getInstance().logLabeledEvent(getContext().getString(R.string.gac_mia_screen),
                        getContext().getString(R.string.gae_scroll_section_connect_with_us_swiped),
                        "Left");
            } else {
                AnalyticsTracker.getInstance().logLabeledEvent(getContext().getString(R.string.gac_mia_screen),
                        getContext().getString(R.string.gae_scroll_section_connect_with_us_swiped),
                        "Right");
            }
        }
        // Returning false leaves the event to the scroll view so scrolling still works.
        return false;
    }
    //endregion

    //region INITIALIZATION
    private void onTitleClicked(View view) {
        // The index is forwarded even when it is still -1.
        GridScreen.start(getContext(), GridScreen.GridType.CONNECT_WITH_US, parentFragmentIndex);
    }

    /**
     * Inflates the layout, reads the styleable attributes and sets the click and touch listeners.
     *
     * @param attrs   Attribute set where we are going to get our styleable elements.
     * @param defStyle default style.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Inflation must come first because every findViewById below searches the inflated
        // children.
        inflate(getContext(), R.layout.connect_us_view, this);
        findViewById(R.id.title_container).setOnClickListener(this::onTitleClicked);

        LinearLayout mainContainerLayout = findViewById(R.id.connect_user_view_main_container_layout);


        HorizontalScrollView hv = findViewById(R.id.horizontalScrollView);

        // attrs is null for the one-argument constructor, so attribute reading is skipped.
        if (attrs != null) {
            TypedArray typedArray = getContext()
                    .obtainStyledAttributes(attrs, StyleableIds.attrSetTwo, defStyle, 0);

            if (typedArray.hasValue(0)) {
                parentFragmentIndex = typedArray.getInt(0, -1);
            }

            //Finally recycle TypedArray
            typedArray.recycle();
        }

        //if we have a index now its time to set the parents index to all child rectangular views
        if (parentFragmentIndex != -1) {
            // Only children that exist right after inflation get the index; views added to the
            // container later are not updated.
            for (int i = 0; i < mainContainerLayout.getChildCount(); i++) {
                View childView = mainContainerLayout.getChildAt(i);
                // Children of any other type are skipped.
                if (childView instanceof RectangleView) {
                    ((RectangleView) childView).setParentFragmentIndex(parentFragmentIndex, -1);
                }
            }
        }

        // The down point is recorded on the touch view while the lift is read on the scroll view,
        // so both listeners must be set for swipes to be logged.
        findViewById(R.id.touch_view).setOnTouchListener(this::recordTapDown);
        hv.setOnTouchListener(this::handleSwipe);
    }
    //endregion
}
