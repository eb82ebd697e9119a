/*
 * Banner that shows a small flight-tracking image for the saved flight and opens a full tracking
 * screen when tapped. init sizes the image to the screen width and one fifth of that height, then
 * calls updateView. updateView hides the banner, asks the repository whether the flight is
 * pending, loads a 750x150 image and posts it back, which shows the view and enables taps. A tap
 * loads a 500x800 image behind a loading dialog, writes it as a PNG to private app storage and
 * starts FlightTrackerActivity with the file name as an extra. A failure offers a retry dialog
 * that runs the tap handling again.
 */
package aero.developer.aca.foo.widget;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.activities.FlightTrackerActivity;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.flight.FlightImageLoader;
import aero.developer.aca.foo.flight.FlightRepository;
import aero.developer.aca.foo.flight.SavedFlightManager;
import aero.developer.aca.foo.listeners.BitmapCallback;
import aero.developer.aca.foo.listeners.OutcomeCallback;
import aero.developer.aca.foo.objects.SaveFlightRecord;
import aero.developer.aca.foo.utils.DialogHelper;
import aero.developer.aca.foo.utils.LoadingDialogHelper;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mia.R;

import java.io.FileOutputStream;

import timber.log.Timber;

public class TrackFlightImg extends LinearLayout {

    private ImageView miniFlightTracker;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TrackFlightImg(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public TrackFlightImg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TrackFlightImg(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TrackFlightImg(Context context) {
        super(context);
        init();
    }

    private void hideView() {
        if (getContext() != null) {
            setVisibility(GONE);
        }
    }

    private void hideTrackFlightView() {
        if (getContext() != null) {
            // View.post queues the hide on the UI thread, whichever thread the loader callbacks
            // arrive on.
            post(()-> hideView());
        }
    }

    private void init() {
        LinearLayout.inflate(getContext(), R.layout.track_flight_img, this);
        if (!isInEditMode()) {
            miniFlightTracker = (ImageView) findViewById(R.id.miniFlightTracker);
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            // Without a window manager the image keeps the size given in the layout.
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                // Height is one fifth of the screen width; for example, a 1080 px width gives a
                // 1080x216 image area.
                int height = width / 5;
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(width, height);
                miniFlightTracker.setLayoutParams(layout);
            }
            updateView();
        }
    }

    private void trackFlightClick() {
        AnalyticsTracker.getInstance().logAction(getContext().getString(R.string.gac_selected_flight_card), getContext().getString(R.string.gae_time_button_tapped));
        SaveFlightRecord savedFlight = SavedFlightManager.loadSavedFlight();
        if (savedFlight != null) {
            LoadingDialogHelper.showWithCallback(getContext(), "", getResources().getString(R.string.TrackingMsg), false, null);
            FlightImageLoader.loadFlightImage(500, 800, new BitmapCallback() {

                @Override
                public void onSuccess(Bitmap b) {
                    if (getContext() != null) {
                        LoadingDialogHelper.dismiss();
                        try {
                            // The file name written here is the same one placed in the intent
                            // extra, so the activity can open the file by name.
                            FileOutputStream stream = getContext().openFileOutput("flightbitmap.png", Context.MODE_PRIVATE);
                            b.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            stream.close();
                            // Recycling is safe at this point because the image already lives in
                            // the file the activity reads.
                            if (!b.isRecycled()) {
                                b.recycle();
                            }
                            final Intent trackFlightIntent = new Intent(getContext(), FlightTrackerActivity.class);
                            trackFlightIntent.putExtra("image", "flightbitmap.png");
                            getContext().startActivity(trackFlightIntent);
                        } catch (final Exception e) {
                            Timber.tag("APP_EXCEPTION").e(e);
                            // Any exception while writing or launching goes to the same retry
                            // dialog as a failed load.
                            onFail();
                        }
                    }
                }

                @Override
                public void onFail() {
                    LoadingDialogHelper.dismiss();
                    // "Try again" re-runs trackFlightClick from the start; cancel does nothing.
                    DialogHelper.showConfirmDialog(getContext(), AppController.getInstance().getString(R.string.ErrorMsgTrack), AppController.getInstance().getString(R.string.TryAgain),
                            () -> trackFlightClick(), AppController.getInstance().getString(R.string.cancel), () -> {});
                }
            });
        }
    }

    public void updateView() {
        // Hiding first keeps the banner hidden unless the whole chain succeeds. That chain needs a
        // saved flight with an adi value, a flight record and an operating carrier.
        hideTrackFlightView();
        SaveFlightRecord mSavedFlight = SavedFlightManager.loadSavedFlight();
        if (mSavedFlight != null && mSavedFlight.getAdi() != null) {
            if (mSavedFlight.getFlightRecord() != null && mSavedFlight.getFlightRecord().getOperatingCarrier() != null) {
                FlightRepository.checkFlightPending(mSavedFlight.getOperatingCarrierAirlineCode(), mSavedFlight.getOperatingCarrierFlightNumber(), mSavedFlight.getAdi(), new OutcomeCallback() {
                    @Override
                    public void onSuccess() {
                        FlightImageLoader.loadFlightImage(750, 150, new BitmapCallback() {

                            @Override
                            public void onSuccess(Bitmap b) {
                                // The tap listener is attached only once an image has loaded.
                                setOnClickListener(v-> onImageClick(v));
                                miniFlightTracker.post(()-> displayBitmap(b));
                            }

                            @Override
                            public void onFail() {
                                hideTrackFlightView();
                            }
                        });
                    }

                    @Override
                    public void onFail() {
                        hideTrackFlightView();
                    }
                });
            }
        }
    }

    private void onImageClick(View v) {
        trackFlightClick();
    }

    private void displayBitmap(final Bitmap b) {
        if (getContext() != null) {
            miniFlightTracker.setImageBitmap(b);
            // Showing the view is posted after the bitmap is set, so it runs on a later pass of
            // the view's message queue.
            post(()-> showView());
        }
    }

    private void showView() {
        if (getContext() != null) {
            setVisibility(VISIBLE);
        }
    }
}
