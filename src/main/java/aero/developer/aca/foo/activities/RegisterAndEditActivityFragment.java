package aero.developer.aca.foo.activities;

import aero.developer.aca.foo.customviews.CountryWidget;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.flight.AuthManager;
import aero.developer.aca.foo.flight.UserRepository;
import aero.developer.aca.foo.listeners.UserCallback;
import aero.developer.aca.foo.objects.Country;
import aero.developer.aca.foo.objects.User;
import aero.developer.aca.foo.pulsate.PulsateManager;
import aero.developer.aca.foo.ui_templates.ToolbarActivity;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.DialogHelper;
import aero.developer.aca.foo.utils.LoadingDialogHelper;
import aero.developer.aca.foo.utils.NavigationIntents;
import aero.developer.aca.foo.utils.PrefsHelper;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mia.R;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

/**
 * One screen for both creating an account and editing the signed-in user's profile. setupSpinners
 * chooses the mode from whether AuthManager.getCurrentUser() returns a user.
 */
public class RegisterAndEditActivityFragment extends ToolbarActivity {

    private TextInputEditText firstNameInput;
    private TextInputEditText lastNameInput;
    private TextInputEditText emailInput;
    private ShowHidePasswordEditText passwordInput;
    private ShowHidePasswordEditText confirmPasswordInput;
    private CountryWidget countryInput;
    private TextInputLayout firstNameLayout;
    private TextInputLayout lastNameLayout;
    private TextInputLayout emailLayout;
    private TextInputLayout passwordLayout;
    private TextInputLayout confirmPasswordLayout;
    private LinearLayout passwordContainer;
    private AppCompatButton registerButton;
    private Spinner genderSpinner;
    private Spinner ageRangeSpinner;
    private AppCompatCheckBox termsCheckbox;
    private AppCompatTextView termsLink;

    private View ageRangeView;
    private View genderView;
    private String genderValue;
    private String ageRangeValue;

    /**
     * Register tap in registration mode. The analytics event is logged even when validation then
     * fails.
     */
    private void onRegisterClicked(View v) {
        AnalyticsTracker.getInstance().logAction(getString(R.string.gac_registration_screen), getString(R.string.gae_register_button_tapped));

        if (validateForm()) {
            submitRegistration();
        }
    }

