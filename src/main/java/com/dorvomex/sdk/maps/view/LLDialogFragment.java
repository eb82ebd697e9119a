/*
 * Provides a DialogFragment that shows an AlertDialog built from values held in static fields.
 * Callers set the texts and flags with addSomeString and, if needed, the OK action with
 * setPositiveListener, and then show the fragment. onCreate copies the statics into a Bundle and
 * the listener into a field, onSaveInstanceState keeps the Bundle, onCreateDialog builds the
 * dialog from it, and onStart makes the message selectable when that was asked for.
 */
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
     * An alert whose texts and buttons are set through the statics before it is shown. Each
     * fragment copies them when it is created and keeps its copy across recreation; a recreated
     * fragment has no positive listener, so its OK button only closes it.
     */
    public static class StartDialogFragment extends DialogFragment {
        /**
         * These are shared by every StartDialogFragment: the last addSomeString call applies to
         * any fragment created after it, while fragments already created keep their own copies.
         */
        private static String message;
        private static String title;
        private static String positiveText;
        private static String negativeText;
        private static boolean hasNegativeButton;
        private static boolean hasPositiveButton;
        private static boolean isCancelable;
        private static boolean isMessageSelectable;
        /**
         * Kept apart from the texts because a listener cannot go into a Bundle. It is not cleared
         * after being copied, so a later fragment reuses it unless it is set again.
         */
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

        private Bundle texts;
        private DialogInterface.OnClickListener listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // On recreation the saved Bundle is used and the statics are ignored, since they may
            // by then hold another dialog's values; listener stays null on this path.
            if (savedInstanceState != null) {
                texts = savedInstanceState.getBundle("texts");
                return;
            }
            texts = new Bundle();
            texts.putString("message", message);
            texts.putString("title", title);
            texts.putString("positiveText", positiveText);
            texts.putString("negativeText", negativeText);
            texts.putBoolean("hasNegativeButton", hasNegativeButton);
            texts.putBoolean("hasPositiveButton", hasPositiveButton);
            texts.putBoolean("isCancelable", isCancelable);
            texts.putBoolean("isMessageSelectable", isMessageSelectable);
            listener = positiveListener;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putBundle("texts", texts);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle(texts.getString("title"))
                    .setMessage(texts.getString("message"));
            // Each button is added only when its flag is set; with both flags false the dialog has
            // no buttons, and the user can close it only by cancelling, if isCancelable allows
            // that.
            if (texts.getBoolean("hasPositiveButton")) {
                builder.setPositiveButton(texts.getString("positiveText"), listener);
            }
            if (texts.getBoolean("hasNegativeButton")) {
                // The negative button only dismisses the dialog and runs no other action.
                builder.setNegativeButton(texts.getString("negativeText"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
            // Cancelability is set on the fragment rather than on the builder, because a
            // DialogFragment applies its own setting to the dialog it shows.
            setCancelable(texts.getBoolean("isCancelable"));
            return builder.create();
        }

        @Override
        public void onStart() {
            super.onStart();
            // Done in onStart because the message TextView exists only once the dialog has been
            // created; the two null checks let a missing dialog or view pass without effect.
            if (texts.getBoolean("isMessageSelectable") && getDialog() != null) {
                TextView messageView = getDialog().findViewById(android.R.id.message);
                if (messageView != null) {
                    messageView.setTextIsSelectable(true);
                }
            }
        }
    }
}
