/*
 * Stand-in for the TourGuide library (package tourguide.tourguide), which is not served here.
 * Only the members the app calls: it dims the window with the step's overlay, leaves a hole over
 * the highlighted view (touches there reach the view, filtered by the motion type), shows the
 * tool tip next to it and the pointer on it, and plays the steps of a sequence one by one.
 */
package tourguide.tourguide;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TourGuide {

    /**
     * The library's Technique enum has further gestures besides the horizontal-right swipe, such
     * as a click pulse and vertical swipes, but this stub offers only this one, and only this one
     * animates the pointer in onLayout.
     */
    public enum Technique { HORIZONTAL_RIGHT }

    /**
     * The library also has a motion type that lets every touch through to the highlighted view.
     * This stub has no such constant, but a step whose motion type is left null gets the same
     * effect, because forwardToTarget drops or cancels events only for CLICK_ONLY and SWIPE_ONLY.
     */
    public enum MotionType { CLICK_ONLY, SWIPE_ONLY }

    private final Activity activity;
    ToolTip toolTip;
    Overlay overlay;
    Pointer pointer;
    Technique technique;
    MotionType motionType;
    View highlightedView;
    private Sequence sequence;
    private FrameLayout frame;

    private TourGuide(Activity activity) {
        this.activity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    public TourGuide with(Technique technique) {
        this.technique = technique;
        return this;
    }

    public TourGuide motionType(MotionType motionType) {
        this.motionType = motionType;
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    public TourGuide setPointer(Pointer pointer) {
        this.pointer = pointer;
        return this;
    }

    /** Remembers the view to highlight; the step is shown when its sequence reaches it. */
    public TourGuide playLater(View view) {
        highlightedView = view;
        return this;
    }

    public TourGuide playInSequence(Sequence sequence) {
        this.sequence = sequence;
        return next();
    }

    /** Removes the step on screen and shows the next one of the sequence, if any. */
    public TourGuide next() {
        if (frame != null && frame.getParent() != null) {
            ((ViewGroup) frame.getParent()).removeView(frame);
        }
        frame = null;
        if (sequence != null && !activity.isFinishing()) {
            TourGuide step = sequence.nextStep();
            if (step != null) {
                show(step);
            }
        }
        return this;
    }

    private void show(TourGuide step) {
        Overlay stepOverlay = step.overlay != null ? step.overlay : sequence.defaultOverlay;
        Pointer stepPointer = step.pointer != null ? step.pointer : sequence.defaultPointer;
        View.OnClickListener onOverlayClick = stepOverlay != null ? stepOverlay.onClickListener : null;
        if (sequence.continueMethod == Sequence.ContinueMethod.Overlay) {
            onOverlayClick = v -> next();
        }
        StepFrame stepFrame = new StepFrame(activity, step, stepOverlay, onOverlayClick);
        if (step.toolTip != null) {
            TextView tip = new TextView(activity);
            tip.setText(step.toolTip.title);
            tip.setTextColor(step.toolTip.textColor);
            tip.setBackgroundColor(step.toolTip.backgroundColor);
            int pad = dp(12);
            tip.setPadding(pad, pad, pad, pad);
            stepFrame.addView(tip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            stepFrame.tipView = tip;
        }
        if (stepPointer != null) {
            View dot = new View(activity);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(stepPointer.color);
            dot.setBackground(shape);
            dot.setAlpha(0.8f);
            stepFrame.addView(dot, new FrameLayout.LayoutParams(dp(36), dp(36)));
            stepFrame.pointerView = dot;
        }
        frame = stepFrame;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(stepFrame,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    private static final class StepFrame extends FrameLayout {

        private final TourGuide step;
        private final Overlay overlay;
        private final View.OnClickListener onOverlayClick;
        private final RectF hole = new RectF();
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int touchSlop;
        View tipView;
        View pointerView;
        private boolean animating;
        private boolean forwarding;
        private boolean moved;
        private float downX;
        private float downY;

        StepFrame(Context context, TourGuide step, Overlay overlay, View.OnClickListener onOverlayClick) {
            super(context);
            this.step = step;
            this.overlay = overlay;
            this.onOverlayClick = onOverlayClick;
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setWillNotDraw(false);
            // Clearing the hole needs an off-screen layer of its own.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            View target = step.highlightedView;
            if (target != null) {
                int[] frameAt = new int[2];
                int[] targetAt = new int[2];
                getLocationInWindow(frameAt);
                target.getLocationInWindow(targetAt);
                float x = targetAt[0] - frameAt[0];
                float y = targetAt[1] - frameAt[1];
                hole.set(x, y, x + target.getWidth(), y + target.getHeight());
            }
            if (tipView != null) {
                placeTip(right - left, bottom - top);
            }
            if (pointerView != null) {
                int w = pointerView.getMeasuredWidth();
                int h = pointerView.getMeasuredHeight();
                int x = Math.round(hole.centerX() - w / 2f);
                int y = Math.round(hole.centerY() - h / 2f);
                pointerView.layout(x, y, x + w, y + h);
                if (!animating && step.technique == Technique.HORIZONTAL_RIGHT) {
                    animating = true;
                    ObjectAnimator swipe = ObjectAnimator.ofFloat(pointerView, "translationX",
                            -hole.width() / 3f, hole.width() / 3f);
                    swipe.setDuration(1000);
                    swipe.setRepeatCount(ValueAnimator.INFINITE);
                    swipe.start();
                }
            }
        }

        private void placeTip(int width, int height) {
            int gravity = Gravity.getAbsoluteGravity(step.toolTip.gravity, getLayoutDirection());
            int w = tipView.getMeasuredWidth();
            int h = tipView.getMeasuredHeight();
            float x = hole.centerX() - w / 2f;
            float y = hole.centerY() - h / 2f;
            switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.LEFT: x = hole.centerX() - w; break;
                case Gravity.RIGHT: x = hole.centerX(); break;
                default: break;
            }
            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.TOP: y = hole.top - h; break;
                case Gravity.BOTTOM: y = hole.bottom; break;
                default: break;
            }
            int left = Math.round(Math.max(0, Math.min(x, width - w)));
            int top = Math.round(Math.max(0, Math.min(y, height - h)));
            tipView.layout(left, top, left + w, top + h);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (overlay == null) {
                return;
            }
            canvas.drawColor(overlay.backgroundColor);
            if (overlay.style == Overlay.Style.Circle) {
                float radius = (float) Math.hypot(hole.width(), hole.height()) / 2f;
                canvas.drawCircle(hole.centerX(), hole.centerY(), radius, clearPaint);
            } else {
                canvas.drawRect(hole, clearPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                forwarding = step.highlightedView != null && hole.contains(event.getX(), event.getY());
                moved = false;
                downX = event.getX();
                downY = event.getY();
            } else if (action == MotionEvent.ACTION_MOVE
                    && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                moved = true;
            }
            if (forwarding) {
                forwardToTarget(event, action);
                return true;
            }
            if (overlay == null) {
                return false;
            }
            if (action == MotionEvent.ACTION_UP && !moved && onOverlayClick != null) {
                onOverlayClick.onClick(this);
            }
            return true;
        }

        /** Hands a touch in the hole to the highlighted view: clicks only, swipes only, or all. */
        private void forwardToTarget(MotionEvent event, int action) {
            MotionType type = step.motionType;
            if (type == MotionType.CLICK_ONLY && action == MotionEvent.ACTION_MOVE) {
                return;
            }
            MotionEvent copy = MotionEvent.obtain(event);
            if (type == MotionType.CLICK_ONLY && action == MotionEvent.ACTION_UP && moved) {
                copy.setAction(MotionEvent.ACTION_CANCEL);
            } else if (type == MotionType.SWIPE_ONLY && action == MotionEvent.ACTION_UP && !moved) {
                copy.setAction(MotionEvent.ACTION_CANCEL);
            }
            copy.offsetLocation(-hole.left, -hole.top);
            step.highlightedView.dispatchTouchEvent(copy);
            copy.recycle();
        }
    }
}
