package aero.developer.aca.foo.ui_templates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Swiping starts enabled in both constructors. Disabling it stops drags from being intercepted
 * or handled by the pager; page changes made in code still work.
 */
public class ViewPagerNoSwipe extends ViewPager {

    private boolean isSwipeable;

    public ViewPagerNoSwipe(Context context) {
        super(context);
        isSwipeable = true;
    }

    public ViewPagerNoSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);
        isSwipeable = true;
    }

    // Disable swipe
    public void disableSwipe() {
        isSwipeable = false;
    }

    // Enable swipe
    public void enableSwipe() {
        isSwipeable = true;
    }

    // Whether swiping is enabled
    public boolean isSwipeable() {
        return isSwipeable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Call super only if it is swipeable and return false if it is not
        return isSwipeable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A drag that no child consumed reaches the pager here, so it is dropped the same way
        return isSwipeable && super.onTouchEvent(ev);
    }
}
