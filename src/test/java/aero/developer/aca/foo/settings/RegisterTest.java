/*
 * Walks the registration form opened from the settings screen's register row. One test fills every
 * field, selects both spinners and a country, and checks the terms box. It submits once with
 * mismatched passwords, then again with matching ones, and reads the stored record back. The other
 * test checks that the register button appears and disappears with the terms box.
 */
package aero.developer.aca.foo.settings;

import static aero.developer.aca.foo.AppTestEnvironment.await;
import static aero.developer.aca.foo.AppTestEnvironment.findText;
import static aero.developer.aca.foo.AppTestEnvironment.idle;
import static aero.developer.aca.foo.AppTestEnvironment.next;
import static aero.developer.aca.foo.AppTestEnvironment.shown;
import static aero.developer.aca.foo.settings.SettingsScreens.openSettings;
import static aero.developer.aca.foo.settings.SettingsScreens.record;
import static aero.developer.aca.foo.settings.SettingsScreens.tap;
import static aero.developer.aca.foo.settings.SettingsScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import aero.developer.aca.foo.activities.RegisterAndEditActivityFragment;
import aero.developer.aca.foo.activities.SettingsActivity;
import aero.developer.aca.foo.fragments.CountryPickerDialog;
import aero.developer.aca.foo.objects.Country;

import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.mia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Registering from the settings screen: the form, its spinners, the country picker and the terms box. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void registeringCreatesTheAccountWithItsProfile() throws Exception {
        SettingsActivity settings = openSettings();
        tap(settings, R.id.sign_with_mia);
        RegisterAndEditActivityFragment form = next(RegisterAndEditActivityFragment.class);
        assertNotNull(findText(form, "Registration"));
        assertNotNull(findText(form, "Terms and Conditions"));
        // The register button stays hidden until the terms box is checked.
        assertFalse(shown(form.findViewById(R.id.RegisterBtn)));

        type(form, R.id.firstName, "Marta");
        type(form, R.id.lastName, "Gomez");
        type(form, R.id.emailTxt, "marta@example.com");
        type(form, R.id.passwordTxt, "secret1");
        // secret2 differs from the password, so the first submit must be refused.
        type(form, R.id.confirmPassTxt, "secret2");
        ((Spinner) form.findViewById(R.id.gender)).setSelection(1);
        ((Spinner) form.findViewById(R.id.ageRange)).setSelection(2);
        // Spinner positions 1 and 2 are saved as "F" and "45-64", as the record checks at the end
        // show. The pause lets the selections settle before the next step.
        idle(Duration.ofMillis(200));

        tap(form, R.id.country);
        CountryPickerDialog picker = null;
        // The picker is a dialog fragment of the form, found by type among its fragments; if more
        // than one matches, the last one is kept.
        for (Fragment fragment : form.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CountryPickerDialog) {
                picker = (CountryPickerDialog) fragment;
            }
        }
        assertNotNull("no country picker", picker);
        ListView countries = picker.getView().findViewById(R.id.lv);
        assertTrue(shown(countries));
        int canada = -1;
        // Finds the row whose country name is exactly "CANADA"; canada stays -1 when no row
        // matches.
        for (int i = 0; i < countries.getAdapter().getCount(); i++) {
            if (((Country) countries.getAdapter().getItem(i)).getName().equals("CANADA")) {
                canada = i;
            }
        }
        assertTrue("Canada is not in the picker", canada >= 0);
        // The click passes no view, and both position and id are the row index found above; the
        // form then shows the chosen name.
        countries.performItemClick(null, canada, canada);
        idle(Duration.ofMillis(500));
        assertNotNull(findText(form, "CANADA"));

        tap(form, R.id.terms_conditions_checkbox);
        tap(form, R.id.RegisterBtn);
        // Mismatched passwords are reported on the form and no account is created, so nobody is
        // signed in.
        assertNotNull(findText(form, "The passwords do not match."));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        type(form, R.id.confirmPassTxt, "secret1");
        tap(form, R.id.RegisterBtn);
        await(form::isFinishing);

        // Registration signs the new user in, so the current uid locates the record. An email
        // sign-up stores provider "password".
        DataSnapshot stored = record(FirebaseAuth.getInstance().getUid());
        assertEquals("Marta Gomez", stored.child("displayName").getValue(String.class));
        assertEquals("marta@example.com", stored.child("email").getValue(String.class));
        assertEquals("F", stored.child("gender").getValue(String.class));
        assertEquals("45-64", stored.child("ageRange").getValue(String.class));
        assertEquals("CANADA", stored.child("nationality").getValue(String.class));
        assertEquals("password", stored.child("provider").getValue(String.class));
    }

    @Test
    public void theRegisterButtonShowsOnlyWhileTheTermsAreAccepted() throws Exception {
        SettingsActivity settings = openSettings();
        tap(settings, R.id.sign_with_mia);
        RegisterAndEditActivityFragment form = next(RegisterAndEditActivityFragment.class);

        tap(form, R.id.terms_conditions_checkbox);
        assertTrue(shown(form.findViewById(R.id.RegisterBtn)));
        assertNotNull(findText(form, "Register"));
        tap(form, R.id.terms_conditions_checkbox);
        assertFalse(shown(form.findViewById(R.id.RegisterBtn)));
    }
}
