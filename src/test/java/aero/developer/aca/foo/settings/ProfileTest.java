/*
 * Opens the profile from the settings screen for a freshly registered, signed-in email account,
 * then checks what the profile shows and each action on it. openProfile builds that state:
 * registered writes a record with fixed profile values and one favourite, then signs out, so
 * signIn must run before the profile row can be tapped. Each test registers a different email.
 * Actions that go through a dialog are confirmed with press, and their results are checked in
 * FirebaseAuth, in PrefsHelper, or in the record read back from the database.
 */
package aero.developer.aca.foo.settings;

import static aero.developer.aca.foo.AppTestEnvironment.await;
import static aero.developer.aca.foo.AppTestEnvironment.findText;
import static aero.developer.aca.foo.AppTestEnvironment.idle;
import static aero.developer.aca.foo.AppTestEnvironment.next;
import static aero.developer.aca.foo.AppTestEnvironment.shown;
import static aero.developer.aca.foo.settings.SettingsScreens.dialog;
import static aero.developer.aca.foo.settings.SettingsScreens.openSettings;
import static aero.developer.aca.foo.settings.SettingsScreens.press;
import static aero.developer.aca.foo.settings.SettingsScreens.record;
import static aero.developer.aca.foo.settings.SettingsScreens.registered;
import static aero.developer.aca.foo.settings.SettingsScreens.signIn;
import static aero.developer.aca.foo.settings.SettingsScreens.tap;
import static aero.developer.aca.foo.settings.SettingsScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import aero.developer.aca.foo.activities.ChangePasswordActivity;
import aero.developer.aca.foo.activities.ProfileActivity;
import aero.developer.aca.foo.activities.RegisterAndEditActivityFragment;
import aero.developer.aca.foo.activities.SettingsActivity;
import aero.developer.aca.foo.objects.Favorites;
import aero.developer.aca.foo.utils.PrefsHelper;

