package aero.developer.aca.foo.settings;

import static aero.developer.aca.foo.AppTestEnvironment.await;
import static aero.developer.aca.foo.AppTestEnvironment.findText;
import static aero.developer.aca.foo.AppTestEnvironment.idle;
import static aero.developer.aca.foo.AppTestEnvironment.next;
import static aero.developer.aca.foo.AppTestEnvironment.shown;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.VenueMapManager;
import aero.developer.aca.foo.activities.InvitationScreenActivity;
import aero.developer.aca.foo.activities.SettingsActivity;
import aero.developer.aca.foo.flight.AuthManager;
import aero.developer.aca.foo.flight.UserRepository;
import aero.developer.aca.foo.listeners.UserCallback;
import aero.developer.aca.foo.objects.Favorites;
import aero.developer.aca.foo.objects.User;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mia.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/** Opens the settings screen the way a user reaches it, and works its rows and dialogs. */
class SettingsScreens {

    /**
     * From the invitation screen's "sign in / register" button, once the airport's data is read (as the splash
     * screen does) and the venue map is up, as in the app.
     */
    static SettingsActivity openSettings() throws Exception {
        AppTestEnvironment.start();
        // Sign-in state outlives a test in this process: each starts signed out.
        FirebaseAuth.getInstance().signOut();
        AuthManager.setCurrentUser(null);
        AppTestEnvironment.readData();
        InvitationScreenActivity invitation = Robolectric.buildActivity(InvitationScreenActivity.class).setup().get();
        await(VenueMapManager::isInitialized);
        invitation.findViewById(R.id.activity_invitation_signinreg_button).performClick();
        SettingsActivity settings = next(SettingsActivity.class);
        idle(Duration.ofMillis(500));
        return settings;
    }

    /** An account with its profile record, signed out again, as a user who registered on another day. */
    static User registered(String email, String password, String name, Favorites... favorites) throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
        await(() -> FirebaseAuth.getInstance().getUid() != null);
        User user = new User();
        user.setEmail(email);
        user.setDisplayName(name);
        user.setProvider("password");
        user.setGender("F");
        user.setAgeRange("25-44");
        user.setNationality("Chile");
        user.setFavorites(new ArrayList<>(Arrays.asList(favorites)));
        boolean[] saved = new boolean[1];
        UserRepository.saveUser(user, new UserCallback() {
            @Override
            public void onRegistered(User user) {
                saved[0] = true;
            }

            @Override
            public void onRegisterFailed(String message) {
            }
        });
        await(() -> saved[0]);
        FirebaseAuth.getInstance().signOut();
        AuthManager.setCurrentUser(null);
        return user;
    }

    /** Signs in on the settings screen with the email and password. */
    static void signIn(SettingsActivity settings, String email, String password) throws Exception {
        tap(settings, R.id.sign_with_email);
        type(settings, R.id.emailTxt, email);
        type(settings, R.id.passwordTxt, password);
        tap(settings, R.id.signInBtn);
        await(() -> settings.findViewById(R.id.profileLyt) != null && shown(settings.findViewById(R.id.profileLyt)));
    }

    /** Taps the row or button, which must be shown, and lets the screen answer. */
    static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("not shown: " + activity.getResources().getResourceEntryName(id), shown(view));
        view.performClick();
        idle(Duration.ofMillis(500));
    }

    /** Taps the shown text. */
    static void tapText(Activity activity, String text) {
        View view = findText(activity, text);
        assertNotNull("not shown: " + text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(Duration.ofMillis(500));
    }

    /** The dialog now shown, which must show the message. */
    static AlertDialog dialog(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", dialog);
        assertTrue("dialog not showing", dialog.isShowing());
        assertNotNull("dialog without \"" + message + "\"", findText(dialog.getWindow().getDecorView(), message));
        return dialog;
    }

    /** Types into the shown field. */
    static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        assertTrue("not shown: " + activity.getResources().getResourceEntryName(id), shown(field));
        field.setText(text);
    }

    /** The user's record in the realtime database, as the app stored it. */
    static DataSnapshot record(String uid) throws Exception {
        AtomicReference<DataSnapshot> record = new AtomicReference<>();
        AppController.getDatabase()
                .getReferenceFromUrl(AppController.getInstance().getString(R.string.fb_single_user_Data, uid))
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        record.set(snapshot);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        await(() -> record.get() != null);
        return record.get();
    }

    /** Presses one of the shown dialog's buttons. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle(Duration.ofMillis(500));
    }
}
