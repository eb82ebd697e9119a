/*
 * Checks that CircleTransform turns a 300 by 200 bitmap into a 200 by 200 circle cut from its
 * centre. The square is as wide as the shorter side, so it spans x 50 to 249. The blue pixel at x
 * 40 falls outside it, the centre stays red and the corner becomes transparent.
 */
package aero.developer.aca.foo.customviews;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class CircleTransformTest {

    @Test
    public void cropsTheCentreSquareIntoACircle() {
        Bitmap source = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        source.setPixel(40, 100, Color.BLUE);

        Bitmap circle = new CircleTransform().transform(source);

        assertEquals(200, circle.getWidth());
        assertEquals(200, circle.getHeight());
        assertEquals(Color.RED, circle.getPixel(100, 100));
        assertEquals(0, Color.alpha(circle.getPixel(2, 2)));
    }
}
