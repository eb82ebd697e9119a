package aero.developer.aca.foo.places;

import static aero.developer.aca.foo.AppTestEnvironment.findText;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.activities.MainActivity;
import aero.developer.aca.foo.activities.POIListActivity;

import android.view.View;

import com.mia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The explore tab's concourses: one lists only the places in it. */
@RunWith(RobolectricTestRunner.class)
public class ExploreConcourseTest {

    @Test
    public void concourseListsOnlyItsPlaces() throws Exception {
        MainActivity main = PlacesScreens.startMain();
        main.setCurrentPage(2);

        PlacesScreens.tap(main, "Concourse E");
        POIListActivity list = PlacesScreens.next(POIListActivity.class);
        View all = PlacesScreens.page(list, 0);
        // By name: concourse D's first place would lead
        assertNotNull(findText(all, "ATM E Gates"));
        assertNotNull(findText(all, "Arrivals Coffee Cart"));
        assertNull(findText(all, "ATM D Landside"));

        // Tapped again while the venue's searches are not in
        AppController.getInstance().clearSearchResults();
        PlacesScreens.tap(main, "Concourse E");
        assertNull(findText(PlacesScreens.page(PlacesScreens.next(POIListActivity.class), 0), "ATM E Gates"));
    }
}
