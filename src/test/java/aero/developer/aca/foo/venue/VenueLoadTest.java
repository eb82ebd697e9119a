/*
 * Checks the venue load done at the app's start and what that load keeps. The test reads the
 * loaded venue through VenueLoader and waits for the category searches' results to reach
 * AppController. It then reloads the venue from an edited copy of the stub data. The copy adds a
 * boolean attribute to the second building, which must read back as the string "true". The data
 * file is picked through the VenueData.SETTING system property, which is set only around that
 * reload.
 */
package aero.developer.aca.foo.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.flight.VenueLoader;

import com.dorvomex.sdk.maps.model.SearchResult;
import com.dorvomex.sdk.maps.model.Venue;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import venueengine.VenueData;

/** The app's start loads the venue (VenueMapManager → VenueLoader) and preloads its categories' searches. */
@RunWith(RobolectricTestRunner.class)
public class VenueLoadTest {

    @Test
    public void theStartLoadsTheVenueAndItsConcourses() throws Exception {
        VenueTestApp.start();

        Venue venue = VenueTestApp.<Venue>result(done -> VenueLoader.getVenue(done::accept));
        assertEquals("mia", venue.getId());
        assertEquals("Sample Airport", venue.getName());
        assertEquals(2, venue.getBuilding("concourse-d").getFloors().size());

        // The concourse categories' results are kept for the concourse lists.
        AppTestEnvironment.await(() -> names(AppController.getInstance().getSearchResults()).contains("Horizon Club"));
        List<String> names = names(AppController.getInstance().getSearchResults());
        assertTrue(names.toString(), names.contains("Daybreak Coffee"));
        assertTrue(names(AppController.getInstance().getNormalizedResults()).contains("Restrooms E7"));

        // A building with a yes/no attribute still loads.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/venueengine/venue.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject attributes = new JsonObject();
        attributes.addProperty("shuttle", true);
        // Index 1 is the second building in the stub list, which the assertion below reads back as
        // concourse-d.
        data.getAsJsonObject("venue").getAsJsonArray("buildings").get(1).getAsJsonObject().add("attributes", attributes);
        Path file = Files.createTempFile("venue", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        // The property points the reload at the edited temp file and is cleared right after, so it
        // does not outlast this reload.
        System.setProperty(VenueData.SETTING, file.toString());
        Venue reloaded = VenueTestApp.<Venue>result(done -> VenueLoader.loadVenue(done::accept));
        System.clearProperty(VenueData.SETTING);
        // The boolean true written into the JSON comes back as the string "true" in the attribute
        // map.
        assertEquals("true", reloaded.getBuilding("concourse-d").getAttributes().get("shuttle"));
    }

    /**
     * Maps results to their names so the checks compare plain strings.
     */
    private static List<String> names(List<SearchResult> results) {
        return results.stream().map(SearchResult::getName).collect(Collectors.toList());
    }
}
