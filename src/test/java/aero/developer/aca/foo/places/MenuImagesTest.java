/*
 * Checks a restaurant's menu images from database record to full-screen pages. A tenant record
 * linking the grill's place id to two asset image URLs is written to the realtime database under
 * POIv2 before the explore page is shown. The test then opens the grill from the restaurants list
 * and waits for the menu section. It clicks the second thumbnail and checks that the full-screen
 * pager reads 2/2, then 1/2 after the left arrow.
 */
package aero.developer.aca.foo.places;

import static aero.developer.aca.foo.AppTestEnvironment.findText;
import static aero.developer.aca.foo.AppTestEnvironment.shown;
import static org.junit.Assert.assertNotNull;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.activities.FullScreenMenuScreen;
import aero.developer.aca.foo.activities.MainActivity;
import aero.developer.aca.foo.activities.POIInfoActivity;
import aero.developer.aca.foo.activities.POIListActivity;

import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.FirebaseDatabase;
import com.mia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** A restaurant's menu pages: thumbnails on its details, a tap opens them full screen, page by page. */
@RunWith(RobolectricTestRunner.class)
public class MenuImagesTest {

    @Test
    public void menuThumbnailOpensThePagesFullScreen() throws Exception {
        MainActivity main = PlacesScreens.startMain();
        // The grill's tenant record with two menu pages (images the app can open here)
        Map<String, Object> tenant = new HashMap<>();
        tenant.put("LLpoiID", "poi-d-grill");
        tenant.put("menuImages", Arrays.asList("file:///android_asset/eat/restaurants.png",
                "file:///android_asset/eat/bars.png"));
        // The reference is built from the app's mia_url string followed by POIv2/t-grill, and
        // setValue writes the whole map as that child's value.
        FirebaseDatabase.getInstance()
                .getReferenceFromUrl(AppController.getInstance().getString(R.string.mia_url) + "POIv2/t-grill")
                .setValue(tenant);
        main.setCurrentPage(2);

        PlacesScreens.tap(main, "Restaurants");
        POIListActivity list = PlacesScreens.next(POIListActivity.class);
        PlacesScreens.tap(list, "Harbor Grill");
        POIInfoActivity info = PlacesScreens.next(POIInfoActivity.class);
        View menu = info.findViewById(R.id.menu_images);
        AppTestEnvironment.await(() -> shown(menu));
        assertNotNull(findText(menu, "Menu"));

        // The thumbnail row is reached by position: the strip's second child, then that child's
        // first child. Index 1 in the row is the second image, which is why the full screen opens
        // at 2/2.
        ViewGroup thumbnails = (ViewGroup) ((ViewGroup) ((ViewGroup) info.findViewById(R.id.menu_strip)).getChildAt(1)).getChildAt(0);
        thumbnails.getChildAt(1).performClick();
        FullScreenMenuScreen pages = PlacesScreens.next(FullScreenMenuScreen.class);
        assertNotNull(findText(pages, "2/2"));
        // The left arrow steps back one page, from 2/2 to 1/2.
        pages.findViewById(R.id.left_arrow_image).performClick();
        assertNotNull(findText(pages, "1/2"));
    }
}
