/*
 * Shows a near-full-screen popup over an Activity that asks the user to opt in to location. It has
 * two forms, one for foreground location and one for background location. The public create
 * methods post to the Activity's content view and hop to the UI thread. They then inflate the
 * matching layout hidden, show it in a focusable PopupWindow anchored at the bottom, and post the
 * button binding so the content becomes visible only once its handlers exist. Opt In enables
 * location updates on the shared manager, closes the popup, reports to the caller's listener and
 * asks Android for the permission the API level and current grant call for; Not Now only closes
 * and reports.
 */
package com.obvora.internal.messaging.inapp.entities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obvora.databinding.BigInAppMessageBackgroundLocationBinding;
import com.obvora.databinding.BigInAppMessageLocationBinding;
import com.obvora.internal.Pulsate;
import com.obvora.internal.util.view.PulsateOnSingleClickListener;

public class PulsateBigInAppLocation
{
    private final LayoutInflater mLayoutInflater;
    private final Activity mActivity;
    /**
     * Passed unchanged to every ActivityCompat.requestPermissions call here, so the host
     * Activity's permission result handling must match on this one code for both popups.
     */
    private final int mRequestCode;

    public PulsateBigInAppLocation
            (
                    Activity activity,
                    int requestCode
            )
    {
        mActivity = activity;
        mRequestCode = requestCode;

        // Layouts are inflated with the Context of the window's android.R.id.content view, and
        // every popup from this instance shares this single inflater.
        Context context =
                ((ViewGroup) mActivity.getWindow()
                        .getDecorView().findViewById(android.R.id.content)).getContext();

        mLayoutInflater = LayoutInflater.from(context);
    }

    private void showBackgroundLocationInApp
            (
                    @NonNull ViewGroup viewGroup,
                    @NonNull final PulsateOnSingleClickListener singleClickListener
            )
    {
        // The caller is a Runnable posted to a view, which already runs on the main thread, so
        // runOnUiThread executes the popup code at once rather than queueing it again.
        mActivity.runOnUiThread(() -> showBackgroundLocationPopup(viewGroup, singleClickListener));
    }

    private void showLocationInApp
            (
                    @NonNull ViewGroup viewGroup,
                    @NonNull final PulsateOnSingleClickListener singleClickListener
            )
    {
        // Same hop as the background variant, leading to showLocationPopup instead.
        mActivity.runOnUiThread(() -> showLocationPopup(viewGroup, singleClickListener));
    }

