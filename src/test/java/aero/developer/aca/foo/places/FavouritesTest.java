/*
 * Checks the favourites strip on the explore page for a signed-in user. An account is created
 * through AuthManager, and the test waits on a flag set in the success callback, which also marks
 * the user as logged in. It then opens a coffee place's details and taps the favourite button. It
 * waits for the strip to appear with that place, taps the button again, and waits for the strip to
 * hide with no favourites left.
 */
package aero.developer.aca.foo.places;

import static aero.developer.aca.foo.AppTestEnvironment.findText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.activities.MainActivity;
import aero.developer.aca.foo.activities.POIInfoActivity;
import aero.developer.aca.foo.activities.POIListActivity;
import aero.developer.aca.foo.flight.AuthManager;
import aero.developer.aca.foo.objects.User;
import aero.developer.aca.foo.utils.PrefsHelper;

import android.view.View;

import com.mia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A signed-in user's favourite: added on a place, shown on the explore tab's favourites strip, removed again. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Test
    public void favouriteShowsOnTheStripUntilRemoved() throws Exception {
        MainActivity main = PlacesScreens.startMain();
        main.setCurrentPage(2);
        View strip = main.findViewById(R.id.fav_strip);
        // Before sign-in and before any favourite exists, the strip is hidden.
        assertFalse(AppTestEnvironment.shown(strip));

        // Registration, as the account screen makes it
        User user = new User();
        user.setEmail("traveller@example.com");
        user.setDisplayName("Traveller");
        user.setProvider("password");
        // A one-element array lets the anonymous callback set the flag, because an inner class
        // cannot assign a local variable of the enclosing method.
        boolean[] signedIn = {false};
        AuthManager.createAccount(main, user, "secret123", new AuthManager.AuthCallback() {
            @Override
            public void onSuccess(User registered) {
                PrefsHelper.setLoggedIn(true);
                signedIn[0] = true;
            }

            @Override
            public void onError(String errorMessage) {
            }
        });
        AppTestEnvironment.await(() -> signedIn[0]);

        PlacesScreens.tap(main, "Coffee");
        POIListActivity list = PlacesScreens.next(POIListActivity.class);
        PlacesScreens.tap(list, "Daybreak Coffee");
        POIInfoActivity info = PlacesScreens.next(POIInfoActivity.class);
        info.findViewById(R.id.favourite_floating_button).performClick();
        AppTestEnvironment.await(() -> AppTestEnvironment.shown(strip));
        assertNotNull(findText(strip, "Daybreak Coffee"));

        // The same button removes the favourite on the second click, which hides the strip and
        // empties the favourites.
        info.findViewById(R.id.favourite_floating_button).performClick();
        AppTestEnvironment.await(() -> !AppTestEnvironment.shown(strip));
        assertTrue(AuthManager.getFavorites().isEmpty());
    }
}
