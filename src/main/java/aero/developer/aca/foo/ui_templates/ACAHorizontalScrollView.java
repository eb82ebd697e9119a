/*
 * Horizontal scroller that takes over a touch gesture only when the base class would intercept it
 * and the finger has mostly travelled sideways. Movement is summed from ACTION_DOWN. Once either
 * total passes the touch slop, the direction is fixed for the rest of the gesture. Until then
 * nothing is intercepted, so child views keep receiving vertical drags and taps.
 */
package aero.developer.aca.foo.ui_templates;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

public class ACAHorizontalScrollView extends HorizontalScrollView {
    public ACAHorizontalScrollView(Context context) {
        super(context);
    }
    private static final int DIRECTIONVERTICAL = 0;
    private static final int DIRECTIONHORIZONTAL = 1;
    /**
     * Marks a gesture whose direction is not decided yet; it is reset on every ACTION_DOWN.
     */
    private static final int DIRECTIONNOVALUE = -1;

    private final int mTouchSlop;
    private float mLastX, mLastY;
    private float mDistanceY;
    private float mDistanceX;
    private int mGestureDirection;


    public ACAHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ACAHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    {
        // Runs after the super constructor in each of the four constructors, so getContext is
        // available and the final slop is set whatever the inflation path.
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ACAHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * For example, with slop 8 and totals X=12 and Y=3, X passes the slop and is larger, so the
     * direction becomes DIRECTIONVERTICAL and this returns true. The direction stays fixed until
     * the next ACTION_DOWN.
     */
    private boolean shouldIntercept()
    {
        if( mDistanceY > mTouchSlop || mDistanceX > mTouchSlop )
        {
            if( mGestureDirection == DIRECTIONNOVALUE )
            {
                if( Math.abs(mDistanceX) > Math.abs(mDistanceY) )
                    mGestureDirection = DIRECTIONVERTICAL;
                else
                    mGestureDirection = DIRECTIONHORIZONTAL;
            }
        }

        return mGestureDirection == DIRECTIONVERTICAL;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDistanceX = 0;
            mDistanceY = 0;
            mLastX = ev.getX();
            mLastY = ev.getY();

            mGestureDirection = DIRECTIONNOVALUE;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            final float x = ev.getX();
            final float y = ev.getY();


            // Absolute steps are summed, so back-and-forth motion adds to the total instead of
            // cancelling out.
            mDistanceX += Math.abs(x - mLastX);
            mDistanceY += Math.abs(y - mLastY);
            mLastX = x;
            mLastY = y;

        }

        // The base class runs first, so its own drag tracking sees every event even when the
        // direction check then refuses interception.
        return super.onInterceptTouchEvent(ev) && shouldIntercept();
    }
}
