/*
 * Keeps one process-wide progress dialog in a static field that every show method reuses, and that
 * dismiss or a user cancel clears. A show call creates and styles the dialog only when the field
 * is null. If a dialog already exists, only its cancelable flag changes, so a later call's
 * message, image, call or listener is ignored. The field must be cleared by dismiss or a cancel
 * before a dialog with different content can appear.
 */
package aero.developer.aca.foo.utils;

import aero.developer.aca.foo.custom_progress_dialog.CustomProgressDialog;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.JsonObject;
import com.mia.R;

import timber.log.Timber;

import retrofit2.Call;

/**
 * Functionalities for loading dialog
 */
public class LoadingDialogHelper {

    /**
     * Null means no dialog is tracked, so the next show call builds a new one.
     */
    private static CustomProgressDialog dialog;

    /**
     * Dismiss current dialog
     */
    public static void dismiss()
    {
        // The field is cleared even when dismissing throws. dismiss does not run the cancel
        // listeners, so a call passed to showWithCallback is not cancelled here.
        try
        {
            if(dialog != null)
                dialog.dismiss();
        }
        catch (Exception e){
            Timber.tag("MIA_EXCEPTION").e(e);
        }
        dialog = null;
    }

    public static void show(Context context)
    {
        showDialog(context, true, null);
    }

    public static void showWithCallback(Context context, String imageUrl, String message, boolean cancelable, final Call<JsonObject> call){
        if(context != null)
        {
            if(dialog == null)
            {
                dialog = new CustomProgressDialog(context, R.style.loadingdialog);
                dialog.setMessageTextSize(15);
                // The lambda parameter shadows the static field, so the field is reached through
                // the class name. Cancelling aborts the pending call and clears the field.
                dialog.setOnCancelListener(dialog -> {
                    if(call != null) call.cancel();
                    LoadingDialogHelper.dialog = null;
                });

                if(imageUrl != null && !imageUrl.isEmpty())
                    dialog.setImageUrl(imageUrl);

                if(message != null && !message.isEmpty())
                    dialog.setMessage(message);
            }

            // Applied on every call, including reuse, so the latest caller decides whether the
            // user can cancel.
            dialog.setCancelable(cancelable);
            try
            {
                dialog.show();
            }
            catch (Exception e)
            {
                Timber.tag("MIA_EXCEPTION").e(e);
            }
        }
    }

    public static void showLoading(Context context, boolean cancelable)
    {
        if(context != null)
        {
            if(dialog == null)
            {
                dialog = new CustomProgressDialog(context, R.style.loadingdialog);
                dialog.setMessageTextSize(15);
                dialog.setMessage("Loading...");
                dialog.setOnCancelListener(dialog -> LoadingDialogHelper.dialog = null);
            }

            dialog.setCancelable(cancelable);
            try
            {
                dialog.show();
            }
            catch (Exception e)
            {
                Timber.tag("MIA_EXCEPTION").e(e);
            }
        }
    }

    public static void showDialog(Context context, boolean cancelable, final DialogInterface.OnCancelListener listener) {
        if(context != null)
        {
            if(dialog == null)
            {
                dialog = new CustomProgressDialog(context, R.style.loadingdialog);
                dialog.setMessageTextSize(15);
                dialog.setOnCancelListener(dialog -> {
                    LoadingDialogHelper.dialog = null;
                    if(listener != null)
                        listener.onCancel(dialog);
                });
            }
            dialog.setCancelable(cancelable);
            try
            {
                dialog.show();
            }
            catch (Exception e)
            {
                Timber.tag("MIA_EXCEPTION").e(e);
            }
        }
    }
}
