/*
 * Stand-in for the TourGuide library (package tourguide.tourguide), which is not served here.
 * Pointer: a round marker drawn on the highlighted view (the TourGuide technique animates it).
 */
package tourguide.tourguide;

import android.graphics.Color;

public class Pointer {

    int color = Color.WHITE;
}