    /**
     * The register button is shown only while the terms checkbox is ticked, so registering
     * requires accepting the terms.
     */
    private void onTermsCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            registerButton.setVisibility(View.VISIBLE);
        } else {
            registerButton.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the account and closes the screen on success. Both callbacks check isActive(), so a
     * response arriving after the screen is gone touches no dialogs or views.
     */
    private void submitRegistration() {
        getActionBarActivity();
        // Hide keyboard from given activity
        AppUtils.hideKeyboard(this);
        User user = buildUser();
        // Show Dialog loading
        getHostActivity();
        LoadingDialogHelper.show(this);
        getActionBarActivity();

        // The password is trimmed here, matching how validatePasswords measured its length.
        AuthManager.createAccount(this, user, passwordInput.getText().toString().trim(), new AuthManager.AuthCallback() {
            @Override
            public void onSuccess(User user) {

                if (isActive()) {
                    //set that the user is register
                    PrefsHelper.setLoggedIn(true);
                    PulsateManager.startSession();
                    //dismiss Dialog loading on success
                    LoadingDialogHelper.dismiss();
                    getActionBarActivity();
                    // Leaves through this class's overridden onBackPressed, not the superclass one
                    // directly.
                    RegisterAndEditActivityFragment.this.onBackPressed();
                }
            }

            @Override
            public void onError(String message) {
                if (isActive()) {
                    LoadingDialogHelper.dismiss();
                    // A null message only dismisses the loading dialog, with no error dialog.
                    if (message != null) {
                        getHostActivity();
                        DialogHelper.showErrorDialog(RegisterAndEditActivityFragment.this, message, getString(R.string.app_name));
                    }
                }
            }
        });
    }


    /**
     * The keyboard is forced open only if the view actually took focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getActionBarActivity();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Maps the stored range to a spinner index by its leading digits, so the order must match
     * R.array.ageRangeOption. For example, a value starting with "45" selects index 2. An
     * unrecognised prefix falls back to index 0, and null leaves the spinner unchanged.
     */
    private void selectAgeRange(User user){
        if (user.getAgeRange() != null) {
            int auxIndex = 0;
            if (user.getAgeRange().startsWith("15")){
                auxIndex =0;
            }else if (user.getAgeRange().startsWith("25")){
                auxIndex =1;

            }else if (user.getAgeRange().startsWith("45")){
                auxIndex =2;

            }else if (user.getAgeRange().startsWith("65")){
                auxIndex =3;

            }
            ageRangeSpinner.setSelection(auxIndex);
        }

    }
    /**
     * Edit mode prefills from the user and hides the password fields and the terms footer. The
     * hidden password container is what lets validatePasswords skip the password checks.
     */
    private void populateEditForm(User user) {
        getActionBarActivity();
        // Configure toolbar
        setTitle(getString(R.string.edit));

        // Fill first and last name fields
        fillName(user);

        // Fill nationality field
        fillNationality(user);

        // Put email field
        fillEmail(user);

        // Hide password fields
        passwordContainer.setVisibility(View.GONE);

        // Update button text
        registerButton.setVisibility(View.VISIBLE);
        registerButton.setText(R.string.done);
        // Replaces the register listener, so saving goes through UserRepository instead of
        // creating an account.
        registerButton.setOnClickListener(v -> onSaveClicked(v));

        // Configure footer terms & conditions
        termsLink.setVisibility(View.GONE);
        termsCheckbox.setVisibility(View.GONE);

        // Runs after setupSpinners has set the adapters, so the selections made here refer to
        // loaded items.
        configureProviderFields(user);
    }

    /**
     * Registration mode shows the password fields and resets both spinners to their first item.
     * The button stays hidden until the terms checkbox is ticked.
     */
    private void setupRegistrationForm() {
        getActionBarActivity();
        // Configure toolbar
        setTitle(getString(R.string.Registration));

        passwordContainer.setVisibility(View.VISIBLE);

        ageRangeSpinner.setSelection(0);
        genderSpinner.setSelection(0);
        registerButton.setText(R.string.RegisterButton);
        registerButton.setOnClickListener(v -> onRegisterClicked(v));

        // Configure footer terms & conditions
        termsCheckbox.setVisibility(View.VISIBLE);
        termsCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> onTermsCheckedChanged(buttonView, isChecked));

        // We initially have to make sure the checkbox is unchecked and the button hidden
        termsCheckbox.setChecked(false);
        registerButton.setVisibility(View.GONE);

        termsLink.setVisibility(View.VISIBLE);
        termsLink.setClickable(true);
        termsLink.setFocusable(true);

        String termsAndConditions = getString(R.string.terms_and_conditions);
        // The spans below cover the last termsAndConditions.length() characters. The terms text
        // must therefore stay at the end of this string, with its length unchanged.
        SpannableStringBuilder sssb = new SpannableStringBuilder(androidx.core.text.HtmlCompat.fromHtml(getString(R.string.registration_footer_checkbox) + " " +
                        termsAndConditions, 0));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                NavigationIntents.openWebview(widget.getContext(), getString(R.string.privacyPolicy_url), getString(R.string.privacyPolicy));
            }
        };
        // For example, with a 40-character footer and an 18-character terms text, both spans cover
        // characters 22 to 40.
        sssb.setSpan(clickableSpan, sssb.length() - termsAndConditions.length(), sssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sssb.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.primary)), sssb.length() - termsAndConditions.length(),
                sssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsLink.setText(sssb);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        termsLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Both adapters must be set before populateEditForm or setupRegistrationForm runs, because
     * those call setSelection.
     */
    private void setupSpinners() {
        User user = AuthManager.getCurrentUser();

        // Configure 'gender' spinner
        getHostActivity();
        ArrayAdapter<CharSequence> genderAdapter = ArrayAdapter.createFromResource(this, R.array.genderOption, android.R.layout.simple_spinner_item);
        genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(genderAdapter);
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // genderValue and ageRangeValue hold the displayed item text and stay null until a
                // selection callback arrives. buildUser and onBackPressed read them.
                genderValue = (String) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Configure 'age' spinner
        getHostActivity();
        ArrayAdapter<CharSequence> ageRangeAdapter = ArrayAdapter.createFromResource(this, R.array.ageRangeOption, android.R.layout.simple_spinner_item);
        ageRangeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ageRangeSpinner.setAdapter(ageRangeAdapter);
        ageRangeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ageRangeValue = (String) parent.getItemAtPosition(position);
            }

            @Override

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        if (user != null) {
            populateEditForm(user);
        } else {
            setupRegistrationForm();
        }
    }

    /**
     * In edit mode the email is shown but disabled, so buildUser writes back the same value. A
     * null email leaves the field editable.
     */
    private void fillEmail(User user) {
        if (user.getEmail() != null) {
            emailInput.setText(user.getEmail());
            emailInput.setEnabled(false);
            emailInput.setTextColor(AppUtils.getColor(R.color.lightGrey));
        }
    }

    /**
     * The index order m, f, other must match R.array.genderOption. Matching ignores case, and any
     * other non-null value selects index 2.
     */
    private void selectGender(User user, Spinner spinner) {
        if (user.getGender() != null) {
            if (user.getGender().equalsIgnoreCase("m")) {
                spinner.setSelection(0);
            } else if (user.getGender().equalsIgnoreCase("f")) {
                spinner.setSelection(1);
            } else {
                spinner.setSelection(2);
            }
        }
    }

    /**
     * Splits at the first space only, so "Mary Ann Smith" gives "Mary" and "Ann Smith". A name
     * without a space leaves the last name empty. The cursor goes to the end of each filled field.
     */
    private void fillName(User user) {
        if (user.getDisplayName() != null) {
            String[] splitName = user.getDisplayName().split(" ", 2);

            firstNameInput.setText(splitName[0]);
            firstNameInput.setSelection(splitName[0].length());

            if (splitName.length > 1) {
                lastNameInput.setText(splitName[1]);
                lastNameInput.setSelection(splitName[1].length());
            }
        }
    }

    /**
     * Only the name is known here, so the other two Country fields are null.
     */
    private void fillNationality(User user) {
        if (user.getNationality() != null) {
            Country country = new Country(user.getNationality(), null, null);
            countryInput.setSelectedCountry(country);
        }
    }

    /**
     * Facebook-provider accounts hide the spinners and their labels and skip preselection.
     * buildUser likewise leaves gender and age range untouched for them.
     */
    private void configureProviderFields(User user) {
        // Age range and gender are hidden for this provider
        if (AuthManager.isFacebookProvider(user.getProvider())) {

            ageRangeSpinner.setVisibility(View.GONE);
            genderSpinner.setVisibility(View.GONE);
            ageRangeView.setVisibility(View.GONE);
            genderView.setVisibility(View.GONE);

        } else {
            ageRangeSpinner.setVisibility(View.VISIBLE);
            genderSpinner.setVisibility(View.VISIBLE);
            ageRangeView.setVisibility(View.VISIBLE);
            genderView.setVisibility(View.VISIBLE);

            selectAgeRange(user);
            selectGender(user, genderSpinner);
        }
    }

    private boolean validateEmail() {
        String email = emailInput.getText().toString().trim();

        if (email.isEmpty() || !AppUtils.isValidEmail(email)) {
            // The error stays until a later valid entry calls setErrorEnabled(false).
            emailLayout.setError(getString(R.string.InvalidEmail));
            focusView(emailInput);
            return false;
        } else {
            emailLayout.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateFirstName() {
        if (firstNameInput.getText().toString().trim().isEmpty()) {
            firstNameLayout.setError(getString(R.string.enter_name));
            focusView(firstNameInput);
            return false;
        } else {
            firstNameLayout.setErrorEnabled(false);
        }

        return true;
    }



    /**
     * The && chain stops at the first failing check, so only that field shows an error and takes
     * focus. Order: first name, last name, email, passwords.
     */
    private boolean validateForm() {
        boolean valid = validateFirstName()
                && validateLastNameField()
                && validateEmail()
                && validatePasswords();

        return valid;
    }

    private boolean validateLastNameField() {
        if (lastNameInput.getText().toString().trim().isEmpty()) {
            lastNameLayout.setError(getString(R.string.enter_lastname));
            focusView(lastNameInput);
            return false;
        } else {
            lastNameLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Skipped in edit mode, where there is a current user and the password container is hidden.
     * Both fields are checked, so both can show errors at once, and focus ends on the confirm
     * field. The minimum is 6 characters after trimming. The mismatch check runs only when the
     * first password passed.
     */
    private boolean validatePasswords() {
        User user = AuthManager.getCurrentUser();
        if (user != null && passwordContainer.getVisibility() == View.GONE) {
            return true;
        }

        boolean password = false;
        boolean confirmPassword = false;

        // Password
        String passwordString = passwordInput.getText().toString().trim();
        if (passwordString.isEmpty()) {
            passwordLayout.setError(getString(R.string.enter_pass));
            focusView(passwordInput);
            password = false;
        } else if (passwordString.length() < 6) {
            passwordLayout.setError(getString(R.string.passwordlength));
            focusView(passwordInput);
            password = false;
        } else {
            passwordLayout.setErrorEnabled(false);
            password = true;
        }

        // Confirm password
        String confirmPasswordString = confirmPasswordInput.getText().toString().trim();
        if (confirmPasswordString.isEmpty()) {
            confirmPasswordLayout.setError(getString(R.string.change_password_prompt_confirm));
            focusView(confirmPasswordInput);
            confirmPassword = false;
        } else if (confirmPasswordString.length() < 6) {
            confirmPasswordLayout.setError(getString(R.string.passwordlength));
            focusView(confirmPasswordInput);
            confirmPassword = false;
        } else if (password && !passwordString.equals(confirmPasswordString)) {
            confirmPasswordLayout.setError(getString(R.string.change_password_failedconfirm));
            focusView(confirmPasswordInput);
            confirmPassword = false;
        } else {
            confirmPasswordLayout.setErrorEnabled(false);
            confirmPassword = true;
        }

        return password && confirmPassword;
    }
    /**
     * Lets the dialog lambda reach the superclass back handling without repeating the change check
     * below.
     */
    private void callSuperOnBackPressed(){
        super.onBackPressed();
    }
    /**
     * Save in edit mode. buildUser starts from the current user, so the saved object carries the
     * form values over the stored ones.
     */
    private void onSaveClicked(View v) {
        getActionBarActivity();
        AppUtils.hideKeyboard(this);

        if (validateForm()) {
            getHostActivity();
            LoadingDialogHelper.show(this);

            UserRepository.saveUser(buildUser(), new UserCallback() {
                @Override
                public void onRegisterFailed(String message) {
                    if (isActive()) {
                        LoadingDialogHelper.dismiss();
                        getHostActivity();
                        DialogHelper.showErrorDialog(RegisterAndEditActivityFragment.this, message, getString(R.string.app_name));
                    }
                }

                @Override
                public void onRegistered(User user) {
                    if (isActive()) {
                        LoadingDialogHelper.dismiss();
                        RegisterAndEditActivityFragment.this.onBackPressed();
                    }
                }
            });
        }
    }

    /**
     * With a current user, compares the form to the stored values and asks before discarding. A
     * null or empty stored value counts as unchanged. With no user it always leaves without
     * asking.
     */
    @Override
    public void onBackPressed() {
        User user = AuthManager.getCurrentUser();
        boolean hasChanges = false;

        if (user != null) {
            String displayName = firstNameInput.getText().toString().trim() + " " + lastNameInput.getText().toString().trim();
            if ( (user.getDisplayName() == null || user.getDisplayName().trim().equalsIgnoreCase(displayName.trim()))
                                                        &&
                    (user.getGender() == null || user.getGender().isEmpty() || genderValue == null || user.getGender().substring(0, 1).equalsIgnoreCase(genderValue.substring(0, 1)))
                                                        &&
                    (user.getNationality() == null || user.getNationality().equalsIgnoreCase(countryInput.getText()))
            ) {
                // Age range is compared on its first two characters only, and gender above on its
                // first letter. For example, a stored "m" matches a selected item starting with
                // "M".
                if (user.getAgeRange() == null || user.getAgeRange().isEmpty() || ageRangeValue == null || ageRangeValue.isEmpty() || user.getAgeRange().substring(0, 2).equalsIgnoreCase(ageRangeValue.substring(0, 2))) {
                    hasChanges = false;
                } else {
                    hasChanges = true;
                }
            } else {
                hasChanges = true;
            }

        }

        if (hasChanges) {
            getHostActivity();
            // Yes leaves through callSuperOnBackPressed, bypassing this check. Cancel does
            // nothing.
            DialogHelper.showConfirmDialog(this, getString(R.string.discard_changes), getString(R.string.YES), () -> callSuperOnBackPressed(), getString(R.string.cancel), () -> {
            });
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Super onCreate
        super.onCreate(savedInstanceState);
        // Init activity layout
        super.initLayout(savedInstanceState, R.layout.registered_fragment);

        AnalyticsTracker.getInstance().logAction(getString(R.string.gac_registration_screen), getString(R.string.gae_ui_presented));

        // We retrieve all the views we need for this section
        firstNameInput = (TextInputEditText) findViewById(R.id.firstName);
        lastNameInput = (TextInputEditText) findViewById(R.id.lastName);
        emailInput = (TextInputEditText) findViewById(R.id.emailTxt);
        passwordInput = (ShowHidePasswordEditText) findViewById(R.id.passwordTxt);
        confirmPasswordInput = (ShowHidePasswordEditText) findViewById(R.id.confirmPassTxt);
        countryInput = (CountryWidget) findViewById(R.id.country);

        firstNameLayout = (TextInputLayout) findViewById(R.id.input_layout_fname);
        lastNameLayout = (TextInputLayout) findViewById(R.id.input_layout_lname);
        emailLayout = (TextInputLayout) findViewById(R.id.input_layout_email);
        passwordLayout = (TextInputLayout) findViewById(R.id.input_layout_pass);
        confirmPasswordLayout = (TextInputLayout) findViewById(R.id.input_layout_confpass);
        passwordContainer = (LinearLayout) findViewById(R.id.password_input_container);

        registerButton = (AppCompatButton) findViewById(R.id.RegisterBtn);

        genderSpinner = (Spinner) findViewById(R.id.gender);
        ageRangeSpinner = (Spinner) findViewById(R.id.ageRange);

        termsCheckbox = (AppCompatCheckBox) findViewById(R.id.terms_conditions_checkbox);
        termsLink = (AppCompatTextView) findViewById(R.id.terms_conditions_link);

        ageRangeView = findViewById(R.id.ageRange_view);
        genderView = findViewById(R.id.gender_view);
        // Must run after every view lookup above, because it configures most of these views.
        setupSpinners();
    }

    /**
     * In edit mode this starts from the current user. Otherwise it builds a new
     * "password"-provider user seeded from stored preferences. The display name is trimmed first
     * name, a space, then trimmed last name. Nationality is overwritten only when a country is
     * selected.
     */
    public User buildUser() {
        User user = AuthManager.getCurrentUser();

        if (user == null) {
            user = new User();
            user.setProvider("password");
            user.setWeatherPref(PrefsHelper.getSelectedWeather());
            // The notification preference is stored as "1" or "0".
            user.setFlightNotificationsPref(PrefsHelper.isNotificationOn() ? "1" : "0");
            user.setPulsateEnabled(PrefsHelper.isPulsateEnabled());
            user.setLanguagePref(PrefsHelper.getLocale());
        }

        if (countryInput.getCountry() != null) {
            user.setNationality(countryInput.getCountry().getName());
        }
        user.setEmail(emailInput.getText().toString().trim());
        user.setDisplayName(firstNameInput.getText().toString().trim() + " " + lastNameInput.getText().toString().trim());

        if (!AuthManager.isFacebookProvider(user.getProvider())) {
            // Gender is stored as the first letter of the selected spinner text.
            user.setGender(genderValue.substring(0, 1));
            user.setAgeRange(ageRangeValue);
        }

        return user;
    }
}
