/*
 * Checks what the map screen draws for one place. The test opens MapActivity with a "poiId" extra
 * and waits for the place name. It then reads the marker options recorded by the map WebView's
 * shadow engine and opens the floor menu to read the level list. The marker check keeps only
 * Marker options whose icon URL is the POI icon, so markers with other icons do not count.
 */
package aero.developer.aca.foo.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.activities.MapActivity;

import com.dorvomex.sdk.maps.view.MapView;
import com.google.gson.JsonObject;
import com.mia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import venueengine.ShadowEngineWebView;

/** The map screen (MapActivity with MapHelper) showing a place: the venue map, the place's marker, and the floors. */
@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

    @Test
    public void showsTheMapWithThePlacesMarkerAndTheFloors() throws Exception {
        VenueTestApp.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("poiId", "poi-d-coffee");
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        AppTestEnvironment.await(() -> AppTestEnvironment.findText(activity, "Daybreak Coffee") != null);

        ViewGroup content = activity.findViewById(R.id.ll_map_view_content);
        // The content layout must sit directly inside the SDK's MapView, and its first child is
        // taken as the map's WebView.
        assertTrue(content.getParent() instanceof MapView);
        WebView map = (WebView) content.getChildAt(0);
        assertTrue(AppTestEnvironment.shown(map));

        ShadowEngineWebView engine = Shadow.extract(map);
        // The shadow engine returns, as JSON, the options of the objects created under the given
        // type name; here that is every marker.
        List<JsonObject> poiMarkers = engine.engine().optionsOf("dorvomex.maps.Marker").stream()
                .filter(options -> "images/map-icon-poi.svg".equals(options.getAsJsonObject("icon").get("url").getAsString()))
                .collect(Collectors.toList());
        // Exactly one marker may use the POI icon, and it must lie on floor d-l2 at the place's
        // latitude, compared within 1e-9.
        assertEquals(1, poiMarkers.size());
        JsonObject position = poiMarkers.get(0).getAsJsonObject("position");
        assertEquals("d-l2", position.get("floorId").getAsString());
        assertEquals(25.79580, position.getAsJsonObject("latLng").get("lat").getAsDouble(), 1e-9);

        shadowOf(activity).clickMenuItem(R.id.menu_locus_map_floor_image_view);
        // Gives the floor dialog time to appear before the latest dialog is read; reading it too
        // early could return no dialog or an older one.
        AppTestEnvironment.idle(Duration.ofMillis(500));
        Dialog levels = ShadowDialog.getLatestDialog();
        assertNotNull(AppTestEnvironment.findText(levels.getWindow().getDecorView(), "Level 1"));
        assertNotNull(AppTestEnvironment.findText(levels.getWindow().getDecorView(), "Level 2"));
    }
}
