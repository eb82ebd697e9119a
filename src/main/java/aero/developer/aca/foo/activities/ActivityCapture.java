package aero.developer.aca.foo.activities;

import aero.developer.aca.foo.airlines.AirportDataRepository;
import aero.developer.aca.foo.flight.FlightRepository;
import aero.developer.aca.foo.flight.SavedFlightManager;
import aero.developer.aca.foo.objects.Airline;
import aero.developer.aca.foo.objects.FlightRecord;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.mia.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Boarding pass capture: the device's back camera previewed full screen under a hint. Started by
 * the scan button once the camera permission is granted. On a device or host without a camera
 * the screen shows a plain notice instead of the preview. Each preview frame is read for a boarding
 * pass's barcode; the pass's flight is looked up and becomes the saved flight, as a flight deep link does.
 */
public class ActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * A pass's mandatory fields in the boarding-pass format: "M", the number of legs, the passenger's name (20
     * characters, at least), the e-ticket indicator and the booking reference (7), then the from and to airports,
     * the operating carrier (3), the flight number (4 digits and a suffix) and the flight's day of the year.
     */
    private static final Pattern BOARDING_PASS =
            Pattern.compile("^M\\d.{20,}?[E ].{7}([A-Z]{3})([A-Z]{3})(.{3})(\\d{4}[A-Z ])(\\d{3})");

    private final MultiFormatReader reader = new MultiFormatReader();

    private Camera camera;
    private SurfaceView preview;
    private boolean surfaceReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        preview = findViewById(R.id.capture_preview);
        preview.getHolder().addCallback(this);
        reader.setHints(Collections.singletonMap(DecodeHintType.POSSIBLE_FORMATS,
                EnumSet.of(BarcodeFormat.PDF_417, BarcodeFormat.AZTEC, BarcodeFormat.QR_CODE)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.getNumberOfCameras() > 0 ? Camera.open() : null;
        } catch (RuntimeException e) {
            timber.log.Timber.tag("MIA_EXCEPTION").e(e);
            camera = null;
        }
        preview.setVisibility(camera != null ? View.VISIBLE : View.GONE);
        findViewById(R.id.capture_unavailable).setVisibility(camera != null ? View.GONE : View.VISIBLE);
        if (surfaceReady) {
            startPreview(preview.getHolder());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            timber.log.Timber.tag("MIA_EXCEPTION").e(e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        Matcher pass;
        try {
            pass = BOARDING_PASS.matcher(reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))))
                    .getText());
        } catch (ReaderException e) {
            return; // no barcode in this frame
        }
        Airline airline = pass.find() ? AirportDataRepository.getInstance().findAirline(pass.group(3).trim()) : null;
        if (airline == null) {
            return;
        }
        camera.setPreviewCallback(null);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_YEAR, Integer.parseInt(pass.group(5)));
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        String flightNumber = pass.group(4).trim().replaceFirst("^0+(?=\\d)", "");
        FlightRepository.loadFlights(this, airline, date, flightNumber, pass.group(1).equalsIgnoreCase("mia"), "MIA",
                true, flight -> {
                    if (!isFinishing()) {
                        SavedFlightManager.selectFlight(flight, (FlightRecord) flight.getflightRecord().get(0), airline, this);
                        finish();
                    }
                });
    }
}
