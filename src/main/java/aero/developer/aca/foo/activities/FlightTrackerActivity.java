/*
 * Shows a flight-tracking image that was saved earlier to the app's private storage under the file
 * name given in the "image" intent extra. Each creation logs the share-button event for the
 * selected flight card; a missing or unreadable file is logged and leaves the image view empty.
 */
package aero.developer.aca.foo.activities;

import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.ui_templates.ToolbarActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.mia.R;

import java.io.FileInputStream;

import timber.log.Timber;

public class FlightTrackerActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(savedInstanceState, R.layout.activity_flight_tracker);
        setTitle(getString(R.string.real_time_status));
        final Intent pIntent = getIntent();
        AnalyticsTracker.getInstance().logAction(getString(R.string.gac_selected_flight_card), getString(R.string.gae_share_button_tapped));
        final ImageView flightTrackerImg = (ImageView) findViewById(R.id.flight_tracker_imageView);
        final String fileName = pIntent.getStringExtra("image");
        try {
            // openFileInput reads only from the app's internal files; a null or missing name
            // throws and the error is caught below.
            FileInputStream fileInputStream = openFileInput(fileName);
            Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
            // BitmapFactory returns null for data it cannot decode, so the view keeps its layout
            // image in that case.
            if (bitmap != null) {
                flightTrackerImg.setImageBitmap(bitmap);
            }
            fileInputStream.close();
        } catch (Exception e) {
            Timber.tag("MIA_EXCEPTION").e(e);
        }
    }
}
