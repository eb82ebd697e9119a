package aero.developer.aca.foo.places;

import static aero.developer.aca.foo.AppTestEnvironment.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import aero.developer.aca.foo.activities.MainActivity;
import aero.developer.aca.foo.activities.POIInfoActivity;
import aero.developer.aca.foo.activities.POIListActivity;

import android.view.View;
import android.widget.TextView;

import com.mia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The explore tab's strips: an item lists its places, by security side, and a place shows its details. */
@RunWith(RobolectricTestRunner.class)
public class ExploreStripTest {

    @Test
    public void stripItemListsItsPlacesAndOpensOne() throws Exception {
        MainActivity main = PlacesScreens.startMain();
        main.setCurrentPage(2);

        PlacesScreens.tap(main, "Restaurants");
        POIListActivity list = PlacesScreens.next(POIListActivity.class);
        assertEquals("Restaurants", list.getTitle().toString());
        assertNotNull(findText(list, "After Security"));
        assertNotNull(findText(PlacesScreens.page(list, 0), "Terminal Kitchen"));
        assertNotNull(findText(PlacesScreens.page(list, 0), "Concourse E - E6"));
        assertNull(findText(PlacesScreens.page(list, 1), "Terminal Kitchen"));
        assertNotNull(findText(PlacesScreens.page(list, 1), "Harbor Grill"));
        assertNotNull(findText(PlacesScreens.page(list, 2), "Terminal Kitchen"));
        assertNull(findText(PlacesScreens.page(list, 2), "Harbor Grill"));

        PlacesScreens.page(list, 0);
        PlacesScreens.tap(list, "Harbor Grill");
        POIInfoActivity info = PlacesScreens.next(POIInfoActivity.class);
        TextView name = info.findViewById(R.id.poiName);
        assertEquals("Harbor Grill", name.getText().toString());
        assertNotNull(findText(info, "Grilled seafood and burgers."));
        assertNotNull(findText(info, "Mon thru Sun"));
        assertNotNull(findText(info, "06:00 - 22:00"));
        assertNotNull(findText(info, "https://example.com/harbor-grill"));
        assertNotNull(findText(info, "+1 555 0101"));
        assertNotNull(findText(info, "Concourse D - D4"));
    }

}
