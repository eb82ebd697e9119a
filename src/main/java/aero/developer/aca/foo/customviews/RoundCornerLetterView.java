/*
 * Paints a filled rounded rectangle over the whole view and draws the current title text centred
 * on it. setTitleText stores the text and asks for a redraw, and onDraw reads it on every pass.
 */
package aero.developer.aca.foo.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.mia.R;

/**
 * Rounded-rectangle tile filling the view, in the primary colour, with the title (initials)
 * centred on it in white.
 */
public class RoundCornerLetterView extends View {

    private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float cornerRadius;
    private String titleText = "";

    public RoundCornerLetterView(Context context) {
        super(context);
        init();
    }

    public RoundCornerLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundCornerLetterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The corner radius comes from the card-view dimension resource, already in pixels.
        cornerRadius = getResources().getDimension(R.dimen.default_cardView_Radius);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(ContextCompat.getColor(getContext(), R.color.primary));
        titlePaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setColor(Color.WHITE);
        // 20 times scaledDensity is 20 sp, so the text follows the user's font-size setting.
        titlePaint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Null shows an empty tile.
     */
    public void setTitleText(String titleText) {
        this.titleText = titleText == null ? "" : titleText;
        // invalidate schedules onDraw, which paints the new text.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds are reset on each draw so the tile follows the view's current size.
        bounds.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);
        // drawText takes the baseline, so half of ascent + descent is taken off the centre.
        float baseline = bounds.centerY() - (titlePaint.descent() + titlePaint.ascent()) / 2;
        // Centre alignment makes x the horizontal middle; e.g. ascent -15 and descent 5 put the
        // baseline 5 px below the centre.
        canvas.drawText(titleText, bounds.centerX(), baseline, titlePaint);
    }
}
