/*
 * Shows a full-screen dialog where the user picks how many guests come along and submits a
 * check-in for a POI. On success it swaps itself for a confirmation fragment, and on failure it
 * shows an alert. The callers must call setPoi, setTheme and setCheckinConfig before the dialog
 * starts, because onStart reads those fields to fill the texts and apply styling to the views that
 * onCreateView bound. The guest count is a field shared by the minus and plus handlers and the
 * check-in request, and it is bounded by maxGuests, which setCheckinConfig takes from the config.
 */
package com.dorvomex.sdk.internal.widget.poi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvomex.sdk.R;
import com.dorvomex.sdk.configuration.Configuration;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.POICheckin;
import com.dorvomex.sdk.maps.model.Theme;

import java.util.Map;

public class CheckInFragment extends DialogFragment {

    private RelativeLayout rootView;
    private FrameLayout headerView;
    private TextView headerText;
    private TextView titleText;
    private TextView descriptionText;
    private TextView locationText;
    private TextView terminalText;
    private TextView gateText;
    private TextView guestText;
    private TextView guestCountText;
    private ImageButton minusButton;
    private ImageButton plusButton;
    private Button checkInButton;

    private RelativeLayout loadingView;
    /**
     * Starts at 0, and the minus and plus handlers keep it between 0 and maxGuests; it is the
     * count sent with the check-in request. The field survives a view re-creation, so a rebuilt
     * view shows the last chosen count.
     */
    private int guestCount = 0;
    /**
     * Upper bound for guestCount; 2 until setCheckinConfig finds a parseable "maxGuests" entry.
     */
    private int maxGuests = 2;
    private Theme mTheme;
    private POI poi;
    private Map<String, String> checkinConfig;

    /**
     * Styles every bound view from theme keys, so it must run after onCreateView has assigned
     * them. With no theme set, the views keep the layout's own styling. onStart calls it last,
     * after the texts are set.
     */
    private void applyTheme() {
        if (mTheme==null) {
            return;
        }

        rootView.setBackgroundColor(mTheme.getPropertyAsColor("view.poi.checkin.color.background"));
        headerView.setBackgroundColor(mTheme.getPropertyAsColor("view.poi.checkin.header.color.background"));

        headerText.setTextColor(mTheme.getPropertyAsColor("view.poi.checkin.header.color.text"));
        headerText.setTypeface(mTheme.getPropertyAsTypeface("view.poi.checkin.header.font.name"));
        headerText.setTextSize(mTheme.getPropertyAsFloat("view.poi.checkin.header.font.size"));

        titleText.setTextColor(mTheme.getPropertyAsColor("view.poi.checkin.title.color.text"));
        titleText.setTypeface(mTheme.getPropertyAsTypeface("view.poi.checkin.title.font.name"));
        titleText.setTextSize(mTheme.getPropertyAsFloat("view.poi.checkin.title.font.size"));

        descriptionText.setTextColor(mTheme.getPropertyAsColor("view.poi.checkin.detail.color.text"));
        descriptionText.setTypeface(mTheme.getPropertyAsTypeface("view.poi.checkin.detail.font.name"));
        descriptionText.setTextSize(mTheme.getPropertyAsFloat("view.poi.checkin.detail.font.size"));

        locationText.setTextColor(mTheme.getPropertyAsColor("view.poi.checkin.detail.color.text"));
        locationText.setTypeface(mTheme.getPropertyAsTypeface("view.poi.checkin.location.font.name"));
        locationText.setTextSize(mTheme.getPropertyAsFloat("view.poi.checkin.location.font.size"));

        terminalText.setTextColor(mTheme.getPropertyAsColor("view.poi.checkin.detail.color.text"));
        terminalText.setTypeface(mTheme.getPropertyAsTypeface("view.poi.checkin.terminal.font.name"));
        terminalText.setTextSize(mTheme.getPropertyAsFloat("view.poi.checkin.terminal.font.size"));

        gateText.setTextColor(mTheme.getPropertyAsColor("view.poi.checkin.detail.color.text"));
        gateText.setTypeface(mTheme.getPropertyAsTypeface("view.poi.checkin.gate.font.name"));
        gateText.setTextSize(mTheme.getPropertyAsFloat("view.poi.checkin.gate.font.size"));

        guestText.setTextColor(mTheme.getPropertyAsColor("view.poi.checkin.detail.color.text"));
        guestText.setTypeface(mTheme.getPropertyAsTypeface("view.poi.checkin.location.font.name"));
        guestText.setTextSize(mTheme.getPropertyAsFloat("view.poi.checkin.location.font.size"));

        guestCountText.setTextColor(mTheme.getPropertyAsColor("view.poi.checkin.guestcount.color.text"));
        guestCountText.setTypeface(mTheme.getPropertyAsTypeface("view.poi.checkin.guestcount.font.name"));
        guestCountText.setTextSize(mTheme.getPropertyAsFloat("view.poi.checkin.guestcount.font.size"));

        checkInButton.setBackgroundColor(mTheme.getPropertyAsColor("view.poi.checkin.button.color.background"));
        checkInButton.setTextColor(mTheme.getPropertyAsColor("view.poi.checkin.button.color.text"));
        checkInButton.setTypeface(mTheme.getPropertyAsTypeface("view.poi.checkin.button.font.name"));
        checkInButton.setTextSize(mTheme.getPropertyAsFloat("view.poi.checkin.button.font.size"));

        // SRC_ATOP paints the guest-count text color only where the icon has pixels, so the icon
        // shape is kept while its color changes.
        minusButton.getDrawable().setColorFilter(new PorterDuffColorFilter((mTheme.getPropertyAsColor("view.poi.checkin.guestcount.color.text")), PorterDuff.Mode.SRC_ATOP));
        plusButton.getDrawable().setColorFilter(new PorterDuffColorFilter((mTheme.getPropertyAsColor("view.poi.checkin.guestcount.color.text")), PorterDuff.Mode.SRC_ATOP));
    }

