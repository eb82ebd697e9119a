/*
 * Feeds AirlineSearch.filterAirlines a mixed row list, a header string followed by four airlines,
 * and checks which airlines each query returns.
 */
package aero.developer.aca.foo.flight;

import static org.junit.Assert.assertEquals;

import aero.developer.aca.foo.objects.Airline;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The airline search: a query matches names and codes whatever their case.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AirlineSearchTest {

    private static Airline airline(String code, String name) {
        Airline airline = new Airline();
        airline.setAirlineCode(code);
        airline.setAirlineName(name);
        return airline;
    }

    @Test
    public void queryMatchesCodeOrNameIgnoringCaseAndSkipsOtherRows() {
        Airline lufthansa = airline("LH", "Lufthansa");
        Airline delta = airline("DL", "Delta Air Lines");
        Airline avianca = airline("AV", "Avianca");
        // The string row is not an airline and never appears in a result. The fifth row repeats
        // the first airline's code and name in a new object, yet the "L" result has two entries,
        // so the repeat is dropped.
        List<Object> rows = Arrays.asList("Favourites", lufthansa, delta, avianca, airline("LH", "Lufthansa"));

        // "L" hits code LH and the l in the second airline's name. The third, coded AV, has no l
        // in its code or name.
        assertEquals(Arrays.asList(lufthansa, delta), AirlineSearch.filterAirlines("L", rows));
        assertEquals(Arrays.asList(delta), AirlineSearch.filterAirlines("air lines", rows));
        // A null query returns an empty list rather than every airline.
        assertEquals(0, AirlineSearch.filterAirlines(null, rows).size());
    }
}
