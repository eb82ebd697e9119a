/*
 * Compound view that inflates the explore layout, opens the explore grid screen when the title is
 * tapped, and logs horizontal swipes of its scroll strip as left or right analytics events. A down
 * event on the touch overlay stores its raw x position in tapDownX. The later up event on the
 * scroll view is measured against that value, so the two touch listeners share the field and need
 * the down event to come first. An optional styled attribute supplies a parent fragment index,
 * which init passes to each RectangleView child together with that child's position. Outside
 * updates reach the nearby and security-wait buttons through checkNearByBeacons and
 * onVisibilityChanged.
 */
package aero.developer.aca.foo.widget;

import aero.developer.aca.foo.StyleableIds;
import aero.developer.aca.foo.activities.GridScreen;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.customviews.RectangleView;
import aero.developer.aca.foo.flight.SecurityWaitTimesHelper;
import aero.developer.aca.foo.flight.WalkTimeEstimator;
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

public class ExploreView extends LinearLayout{
    /**
     * -1 means no attribute supplied the index; init then leaves the children untouched, and the
     * grid screen receives -1.
     */
    private int parentFragmentIndex = -1;
    private RectangleView nearByButton;
    private RectangleView securityWaitTimesButton;

    private void openExploreScreen(View v) {
        GridScreen.start(getContext(), GridScreen.GridType.EXPLORE_MIA, parentFragmentIndex);
    }

	public ExploreView(Context context) {
		super(context);
		init(null, 0);
	}

	public ExploreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public ExploreView(Context context,
			AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}
	
	@TargetApi (Build.VERSION_CODES.LOLLIPOP)
    public ExploreView(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
	        super(context, attrs, defStyleAttr, defStyleRes);
	        // Only defStyleAttr reaches init, so defStyleRes plays no part when the attributes are
	        // read.
	        init(attrs, defStyleAttr);
	}
	
	/**
	 * The argument is a change key. A reserved walk-time key reveals the nearby button. The key
	 * "security_wait_time", in any case, shows or hides the wait-times button depending on whether
	 * cached wait times exist.
	 */
	public void checkNearByBeacons(String location) {
		if (getContext() != null) {
			if (WalkTimeEstimator.isReservedKey(location)) {
				nearByButton.setVisibleForNearByButton();
			}
			if (location.equalsIgnoreCase("security_wait_time")) {
				securityWaitTimesButton.showView(SecurityWaitTimesHelper.hasCachedWaitTimes());
			}
		}
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Skips the refresh while nearByButton has not yet been assigned by init.
		if (nearByButton != null) {
			nearByButton.setVisibleForNearByButton();
		}
	}
	
	private float tapDownX;
	/**
	 * Returns false, so the down event is not consumed and still reaches the views beneath the
	 * overlay.
	 */
	private boolean recordTapDown(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			tapDownX = event.getRawX();
		}
		return false;
	}
	
	private boolean handleSwipe(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP) {
			// Only a horizontal travel greater than 20 dp counts as a swipe. For example, if 20 dp
			// is 40 px, a down at 300 and an up at 200 travel 100 px, and the positive difference
			// 300 - 200 is logged as "Left".
			if (Math.abs(tapDownX - event.getRawX()) > AppUtils.dpToPx(20.0f)) {
				if (tapDownX - event.getRawX() > 0) {
					AnalyticsTracker.getInstance().logLabeledEvent(getContext().getString(R.string.gac_mia_screen),getContext().getString(R.string.gae_scroll_section_explore_mia_swiped),"Left");
				} else {
					AnalyticsTracker.getInstance().logLabeledEvent(getContext().getString(R.string.gac_mia_screen),getContext().getString(R.string.gae_scroll_section_explore_mia_swiped),"Right");
				}
			}
		}
		// Not consuming the up event lets the scroll view finish its own scrolling.
		return false;
	}

	private void init(AttributeSet attrs, int defStyle) {
        LinearLayout.inflate(getContext(), R.layout.explore_view, this);
        nearByButton = (RectangleView) findViewById(R.id.near_by_button_explorer);
        findViewById(R.id.title_container).setOnClickListener(v->openExploreScreen(v));
        securityWaitTimesButton = (RectangleView)findViewById(R.id.security_wait_times);
        LinearLayout linearLayout = findViewById(R.id.explore_view_main_container_layout);
		View touchView = findViewById(R.id.touch_view);
		HorizontalScrollView scrollView = findViewById(R.id.horizontalScrollView);
		
        // Load attributes
        if (attrs != null) {
			// Index 0 of attrSetThree holds the parent fragment index; the TypedArray is recycled
			// straight after the read.
			final TypedArray a  = getContext().obtainStyledAttributes(attrs, StyleableIds.attrSetThree, defStyle, 0);
			if (a.hasValue(0)) {
				parentFragmentIndex = a.getInt(0, -1);
			}
            a.recycle();        
        }
        if (parentFragmentIndex != -1) {
			// The position i is counted over all children, including those that are not
			// RectangleView, and is passed along with the index.
			for (int i = 0; i < linearLayout.getChildCount(); i++) {
				if (linearLayout.getChildAt(i) instanceof RectangleView) {
					((RectangleView)linearLayout.getChildAt(i)).setParentFragmentIndex(parentFragmentIndex, i);
				}
				
			}
		}
		touchView.setOnTouchListener((v, e) -> recordTapDown(v, e));
		scrollView.setOnTouchListener((v, e) -> handleSwipe(v, e));
        
    }

}
