/*
 * Shows the signed-in user's profile and offers clear-favourites, delete-account, change-password
 * and edit actions. onCreate binds the views, sets up the notification switch and asks AuthManager
 * to refresh the user. populateProfile, run from onResume and again after a refresh or clear,
 * fills the views from AuthManager.getCurrentUser() and shows or hides rows by which fields exist
 * and whether the provider is Facebook. Destructive actions go through a confirm dialog and a
 * loading dialog, and their results arrive in callbacks that dismiss the loader and update the
 * screen.
 */
package aero.developer.aca.foo.activities;

import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.flight.AuthManager;
import aero.developer.aca.foo.objects.User;
import aero.developer.aca.foo.pulsate.PulsateHelper;
import aero.developer.aca.foo.ui_templates.BaseToolbarActivity;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.DialogHelper;
import aero.developer.aca.foo.utils.LoadingDialogHelper;
import aero.developer.aca.foo.utils.PrefsHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.mia.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Random;

public class ProfileActivity extends BaseToolbarActivity {

    private TextView nameText, emailText, countryText, genderText, ageRangeText;
    private LinearLayout clearFavoritesLayout, genderLayout, ageLayout, nationalityLayout, deleteAccountLayout;
    private TextView changePasswordButton;
    private CircleImageView profileImage;

    /**
     * Runs after reauthentication; only success goes on to the actual deletion. A failure with a
     * null message closes nothing and shows nothing.
     */
    private void onDeleteAccountResult(boolean result, String errorMsg) {
        if (result) {
            dismissPopups();
            LoadingDialogHelper.show(this);
            AuthManager.deleteAccount((success) -> onAccountDeleted(success));
        } else {
            if (errorMsg != null) {
                dismissPopups();
                DialogHelper.showSimpleDialog(ProfileActivity.this, errorMsg, getString(R.string.Dismiss));
            }
        }
    }

    /**
     * Deletion requires fresh credentials first, so the user is reauthenticated before
     * deleteAccount is ever called.
     */
    private void deleteAccount() {
        dismissPopups();
        AuthManager.reauthenticate(ProfileActivity.this, (result, errorMsg) -> onDeleteAccountResult(result, errorMsg));
    }

    /**
     * Stores the switch state as the pulsate preference and then applies the notification
     * settings, so the write must come first.
     */
    private void onPrivacySwitchChanged(CompoundButton buttonView, boolean isChecked) {
        AnalyticsTracker.getInstance().logAction(getString(R.string.gac_profile_screen), getString(R.string.gae_pulsate_switched));
        PrefsHelper.setPulsateEnabled(isChecked);
        PulsateHelper.updateNotificationSettings();
    }

    private void onClearFavoritesClick(View view) {
        hideKeyboard();
        AppUtils.hideKeyboard(ProfileActivity.this);
        dismissPopups();
        DialogHelper.showConfirmDialog(
                ProfileActivity.this,
                getString(R.string.clear_favorites_areyousure),
                getString(R.string.YES),
                () -> ProfileActivity.this.clearFavorites(),
                getString(R.string.Cancel),
                null
        );
    }

    private void onDeleteAccountClick(View view) {
        hideKeyboard();
        AppUtils.hideKeyboard(ProfileActivity.this);
        dismissPopups();
        DialogHelper.showColoredConfirmDialog(
                ProfileActivity.this,
                getString(R.string.delete_account_areyousure),
                getString(R.string.YES),
                () -> ProfileActivity.this.deleteAccount(),
                getString(R.string.Cancel),
                null,
                R.color.red_light,
                R.color.CardFooterText
        );
    }

    private void onChangePasswordClick(View view) {
        hideKeyboard();
        AppUtils.hideKeyboard(ProfileActivity.this);
        dismissPopups();
        startActivity(new Intent(ProfileActivity.this, ChangePasswordActivity.class));
    }

    /**
     * Returns false, so the click is not consumed and the default menu handling still runs after
     * the edit screen is started.
     */
    private boolean onEditDoneClick(MenuItem menuItem) {
        hideKeyboard();
        AppUtils.hideKeyboard(ProfileActivity.this);

        if (menuItem.getItemId() == R.id.edit_done_action) {
            dismissPopups();
            startActivity(new Intent(ProfileActivity.this, RegisterAndEditActivityFragment.class));
        }
        return false;
    }

