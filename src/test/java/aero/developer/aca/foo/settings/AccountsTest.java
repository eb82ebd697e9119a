/*
 * Drives the settings screen through Robolectric to check account flows from start to finish. Each
 * test starts from openSettings, which signs out any user left from an earlier test. Most tests
 * then create an account with registered, which signs out again, so a sign-in step must follow
 * before the profile rows appear. Facebook login is simulated by facebookSignIn: it checks that
 * the Facebook activity was launched, then calls the screen fragment's private login callback with
 * a token it builds. Results are checked on the views, in FirebaseAuth's current user, and in the
 * user's database record read back through record.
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
import static org.robolectric.Shadows.shadowOf;

import aero.developer.aca.foo.activities.ProfileActivity;
import aero.developer.aca.foo.activities.SettingsActivity;

import android.app.AlertDialog;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.mia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

/**
 * Signing in from the settings screen with an email and password or with Facebook, resetting a forgotten password,
 * and signing out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Test
    public void emailSignInShowsTheProfileAndSignOutHidesIt() throws Exception {
        SettingsActivity settings = openSettings();
        registered("ana@example.com", "secret1", "Ana Ruiz");

        // signIn returns only once the profile row is shown, so the name and email checked below
        // are already bound.
        signIn(settings, "ana@example.com", "secret1");

        assertNotNull(findText(settings, "Ana Ruiz"));
        assertNotNull(findText(settings, "ana@example.com"));
        // The registration row and the profile row swap places, so registeredLyt is hidden while a
        // user is signed in.
        assertFalse(shown(settings.findViewById(R.id.registeredLyt)));

        tap(settings, R.id.signOut);
        // Sign-out asks first, and only the positive button signs out; after that the current user
        // is null and both rows swap back.
        press(dialog("Are you sure you want to sign out?"), AlertDialog.BUTTON_POSITIVE);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(shown(settings.findViewById(R.id.registeredLyt)));
        assertFalse(shown(settings.findViewById(R.id.profileLyt)));
        assertNull(findText(settings, "Ana Ruiz"));
    }

    @Test
    public void anEmailTypedWithATrailingSpaceSignsIn() throws Exception {
        SettingsActivity settings = openSettings();
        registered("eva@example.com", "secret1", "Eva Soto");

        signIn(settings, "eva@example.com ", "secret1");

        assertNotNull(findText(settings, "Eva Soto"));
    }

    @Test
    public void signInErrorsAndPasswordResetAreToldInADialog() throws Exception {
        SettingsActivity settings = openSettings();
        registered("lia@example.com", "secret1", "Lia Chen");
        tap(settings, R.id.sign_with_email);

        // An address with no dot in its domain fails the screen's own check, which is shown as
        // inline text rather than a dialog.
        type(settings, R.id.emailTxt, "ana@example");
        tap(settings, R.id.signInBtn);
        assertNotNull(findText(settings, "Please enter a valid email address."));

        type(settings, R.id.emailTxt, "lia@example.com");
        type(settings, R.id.passwordTxt, "wrong12");
        tap(settings, R.id.signInBtn);
        // A wrong password for an existing account is reported in a dialog, and pressing OK must
        // leave nobody signed in.
        press(dialog("The password is wrong"), AlertDialog.BUTTON_POSITIVE);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        tap(settings, R.id.forgotPassTxt);
        dialog("An email to reset your password has been sent.");

        type(settings, R.id.emailTxt, "nobody@example.com");
        tap(settings, R.id.forgotPassTxt);
        dialog("No account has the email nobody@example.com");
    }

    /** Taps "Sign in with Facebook" and hands the screen's login callback the token Facebook would give back. */
    private static void facebookSignIn(SettingsActivity settings, String accessToken) throws Exception {
        tap(settings, R.id.sign_with_fb);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());

        // Facebook can't be reached here: the token it would hand back goes to the settings screen's login callback.
        AccessToken token = new AccessToken(accessToken, "100000000000000", "1234567890",
                Arrays.asList("public_profile", "email"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                new Date(System.currentTimeMillis() + 3600000L), new Date(), new Date());
        // The token is valid for 3600000 ms (one hour) from now. It is made current before the
        // callback runs, so any code that reads the current token finds it.
        AccessToken.setCurrentAccessToken(token);
        Object fragment = settings.getSupportFragmentManager().findFragmentById(R.id.content);
        // The callback is read by reflection from the private field facebookAuthListener of the
        // fragment in R.id.content. Renaming that field or moving the fragment breaks this helper.
        Field listener = fragment.getClass().getDeclaredField("facebookAuthListener");
        listener.setAccessible(true);
        ((FacebookCallback<LoginResult>) listener.get(fragment)).onSuccess(
                new LoginResult(token, Collections.singleton("email"), Collections.emptySet()));
        // The sign-in completes asynchronously, so the helper returns only once the profile row is
        // shown.
        await(() -> shown(settings.findViewById(R.id.profileLyt)));
    }

    @Test
    public void facebookSignInSavesTheAccountWithItsToken() throws Exception {
        SettingsActivity settings = openSettings();
        facebookSignIn(settings, "fb-token-1");

        assertTrue(shown(settings.findViewById(R.id.signOut)));
        assertFalse(shown(settings.findViewById(R.id.registeredLyt)));
        // The record stores the provider as "facebook.com" and, under FBID, the exact token string
        // passed in, here "fb-token-1".
        DataSnapshot stored = record(FirebaseAuth.getInstance().getUid());
        assertEquals("facebook.com", stored.child("provider").getValue(String.class));
        assertEquals("fb-token-1", stored.child("FBID").getValue(String.class));
    }

    @Test
    public void aFacebookAccountIsDeletedWithItsTokenAndNoPassword() throws Exception {
        SettingsActivity settings = openSettings();
        facebookSignIn(settings, "fb-token-2");
        // The uid is captured now because after deletion there is no current user to ask for it.
        String uid = FirebaseAuth.getInstance().getUid();
        tap(settings, R.id.profileLyt);
        ProfileActivity profile = next(ProfileActivity.class);
        // The profile fills in after it opens, so the test idles 500 ms before the hidden-row
        // checks.
        idle(Duration.ofMillis(500));
        // A Facebook account has no password to change and shows no gender row.
        assertFalse(shown(profile.findViewById(R.id.change_password)));
        assertFalse(shown(profile.findViewById(R.id.gender_layout)));

        tap(profile, R.id.delete_account);
        // Unlike the email account in ProfileTest, no password prompt follows here: confirming
        // deletes the account and the profile finishes.
        press(dialog("Are you sure you want to delete your account?"), AlertDialog.BUTTON_POSITIVE);
        await(profile::isFinishing);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Both the sign-in and the database record must be gone.
        assertFalse(record(uid).exists());
    }
}
