package com.dorvomex.sdk.maps.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Simple alert dialogs of the map screen.
 */
public class LLDialogFragment {

    /**
     * An alert whose texts and buttons are set through the statics before it is shown.
     */
    public static class StartDialogFragment extends DialogFragment {
        private static String message;
        private static String title;
        private static String positiveText;
        private static String negativeText;
        private static boolean hasNegativeButton;
        private static boolean hasPositiveButton;
        private static boolean isCancelable;
        private static boolean isMessageSelectable;
        private static DialogInterface.OnClickListener positiveListener;

        public static void setPositiveListener(DialogInterface.OnClickListener listener) {
            positiveListener = listener;
        }

        public static void addSomeString(String message, String title, String positiveText, String negativeText,
                                         boolean hasNegativeButton, boolean hasPositiveButton, boolean cancelable, boolean messageSelectable) {
            StartDialogFragment.message = message;
            StartDialogFragment.title = title;
            StartDialogFragment.positiveText = positiveText;
            StartDialogFragment.negativeText = negativeText;
            StartDialogFragment.hasNegativeButton = hasNegativeButton;
            StartDialogFragment.hasPositiveButton = hasPositiveButton;
            StartDialogFragment.isCancelable = cancelable;
            StartDialogFragment.isMessageSelectable = messageSelectable;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setMessage(message);
            if (hasPositiveButton) {
                builder.setPositiveButton(positiveText, positiveListener);
            }
            if (hasNegativeButton) {
                builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
            setCancelable(isCancelable);
            return builder.create();
        }

        @Override
        public void onStart() {
            super.onStart();
            if (isMessageSelectable && getDialog() != null) {
                TextView messageView = getDialog().findViewById(android.R.id.message);
                if (messageView != null) {
                    messageView.setTextIsSelectable(true);
                }
            }
        }
    }
}
