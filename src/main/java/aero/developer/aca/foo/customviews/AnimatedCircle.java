/*
 * Draws a filled, anti-aliased blue circle centred in the view, with a radius of half the view's
 * width; every constructor creates the Paint before any draw can use it.
 */
package aero.developer.aca.foo.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

@SuppressWarnings("unused")
public class AnimatedCircle extends View {

    private Paint paint;

    public AnimatedCircle(Context context) {
        super(context);
        initPaints();
    }

    public AnimatedCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public AnimatedCircle(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLUE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Integer division applies here: a view 101 px wide gives a centre x of 50 and a radius of
        // 50, and the height only sets the vertical centre.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);
    }
}