    private void showAgeRange(String ageRange) {
        if (ageRange != null) {
            ageRangeText.setText(ageRange);
            ageLayout.setVisibility(View.VISIBLE);
        } else {
            ageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Gender codes "m" and "f" are matched case-insensitively; any other non-null value shows the
     * generic gender text, and null hides the row.
     */
    private void showGender(String gender) {
        if (gender != null) {
            if (gender.equalsIgnoreCase("m")) {
                genderText.setText(R.string.male);
            } else if (gender.equalsIgnoreCase("f")) {
                genderText.setText(R.string.female);
            } else {
                genderText.setText(R.string.GenderOption);
            }
            genderLayout.setVisibility(View.VISIBLE);
        } else {
            genderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when there is no current user, leaving the views as they were. The views must
     * already be bound, which onCreate does before onResume calls this.
     */
    private void populateProfile() {
        User user = AuthManager.getCurrentUser();

        if (user != null) {
            if (user.getProfileImg() != null && !user.getProfileImg().isEmpty()) {
                // Spaces in the image URL are replaced with %20 before Picasso loads it.
                Picasso.get().load(user.getProfileImg().replace(" ", "%20")).into(this.profileImage);
            } else {
                profileImage.setImageDrawable(AppUtils.getDrawable(R.drawable.avatar));
            }

            if (!user.getFavorites().isEmpty()) {
                clearFavoritesLayout.setVisibility(View.VISIBLE);
            } else {
                clearFavoritesLayout.setVisibility(View.GONE);
            }

            nameText.setText(user.getDisplayName());

            if (user.getEmail() != null && !user.getEmail().isEmpty()) {
                emailText.setText(user.getEmail());
                emailText.setVisibility(View.VISIBLE);
            } else {
                emailText.setVisibility(View.GONE);
            }

            if (user.getNationality() != null) {
                countryText.setText(user.getNationality());
                nationalityLayout.setVisibility(View.VISIBLE);
            } else {
                nationalityLayout.setVisibility(View.GONE);
            }

            // Facebook accounts hide age, gender and change password, and can be deleted only when
            // they carry a non-empty FBID. Other accounts need a non-empty email for the delete
            // row to show.
            if (AuthManager.isFacebookProvider(user.getProvider())) {
                ageLayout.setVisibility(View.GONE);
                genderLayout.setVisibility(View.GONE);
                changePasswordButton.setVisibility(View.GONE);

                if (user.getFBID() != null && !user.getFBID().isEmpty())
                    deleteAccountLayout.setVisibility(View.VISIBLE);
                else
                    deleteAccountLayout.setVisibility(View.GONE);
            } else {
                showAgeRange(user.getAgeRange());
                showGender(user.getGender());
                changePasswordButton.setVisibility(View.VISIBLE);

                if (user.getEmail() != null && !user.getEmail().isEmpty())
                    deleteAccountLayout.setVisibility(View.VISIBLE);
                else
                    deleteAccountLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On success the screen is refilled, and a random number from 0 to 9999 is written as the
     * favourites-updated preference, so it usually differs from the last stored value.
     */
    private void onFavoritesCleared(boolean success) {
        LoadingDialogHelper.dismiss();
        if (success) {
            populateProfile();
            PrefsHelper.setFavoriteUpdated((new Random()).nextInt(10000));
        }
    }

    private void clearFavorites() {
        dismissPopups();
        LoadingDialogHelper.show(this);
        // Clearing is done by saving an empty favourites list.
        AuthManager.saveFavorites(new ArrayList<>(), (success) -> onFavoritesCleared(success));
    }

    /**
     * A successful delete leaves the screen through onBackPressed; on failure only the loader is
     * dismissed.
     */
    private void onAccountDeleted(boolean success) {
        LoadingDialogHelper.dismiss();
        if (success)
            onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(savedInstanceState, R.layout.profile_fragment);
        AnalyticsTracker.getInstance().logAction(getString(R.string.gac_profile_screen), getString(R.string.gae_ui_presented));

        clearFavoritesLayout = findViewById(R.id.clear_favorites);
        genderLayout = findViewById(R.id.gender_layout);
        ageLayout = findViewById(R.id.age_layout);
        nationalityLayout = findViewById(R.id.nationality_layout);

        final SwitchCompat privacySwitch = findViewById(R.id.privacy_security_switch);
        // With notifications on, the checked state is set before the listener is attached, so
        // restoring it does not log or write the preference.
        if (PrefsHelper.isNotificationOn()) {
            privacySwitch.setEnabled(true);
            privacySwitch.setChecked(PrefsHelper.isPulsateEnabled());
            privacySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onPrivacySwitchChanged(buttonView, isChecked));
        } else {
            // With notifications off, the listener is removed before the switch is forced off, so
            // that change does not call onPrivacySwitchChanged and overwrite the pulsate
            // preference.
            privacySwitch.setOnCheckedChangeListener(null);
            privacySwitch.setChecked(false);
            privacySwitch.setEnabled(false);
        }

        clearFavoritesLayout.setOnClickListener(clearFavoritesView -> onClearFavoritesClick(clearFavoritesView));

        deleteAccountLayout = findViewById(R.id.delete_account);
        deleteAccountLayout.setOnClickListener(deleteAccountView -> onDeleteAccountClick(deleteAccountView));

        changePasswordButton = findViewById(R.id.change_password);
        changePasswordButton.setOnClickListener(changePasswordView -> onChangePasswordClick(changePasswordView));

        genderText = findViewById(R.id.gender);
        ageRangeText = findViewById(R.id.ageRange);
        countryText = findViewById(R.id.country);
        nameText = findViewById(R.id.name_txt);
        emailText = findViewById(R.id.email_txt);
        profileImage = findViewById(R.id.profile_imgv);
        profileImage.setImageDrawable(AppUtils.getDrawable(R.drawable.avatar));

        // Errors are ignored, leaving whatever onResume already showed. A successful refresh
        // repopulates only while the activity is active.
        AuthManager.refreshUser(new AuthManager.AuthCallback() {

            @Override
            public void onError(String errorMsg) {
            }

            @Override
            public void onSuccess(User user) {
                if (isActive())
                    populateProfile();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.profile_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.edit_done_action);
        menuItem.setTitle(getString(R.string.edit));
        menuItem.setOnMenuItemClickListener((menuItemView) -> onEditDoneClick(menuItemView));
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Repopulating on every resume picks up changes made in the edit or change-password screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setTitle(R.string.profile);
        populateProfile();
    }
}
