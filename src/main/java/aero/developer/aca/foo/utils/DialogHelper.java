/*
 * Static helpers that build and show light-themed AlertDialogs for password entry, plain messages,
 * errors and yes/no confirmations. Each method does nothing when the context is null and builds
 * its dialog with AlertDialog.Builder. Each wraps the show call in a try/catch that logs any
 * exception under the MIA_EXCEPTION tag instead of passing it on, so a failed show leaves the
 * caller running with no dialog. Results reach callers only through the callbacks, Runnables or
 * click listeners they pass in, and no state is kept between calls. Most of the dialogs are
 * non-cancelable, so the user must press a button to close them.
 */
package aero.developer.aca.foo.utils;

import aero.developer.aca.foo.AppController;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mia.R;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

public class DialogHelper {

    /**
     * Shows a non-cancelable password prompt with a show/hide toggle. It calls back with the typed
     * text on OK, or onCancel on Cancel; callback may be null, in which case the dialog still
     * works but reports nothing.
     */
    public static void showPasswordDialog(Context context, final PasswordCallback callback) {
        if (context != null) {
            ShowHidePasswordEditText passwordEditText = new ShowHidePasswordEditText(context);
            passwordEditText.setHint(R.string.password);
            passwordEditText.setTextColor(AppUtils.getColor(R.color.black));
            passwordEditText.setHintTextColor(AppUtils.getColor(R.color.lighterGrey));
            passwordEditText.setTintColor(AppUtils.getColor(R.color.primary));
            passwordEditText.setVisibilityIndicatorHide(R.drawable.eye_gray);
            passwordEditText.setVisibilityIndicatorShow(R.drawable.eye_crossed_gray);

            passwordEditText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The positive button gets a null listener here because its real handler is attached
            // in the show listener below, which is what lets an empty entry keep the dialog open.
            AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setView(passwordEditText)
                    .setTitle(R.string.enter_pass)
                    .setCancelable(false)
                    .setPositiveButton(R.string.OK, null)
                    .setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    });

