/*
 * Drives the app's settings screen: onCreateView inflates the layout, restores the switches from
 * PrefsHelper and sends row taps through onClick to the selectors, credits, tour, profile,
 * registration, email sign-in, privacy page and sign-out. onResume refreshes the title, texts,
 * switches and signed-in user, so changes made on screens opened from here show up on return.
 * Facebook sign-in runs through a LoginButton that is never placed in the layout; its result comes
 * back through onActivityResult and is exchanged for a Firebase credential. That sign-in builds a
 * User from provider data and a Graph profile picture and saves it through UserRepository. Venue
 * versions load asynchronously, and many callbacks check isActive() before touching views.
 */
package aero.developer.aca.foo.fragments;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.ScaledTextSizeSpan;
import aero.developer.aca.foo.activities.ProfileActivity;
import aero.developer.aca.foo.activities.RegisterAndEditActivityFragment;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.flight.AuthManager;
import aero.developer.aca.foo.flight.SavedFlightManager;
import aero.developer.aca.foo.flight.SubscriptionService;
import aero.developer.aca.foo.flight.UserRepository;
import aero.developer.aca.foo.flight.VenueLoader;
import aero.developer.aca.foo.listeners.UserCallback;
import aero.developer.aca.foo.objects.SaveFlightRecord;
import aero.developer.aca.foo.objects.User;
import aero.developer.aca.foo.pulsate.PulsateHelper;
import aero.developer.aca.foo.ui_templates.KeyboardHidingFragment;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.DialogHelper;
import aero.developer.aca.foo.utils.LoadingDialogHelper;
import aero.developer.aca.foo.utils.MapIntentHelper;
import aero.developer.aca.foo.utils.NavigationIntents;
import aero.developer.aca.foo.utils.PrefsHelper;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.FacebookCallback;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.gson.JsonObject;
import com.dorvomex.sdk.maps.model.Venue;
import com.dorvomex.sdk.maps.model.Versions;
import com.mia.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class that displays the Settings of the app.
 */
public class SettingsFragment extends KeyboardHidingFragment implements View.OnClickListener {


    private TextView changeLanguageText;
    private TextView weatherUnitsText;
    private TextView signOutView;
    private RelativeLayout sdkVersionLayout;
    private RelativeLayout mapVersionLayout;
    private TextView sdkVersionText;
    private TextView mapVersionText;
    private CircleImageView profileImage;
    private TextView nameText;
    private TextView emailText;
    /**
     * Fires both a checked-change listener, which stores the preference, and a click listener,
     * which subscribes or unsubscribes the saved flight.
     */
    private SwitchCompat notificationsSwitch;
    /**
     * Controls Pulsate notifications. It is enabled only while flight notifications are on; see
     * updatePulsateSwitch.
     */
    private SwitchCompat privacySwitch;
    private RelativeLayout profileLayout;
    private RelativeLayout betaChatEndpointLayout;
    private LinearLayout registeredLayout;
    private RelativeLayout signInWithFbLayout;
    /**
     * Created in code in onCreateView rather than found in the layout, and clicked
     * programmatically from onFacebookSignInClicked to start the Facebook login flow.
     */
    private LoginButton loginButton;
    private SwitchCompat navigationSwitch;


    /**
     * Stays null until the first Facebook sign-in tap creates it, which is why onActivityResult
     * checks for null before forwarding results.
     */
    private com.facebook.CallbackManager facebookCallbackManager = null;

