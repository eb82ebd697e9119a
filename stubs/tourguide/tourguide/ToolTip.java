/*
 * Stand-in for the TourGuide library (package tourguide.tourguide), which is not served here.
 * ToolTip: the text box shown next to the highlighted view. Only the members the app calls.
 */
package tourguide.tourguide;

import android.graphics.Color;
import android.view.Gravity;

public class ToolTip {

    String title = "";
    int backgroundColor = Color.parseColor("#3498db");
    int textColor = Color.WHITE;
    int gravity = Gravity.CENTER;

    public ToolTip setTitle(String title) {
        this.title = title;
        return this;
    }

    public ToolTip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ToolTip setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }
}