            AlertDialog dialog = builder.create();
            // Buttons only exist once the dialog is shown, so the OK handler is installed on show.
            // Setting it directly on the button replaces AlertDialog's default handler, which
            // would dismiss the dialog on every click, so the empty-input case can keep it open
            // and show an inline error instead.
            dialog.setOnShowListener(dialogInterface ->
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
                        // Only an empty string is rejected; whitespace-only input such as "  "
                        // passes and is handed to the callback as it is.
                        if (passwordEditText.getText().toString().length() == 0) {
                            passwordEditText.setError(AppController.getInstance().getString(R.string.InvalidPassword));
                        } else {
                            if (callback != null) {
                                callback.onPasswordEntered(passwordEditText.getText().toString());
                            }
                            // Dismissal is manual here because the default auto-dismiss was
                            // bypassed above.
                            dialog.dismiss();
                        }
                    })
            );

            try {
                dialog.show();
            } catch (Exception e) {
                timber.log.Timber.tag("MIA_EXCEPTION").e(e);
            }
        }
    }

    /**
     * Receives the outcome of showPasswordDialog: at most one of these runs per dialog, from a
     * button click.
     */
    public interface PasswordCallback {
        void onPasswordEntered(String password);
        void onCancel();
    }

    /**
     * Shows a message with an optional title, left out when null, and a single OK button that runs
     * the caller's listener; with a null listener OK just closes the dialog.
     */
    public static void showTitledDialog(Context context, String title, String msg, DialogInterface.OnClickListener onClickListener) {
        if (context != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            if (title != null) {
                builder.setTitle(title);
            }
            builder.setMessage(msg);

            builder.setPositiveButton(context.getResources().getString(R.string.OK), onClickListener);
            builder.setCancelable(false);
            try {
                builder.show();
            } catch (Exception e) {
                timber.log.Timber.tag("MIA_EXCEPTION").e(e);
            }
        }
    }

    /**
     * Shows a non-cancelable message with a single OK button; the OK label is read from the
     * application context rather than from the context passed in.
     */
    public static void showMessageDialog(Context context, String msg) {
        if (context != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

            builder.setMessage(msg);
            // The OK listener only touches the builder; the dialog itself closes through
            // AlertDialog's standard dismiss on a button click.
            DialogInterface.OnClickListener listener = (dialog, which) -> builder.setCancelable(true);
            builder.setPositiveButton(AppController.getInstance().getApplicationContext().getResources().getString(R.string.OK), listener);

            builder.setCancelable(false);
            try {
                builder.show();
            } catch (Exception e) {
                timber.log.Timber.tag("MIA_EXCEPTION").e(e);
            }
        }
    }

    /**
     * Like showMessageDialog but cancelable, and OK runs the given action; cancelling instead,
     * such as with the back key, closes the dialog without running it.
     */
    public static void showMessageWithAction(Context context, String msg, Runnable action) {
        if (context != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

            builder.setMessage(msg);
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                if (action != null) {
                    action.run();
                }
            };

            builder.setPositiveButton(AppController.getInstance().getApplicationContext().getResources().getString(R.string.OK), listener);
            builder.setCancelable(true);
            try {
                builder.show();
            } catch (Exception e) {
                timber.log.Timber.tag("MIA_EXCEPTION").e(e);
            }
        }
    }

    /**
     * Shows a non-cancelable error message. msg must be non-null because it is searched for
     * substrings; a null or empty title leaves the dialog untitled.
     */
    public static void showErrorDialog(Context context, String msg, String title) {
        if (context != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

            // Messages containing either connection fragment always get the generic error title,
            // and the passed title is ignored; e.g. msg "No internet connection" with title
            // "Login" shows the ErrorTitle string.
            if (msg.contains("internet connection") || msg.contains("de conexión")) {
                builder.setTitle(context.getString(R.string.ErrorTitle));
            } else if (title != null && !title.isEmpty()) {
                builder.setTitle(title);
            }

            builder.setMessage(msg);
            builder.setPositiveButton(context.getResources().getString(R.string.OK), (dialog, which) -> builder.setCancelable(true));
            builder.setCancelable(false);

            try {
                builder.show();
            } catch (Exception e) {
                timber.log.Timber.tag("MIA_EXCEPTION").e(e);
            }
        }
    }

    /**
     * Two-button confirmation. Each Runnable may be null and runs when its button is clicked; with
     * cancelling disabled, the two buttons are the only way to close the dialog.
     */
    public static void showConfirmDialog(Context context, String msg, String yesString, Runnable yesOnClickListener, String noString, Runnable noOnClickListener) {
        if (context != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

            builder.setMessage(msg);

            DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
                if (yesOnClickListener != null) {
                    yesOnClickListener.run();
                }
            };

            DialogInterface.OnClickListener negativeListener = (dialog, which) -> {
                if (noOnClickListener != null) {
                    noOnClickListener.run();
                }
            };
            builder.setPositiveButton(yesString, positiveListener);
            builder.setNegativeButton(noString, negativeListener);

            builder.setCancelable(false);
            try {
                builder.show();
            } catch (Exception e) {
                timber.log.Timber.tag("MIA_EXCEPTION").e(e);
            }
        }
    }

    /**
     * Same as showConfirmDialog, plus color resource ids for the two button labels.
     */
    public static void showColoredConfirmDialog(Context context, String msg, String yesString, Runnable yesOnClickListener, String noString, Runnable noOnClickListener, int yesColorId, int noColorId) {
        if (context != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

            builder.setMessage(msg);

            DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
                if (yesOnClickListener != null) {
                    yesOnClickListener.run();
                }
            };

            DialogInterface.OnClickListener negativeListener = (dialog, which) -> {
                if (noOnClickListener != null) {
                    noOnClickListener.run();
                }
            };
            builder.setPositiveButton(yesString, positiveListener);
            builder.setNegativeButton(noString, negativeListener);

            builder.setCancelable(false);
            try {
                // The dialog is created explicitly because button views exist only after show(),
                // so the text colors are applied after the show call; any exception while coloring
                // is caught by the same handler.
                AlertDialog alert = builder.create();
                alert.show();
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(AppUtils.getColor(noColorId));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(AppUtils.getColor(yesColorId));
            } catch (Exception e) {
                timber.log.Timber.tag("MIA_EXCEPTION").e(e);
            }
        }
    }


    /**
     * Shows a titled message whose back-key cancelling is chosen by the caller; the title is
     * passed through even when null.
     */
    public static void showCancelableDialog(Context context, String title, String msg, boolean cancelable) {
        if (context != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

            builder.setTitle(title);
            builder.setMessage(msg);

            builder.setPositiveButton(context.getResources().getString(R.string.OK), (dialog, which) -> builder.setCancelable(cancelable));
            builder.setCancelable(cancelable);

            try {
                builder.show();
            } catch (Exception e) {
                timber.log.Timber.tag("MIA_EXCEPTION").e(e);
            }
        }
    }

    /**
     * Shows a non-cancelable dialog with Cancel and a caller-labelled positive button wired to the
     * caller's listener. msg must be non-null, and the same connection-message check as in
     * showErrorDialog overrides the title, here read from the application context.
     */
    public static void showChoiceDialog(Context context, String msg, String title, String positiveText, DialogInterface.OnClickListener onClickListener) {
        if (context != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

            if (msg.contains("internet connection") || msg.contains("de conexión")) {
                builder.setTitle(AppController.getInstance().getApplicationContext().getString(R.string.ErrorTitle));
            } else {
                builder.setTitle(title);
            }

            builder.setMessage(msg);

            builder.setNegativeButton(AppController.getInstance().getApplicationContext().getResources().getString(R.string.cancel), (dialog, which) -> builder.setCancelable(true));

            builder.setPositiveButton(positiveText, onClickListener);

            builder.setCancelable(false);
            try {
                builder.show();
            } catch (Exception e) {
                timber.log.Timber.tag("MIA_EXCEPTION").e(e);
            }
        }
    }

    /**
     * Non-cancelable message with a single caller-labelled button that just closes it.
     */
    public static void showSimpleDialog(Context context, String msg, String buttonText) {
        if (context != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

            builder.setMessage(msg);
            builder.setPositiveButton(buttonText, (dialog, which) -> builder.setCancelable(true));
            builder.setCancelable(false);
            try {
                builder.show();
            } catch (Exception e) {
                timber.log.Timber.tag("MIA_EXCEPTION").e(e);
            }
        }
    }


}
