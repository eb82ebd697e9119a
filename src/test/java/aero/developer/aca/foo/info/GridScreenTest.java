/*
 * Starts the home screen and opens both grids from its titles. In the explore grid it scrolls to a
 * cell below the first screen and opens that cell's details. In the connect grid it clicks the
 * third cell and checks that the resulting view intent carries the page address from the string
 * resource.
 */
package aero.developer.aca.foo.info;

import static aero.developer.aca.foo.AppTestEnvironment.findText;
import static aero.developer.aca.foo.AppTestEnvironment.idle;
import static aero.developer.aca.foo.AppTestEnvironment.next;
import static aero.developer.aca.foo.AppTestEnvironment.shown;
import static aero.developer.aca.foo.info.InfoScreens.nextOutside;
import static aero.developer.aca.foo.info.InfoScreens.scrollTo;
import static aero.developer.aca.foo.info.InfoScreens.startMain;
import static aero.developer.aca.foo.info.InfoScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import aero.developer.aca.foo.activities.GridScreen;
import aero.developer.aca.foo.activities.InfoDetailsActivity;
import aero.developer.aca.foo.activities.MainActivity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The home tab's explore and connect-with-us titles open their grids: the explore grid's cells open the airport's
 * info, the social cells the page in the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class GridScreenTest extends InfoScreens {

    @Test
    public void exploreAndConnectGridsOpenInfoAndTheSocialPage() throws Exception {
        MainActivity main = startMain();

        tap(main, "Explore MIA");
        GridScreen explore = next(GridScreen.class);
        assertNotNull(findText(explore, "Explore MIA"));
        // EV Charging is not in the first screenful, so the grid is scrolled until its text
        // appears.
        scrollTo(explore, explore.findViewById(R.id.recycler_view), "EV Charging");
        // Parking is still found after the scroll, so both cells stay on screen together.
        assertNotNull(findText(explore, "Parking"));
        tap(explore, "EV Charging");
        InfoDetailsActivity charging = next(InfoDetailsActivity.class);
        assertNotNull(findText(charging, "Chargers on level 1 of both garages."));
        assertNotNull(findText(charging, "Free while parked"));

        // The home screen's views can still be reached after a grid started, so the second title
        // is tapped on it directly.
        tap(main, "Connect with Us");
        GridScreen connect = next(GridScreen.class);
        assertNotNull(findText(connect, "Connect with Us"));
        RecyclerView cells = connect.findViewById(R.id.recycler_view);
        // Four cells in total; getChildAt(2) below is the third laid-out cell, which is expected
        // to be Instagram.
        assertEquals(4, cells.getAdapter().getItemCount());
        View instagram = cells.getChildAt(2).findViewById(R.id.rectangle_view);
        assertTrue(shown(instagram));
        instagram.performClick();
        // The click may post its work, so idling lets the browser intent be started before it is
        // read.
        idle(Duration.ofMillis(500));
        Intent page = nextOutside();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The expected address comes from the string resource, so the test follows whatever URL
        // the app is built with.
        assertEquals(connect.getString(R.string.Instagram_URL), page.getDataString());
    }
}
