/*
 * Reads a corner radius and an oval flag from the layout attributes once, at construction. On each
 * draw it clips the canvas to an oval or a rounded rectangle covering the whole view before
 * ImageView draws its picture.
 */
package aero.developer.aca.foo.customviews;

import aero.developer.aca.foo.StyleableIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is clipped to rounded corners (StyleableIds.attrSetThirteen index 3,
 * a dimension) or to an oval (index 9). A plain ImageView, so setImageResource(-1) only logs.
 */
public class RoundedImageView extends ImageView {

    private float cornerRadius = 0;
    private boolean oval = false;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        // Built from code, no attributes are read, so radius 0 and oval false leave drawing
        // unclipped.
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, StyleableIds.attrSetThirteen, defStyle, 0);
        cornerRadius = a.getDimension(3, 0);
        oval = a.getBoolean(9, false);
        // recycle hands the TypedArray back to the system; it must not be read afterwards.
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips the path work when there is nothing to round.
        if (cornerRadius <= 0 && !oval) {
            super.onDraw(canvas);
            return;
        }
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        // The oval flag wins over any corner radius.
        if (oval) {
            clipPath.addOval(bounds, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
