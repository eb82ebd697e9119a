/*
 * Builds an alert dialog from values set through the setters, any of which may stay null. The
 * message lists the check-in data entries in the map's iteration order, then the gate line. Its
 * single OK button only closes the dialog.
 */
package com.dorvomex.sdk.internal.widget.poi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.dorvomex.sdk.R;
import com.dorvomex.sdk.maps.model.Theme;

import java.util.Map;

/**
 * Tells the user the check-in went through: the data the check-in service answered with (one
 * "key: value" line each) and the gate. The title is the config's "confirmationTitle" when set.
 */
public class CheckInConfirmationFragment extends DialogFragment {
    private Theme theme;
    private Map<String, String> checkinData;
    private Map<String, String> checkinConfig;
    private String gate;

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public void setCheckinData(Map<String, String> checkinData) {
        this.checkinData = checkinData;
    }

    public void setCheckinConfig(Map<String, String> checkinConfig) {
        this.checkinConfig = checkinConfig;
    }

    public void setGate(String gate) {
        this.gate = gate;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getString(R.string.ll_poi_checkin_confirmation_title);
        // With no config, or a config without a "confirmationTitle" entry, the built-in title
        // string is kept.
        if (checkinConfig != null && checkinConfig.get("confirmationTitle") != null) {
            title = checkinConfig.get("confirmationTitle");
        }
        StringBuilder message = new StringBuilder();
        if (checkinData != null) {
            for (Map.Entry<String, String> entry : checkinData.entrySet()) {
                message.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
            }
        }
        if (gate != null) {
            // The gate is passed as the argument of the formatted gate string resource.
            message.append(getString(R.string.ll_poi_checkin_confirmation_gate, gate));
        }
        // trim removes the newline left after the last data line when there is no gate, and gives
        // an empty message when nothing was set.
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message.toString().trim())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
