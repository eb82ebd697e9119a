/*
 * Turns vertical drags on a view into a translation that follows the finger. On release it either
 * springs the view back or slides it off toward its configured edge. ACTION_DOWN records the raw
 * start point. ACTION_MOVE decides once per gesture whether the drag is a swipe and then moves the
 * view, and ACTION_UP or ACTION_CANCEL settles it with a 100 ms animation. The swiping flag, start
 * point and slop offset carry state between these events and are cleared in the animation end
 * callbacks. Subclasses override the two empty hooks to react to swiping and dismissal.
 */
package com.obvora.internal.messaging.inapp;

import android.animation.Animator;
import android.view.MotionEvent;
import android.view.View;

public class PulsateInAppSwipeListener implements View.OnTouchListener {
    static final int DIRECTION_TOP = 1;
    static final int DIRECTION_BOTTOM = 2;
    private float mDownX = 0;
    private float mDownY = 0;
    private boolean mSwiping = false;
    /**
     * The signed threshold that is taken off later deltas, so the view starts moving from zero
     * instead of jumping by the threshold.
     */
    private int mSwipingSlop = 0;

    private final int mDirection;

    public PulsateInAppSwipeListener(int direction) {
        mDirection = direction;
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        // Raw pixels, not scaled by screen density, that vertical movement must exceed before the
        // drag counts as a swipe.
        int slop = 70;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getRawX() - mDownX;
                float deltaY = event.getRawY() - mDownY;
                // The swipe starts only when vertical travel passes the slop and horizontal travel
                // is under half of it. For example, dy=100 with dx=40 qualifies because 40 < 50,
                // but dx=60 does not.
                if (!mSwiping && Math.abs(deltaY) > slop && Math.abs(deltaX) < Math.abs(deltaY) / 2) {
                    mSwiping = true;
                    mSwipingSlop = (deltaY > 0 ? slop : -slop);
                }
                if (mSwiping) {
                    onSwipeEvent();
                    // For example, a downward drag of 100 with slop 70 gives a translation of 30.
                    deltaY = deltaY - mSwipingSlop;
                    // Only movement toward this listener's edge is applied; dragging the other way
                    // leaves the last translation where it was.
                    if (mDirection == DIRECTION_TOP && deltaY < 0) {
                        v.setTranslationY(deltaY);
                    } else if (mDirection == DIRECTION_BOTTOM && deltaY > 0) {
                        v.setTranslationY(deltaY);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL: // Fall through
            case MotionEvent.ACTION_UP:
                // A release that never turned into a swipe is treated as a tap, and this includes
                // ACTION_CANCEL.
                if (!mSwiping) {
                    v.performClick();
                }
                // With a height of 200, a translation of -80 springs back to 0 while -120 slides
                // off. An untouched view with translation 0 always takes this branch.
                if (Math.abs(v.getTranslationY()) < v.getHeight() / 2f) {
                    v.animate().translationY(0).setDuration(100).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mSwiping = false;
                            v.animate().setListener(null);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                } else {
                    // Slides the view a full height past its rest position, off the top or bottom
                    // edge.
                    float newPosition = mDirection == DIRECTION_TOP ? -v.getHeight() : v.getHeight();
                    v.animate().translationY(newPosition).setDuration(100).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Gesture state is cleared and the listener detached before notifying,
                            // so later animate() calls on the same view don't fire dismissal
                            // again.
                            mSwiping = false;
                            mDownX = 0;
                            mDownY = 0;
                            mSwipingSlop = 0;
                            v.animate().setListener(null);
                            onDismissEvent();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
        // this listener.
        return true;
    }

    /**
     * Called on every move event once swiping has begun, not only when it starts.
     */
    public void onSwipeEvent() {}

    /**
     * Called only after the slide-off animation ends, never after a spring-back.
     */
    public void onDismissEvent() {}
}