    /**
     * Shows the loading overlay and sends the POI's "checkin" attribute and the current guestCount
     * to the shared POICheckin service. Both callbacks hide the overlay before doing anything
     * else, so it never stays up after a reply.
     */
    private void checkIn() {
        loadingView.setVisibility(View.VISIBLE);
        Configuration.shared.getPOICheckin().poiCheckin((String)poi.getAdditionalAttributes().get("checkin"), guestCount, new POICheckin.POICheckinListener() {
            @Override
            public void onPOICheckinFailure(String title, String message) {
                CheckInFragment.this.loadingView.setVisibility(View.INVISIBLE);
                // The reply can arrive after the dialog was dismissed or the activity went away;
                // without an attached activity, getActivity() in the alert builder would have
                // nothing to build on.
                if (!isAdded()) {
                    return;
                }
                showCheckinFailureDialog(title, message);
            }

            @Override
            public void onPOICheckinSuccess(Map<String, String> checkinData) {
                CheckInFragment.this.loadingView.setVisibility(View.INVISIBLE);
                // Same check as the failure path, because showConfirmation needs getActivity() to
                // reach the fragment manager.
                if (!isAdded()) {
                    return;
                }
                showConfirmation(checkinData);
            }
        });
    }

    /**
     * The alert cannot be cancelled by back or outside taps, so its OK button is the only way out,
     * and it closes both the alert and this check-in dialog.
     */
    private void showCheckinFailureDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                CheckInFragment.this.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }


    /**
     * Adding the confirmation and removing this fragment in one transaction swaps them in a single
     * commit, which may come after the state is saved. Theme, config and gate are passed on
     * because the new fragment has no other source for them.
     */
    private void showConfirmation(Map<String, String> checkinData) {
        FragmentTransaction fragmentTransaction =getActivity() .getFragmentManager().beginTransaction();
        CheckInConfirmationFragment checkInConfirmationFragment = new CheckInConfirmationFragment();
        checkInConfirmationFragment.setTheme(mTheme);
        checkInConfirmationFragment.setCheckinData(checkinData);
        checkInConfirmationFragment.setCheckinConfig(checkinConfig);
        checkInConfirmationFragment.setGate(poi.getGate());
        // No container id is given, so the confirmation shows as its own dialog rather than inside
        // a layout.
        fragmentTransaction.add(checkInConfirmationFragment, "checkinconfirm");
        fragmentTransaction.remove(CheckInFragment.this);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Every change to guestCount must be followed by this call, or the displayed number falls
     * behind the value that checkIn sends.
     */
    private void updateGuestCountText() {
        guestCountText.setText(Integer.toString(guestCount));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window feature has to be requested before any content is set on the dialog, and
        // onCreateDialog runs before the fragment's view is attached.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog attaches the view itself; the next line
        // requires the layout's root to be a RelativeLayout.
        View view = inflater.inflate(R.layout.ll_poi_view_checkin, container, false);

        rootView = (RelativeLayout) view;

        headerView = (FrameLayout) view.findViewById(R.id.frameLayout);
        headerText = (TextView) view.findViewById(R.id.checkInHeader);
        titleText = (TextView) view.findViewById(R.id.titleText);
        descriptionText = (TextView) view.findViewById(R.id.descriptionText);
        locationText = (TextView) view.findViewById(R.id.locationText);
        terminalText = (TextView) view.findViewById(R.id.terminalText);
        gateText = (TextView) view.findViewById(R.id.gateText);
        guestText = (TextView) view.findViewById(R.id.guestText);
        guestCountText = (TextView) view.findViewById(R.id.guestCountText);
        checkInButton = (Button) view.findViewById(R.id.checkInButton);
        loadingView = (RelativeLayout) view.findViewById(R.id.loadingView);
        // The overlay stays hidden until checkIn starts a request.
        loadingView.setVisibility(View.INVISIBLE);
        updateGuestCountText();


        minusButton = (ImageButton) view.findViewById(R.id.minusButton);
        plusButton = (ImageButton) view.findViewById(R.id.plusButton);
        Button checkInButton = (Button) view.findViewById(R.id.checkInButton);

        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count never goes below 0; at 0 a press leaves it at 0 and only redraws the
                // text.
                if (guestCount > 0) {
                    guestCount--;
                }
                updateGuestCountText();
            }
        });

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With maxGuests at 2, presses take the count 0→1→2, and further presses leave it
                // at 2.
                if (guestCount < maxGuests) {
                    guestCount++;
                }
                updateGuestCountText();
            }
        });

        // Each tap calls checkIn, which sends whatever guestCount is at that moment.
        checkInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIn();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Without a POI, the terminal and gate views keep the layout's text.
        if (poi != null) {
            terminalText.setText(poi.getBuilding());

            gateText.setText(poi.getGate());
        }

        // With a config, each of the three texts takes its config entry or falls back to built-in
        // text. Without a config, none of the three texts are touched.
        if (checkinConfig != null) {
            if (checkinConfig.get("checkinTitle") != null) {
                titleText.setText(checkinConfig.get("checkinTitle"));
            } else {
                titleText.setText("Example Lounge Mobile Entry");
            }


            if (checkinConfig.get("checkinMessage") != null) {
                descriptionText.setText(checkinConfig.get("checkinMessage"));
            } else {
                descriptionText.setText("Skip the line and breeze through the Example Lounge by using the Mobile Entry feature. Now available at most of our U.S. Example Lounge locations.");
            }

            if (checkinConfig.get("guestMessage") != null) {
                guestText.setText(checkinConfig.get("guestMessage"));
            } else {
                guestText.setText("Guests with you:");
            }
        }

        // getDialog() is null when the fragment is embedded rather than shown as a dialog.
        // Otherwise the window is stretched to fill the screen and given a transparent background,
        // so only rootView's own background shows.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        applyTheme();
    }

    /**
     * The argument must be non-null, since get is called on it at once. A missing or unparseable
     * "maxGuests" entry gives 2: "5" gives 5, while "five" throws in parseInt and falls back to 2.
     */
    public void setCheckinConfig(Map<String, String> checkinConfig) {
        this.checkinConfig = checkinConfig;
        if (checkinConfig.get("maxGuests") != null) {
            try {
                maxGuests = Integer.parseInt(checkinConfig.get("maxGuests"));
            } catch (Exception e) {
                maxGuests = 2;
            }
        } else {
            maxGuests = 2;
        }
    }

    /**
     * Only stored; onStart reads it for the terminal and gate texts, and checkIn and
     * showConfirmation read it as well.
     */
    public void setPoi(POI poi) {
        this.poi = poi;
    }

    /**
     * Only stored; applyTheme reads it on each onStart, and showConfirmation passes it on.
     */
    public void setTheme(Theme theme) {
        this.mTheme = theme;
    }
}
