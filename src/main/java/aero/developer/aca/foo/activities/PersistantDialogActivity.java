/*
 * Shows a single alert dialog carrying the statusMsg extra and closes the activity as soon as the
 * dialog goes away. Back key, dismiss, cancel and OK each dismiss the dialog and then call finish.
 */
package aero.developer.aca.foo.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import com.mia.R;

public class PersistantDialogActivity extends BaseActivity {

    private String statusMessage = null;

    /**
     * Returns false so the back key is not consumed and normal key handling still runs. Both
     * key-down and key-up events for back reach this check.
     */
    private boolean handleKeyDismiss(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && dialog != null) {
            dialog.dismiss();
            finish();
        }
        return false;
    }

    private void handleDismiss(DialogInterface dialog) {
        if (dialog != null) {
            dialog.dismiss();
            finish();
        }
    }

    private void handleCancel(DialogInterface dialog) {
        if (dialog != null) {
            dialog.dismiss();
            finish();
        }
    }

    private void handleOkClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the extra the message stays null.
        if (getIntent() != null && getIntent().hasExtra("statusMsg"))
            statusMessage = getIntent().getStringExtra("statusMsg");

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.persistant_dialog_styles);
        final AlertDialog alert = builder.create();
        alert.setMessage(statusMessage);
        alert.setOnKeyListener((dialog, keyCode, event) -> handleKeyDismiss(dialog, keyCode, event));
        alert.setOnDismissListener(dialog -> handleDismiss(dialog));
        alert.setOnCancelListener(dialog -> handleCancel(dialog));
        alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.OK), (dialog, which) -> handleOkClick(dialog, which));
        // The dialog is shown only while the activity is active; otherwise nothing calls finish
        // here.
        if (isActive())
            alert.show();
    }
}
