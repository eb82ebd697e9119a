/*
 * Walks from an explore strip item to a place's details, then exercises the nearby tile with venue
 * data stripped of its categories. The list's three pager pages are checked by which places each
 * holds, with pages 1 and 2 holding different places, before a place is tapped and its details
 * asserted. The second half writes a filtered copy of the venue JSON to a temp file and points
 * VenueData.SETTING at it. It enables tracking at a position in concourse-d, clicks the nearby
 * tile and checks that it stays enabled, then clears the property.
 */
package aero.developer.aca.foo.places;

import static aero.developer.aca.foo.AppTestEnvironment.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.activities.MainActivity;
import aero.developer.aca.foo.activities.POIInfoActivity;
import aero.developer.aca.foo.activities.POIListActivity;

import android.view.View;
import android.widget.TextView;

import com.dorvomex.sdk.maps.model.LatLng;
import com.dorvomex.sdk.maps.model.Position;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import venueengine.VenueData;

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

        // Selects page 0 again, since page 2 was the last page selected, so the pager is back on
        // its first tab before the text is searched for.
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

        // The venue's content now has no places of the nearby tile's categories
        JsonObject venue = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/venueengine/venue.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray kept = new JsonArray();
        // Each place whose category string appears in the aroundMeCategories resource array is
        // dropped. All other places are copied into kept, which then replaces the pois array.
        venue.getAsJsonArray("pois").forEach(poi -> {
            if (!Arrays.asList(main.getResources().getStringArray(R.array.aroundMeCategories))
                    .contains(poi.getAsJsonObject().get("category").getAsString())) {
                kept.add(poi);
            }
        });
        venue.add("pois", kept);
        Path data = Files.createTempFile("venue", ".json");
        Files.write(data, venue.toString().getBytes(StandardCharsets.UTF_8));
        // The filtered venue file stays in force through this system property until the
        // clearProperty call at the end of the test.
        System.setProperty(VenueData.SETTING, data.toString());
        AppController.getInstance().setTrackingEnabled(true);
        // Tracking is switched on and a position is set on floor d-l1 of concourse-d before the
        // tile is clicked.
        AppController.getInstance().setPosition(new Position.Builder().latLng(new LatLng(25.79640, -80.28030))
                .buildingId("concourse-d").floorId("d-l1").createPosition());
        AppTestEnvironment.idle(Duration.ofSeconds(1));
        View nearby = findText(main, "Nearby Places");
        // Climbs from the label to its nearest ancestor with a click listener, the same walk
        // PlacesScreens.tap uses.
        while (!nearby.hasOnClickListeners()) {
            nearby = (View) nearby.getParent();
        }
        nearby.performClick();
        AppTestEnvironment.idle(Duration.ofSeconds(1));
        // With none of the tile's categories left in the venue, the tile is still expected to be
        // enabled after the click.
        assertTrue(nearby.isEnabled());
        System.clearProperty(VenueData.SETTING);
    }

}
