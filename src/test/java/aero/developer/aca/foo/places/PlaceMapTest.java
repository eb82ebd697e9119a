/*
 * Follows a bar from the explore list to its details and into the venue map. After Directions is
 * tapped, the test waits for the map activity's title to become the place name and checks that the
 * map view, nested two levels inside the container, is shown. It then clicks the floor menu item
 * and idles a second. Finally it checks that the latest dialog is showing, that it lists a level,
 * and that the title is unchanged.
 */
package aero.developer.aca.foo.places;

import static aero.developer.aca.foo.AppTestEnvironment.findText;
import static aero.developer.aca.foo.AppTestEnvironment.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.activities.MainActivity;
import aero.developer.aca.foo.activities.MapActivity;
import aero.developer.aca.foo.activities.POIInfoActivity;
import aero.developer.aca.foo.activities.POIListActivity;

import android.app.Dialog;
import android.view.ViewGroup;

import com.dorvomex.sdk.maps.view.MapView;
import com.mia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** A place's directions: the venue map focused on it, and the floor picker over the airport's levels. */
@RunWith(RobolectricTestRunner.class)
public class PlaceMapTest {

    @Test
    public void directionsShowThePlaceOnTheMap() throws Exception {
        MainActivity main = PlacesScreens.startMain();
        main.setCurrentPage(2);
        PlacesScreens.tap(main, "Bars");
        POIListActivity list = PlacesScreens.next(POIListActivity.class);
        PlacesScreens.tap(list, "Wine Gate");
        POIInfoActivity info = PlacesScreens.next(POIInfoActivity.class);

        PlacesScreens.tap(info, "Directions");
        MapActivity map = PlacesScreens.next(MapActivity.class);
        // The title is a CharSequence, so contentEquals compares its characters whatever its
        // concrete type.
        AppTestEnvironment.await(() -> "Wine Gate".contentEquals(map.getTitle()));
        ViewGroup container = map.findViewById(R.id.locus_map_container);
        // The MapView is taken as the first child of the container's first child, so this cast
        // depends on that nesting.
        MapView mapView = (MapView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        assertTrue(shown(mapView));

        shadowOf(map).clickMenuItem(R.id.menu_locus_map_floor_image_view);
        AppTestEnvironment.idle(Duration.ofSeconds(1));
        Dialog floors = ShadowDialog.getLatestDialog();
        assertTrue(floors.isShowing());
        assertNotNull(findText(floors.getWindow().getDecorView(), "Level 2"));
        assertEquals("Wine Gate", map.getTitle().toString());
    }
}
