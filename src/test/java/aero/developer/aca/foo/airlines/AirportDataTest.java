/*
 * Checks that one full read of the database tree fills the shared airport repository the way the
 * app's start would. Every test first resets the environment in start and then calls load. load
 * starts the data listener and blocks until the listener's completion callback sets a flag. The
 * assertions then read the repository singleton held in a field. One test points the database at a
 * missing file and shows the read still completes, restoring the property and the cached instance
 * afterwards. Another stores a language before loading so the localised keys are picked.
 */
package aero.developer.aca.foo.airlines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.objects.Airline;
import aero.developer.aca.foo.objects.City;
import aero.developer.aca.foo.objects.FireBaseInfoObject;
import aero.developer.aca.foo.objects.GettingLeaving;
import aero.developer.aca.foo.objects.LL_Category;
import aero.developer.aca.foo.utils.PrefsHelper;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The realtime database's tree (stubs/firebasedb/tree.json) read as the start reads it: AppController's data
 * listener hands each snapshot to FirebaseDataParser, which fills AirportDataRepository.
 */
@RunWith(RobolectricTestRunner.class)
public class AirportDataTest {

    /**
     * The singleton is fetched once per test instance, and the assertions rely on load having
     * filled this same instance.
     */
    private final AirportDataRepository repository = AirportDataRepository.getInstance();

    @Before
    public void start() throws Exception {
        // Runs before each test so every read starts from the environment's fresh state, which
        // means load must be called after it.
        AppTestEnvironment.start();
    }

    /**
     * Turns the listener's asynchronous completion into a blocking call. The callback only sets an
     * AtomicBoolean and await polls it, so the flag stays visible even if the callback runs on
     * another thread.
     */
    private void load() throws InterruptedException {
        AtomicBoolean loaded = new AtomicBoolean();
        AppController.getInstance().startDataListener(() -> loaded.set(true));
        AppTestEnvironment.await(loaded::get);
    }

    /**
     * Keeps list order, so the assertions compare both content and order.
     */
    private static List<String> airlineNames(List<Airline> airlines) {
        List<String> names = new ArrayList<>();
        for (Airline airline : airlines) {
            names.add(airline.getAirlineName());
        }
        return names;
    }