    private void bindLocationButtons
            (
                    BigInAppMessageLocationBinding binding,
                    PopupWindow popupWindow,
                    @NonNull final PulsateOnSingleClickListener singleClickListener
            )
    {
        // Reveals the content that showLocationPopup hid; the click handlers below are set in this
        // same run, so no tap can reach a button before it is bound.
        binding.getRoot().setVisibility(View.VISIBLE);

        //  Opt In Button Click
        binding.btnOptIn.setOnClickListener(new PulsateOnSingleClickListener()
        {
            @Override
            public void onSingleClick(View view)
            {
                // Location updates are switched on before any permission answer is known, so they
                // stay enabled even if the user later denies the system prompt.
                Pulsate.mPulsateDaggerComponent.pulsateManager().setLocationUpdatesEnabled(true);
                // Dismissing fires the OnDismissListener set in showLocationPopup, which calls the
                // caller's listener with a null view; the next line then calls it again with the
                // tapped button.
                popupWindow.dismiss();
                singleClickListener.onSingleClick(view);

                // Branches by API level: on 30 and above only fine location is asked for, and
                // background location is left to a separate request such as the background popup
                // makes; on 29 fine and background are requested together; below 29 fine location
                // is requested with no prior check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                {
                    // Nothing is requested when fine location is already granted, so a user who
                    // granted it earlier sees only the popup.
                    if (ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    {
                        ActivityCompat.requestPermissions
                                (
                                        mActivity,
                                        new String[]{
                                                android.Manifest.permission.ACCESS_FINE_LOCATION
                                        },
                                        mRequestCode
                                );
                    }
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                {
                    if (ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    {
                        ActivityCompat.requestPermissions
                                (
                                        mActivity,
                                        new String[]{
                                                android.Manifest.permission.ACCESS_FINE_LOCATION,
                                                android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
                                        },
                                        mRequestCode
                                );
                    }
                }
                else
                {
                    // This branch has no grant check, so the request is issued on every opt-in;
                    // Android answers an already granted permission without showing a dialog.
                    ActivityCompat.requestPermissions
                            (
                                    mActivity,
                                    new String[]{
                                            android.Manifest.permission.ACCESS_FINE_LOCATION
                                    },
                                    mRequestCode
                            );
                }
            }
        });

        //  Not Now Button Click
        binding.btnNotNow.setOnClickListener(new PulsateOnSingleClickListener()
        {
            @Override
            public void onSingleClick(View view)
            {
                // Not Now leaves the location setting untouched and requests nothing.
                popupWindow.dismiss();
                singleClickListener.onSingleClick(view);
            }
        });
    }

    private void showLocationPopup
            (
                    @NonNull ViewGroup viewGroup,
                    @NonNull final PulsateOnSingleClickListener singleClickListener
            )
    {
        BigInAppMessageLocationBinding binding = BigInAppMessageLocationBinding
                .inflate(mLayoutInflater);

        //  Hide the View until the buttons are bound
        binding.getRoot().setVisibility(View.INVISIBLE);

        // Display.getSize gives the app-usable area in pixels; the popup takes the full width and
        // 10 pixels less than the height, so a 1080 x 2340 area gives 1080 x 2330, which leaves a
        // 10 pixel strip at the top because it is anchored at the bottom.
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // The last argument makes the popup focusable, so it receives key events such as Back and
        // can be closed without either button.
        final PopupWindow popupWindow = new PopupWindow
                (
                        binding.getRoot(),
                        size.x,
                        size.y - 10,
                        true
                );

        // showAtLocation needs the anchor attached to a window, which the public entry points
        // ensure by reaching this code through viewGroup.post.
        popupWindow.showAtLocation(viewGroup, Gravity.BOTTOM, 0, 0);

        // Every dismissal, whether by Back or by the buttons' own dismiss calls, reports to the
        // caller with a null view, so the listener must accept null.
        popupWindow.setOnDismissListener(() -> singleClickListener.onSingleClick(null));

        // Binding waits for the next message on the view's queue, after the popup is shown; until
        // then the content stays INVISIBLE.
        binding.getRoot().post(() ->
                bindLocationButtons(binding, popupWindow, singleClickListener));
    }

    /**
     * Same flow as bindLocationButtons, but the opt-in asks only for background location.
     */
    private void bindBackgroundLocationButtons
            (
                    BigInAppMessageBackgroundLocationBinding binding,
                    PopupWindow popupWindow,
                    @NonNull final PulsateOnSingleClickListener singleClickListener
            )
    {
        binding.getRoot().setVisibility(View.VISIBLE);

        //  Opt In Button Click
        binding.btnOptIn.setOnClickListener(new PulsateOnSingleClickListener()
        {
            @Override
            public void onSingleClick(View view)
            {
                Pulsate.mPulsateDaggerComponent.pulsateManager().setLocationUpdatesEnabled(true);
                popupWindow.dismiss();
                singleClickListener.onSingleClick(view);

                // Below API 30 nothing is requested here, and on 30 and above only when background
                // location is not yet granted; fine location is never requested by this popup.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        && ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions
                            (
                                    mActivity,
                                    new String[]{
                                            android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
                                    },
                                    mRequestCode
                            );
                }
            }
        });

        //  Not Now Button Click
        binding.btnNotNow.setOnClickListener(new PulsateOnSingleClickListener()
        {
            @Override
            public void onSingleClick(View view)
            {
                popupWindow.dismiss();
                singleClickListener.onSingleClick(view);
            }
        });
    }

    /**
     * Mirrors showLocationPopup with the background layout and binding, with the same sizing,
     * focus and null dismiss callback.
     */
    private void showBackgroundLocationPopup
            (
                    @NonNull ViewGroup viewGroup,
                    @NonNull final PulsateOnSingleClickListener singleClickListener
            )
    {
        BigInAppMessageBackgroundLocationBinding binding = BigInAppMessageBackgroundLocationBinding
                .inflate(mLayoutInflater);

        //  Hide the View until the buttons are bound
        binding.getRoot().setVisibility(View.INVISIBLE);

        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        final PopupWindow popupWindow = new PopupWindow
                (
                        binding.getRoot(),
                        size.x,
                        size.y - 10,
                        true
                );

        popupWindow.showAtLocation(viewGroup, Gravity.BOTTOM, 0, 0);

        popupWindow.setOnDismissListener(() -> singleClickListener.onSingleClick(null));

        binding.getRoot().post(() ->
                bindBackgroundLocationButtons(binding, popupWindow, singleClickListener));
    }

    /**
     * Safe to call before the content view is laid out, since the posted work runs once the view
     * is attached and on the main thread; each call creates its own popup, so repeated calls stack
     * popups.
     */
    public void createBackgroundLocationPermissionInApp
            (
                    @NonNull final PulsateOnSingleClickListener singleClickListener
            )
    {
        ViewGroup viewGroup = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        viewGroup.post(() -> showBackgroundLocationInApp(viewGroup, singleClickListener));
    }

    /**
     * Foreground counterpart of createBackgroundLocationPermissionInApp, with the same posting and
     * one popup per call.
     */
    public void createLocationPermissionInApp
            (
                    @NonNull final PulsateOnSingleClickListener singleClickListener
            )
    {
        ViewGroup viewGroup = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        viewGroup.post(() -> showLocationInApp(viewGroup, singleClickListener));
    }
}
