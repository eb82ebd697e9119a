/*
 * Draws a full grey circle as the rim and a 90-degree coloured arc over it, inside the view's
 * padding. After startSpinning sets the flag, each draw moves the arc forward and schedules the
 * next draw 16 ms later. The arc therefore keeps turning while the view is being drawn.
 */
package aero.developer.aca.foo.custom_progress_dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.mia.R;

/**
 * Spinner of the loading dialog: a grey rim with a coloured bar that turns around it once
 * startSpinning is called.
 */
public class ProgressWheel extends View {

    /**
     * Arc length in degrees, degrees moved per frame and the delay between frames: 36 frames of 16
     * ms make one turn in about 576 ms.
     */
    private static final int BAR_LENGTH = 90;
    private static final int SPIN_SPEED = 10;
    private static final long DELAY_MILLIS = 16;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning = false;
    private int angle = 0;

    public ProgressWheel(Context context) {
        super(context);
        init();
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A 4 dp stroke turned into pixels, for example 8 px at density 2; both paints use the
        // same width so the bar covers the rim exactly.
        float width = 4 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(ContextCompat.getColor(getContext(), R.color.lighterGrey));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setColor(ContextCompat.getColor(getContext(), R.color.primary));
    }

    public void startSpinning() {
        spinning = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the path, so insetting by half its width keeps the whole ring
        // inside the padded area.
        float inset = rimPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // Subtracting 90 moves the arc's start to the top, since canvas angle 0 points right: at
        // angle 0 the bar runs from 12 to 3 o'clock.
        canvas.drawArc(bounds, angle - 90, BAR_LENGTH, false, barPaint);
        if (spinning) {
            // The modulo keeps the angle between 0 and 350, so it wraps around instead of growing
            // without limit.
            angle = (angle + SPIN_SPEED) % 360;
            postInvalidateDelayed(DELAY_MILLIS);
        }
    }
}