    /**
     * Callback for the Facebook login result.
     */
    private FacebookCallback<LoginResult> facebookAuthListener = new FacebookCallback<LoginResult>() {
        // Hands the fresh Facebook access token to the Firebase exchange, using the hosting
        // activity to scope the completion listener.
        @Override
        public void onSuccess(LoginResult loginResult) {
            signInWithFacebook(getActivity(), loginResult.getAccessToken());
        }

        @Override
        public void onCancel() {

        }

        // On an authorization failure while a Facebook token is still cached, the logout clears
        // that token so the next attempt starts clean. The error message is shown as a toast in
        // every non-null case.
        @Override
        public void onError(com.facebook.FacebookException error) {
            if(isActive()) {
                if (error != null) {
                    timber.log.Timber.tag("MIA_EXCEPTION").e(error);
                    if (error instanceof com.facebook.FacebookAuthorizationException) {
                        if (com.facebook.AccessToken.getCurrentAccessToken() != null) {
                            // force a Facebook logout while an access token is still present
                            LoginManager.getInstance().logOut();
                        }
                    }
                    Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Versions are requested only when a venue was actually loaded. A null venue leaves both
     * version rows hidden.
     */
    private void onVenueReady(Venue venue) {
        if(venue!=null) {
            loadVersions(venue);
        }
    }

    /**
     * Requests the versions of the given venue.
     *
     * @param venue to load the versions
     */
    private void loadVersions(Venue venue) {
        // The callback runs later, possibly after the fragment has left the screen, which is why
        // showVersions checks isActive() first.
        venue.getVersions(this::showVersions);
    }

    /**
     * Shows the SDK Version and Map Version on the screen.
     *
     * @param versions that contains the sdkversion and
     *                 map version.
     */
    private void showVersions(Versions versions) {
        // Each row was set to GONE in onCreateView and becomes visible only when its own version
        // string is non-empty, so the SDK and map rows can appear independently.
        if(isActive()) {
            if (versions != null && !versions.getSdkVersion().isEmpty()) {
                // add version to the layout
                sdkVersionText.setText(buildVersionText(getString(R.string.sdkVersion), versions.getSdkVersion()));
                sdkVersionLayout.setVisibility(View.VISIBLE);
            }
            if (versions != null && !versions.getLocalVersion().isEmpty()) {
                // add version to the layout
                mapVersionText.setText(buildVersionText(getString(R.string.mapVersion), versions.getLocalVersion()));
                mapVersionLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Assigns the click listener for the Disclaimer switch on
     * Settings screen.
     * Each time a user switches to "ON", the disclaimer text is displayed.
     * If the user agrees with that text navigation is enabled, otherwise it there's no
     * change.
     */
    private void bindNavigationSwitch() {
        // Attached only after the switch is restored from PrefsHelper in onCreateView, so
        // restoring a stored "on" value does not pop the disclaimer.
        navigationSwitch.setOnCheckedChangeListener(this::onDisclaimerToggled);

    }

    /**
     * Shows the disclaimer when navigation is switched on; switching it off
     * disables navigation.
     */
    private void onDisclaimerToggled(CompoundButton compoundButton, boolean value) {
        // Turning the switch on stores nothing by itself; the preference becomes true only in
        // onDisclaimerAgreed. Turning it off writes false at once.
        if (value) {
            DialogHelper.showConfirmDialog(getContext(),
                    getString(R.string.DisclaimerText),
                    getString(R.string.Agree), this::onDisclaimerAgreed,
                    getString(R.string.Disagree), this::onDisclaimerDisagreed);
        } else if (isActive()) {
            PrefsHelper.setNavigationOn(false);
        }
    }

    /**
     * Called when the disclaimer for navigation has been agreed
     */
    private void onDisclaimerAgreed() {
        if (isActive()) {
            PrefsHelper.setNavigationOn(true);
        }
    }

    /**
     * Called when the disclaimer for navigation has been disagreed
     */
    private void onDisclaimerDisagreed() {
        // Unchecking fires onDisclaimerToggled again with false, which writes navigation off, so a
        // disagreement leaves both the switch and the stored preference off.
        navigationSwitch.setChecked(false);
    }


    /**
     * Joins label and value with one space and sizes them separately. Example: label "SDK" and
     * value "3.1" give "SDK 3.1"; characters 0–3 get the 16 scale and 3–7 (the space plus "3.1")
     * get the 14 scale.
     */
    public SpannableString buildVersionText(String versionLabel, String versionValue) {
        String versionText = versionLabel + " " + versionValue;
        SpannableString spannableString1 = new SpannableString(versionText);
        spannableString1.setSpan(new ScaledTextSizeSpan(16.0F), 0, versionLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString1.setSpan(new ScaledTextSizeSpan(14.0F), versionLabel.length(), spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager adds the returned root
        // itself.
        final View root = inflater.inflate(
                R.layout.setting_fragment, container, false);

        if (getActivity() != null) {

            // Keeps the soft keyboard hidden while this screen is showing.
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }


        // setFragment routes the login activity's result to this fragment's onActivityResult
        // instead of the activity's.
        loginButton = new LoginButton(getContext());
        loginButton.setFragment(this);

        signInWithFbLayout = root.findViewById(R.id.sign_with_fb);
        RelativeLayout emailLayout = root.findViewById(R.id.sign_with_email);
        RelativeLayout registerLayout = root.findViewById(R.id.sign_with_mia);
        LinearLayout changeLanguageLyt = root.findViewById(R.id.changeLanguageLyt);
        LinearLayout changeWeatherLyt = root.findViewById(R.id.changeWeatherLyt);

        RelativeLayout creditsLyt = root.findViewById(R.id.credits_layout);
        betaChatEndpointLayout = root.findViewById(R.id.beta_chat_endpoint_enable);
        SwitchCompat enabledBetaChatBot = root.findViewById(R.id.enable_chat_bot_switch);
        privacySwitch = root.findViewById(R.id.privacy_security_switch);
        // The beta chat endpoint row is hidden as soon as it is found, so its switch below is not
        // visible on this screen.
        hideBetaEndpoint();

        View privacyView = root.findViewById(R.id.privacy_layout);
        privacyView.setOnClickListener(this);
        profileLayout = root.findViewById(R.id.profileLyt);

        signOutView = root.findViewById(R.id.signOut);
        registeredLayout = root.findViewById(R.id.registeredLyt);
        RelativeLayout tourLyt = root.findViewById(R.id.apptour_layout);
        navigationSwitch = root.findViewById(R.id.OnOffNavigationImg);
        changeLanguageText = root.findViewById(R.id.change_language_type_txt);
        weatherUnitsText = root.findViewById(R.id.change_weather_units_txt);
        sdkVersionLayout = root.findViewById(R.id.LLSDKVersionLyt);
        // Both version rows start hidden and only showVersions reveals them, once a non-empty
        // value arrives.
        sdkVersionLayout.setVisibility(View.GONE);
        mapVersionLayout = root.findViewById(R.id.LLMapVersionLyt);
        mapVersionLayout.setVisibility(View.GONE);
        TextView version = root.findViewById(R.id.version_txt);
        version.setText(getString(R.string.build_version, "2.24", 1414));
        sdkVersionText = root.findViewById(R.id.LLSDKVersion_txt);
        mapVersionText = root.findViewById(R.id.LLMapVersion_txt);

        // Starts the asynchronous venue load that eventually fills the version rows.
        VenueLoader.loadVenue(this::onVenueReady);

        profileImage = root.findViewById(R.id.profile_imgv);
        // A placeholder is shown until showUser loads a real profile image or confirms there is
        // none.
        profileImage.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_person_placehold));
        nameText = root.findViewById(R.id.name_txt);
        emailText = root.findViewById(R.id.email_txt);


        changeLanguageLyt.setOnClickListener(this);
        changeWeatherLyt.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        registerLayout.setOnClickListener(this);

        // The Facebook row gets its own listener instead of this fragment's onClick, so it has no
        // case in the switch statement.
        setupFacebookButton();

        profileLayout.setOnClickListener(this);
        signOutView.setOnClickListener(this);
        creditsLyt.setOnClickListener(this);
        tourLyt.setOnClickListener(this);
        enabledBetaChatBot.setChecked(PrefsHelper.isLegacyMode());
        enabledBetaChatBot.setOnCheckedChangeListener((compoundButton, value) -> PrefsHelper.setBetaChatEndpoint(value));

        // Notifications
        notificationsSwitch = root.findViewById(R.id.OnOffNotificatationImg);
        // When the switch is clicked, the checked-change listener runs first and the click
        // listener second. By the time subscribeOrUnsubscribe reads PrefsHelper, the new value is
        // already stored.
        notificationsSwitch.setOnClickListener(this);
        notificationsSwitch.setOnCheckedChangeListener(this::onNotificationsToggled);
        // The listener is attached before this call, so onNotificationsToggled runs here if the
        // stored value differs from the layout's initial state.
        notificationsSwitch.setChecked(PrefsHelper.isNotificationOn());
        // Pulsate
        updatePulsateSwitch();

        // Navigation
        navigationSwitch.setChecked(PrefsHelper.isNavigationOn());
        // Bound after the restore above on purpose; binding first would show the disclaimer
        // whenever navigation was stored as on.
        bindNavigationSwitch();

        return root;
    }

    private void setupFacebookButton() {
        // Routes the Facebook row to onFacebookSignInClicked rather than onClick.
        signInWithFbLayout.setOnClickListener(this::onFacebookSignInClicked);
    }

    /**
     * Called when the Facebook auth button is clicked
     */
    private void onFacebookSignInClicked(View view) {

        String currentScreenName = getString(R.string.gac_profile_screen);
        String action = getString(R.string.gae_sign_in_with_facebook_tapped);
        AnalyticsTracker.getInstance().logAction(currentScreenName, action);


        // Logging out first drops any earlier Facebook session, so every tap runs a fresh login
        // with the requested permissions.
        LoginManager.getInstance().logOut();
        loginButton.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));

        // A new callback manager is created on each tap and registered with the listener, and
        // onActivityResult forwards the login result to it.
        facebookCallbackManager = com.facebook.CallbackManager.Factory.create();
        LoginManager.getInstance().unregisterCallback(facebookCallbackManager);
        LoginManager.getInstance().registerCallback(facebookCallbackManager, facebookAuthListener);
        // Clicking the LoginButton, which is not in the layout, starts the Facebook login; success
        // reaches facebookAuthListener.onSuccess.
        loginButton.performClick();
    }

    @Override
    public void onResume() {
        // Everything below is re-read on every resume, so language, weather units, notification
        // and Pulsate state, and the user all reflect changes made on screens opened from here.
        super.onResume();
        if (getActivity() != null) {
            getActivity().setTitle(getString(R.string.Settings));
        }

        updatePulsateSwitch();

        updateLanguageText();
        notificationsSwitch.setChecked(PrefsHelper.isNotificationOn());
        updateWeatherUnitsText();
        loadUser();
    }

    /**
     * Shows the cached user, or refreshes the user when none is cached.
     */
    private void loadUser() {
        // A cached user is shown immediately with no network call; only when nothing is cached
        // does the fragment show a loading dialog and ask AuthManager to refresh.
        final User user = AuthManager.getCurrentUser();
        if (user == null) {
            if (isActive()) {
                // Dismissed in both refresh callbacks, but only while the fragment is still
                // active.
                LoadingDialogHelper.showDialog(getActivity(), false, null);
                AuthManager.refreshUser(new AuthManager.AuthCallback() {
                    @Override
                    public void onSuccess(User user) {
                        if (isActive()) {
                            LoadingDialogHelper.dismiss();
                            showUser(user);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        if (isActive()) {
                            // A failed refresh falls back to the signed-out layout before the
                            // error dialog is shown.
                            showUser(null);
                            LoadingDialogHelper.dismiss();
                            showError(message);
                        }
                    }
                });
            }
        } else {
            showUser(user);
        }
    }

    /**
     * A null message shows no dialog at all.
     */
    private void showError(String errorMessage) {
        if (errorMessage != null) {
            DialogHelper.showErrorDialog(getActivity(), errorMessage, getString(R.string.app_name));
        }
    }

    /**
     * Populates the user UI info, or shows the sign-in options when there is no user.
     */
    private void showUser(User user) {
        // A non-null user hides the sign-in options and shows the profile row and sign-out; a null
        // user does the reverse.
        if (user != null) {
            nameText.setText(user.getDisplayName());
            emailText.setText(user.getEmail());
            registeredLayout.setVisibility(View.GONE);
            signOutView.setVisibility(View.VISIBLE);
            profileLayout.setVisibility(View.VISIBLE);
            // Spaces in the stored URL are encoded before Picasso loads it. Example: "photos/my
            // pic.jpg" becomes "photos/my%20pic.jpg".
            if (user.getProfileImg() != null && !user.getProfileImg().isEmpty()) {
                // Clears the placeholder or previous image so it is not shown while the new one
                // downloads.
                profileImage.setImageDrawable(null);
                Picasso.get()
                        .load(user.getProfileImg().replace(" ", "%20"))
                        .into(profileImage);
            } else {
                profileImage.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_person_placehold));
            }

        } else {
            registeredLayout.setVisibility(View.VISIBLE);
            signOutView.setVisibility(View.GONE);
            profileLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The Facebook row has its own listener, so it never reaches this
        // switch, and unknown ids fall through and do nothing.
        switch (v.getId()) {
            case R.id.changeLanguageLyt:
                openLanguageSelector();
                break;
            case R.id.changeWeatherLyt:
                openWeatherSelector();
                break;
            case R.id.credits_layout:
                openCredits();
                break;
            case R.id.apptour_layout:
                startGuidedTour();
                break;
            case R.id.sign_with_email:
                logEmailAuthTapped();
                toSignInFragment();
                break;
            case R.id.sign_with_mia:
                logRegisterAuthTapped();
                openRegister();
                break;
            case R.id.profileLyt:
                logAccountRowTapped();
                openProfile();
                break;
            case R.id.signOut:
                confirmSignOut();
                break;
            // Reached after the checked-change listener has already stored the new value; see the
            // note in onCreateView.
            case R.id.OnOffNotificatationImg:
                subscribeOrUnsubscribe();
                break;
            case R.id.privacy_layout:
                openPrivacyPolicy();
                break;
        }
    }

    private void logEmailAuthTapped() {
        String currentScreenName = getString(R.string.gac_profile_screen);
        String action = getString(R.string.gae_sign_in_with_email_tapped);
        AnalyticsTracker.getInstance().logAction(currentScreenName, action);
    }

    private void logRegisterAuthTapped() {
        String currentScreenName = getString(R.string.gac_profile_screen);
        String action = getString(R.string.gae_register_with_mia_tapped);
        AnalyticsTracker.getInstance().logAction(currentScreenName, action);
    }

    /**
     * Replaces the content container and adds the change to the back stack, so Back returns to
     * settings and onResume refreshes the user.
     */
    private void toSignInFragment() {
        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.content, new SignInFragment());
            fragmentTransaction.commit();
        }
    }

    /**
     * The tap is logged to analytics before the isActive() check, so it is recorded even when no
     * dialog is shown.
     */
    private void confirmSignOut() {
        String currentScreenName = getString(R.string.gac_profile_screen);
        String action = getString(R.string.gae_sign_out_tapped);
        AnalyticsTracker.getInstance().logAction(currentScreenName, action);

        if (isActive()) {
            // Cancel passes a null action, so the dialog only closes. Confirming runs signOutUser.
            DialogHelper.showConfirmDialog(getContext(),
                    getString(R.string.signoutConfirm),
                    getString(R.string.signout),
                    this::signOutUser,
                    getString(R.string.cancel),
                    null);
        }
    }

    private void logAccountRowTapped() {
        String currentScreenName = getString(R.string.gac_profile_screen);
        String action = getString(R.string.gae_account_row_tapped);
        AnalyticsTracker.getInstance().logAction(currentScreenName, action);
    }

    private void openPrivacyPolicy() {
        NavigationIntents.openWebview(getContext(), getString(R.string.privacyPolicy_url), getString(R.string.privacyPolicy));
    }

    private void openProfile() {
        startActivity(new Intent(getContext(), ProfileActivity.class));
    }

    private void openRegister() {
        startActivity(new Intent(getContext(), RegisterAndEditActivityFragment.class));
    }

    /**
     * Attempt to sign in the user using their fb credentials
     */
    private void signInWithFacebook(FragmentActivity activity, final com.facebook.AccessToken token) {
        // Shows a loading dialog that is dismissed later in onFirebaseSignIn or one of the
        // callbacks it starts.
        if (isActive()) {
            LoadingDialogHelper.showLoading(getContext(), false);
            // Turns the Facebook access token into a Firebase credential so that Firebase holds
            // the signed-in identity.
            AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
            // Because the completion listener is registered against the activity, Firebase drops
            // it when that activity stops.
            firebaseAuth.signInWithCredential(credential).addOnCompleteListener(activity, (task) -> onFirebaseSignIn(token, task));
        }
    }

    /**
     * Called when firebase authentication has been completed
     *
     * @param token The auth token
     * @param task  the task from firebase
     */
    private void onFirebaseSignIn(final com.facebook.AccessToken token, Task<AuthResult> task) {
        // After Firebase succeeds, the stored user is refreshed and merged with Firebase provider
        // data and the Facebook token. The profile picture is then fetched from the Graph API and
        // the result saved. Each async step checks isActive() first.
        if (isActive()) {
            if (task.isSuccessful()) {
                if (AuthManager.getFirebaseUser() != null) {
                    AuthManager.refreshUser(new AuthManager.AuthCallback() {

                        @Override
                        public void onSuccess(User user) {
                            if (isActive()) {
                                FirebaseUser firebaseUser = AuthManager.getFirebaseUser();
                                if (user != null) {
                                    // An existing account's preferences overwrite the local ones
                                    // before the Firebase uid is copied onto the user.
                                    applyUserPrefs(user);
                                    if (firebaseUser != null) {
                                        user.setId(firebaseUser.getUid());
                                    }
                                } else {
                                    // create a user with the local preferences
                                    user = new User();
                                    // A new user is seeded from local preferences instead. The
                                    // locale is stored upper-case and notifications as "1" or "0";
                                    // applyUserPrefs later compares these case-insensitively.
                                    user.setLanguagePref(PrefsHelper.getLocale().toUpperCase());
                                    user.setWeatherPref(PrefsHelper.getSelectedWeather());
                                    user.setFlightNotificationsPref(PrefsHelper.isNotificationOn() ? "1" : "0");
                                    user.setPulsateEnabled(PrefsHelper.isPulsateEnabled());
                                    user.setProvider("facebook.com");
                                }

                                if (firebaseUser != null) {
                                    // Fill in provider info for facebook
                                    List<? extends UserInfo> userInfoList = firebaseUser.getProviderData();
                                    if (userInfoList != null && !userInfoList.isEmpty()) {
                                        // Every provider entry with an email copies it, so a later
                                        // entry's email replaces an earlier one. The Facebook
                                        // entry also replaces the id, display name and provider,
                                        // overriding the Firebase uid set above.
                                        for (UserInfo infoProvider : userInfoList) {
                                            if (AuthManager.isFacebookProvider(infoProvider.getProviderId())) {
                                                user.setId(infoProvider.getUid());
                                                user.setDisplayName(infoProvider.getDisplayName());
                                                copyProviderEmail(infoProvider, user);
                                                user.setProvider(infoProvider.getProviderId());
                                            } else {
                                                copyProviderEmail(infoProvider, user);
                                            }
                                        }
                                    }
                                }
                                // Stores the Facebook access token string in the user's FBID
                                // field.
                                user.setFBID(token.getToken());

                                // make request to fetch profile image
                                Bundle args = new Bundle();
                                // With redirect false the Graph picture endpoint answers with JSON
                                // whose "data" object holds a "url", rather than redirecting to
                                // the image; "large" asks for the larger size.
                                args.putBoolean("redirect", false);
                                args.putString("type", "large");
                                final User profileUser = user;
                                new GraphRequest(com.facebook.AccessToken.getCurrentAccessToken(), "me/picture",
                                        args, HttpMethod.GET, (response) -> loadProfileImage(profileUser, response)).executeAsync();
                            }
                        }

                        // Copies the picture URL onto the user when the response has data.url. A
                        // missing field, null response or JSON error leaves the image unset, and
                        // the user is saved in every case.
                        private void loadProfileImage(final User user, com.facebook.GraphResponse response) {
                            if (isActive()) {
                                if (response != null) {
                                    try {
                                        JSONObject data = response.getJSONObject();
                                        if (data != null && data.has("data")) {
                                            JSONObject imageUrlData = data.getJSONObject("data");
                                            if (imageUrlData != null && imageUrlData.has("url")) {
                                                user.setProfileImg((String) imageUrlData.get("url"));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        timber.log.Timber.tag("MIA_EXCEPTION").e(e);
                                    }

                                }

                                // Both outcomes sign the user in locally. On failure, the locally
                                // built user is cached in AuthManager and sent to Pulsate. On
                                // success, the returned user is shown.
                                UserRepository.saveUser(user, new UserCallback() {
                                    @Override
                                    public void onRegisterFailed(String response) {
                                        AuthManager.setCurrentUser(user);
                                        showUser(user);
                                        PrefsHelper.setLoggedIn(true);
                                        PulsateHelper.startSession();
                                        PulsateHelper.updateUserAttributes(user);
                                        // Closes the loading dialog opened in signInWithFacebook.
                                        LoadingDialogHelper.dismiss();
                                    }

                                    @Override
                                    public void onRegistered(User user) {
                                        showUser(user);
                                        PrefsHelper.setLoggedIn(true);
                                        PulsateHelper.startSession();
                                        LoadingDialogHelper.dismiss();
                                    }
                                });
                            }
                        }


                        @Override
                        public void onError(String message) {
                            // The Firebase sign-in itself succeeded here, but the user refresh
                            // failed, so only the dialog is closed and the error shown.
                            if (isActive()) {
                                LoadingDialogHelper.dismiss();
                                showError(message);
                            }
                        }
                    });

                }
            } else {
                LoadingDialogHelper.dismiss();
                // The default text is used when Firebase gives no exception or a null message;
                // otherwise the exception's message is toasted.
                String error = "Authentication Failed";
                if (task.getException() != null && task.getException().getMessage() != null) {
                    error = task.getException().getMessage();
                }
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Copies the provider's email to the user when the provider has one.
     */
    private void copyProviderEmail(UserInfo firebaseUser, User currentUser) {
        // A provider without an email leaves the user's current email untouched.
        if (firebaseUser.getEmail() != null) {
            currentUser.setEmail(firebaseUser.getEmail());
        }
    }

    /**
     * Signs out the current user
     */
    private void signOutUser() {
        // Ends the Firebase session, clears the cached user, switches the UI to the sign-in
        // options and marks the app logged out. It then logs out of Pulsate and starts a fresh
        // Pulsate session.
        if (isActive()) {
            FirebaseAuth auth = FirebaseAuth.getInstance();
            auth.signOut();
            AuthManager.setCurrentUser(null);
            showUser(null);
            PrefsHelper.setLoggedIn(false);
            PulsateHelper.logout();
            PulsateHelper.startSession();
        }
    }


    /**
     * Only ever called from onCreateView, which keeps the beta endpoint row out of view.
     */
    private void hideBetaEndpoint() {
        betaChatEndpointLayout.setVisibility(View.GONE);
    }

    /**
     * Same back-stack replacement as the sign-in screen, so Back returns here.
     */
    private void openCredits() {
        Fragment fragment = new CreditsFragment();
        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.content, fragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * The new value is always stored. Turning notifications off also turns Pulsate off and pushes
     * both to Pulsate, and updatePulsateSwitch then greys out the Pulsate switch.
     */
    private void onNotificationsToggled(CompoundButton compoundButton, boolean value) {
        if (isActive()) {
            String currentScreenName = getString(R.string.gac_profile_screen);
            String action = getString(R.string.gae_flight_notification_switched);
            AnalyticsTracker.getInstance().logAction(currentScreenName, action);
            // always cache the value
            PrefsHelper.setNotificationOn(value);
            // disallow pulsate notification if push is disabled
            if (!value) {
                PrefsHelper.setPulsateEnabled(false);
            }
            PulsateHelper.updateNotificationSettings();
            // update pulsate switch state
            updatePulsateSwitch();
        }
    }

    /**
     * Stores the Pulsate choice and pushes it to Pulsate. It is attached only while notifications
     * are on, so it cannot enable Pulsate while push is off.
     */
    private void onPulsateToggled(CompoundButton compoundButton, boolean value) {
        String currentScreenName = getString(R.string.gac_profile_screen);
        String action = getString(R.string.gae_pulsate_switched);
        AnalyticsTracker.getInstance().logAction(currentScreenName, action);

        // always cache the value
        PrefsHelper.setPulsateEnabled(value);
        PulsateHelper.updateNotificationSettings();
    }

    /**
     * With notifications on, the stored value is restored before the listener is attached, so
     * restoring fires no analytics or write. With notifications off, the listener is detached
     * before unchecking, so the forced false is not logged as a user change.
     */
    private void updatePulsateSwitch() {
        if (PrefsHelper.isNotificationOn()) {
            privacySwitch.setEnabled(true);
            privacySwitch.setChecked(PrefsHelper.isPulsateEnabled());
            privacySwitch.setOnCheckedChangeListener(this::onPulsateToggled);
        } else {
            privacySwitch.setOnCheckedChangeListener(null);
            privacySwitch.setChecked(false);
            privacySwitch.setEnabled(false);
        }
    }

    /**
     * Runs only when a flight has been saved. Without one, the switch change stays stored locally
     * and nothing is sent to the server.
     */
    private void subscribeOrUnsubscribe() {
        SaveFlightRecord savedFlight = SavedFlightManager.loadSavedFlight();
        if (savedFlight != null) {
            boolean available = AppUtils.checkNetworkAndAlert(getContext(), false);
            if (available) {
                // The preference already holds the switch's new value, so on means subscribe and
                // off means unsubscribe.
                if (PrefsHelper.isNotificationOn()) {
                    // Subscribe
                    LoadingDialogHelper.showWithCallback(this.getActivity(), "", AppController.getInstance().getString(R.string.notificationsON), false, null);
                    SubscriptionService.subscribe(savedFlight, new SubscriptionService.SubscriptionCallback() {
                        @Override
                        public void onSuccess(JsonObject result) {
                            if (isActive()) {

                                LoadingDialogHelper.dismiss();
                            }
                        }

                        @Override
                        public void onFail() {
                            if (isActive()) {
                                // Toggling back also fires onNotificationsToggled, which rewrites
                                // the preference to match. The user's change is undone in both the
                                // stored value and the UI.
                                notificationsSwitch.toggle();
                                LoadingDialogHelper.dismiss();
                            }
                        }
                    });


                } else {
                    LoadingDialogHelper.showWithCallback(this.getActivity(), "", AppController.getInstance().getString(R.string.notificationsOFF), false, null);
                    SubscriptionService.unsubscribe(savedFlight, new SubscriptionService.SubscriptionCallback() {
                        @Override
                        public void onSuccess(JsonObject result) {
                            if (isActive()) {
                                LoadingDialogHelper.dismiss();
                            }
                        }

                        @Override
                        public void onFail() {
                            if (isActive()) {
                                notificationsSwitch.toggle();
                                LoadingDialogHelper.dismiss();
                            }
                        }
                    });
                }
            } else {
                // Revert to previous state
                notificationsSwitch.toggle();
                // With no network the switch is toggled back, which also resets the preference,
                // and a message asks the user to try again.
                DialogHelper.showMessageDialog(getContext(), AppController.getInstance().getString(R.string.notificationsTryAgain));
            }
        }
    }

    /**
     * Updates the text for the MetricSystem options. Either Celsius or Fahrenheit
     * are displayed.
     */
    private void updateWeatherUnitsText() {
        // Only a stored "C", in any case, shows Celsius; every other value shows Fahrenheit.
        if (PrefsHelper.getSelectedWeather().equalsIgnoreCase("C")) {
            weatherUnitsText.setText(getString(R.string.Celsius));
        } else {
            weatherUnitsText.setText(getString(R.string.Fahrenheit));
        }
    }

    /**
     * Check the locale language and updates the text. Shows English or Spanish text.
     */
    private void updateLanguageText() {
        // Only two labels exist: English when AppController reports English, Spanish otherwise.
        if (AppController.getInstance().isEnglish()) {
            changeLanguageText.setText(getString(R.string.english));
        } else {
            changeLanguageText.setText(getString(R.string.spanish));
        }
    }

    /**
     * Applies the preferences of the signed-in user to the local preferences.
     */
    private void applyUserPrefs(User user) {
        // update local prefs with user prefs
        PrefsHelper.setSelectedWeather(user.getWeatherPref());
        // Only the string "1", in any case, turns notifications on; any other value stores off.
        PrefsHelper.setNotificationOn(user.getFlightNotificationsPref().equalsIgnoreCase("1"));
        PrefsHelper.setPulsateEnabled(user.isPulsateEnabled());
        // The locale is rewritten only when it differs ignoring case, and always in lower case.
        // Example: "ES" against "es" changes nothing, while "EN" against "es" stores "en".
        if (!user.getLanguagePref().equalsIgnoreCase(PrefsHelper.getLocale())) {
            PrefsHelper.setLocale(user.getLanguagePref().toLowerCase());
        }
    }

    /**
     * Resets the tour flags and restarts the app tour.
     */
    private void startGuidedTour() {
        // The flags are cleared before the main activity is started, so the restarted map screen
        // sees the tour as not yet shown.
        PrefsHelper.clearTourFlags();
        if (getActivity() != null) {
            LoadingDialogHelper.dismiss();
            startActivity(MapIntentHelper.createMainIntentWithFlags(getActivity()));
        }
    }

    /**
     * Opens the selector for the weather units.
     */
    private void openWeatherSelector() {
        Fragment fragment = new LanguageTempFragment();
        Bundle bundle = new Bundle();
        // LanguageTempFragment reads the "type" argument; "Weather" here and "Language" in
        // openLanguageSelector select which list it shows.
        bundle.putString("type", "Weather");
        fragment.setArguments(bundle);
        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.content, fragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Opens the selector for the app language.
     */
    private void openLanguageSelector() {
        // Mirrors openWeatherSelector with "Language" as the type, and is added to the back stack
        // so onResume refreshes the language text on return.
        Fragment fragment = new LanguageTempFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "Language");
        fragment.setArguments(bundle);
        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.content, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook login results are forwarded only while the fragment is active and a callback
        // manager exists. The super call runs in every case.
        if (isActive()) {
            if (facebookCallbackManager != null) {
                facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
