/*
 * Opens the airline directory from the flights tab, then one airline's detail screen, and checks
 * the texts each screen shows. FlightScreens.tap clicks the given view or its nearest clickable
 * parent, and next takes the activity that the click started.
 */
package aero.developer.aca.foo.activities;

import static aero.developer.aca.foo.AppTestEnvironment.findText;
import static aero.developer.aca.foo.AppTestEnvironment.next;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.mia.R;

/**
 * Airline info from the flights tab: the directory of airlines (those the database shows in it), then one
 * airline's services.
 */
@RunWith(RobolectricTestRunner.class)
public class AirlineInfoTest {

    @Test
    public void airlineInfoListsTheDirectoryAndOpensAnAirlinesServices() throws Exception {
        MainActivity main = FlightScreens.startOnTab(FlightScreens.FLIGHTS_TAB);

        FlightScreens.tap(main.findViewById(R.id.btn_airlineInfo));
        AirlineActivity directory = next(AirlineActivity.class);
        assertNotNull(findText(directory, "Airlines"));
        assertNotNull(findText(directory, "Zephyr Skyways"));
        // Palmetto Link must be absent, so the directory lists only the airlines the data marks
        // for it.
        assertNull(findText(directory, "Palmetto Link"));

        // The airline's name is a plain text view, so tap climbs to its clickable row, which opens
        // that airline's details.
        FlightScreens.tap(findText(directory, "Quetzal Coastal"));
        AirlineDetailActivity detail = next(AirlineDetailActivity.class);
        assertNotNull(findText(detail, "Quetzal Coastal (QC)"));
        assertNotNull(findText(detail, "Check-in counter"));
        assertNotNull(findText(detail, "Concourse D, counters 12-18"));
    }
}