    @Test
    public void theDataListenerFillsTheRepositoryFromTheTree() throws Exception {
        load();

        // All four airlines come back alphabetically, while the directory list leaves out Palmetto
        // Link, so the two getters are filtered differently.
        assertEquals(Arrays.asList("Palmetto Link", "Quetzal Coastal", "Vela Blue", "Zephyr Skyways"),
                airlineNames(repository.getAirlines()));
        assertEquals(Arrays.asList("Quetzal Coastal", "Vela Blue", "Zephyr Skyways"),
                airlineNames(repository.getDirectoryAirlines()));
        // The code is passed with a leading space and in lower case, and the lookup still has to
        // return Quetzal Coastal with its seven action infos.
        Airline quetzal = repository.findAirline(" qc");
        assertEquals(7, quetzal.getActionInfoList().size());
        assertEquals("Concourse D, counters 12-18", quetzal.getActionInfoList().get(0).getValue());
        assertEquals("Check-in counter", quetzal.getActionInfoList().get(0).getType_title());

        List<City> cities = repository.getCities();
        assertEquals(7, cities.size());
        assertEquals("Atlanta", cities.get(0).getCityName());
        // A lower-case code still finds the city.
        assertEquals("San Juan", repository.findCity("sju").getCityName());

        List<String> transit = new ArrayList<>();
        for (GettingLeaving option : repository.getTransitOptions()) {
            transit.add(option.getTitle());
        }
        assertEquals(Arrays.asList("Drive my car", "Return a rental car", "Public transit"), transit);

        FireBaseInfoObject info = repository.getPrimaryInfo();
        assertEquals("Airport Info", info.getTitle());
        assertEquals(Arrays.asList("Art In The Terminal", "Vip Lounges", "Lost And Found"),
                titles(info.getAirportFacilities()));
        // The first facility of the selected info is a group whose own facilities are the garages,
        // and the first garage's option items hold its rates.
        FireBaseInfoObject garages = repository.getSelectedInfo().getAirportFacilities().get(0);
        assertEquals(Arrays.asList("Dolphin Garage", "Flamingo Garage"), titles(garages.getAirportFacilities()));
        assertEquals(Arrays.asList("$2 per 20 minutes", "$27 per day"),
                garages.getAirportFacilities().get(0).getOption().getItem());
        assertEquals("Car Rentals", repository.getSecondaryInfo().getAirportFacilities().get(0).getTitle());
        assertEquals("Sunroad Rentals", repository.getSecondaryInfo().getAirportFacilities().get(0).getInlineList().get(0).getName());
        assertEquals("Wi-fi", repository.getTertiaryInfo().getAirportFacilities().get(1).getTitle());

        List<String> eat = new ArrayList<>();
        // Only tags whose eat flag is set are collected, which leaves Coffee then Burgers.
        for (LL_Category tag : repository.getPoiCategory().getEatTags()) {
            if (tag.isEeatTag()) {
                eat.add(tag.getEnTitle());
            }
        }
        assertEquals(Arrays.asList("Coffee", "Burgers"), eat);
        assertEquals(15, repository.getLlCategories().size());

        assertEquals("Cuban coffee and pastries, open from 5 am.", repository.getTenant("1001").getDescriptionEn());
        assertEquals(2, repository.getTenant("1001").getMenuImages().size());
        // The image lookup is static on the parser, and tenant 1003 has no image, so it yields
        // null.
        assertNull(FirebaseDataParser.getTenantImage("1003"));
        // A lower-case checkpoint name maps to POI id 2002.
        assertEquals("2002", repository.findSecurityCheckpoint("central clear").getPoiId());

        assertEquals(2, repository.getCredits().size());
        assertEquals(Arrays.asList("Li Wei", "Sara Okafor", "Tom Berg"), repository.getCredits().get(1).getMembers());
    }

    @Test
    public void anUnreadableTreeStillEndsTheRead() throws Exception {
        // Setting the file property and clearing the cached instance forces a new database that
        // cannot read a tree. The test passes only if load returns, that is, if the completion
        // callback still fires.
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, "stubs/firebasedb/missing.json");
        ReflectionHelpers.setStaticField(FirebaseDatabase.class, "sInstance", null);
        try {
            load();
        } finally {
            // The finally block restores the property and drops the unreadable instance even when
            // load throws, so later tests read the normal tree.
            System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
            ReflectionHelpers.setStaticField(FirebaseDatabase.class, "sInstance", null);
        }
    }

    /**
     * Keeps list order for the order-sensitive comparisons.
     */
    private static List<String> titles(List<FireBaseInfoObject> objects) {
        List<String> titles = new ArrayList<>();
        for (FireBaseInfoObject object : objects) {
            titles.add(object.getTitle());
        }
        return titles;
    }

    @Test
    public void theStoredLanguagePicksTheLocalisedKeys() throws Exception {
        // The language is committed synchronously before load, so the parser already sees it when
        // it picks keys during the read.
        PrefsHelper.getPrefs().edit().putString("locale", "es").commit();
        load();

        assertEquals("Informacion Del Aeropuerto", repository.getPrimaryInfo().getTitle());
        // With the upper-case code and the Spanish locale, the first action info comes back in
        // Spanish.
        assertEquals("Explanada D, mostradores 12-18", repository.findAirline("QC").getActionInfoList().get(0).getValue());
        // Without a localised value the plain one serves every language.
        assertEquals("Concourse D", repository.findAirline("QC").getActionInfoList().get(1).getValue());
        assertEquals("Conducir mi auto", repository.getTransitOptions().get(0).getTitle());
    }
}