import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.mia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The profile reached from settings: edit, clear favourites, the inbox switch, change the password, delete. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Registers the email with password secret1 and one favourite, "Cafe" (poi-1), so the
     * clear-favourites row has something to clear. It then signs in, opens the profile and idles
     * 500 ms while the profile fills in.
     */
    private static ProfileActivity openProfile(String email) throws Exception {
        SettingsActivity settings = openSettings();
        Favorites cafe = new Favorites();
        cafe.setName("Cafe");
        cafe.setPoiId("poi-1");
        registered(email, "secret1", "Ana Ruiz", cafe);
        signIn(settings, email, "secret1");
        tap(settings, R.id.profileLyt);
        ProfileActivity profile = next(ProfileActivity.class);
        idle(Duration.ofMillis(500));
        return profile;
    }

    @Test
    public void profileShowsTheUserAndClearsTheFavourites() throws Exception {
        ProfileActivity profile = openProfile("ana@example.com");
        assertNotNull(findText(profile, "Ana Ruiz"));
        assertNotNull(findText(profile, "ana@example.com"));
        // registered stores gender "F", age range "25-44" and nationality "Chile". The profile
        // shows "F" as "Female" and the other two values as stored.
        assertNotNull(findText(profile, "Female"));
        assertNotNull(findText(profile, "25-44"));
        assertNotNull(findText(profile, "Chile"));

        tap(profile, R.id.clear_favorites);
        press(dialog("Are you sure you want to clear all your favorites?"), AlertDialog.BUTTON_POSITIVE);
        // The clear-favourites row hides once the list is empty, and the record's favorites node
        // then has no children.
        await(() -> !shown(profile.findViewById(R.id.clear_favorites)));
        assertFalse(record(FirebaseAuth.getInstance().getUid()).child("favorites").getChildren().iterator().hasNext());
    }

    @Test
    public void editingTheNameSavesIt() throws Exception {
        ProfileActivity profile = openProfile("bea@example.com");
        Menu menu = ((Toolbar) profile.findViewById(R.id.toolbar)).getMenu();
        assertEquals("Edit", menu.findItem(R.id.edit_done_action).getTitle().toString());
        // The toolbar item titled "Edit" opens the registration form in edit mode, where the
        // password fields are hidden and the email field is disabled.
        menu.performIdentifierAction(R.id.edit_done_action, 0);
        RegisterAndEditActivityFragment form = next(RegisterAndEditActivityFragment.class);
        assertNotNull(findText(form, "Edit"));
        assertFalse(shown(form.findViewById(R.id.password_input_container)));
        assertFalse(form.findViewById(R.id.emailTxt).isEnabled());

        // Only the first name changes, so the saved display name joins it with the last name from
        // "Ana Ruiz": "Beatriz" plus "Ruiz" gives "Beatriz Ruiz".
        type(form, R.id.firstName, "Beatriz");
        tap(form, R.id.RegisterBtn);
        await(form::isFinishing);
        assertEquals("Beatriz Ruiz", record(FirebaseAuth.getInstance().getUid()).child("displayName").getValue(String.class));
    }

    @Test
    public void theInboxSwitchTurnsTheInboxOffAndOn() throws Exception {
        ProfileActivity profile = openProfile("cora@example.com");
        // The switch flips whatever value is stored, so the test reads that value first. It
        // expects the value inverted after one tap and restored after the second.
        boolean before = PrefsHelper.isPulsateEnabled();
        tap(profile, R.id.privacy_security_switch);
        assertEquals(!before, PrefsHelper.isPulsateEnabled());
        tap(profile, R.id.privacy_security_switch);
        assertEquals(before, PrefsHelper.isPulsateEnabled());
    }

    @Test
    public void changingThePasswordSignsInWithTheNewOne() throws Exception {
        ProfileActivity profile = openProfile("dina@example.com");
        tap(profile, R.id.change_password);
        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        assertNotNull(findText(change, "Change Password"));

        type(change, R.id.current_password, "secret1");
        type(change, R.id.new_password, "newpass1");
        // The confirmation (newpass2) differs from the new password (newpass1); this is reported
        // inline on the form and nothing changes.
        type(change, R.id.confirm_password, "newpass2");
        tap(change, R.id.change_password_button);
        assertNotNull(findText(change, "The passwords do not match."));

        type(change, R.id.confirm_password, "newpass1");
        tap(change, R.id.change_password_button);
        // With matching fields, a dialog confirms the change, and pressing OK finishes the screen.
        press(dialog("Your password has been changed."), AlertDialog.BUTTON_POSITIVE);
        assertTrue(change.isFinishing());
        // Signing out and signing back in with newpass1 shows that the new password took effect.
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().signInWithEmailAndPassword("dina@example.com", "newpass1");
        await(() -> FirebaseAuth.getInstance().getCurrentUser() != null);
    }

    @Test
    public void deletingTheAccountAsksForThePassword() throws Exception {
        ProfileActivity profile = openProfile("eva@example.com");
        String uid = FirebaseAuth.getInstance().getUid();
        tap(profile, R.id.delete_account);
        // For an email account, confirming leads to a second dialog that asks for the password;
        // ShadowAlertDialog returns it as the latest dialog.
        press(dialog("Are you sure you want to delete your account?"), AlertDialog.BUTTON_POSITIVE);

        AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(password.isShowing());
        // The prompt's text field is found by walking the dialog's view tree.
        EditText field = findEditText(password.getWindow().getDecorView());
        field.setText("secret1");
        press(password, AlertDialog.BUTTON_POSITIVE);
        await(profile::isFinishing);

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(record(uid).exists());
        // Signing in again with the old credentials must fail once the account is deleted, so
        // after 200 ms there is still no current user.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("eva@example.com", "secret1");
        idle(Duration.ofMillis(200));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    /**
     * Depth-first search that returns the view itself if it is an EditText, otherwise the first
     * EditText in child order, or null when the tree holds none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
