/*
 * onCreate binds the three fields and their layouts and wires the button to onSaveClicked. That
 * method runs validate, which marks every failing field at once rather than stopping at the first.
 * Only a valid form shows the loading dialog and goes to AuthManager.changePassword. The callback
 * dismisses the popups and, if the screen is still active, shows either a success message whose
 * action closes the screen or the error in a dialog with a dismiss button.
 */
package aero.developer.aca.foo.activities;

import aero.developer.aca.foo.flight.AuthManager;
import aero.developer.aca.foo.objects.User;
import aero.developer.aca.foo.ui_templates.BaseToolbarActivity;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.DialogHelper;
import aero.developer.aca.foo.utils.LoadingDialogHelper;

import android.os.Bundle;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.mia.R;

/**
 * Changes the signed-in user's password: the current one, then the new one twice. The screen
 * closes once the change succeeds; a failure shows the error and keeps the form.
 */
public class ChangePasswordActivity extends BaseToolbarActivity {

    private TextInputLayout currentLayout, newLayout, confirmLayout;
    private EditText currentInput, newInput, confirmInput;

    /**
     * The same rules as registration: a password of at least 6 characters, confirmed exactly.
     */
    private boolean validate() {
        // The current password is used exactly as typed, but the new and confirm values are
        // trimmed, so outer spaces never count toward the 6-character minimum: " abc12 " trims to
        // 5 characters and fails.
        String current = currentInput.getText().toString();
        String password = newInput.getText().toString().trim();
        String confirm = confirmInput.getText().toString().trim();
        boolean valid = true;

        // Clearing the old errors first means a field fixed since the last attempt no longer shows
        // its message.
        currentLayout.setErrorEnabled(false);
        newLayout.setErrorEnabled(false);
        confirmLayout.setErrorEnabled(false);
        if (current.isEmpty()) {
            currentLayout.setError(getString(R.string.enter_pass));
            valid = false;
        }
        if (password.isEmpty()) {
            newLayout.setError(getString(R.string.enter_pass));
            valid = false;
        } else if (password.length() < 6) {
            newLayout.setError(getString(R.string.passwordlength));
            valid = false;
        }
        if (confirm.isEmpty()) {
            confirmLayout.setError(getString(R.string.change_password_prompt_confirm));
            valid = false;
        } else if (!confirm.equals(password)) {
            confirmLayout.setError(getString(R.string.change_password_failedconfirm));
            valid = false;
        }
        return valid;
    }

    private void onSaveClicked() {
        hideKeyboard();
        AppUtils.hideKeyboard(this);
        if (!validate()) {
            return;
        }
        LoadingDialogHelper.show(this);
        // Sends the same trimmed new password that validate checked, and the current password
        // untrimmed, as it was checked.
        AuthManager.changePassword(currentInput.getText().toString(), newInput.getText().toString().trim(), new AuthManager.AuthCallback() {
            @Override
            public void onSuccess(User user) {
                dismissPopups();
                // The popups are dismissed in either case, but the message dialog appears only
                // while isActive reports the screen as active.
                if (isActive()) {
                    DialogHelper.showMessageWithAction(ChangePasswordActivity.this, getString(R.string.password_changed), () -> finish());
                }
            }

            @Override
            public void onError(String errorMessage) {
                dismissPopups();
                if (isActive()) {
                    DialogHelper.showSimpleDialog(ChangePasswordActivity.this, errorMessage, getString(R.string.Dismiss));
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(savedInstanceState, R.layout.activity_change_password);
        setTitle(R.string.change_password_title);

        currentLayout = findViewById(R.id.current_password_layout);
        newLayout = findViewById(R.id.new_password_layout);
        confirmLayout = findViewById(R.id.confirm_password_layout);
        currentInput = findViewById(R.id.current_password);
        newInput = findViewById(R.id.new_password);
        confirmInput = findViewById(R.id.confirm_password);
        findViewById(R.id.change_password_button).setOnClickListener(v -> onSaveClicked());
    }
}
