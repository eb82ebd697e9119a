/*
 * Runs the email and password sign-in screen. A sign-in tap logs the action, validates the email
 * and then the password, and calls AuthManager.signIn with the trimmed values while a loading
 * dialog is shown. On success the user is marked as logged in, a Pulsate session starts and the
 * screen is popped with onBackPressed. On error the message is shown in a dialog. The
 * forgot-password link validates only the email before calling AuthManager.resetPassword. Both
 * callbacks return early when isActive() is false.
 */
package aero.developer.aca.foo.fragments;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.flight.AuthManager;
import aero.developer.aca.foo.objects.User;
import aero.developer.aca.foo.pulsate.PulsateHelper;
import aero.developer.aca.foo.ui_templates.KeyboardHidingFragment;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.DialogHelper;
import aero.developer.aca.foo.utils.LoadingDialogHelper;
import aero.developer.aca.foo.utils.PrefsHelper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.mia.R;

public class SignInFragment extends KeyboardHidingFragment {
    private EditText emailEdit;
    private EditText passwordEdit;
    private TextInputLayout emailLayout;
    private TextInputLayout passwordLayout;

    /**
     * Strings come from the application context, while the dialogs use the fragment's own context.
     */
    private void onSignInClicked(View view) {
        Context context = AppController.getInstance().getApplicationContext();
        AnalyticsTracker.getInstance().logAction(context.getString(R.string.gac_sign_in_screen),
                context.getString(R.string.gae_sign_in_tapped));

        // isFormValid short-circuits, so when the email fails, the password is not checked and
        // only the email field shows an error and takes focus.
        if (!isFormValid()) return;

        User user = new User();
        // The User carries only the email, and the password is passed to signIn separately.
        user.setEmail(emailEdit.getText().toString().trim());
        LoadingDialogHelper.show(getContext());
        AuthManager.signIn(user, passwordEdit.getText().toString().trim(), new AuthManager.AuthCallback() {
            @Override
            public void onSuccess(User user) {
                if (!isActive()) return;

                PrefsHelper.setLoggedIn(true);
                PulsateHelper.startSession();
                LoadingDialogHelper.dismiss();
                if (getActivity() != null) {
                    // Leaves the sign-in screen by simulating a back press.
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onError(String error) {
                if (!isActive()) return;

                LoadingDialogHelper.dismiss();
                DialogHelper.showErrorDialog(getContext(), error,
                        context.getString(R.string.app_name));
            }
        });
    }

    private void onForgotPasswordClicked(View view) {
        Context context = AppController.getInstance().getApplicationContext();
        AnalyticsTracker.getInstance().logAction(context.getString(R.string.gac_sign_in_screen),
                context.getString(R.string.gae_forgot_password_tapped));

        if (!validateEmail()) return;

        LoadingDialogHelper.show(getContext());
        AuthManager.resetPassword(emailEdit.getText().toString().trim(), new AuthManager.AuthCallback() {
            @Override
            public void onSuccess(User user) {
                if (!isActive()) return;

                // The User returned by a successful reset is passed to Pulsate to update its
                // attributes.
                PulsateHelper.updateUserAttributes(user);
                LoadingDialogHelper.dismiss();
                // The success message is shown through the same dialog helper that is used for
                // errors.
                DialogHelper.showErrorDialog(getContext(), context.getString(R.string.ResetMsg),
                        context.getString(R.string.app_name));
            }

            @Override
            public void onError(String error) {
                if (!isActive()) return;

                LoadingDialogHelper.dismiss();
                DialogHelper.showErrorDialog(getContext(), error,
                        context.getString(R.string.app_name));
            }
        });
    }

    private void focusAndShowKeyboard(View view) {
        // The keyboard is forced visible only when the field actually accepted focus and an
        // activity is attached.
        if (view.requestFocus() && getActivity() != null) {
            Window window = getActivity().getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void bindViews(View view) {
        emailEdit = view.findViewById(R.id.emailTxt);
        passwordEdit = view.findViewById(R.id.passwordTxt);
        Button signInButton = view.findViewById(R.id.signInBtn);
        emailLayout = view.findViewById(R.id.input_layout_email);
        passwordLayout = view.findViewById(R.id.input_layout_password);

        signInButton.setOnClickListener(this::onSignInClicked);

        bindForgotPassword(view);
    }

    private void bindForgotPassword(View view) {
        TextView forgotText = view.findViewById(R.id.forgotPassTxt);
        forgotText.setOnClickListener(this::onForgotPasswordClicked);
    }

    private boolean isFormValid() {
        return validateEmail() && validatePassword();
    }

    private boolean validateEmail() {
        String emailText = emailEdit.getText().toString().trim();
        // An empty email is rejected before AppUtils.isValidEmail is called.
        if (emailText.isEmpty() || !AppUtils.isValidEmail(emailText)) {
            emailLayout.setError(AppController.getInstance().getApplicationContext().getString(R.string.InvalidEmail));
            focusAndShowKeyboard(emailEdit);
            return false;
        } else {
            // Turning the error off clears a message left by an earlier failed attempt.
            emailLayout.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validatePassword() {
        Context context = AppController.getInstance().getApplicationContext();
        // Checks run on the trimmed text: "  abc12 " becomes "abc12", whose length of 5 fails the
        // minimum of 6.
        if (passwordEdit.getText().toString().trim().isEmpty()) {
            passwordLayout.setError(context.getString(R.string.enter_pass));
            focusAndShowKeyboard(passwordEdit);
            return false;
        } else if (passwordEdit.getText().toString().trim().length() < 6) {
            passwordLayout.setError(context.getString(R.string.passwordlength));
            focusAndShowKeyboard(passwordEdit);
            return false;
        } else {
            passwordLayout.setErrorEnabled(false);
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.signin_fragment, container, false);
        // Logged each time the view is created, including when it is recreated.
        AnalyticsTracker.getInstance().logAction(AppController.getInstance().getApplicationContext().getString(R.string.gac_sign_in_screen),
                AppController.getInstance().getApplicationContext().getString(R.string.gae_ui_presented));
        if (getActivity() != null) {
            getActivity().setTitle(AppController.getInstance().getApplicationContext().getString(R.string.signIn));
        }

        bindViews(view);
        return view;
    }
}
