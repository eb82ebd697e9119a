/*
 * Paints a pulsing indicator: a fixed inner circle and a larger outer circle whose radius follows
 * a smoothed input level. Callers feed raw values through updateLevel, which widens its min/max
 * range as needed and smooths the level; the next draw maps that level onto a radius between 80%
 * of the inner radius and the outer radius. setRunning toggles the pulse and resets the range on
 * each start, while setForceVisible keeps the inner circle painted when stopped. Geometry comes
 * from PulseParams, and negative values mean the value is derived from the canvas clip bounds.
 */
package aero.developer.aca.foo.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class PulseDrawable extends Drawable {
    /**
     * Default outer color when no params are given: black at alpha 0x10 out of 0xFF, a faint
     * shadow.
     */
    public final static int SHADOW_COLOR = Color.argb(0x10, 0, 0, 0);
    private final Paint outerPaint;
    private final Paint innerPaint;
    private final float outerRadius;
    private final float innerRadius;
    private final float centerX;
    private final float centerY;

    /**
     * Adaptive range for level: updateLevel widens it, and setRunning resets it to these starting
     * values.
     */
    private float minLevel = .5f;
    private float maxLevel = 10;
    private boolean running = false;
    private float level = 2.5f;
    private final Rect bounds = new Rect();
    private boolean forceVisible = false;

    /**
     * Circle geometry in pixels plus fill colors; a negative radius or center makes draw derive
     * that value from the clip bounds.
     */
    public static class PulseParams {
        public final float outerRadius;
        public final float innerRadius;
        public final float centerX;
        public final float centerY;
        private final int innerColor;
        private final int outerColor;

        public PulseParams(float outerRadius, float innerRadius, float centerX, float centerY, int innerColor, int outerColor) {
            this.outerRadius = outerRadius;
            this.innerRadius = innerRadius;
            this.centerX = centerX;
            this.centerY = centerY;
            this.innerColor = innerColor;
            this.outerColor = outerColor;
        }
    }

    public PulseDrawable(PulseParams params) {
        int innerColor;
        int outerColor;
        if (params != null) {
            this.outerRadius = params.outerRadius;
            this.innerRadius = params.innerRadius;
            this.centerX = params.centerX;
            this.centerY = params.centerY;
            innerColor = params.innerColor;
            outerColor = params.outerColor;
        } else {
            // Without params every dimension is -1, so draw sizes and centers everything from the
            // clip bounds.
            outerRadius = innerRadius = centerX = centerY = -1;
            innerColor = 0xfff26c29;
            outerColor = SHADOW_COLOR;
        }
        outerPaint = createPaint(outerColor);
        innerPaint = createPaint(innerColor);
    }

    private static Paint createPaint(int color) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(color);
        return paint;
    }

    public float getInnerRadius() {
        return innerRadius;
    }

    public void setForceVisible(boolean forceVisible) {
        this.forceVisible = forceVisible;
    }

    /**
     * Returns true only when the state changes. Starting again resets the range and level, so a
     * range widened by an earlier session does not shrink the new pulse.
     */
    public boolean setRunning(boolean running) {
        if (this.running != running) {
            this.running = running;
            if (running) {
                minLevel = .5f;
                maxLevel = 10f;
                level = 2.5f;
            }
            return true;
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!running && !forceVisible)
            return;

        canvas.save();
        try {
            // Clip bounds are read only when outer radius or center is derived; a negative
            // innerRadius alone is scaled from outerRadius and needs no bounds.
            if (outerRadius < 0 || centerX < 0 || centerY < 0)
                canvas.getClipBounds(bounds);

            canvas.drawColor(0x00);

            // fill is the level's position in the range, 0 at minLevel and 1 at maxLevel;
            // updateLevel keeps level inside that range.
            float fill = (level - minLevel) / (maxLevel - minLevel);
            float outerRadius = this.outerRadius < 0 ? bounds.width() / 2f : this.outerRadius;
            float innerRadius = this.innerRadius < 0 ? 0.5777778f * outerRadius : this.innerRadius;
            float baseRadius = .8f * innerRadius;
            // E.g. with no params, a 200 px wide clip and the starting level 2.5: fill = 2/9.5 ≈
            // 0.21, outer 100, inner ≈ 57.8, base ≈ 46.2, and pulse ≈ 46.2 + 53.8 × 0.21 ≈ 57.5.
            float pulseRadius = baseRadius + ((outerRadius - baseRadius) * fill);

            float centerX = this.centerX < 0 ? bounds.width() / 2f : this.centerX;
            float centerY = this.centerY < 0 ? bounds.height() / 2f : this.centerY;

            // The outer pulse shows only while running; forceVisible alone draws just the static
            // inner circle.
            if (running)
                canvas.drawCircle(centerX, centerY, pulseRadius, outerPaint);
            if (forceVisible || running)
                canvas.drawCircle(centerX, centerY, innerRadius, innerPaint);
        } finally {
            canvas.restore();
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Takes the magnitude, pulls minLevel or maxLevel halfway toward an out-of-range value, then
     * blends 20% of the input into the smoothed level and clamps it. E.g. with level 2.5 and max
     * 10, an input of 20 or -20 raises max to 15 and sets level to 0.8 × 2.5 + 0.2 × 20 = 6.
     */
    public void updateLevel(float level) {
        level = Math.abs(level);
        if (level < minLevel)
            minLevel = (level + minLevel) / 2;
        if (level > maxLevel)
            maxLevel = (level + maxLevel) / 2;

        this.level = .8f * this.level + (.2f * level);
        if (this.level > maxLevel)
            this.level = maxLevel;
        else if (this.level < minLevel)
            this.level = minLevel;
    }
}
