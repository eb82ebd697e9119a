/*
 * Checks the search screen's three tabs against the query "co", then opens a place from them. The
 * test opens search from the main toolbar's menu, sets the query without submitting it and idles a
 * second. It reads each pager page through the local page helper: page 0 holds both places and
 * tags, page 1 holds places but not a non-matching one, and page 2 holds tags only. Finally it
 * selects page 1, taps a coffee place and checks its details.
 */
package aero.developer.aca.foo.places;

import static aero.developer.aca.foo.AppTestEnvironment.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.activities.MainActivity;
import aero.developer.aca.foo.activities.POIInfoActivity;
import aero.developer.aca.foo.activities.SearchActivity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The toolbar's search: the query filters all, places and tags; a place found opens its details. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Works like PlacesScreens.page, but reads the pager from SearchActivity's viewPager field.
     * The item is selected without smooth scrolling, then the adapter's fragment view for that
     * index is returned.
     */
    private static View page(SearchActivity search, int index) {
        search.viewPager.setCurrentItem(index, false);
        return ((FragmentPagerAdapter) search.viewPager.getAdapter()).getItem(index).getView();
    }

    @Test
    public void queryFiltersTheTabsAndAPlaceOpens() throws Exception {
        MainActivity main = PlacesScreens.startMain();
        main.setCurrentPage(2);

        shadowOf(main).clickMenuItem(R.id.action_search);
        SearchActivity search = PlacesScreens.next(SearchActivity.class);
        Toolbar toolbar = search.findViewById(R.id.toolbar);
        SearchView field = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Passing false sets the text without submitting it, and the one-second idle that follows
        // gives the tabs time to update.
        field.setQuery("co", false);
        AppTestEnvironment.idle(Duration.ofSeconds(1));

        assertNotNull(findText(page(search, 0), "Daybreak Coffee"));
        assertNotNull(findText(page(search, 0), "Coffee"));
        assertNotNull(findText(page(search, 1), "Arrivals Coffee Cart"));
        assertNull(findText(page(search, 1), "Harbor Grill"));
        View tags = page(search, 2);
        assertNotNull(findText(tags, "Coffee"));
        assertNull(findText(tags, "Burgers"));
        assertNull(findText(tags, "Daybreak Coffee"));

        page(search, 1);
        PlacesScreens.tap(search, "Daybreak Coffee");
        POIInfoActivity info = PlacesScreens.next(POIInfoActivity.class);
        assertEquals("Daybreak Coffee", ((TextView) info.findViewById(R.id.poiName)).getText().toString());
        assertNotNull(findText(info, "Espresso drinks and pastries."));
    }
}
