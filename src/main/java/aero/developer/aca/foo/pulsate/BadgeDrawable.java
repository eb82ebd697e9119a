package aero.developer.aca.foo.pulsate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.mia.R;

/**
 * Draws an unread-count bubble in the top-right corner of its bounds.
 */
public class BadgeDrawable extends Drawable {

    private Paint textPaint;
    private Paint badgePaint;

    private Paint backgroundPaint;
    private Rect bounds = new Rect();

    /**
     * Scratch rectangle for text measurement. draw shadows its name with the drawable bounds.
     */
    private int count = 0;

    public BadgeDrawable(Context context) {
        Resources resources = context.getResources();
        float textSize = resources.getDimension(R.dimen.txt_12);

        badgePaint = new Paint();
        badgePaint.setColor(Color.RED);
        badgePaint.setAntiAlias(true);
        badgePaint.setStyle(Paint.Style.FILL);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(ContextCompat.getColor(context.getApplicationContext(), R.color.flights_departures));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCount(int count) {
        this.count = count;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // nothing is drawn while there are no unread messages
        if (String.valueOf(count).equalsIgnoreCase("0")) return;
        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;

        // Example for 48×48 bounds: radius 12, centerX 48−12−1+5 = 40, centerY 7. The circles are
        // then 19 (outline) and 17 (red).
        float radius = Math.max(width, height) / 2 / 2;
        float centerX = (width - radius - 1) + 5;
        float centerY = radius - 5;
        // Counts above 99 get circles 1px larger to fit "99+".
        if (count <= 99) {
            canvas.drawCircle(centerX, centerY, (int) (radius + 7.5), backgroundPaint);
            canvas.drawCircle(centerX, centerY, (int) (radius + 5.5), badgePaint);
        } else {
            canvas.drawCircle(centerX, centerY, (int) (radius + 8.5), backgroundPaint);
            canvas.drawCircle(centerX, centerY, (int) (radius + 6.5), badgePaint);
        }
        // Measures the digits of count, not "99+". Adding half the text height to the baseline
        // centres the text vertically.
        textPaint.getTextBounds(String.valueOf(count), 0, String.valueOf(count).length(), this.bounds);
        float textY = centerY + (this.bounds.bottom - this.bounds.top) / 2f;
        if (count > 99) {
            canvas.drawText("99+", centerX, textY, textPaint);
        } else {
            canvas.drawText(String.valueOf(count), centerX, textY, textPaint);
        }
    }

    /**
     * Alpha and colour filters are ignored, so the colours set in the constructor always apply.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
