/*
 * Checks the explore tab's category list and one tag's places. The test opens page 2 of the main
 * screen and clicks the eat strip's top bar to open the category list. It checks that one tag is
 * listed and another is absent. It then taps a tag and checks that the first pager page of the
 * resulting list holds one place but not another.
 */
package aero.developer.aca.foo.places;

import static aero.developer.aca.foo.AppTestEnvironment.findText;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import aero.developer.aca.foo.activities.MainActivity;
import aero.developer.aca.foo.activities.POICategoryListActivity;
import aero.developer.aca.foo.activities.POIListActivity;

import android.view.View;

import com.mia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The explore tab's "see all": the strip's tags, and a tag's places. */
@RunWith(RobolectricTestRunner.class)
public class ExploreCategoriesTest {

    @Test
    public void seeAllListsTheCategoryTags() throws Exception {
        MainActivity main = PlacesScreens.startMain();
        main.setCurrentPage(2);

        // The top bar is looked up inside the eat strip's view, so the click lands on that strip's
        // bar rather than on another view sharing the same id.
        main.findViewById(R.id.fragment_explore_eat_category_strip).findViewById(R.id.category_strip_top_bar).performClick();
        POICategoryListActivity categories = PlacesScreens.next(POICategoryListActivity.class);
        assertNotNull(findText(categories, "Burgers"));
        assertNull(findText(categories, "Spa"));

        PlacesScreens.tap(categories, "Coffee");
        POIListActivity list = PlacesScreens.next(POIListActivity.class);
        assertNotNull(findText(PlacesScreens.page(list, 0), "Daybreak Coffee"));
        assertNull(findText(PlacesScreens.page(list, 0), "Harbor Grill"));
    }

}
