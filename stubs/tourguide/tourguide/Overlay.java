/*
 * Stand-in for the TourGuide library (package tourguide.tourguide), which is not served here.
 * Overlay: the dimmed layer over the screen, with a hole (circle or rectangle) over the
 * highlighted view. Only the members the app calls.
 */
package tourguide.tourguide;

import android.graphics.Color;
import android.view.View;

public class Overlay {

    public enum Style { Circle, Rectangle }

    int backgroundColor = Color.parseColor("#55000000");
    Style style = Style.Circle;
    View.OnClickListener onClickListener;

    public Overlay setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public Overlay setStyle(Style style) {
        this.style = style;
        return this;
    }

    public Overlay setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }
}
