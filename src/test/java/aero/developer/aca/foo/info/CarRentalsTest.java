/*
 * Walks from the drawer's Transportation list through the Car Rentals details to the list of
 * rental companies. It checks that a company's phone number stays hidden until its row header is
 * tapped, and that after unfolding, the phone row hands a dial intent to the system and the
 * website row hands a view intent.
 */
package aero.developer.aca.foo.info;

import static aero.developer.aca.foo.AppTestEnvironment.findText;
import static aero.developer.aca.foo.AppTestEnvironment.idle;
import static aero.developer.aca.foo.AppTestEnvironment.next;
import static aero.developer.aca.foo.AppTestEnvironment.shown;
import static aero.developer.aca.foo.info.InfoScreens.nextOutside;
import static aero.developer.aca.foo.info.InfoScreens.openDrawerItem;
import static aero.developer.aca.foo.info.InfoScreens.startMain;
import static aero.developer.aca.foo.info.InfoScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import aero.developer.aca.foo.activities.CarRentalsActivity;
import aero.developer.aca.foo.activities.InfoDetailsActivity;
import aero.developer.aca.foo.activities.InfoListActivity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Transportation's car rentals: the details' row opens the companies, whose row unfolds to call or open the
 * company's website.
 */
@RunWith(RobolectricTestRunner.class)
public class CarRentalsTest extends InfoScreens {

    @Test
    public void carRentalCompanyRowUnfoldsToCallAndWebsite() throws Exception {
        // Each step starts the next screen and takes it with next(), so the order of taps matters.
        InfoListActivity list = openDrawerItem(startMain(), "Transportation", InfoListActivity.class);
        tap(list, "Car Rentals");
        InfoDetailsActivity details = next(InfoDetailsActivity.class);
        tap(details, "Car Rental Companies");
        CarRentalsActivity companies = next(CarRentalsActivity.class);

        RecyclerView rows = companies.findViewById(R.id.fragment_car_rentals_companies_list);
        // The data read in startMain holds exactly two companies.
        assertEquals(2, rows.getAdapter().getItemCount());
        // Before unfolding, the first company's number is not on screen, so the assertion after
        // the click shows the unfold itself.
        assertNull(findText(companies, "+1 305 555 0150"));
        // getChildAt(0) is the first laid-out row, which belongs to the first company.
        View header = rows.getChildAt(0).findViewById(R.id.car_retnal_list_header);
        assertTrue(shown(header));
        header.performClick();
        // Idling lets the click's posted work and any expand animation finish before the number is
        // looked up.
        idle(Duration.ofMillis(500));

        tap(companies, "+1 305 555 0150");
        Intent dial = nextOutside();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+1 305 555 0150", dial.getDataString());

        tap(companies, "http://airport.example/sunroad");
        Intent site = nextOutside();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://airport.example/sunroad", site.getDataString());
        // The second company's number is still hidden, so tapping one header unfolds only that
        // row.
        assertNull(findText(companies, "+1 305 555 0151"));
    }
}
