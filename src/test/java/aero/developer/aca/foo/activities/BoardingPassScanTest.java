/*
 * Drives the boarding-pass scan from MainActivity's flights tab to ActivityCapture under
 * Robolectric. scanAfterGrantingTheCamera taps the scan button, checks that the camera was the
 * only permission asked for, grants it and feeds the grant back to MainActivity, which then opens
 * the capture screen. scanWithTheBackCamera first registers a back-facing camera with
 * Robolectric's camera shadow. One test renders a PDF417 code into a camera frame and pushes it
 * through the preview callback, expecting the decoded flight to be saved.
 */
package aero.developer.aca.foo.activities;

import static aero.developer.aca.foo.AppTestEnvironment.findText;
import static aero.developer.aca.foo.AppTestEnvironment.next;
import static aero.developer.aca.foo.AppTestEnvironment.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.flight.SavedFlightManager;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.PDF417Writer;
import com.mia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.Locale;

import stubserver.AppStubServer;

/**
 * Scan a boarding pass from the flights tab: the camera permission asked for, then the capture screen over the
 * device's camera, or a plain notice where there is none. A pass held up to the camera becomes the tracked flight.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardingPassScanTest {

    private static ActivityCapture scanAfterGrantingTheCamera() throws Exception {
        MainActivity main = FlightScreens.startOnTab(FlightScreens.FLIGHTS_TAB);

        FlightScreens.tap(main.findViewById(R.id.btn_scanBPass));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric records the request but does not answer it, so the test calls
        // onRequestPermissionsResult itself with the recorded request code.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        return next(ActivityCapture.class);
    }

    private static ActivityCapture scanWithTheBackCamera() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 faces back. Without any registered camera, the capture screen shows its
        // notice instead, as withoutACameraTheScanSaysSo checks.
        ShadowCamera.addCameraInfo(0, back);
        return scanAfterGrantingTheCamera();
    }

    @Test
    public void theScanPreviewsTheDeviceCameraOnceItIsAllowed() throws Exception {
        ActivityCapture capture = scanWithTheBackCamera();
        assertNotNull(findText(capture, "Scan Boarding Pass"));
        assertTrue(shown(capture.findViewById(R.id.capture_preview)));
        assertFalse(shown(capture.findViewById(R.id.capture_unavailable)));
    }

    @Test
    public void aPassHeldUpToTheCameraBecomesTheTrackedFlight() throws Exception {
        ActivityCapture capture = scanWithTheBackCamera();
        // Today's QC 120 from MIA to MCO, with the flight's day of the year as the pass prints it, as PDF417.
        String day = String.format(Locale.US, "%03d", ZonedDateTime.now(AppStubServer.ZONE).getDayOfYear());
        // The encoder is asked for 600 by 240 pixels. The matrix it returns sets the frame and
        // preview size, so the code below reads its width and height instead of those numbers.
        BitMatrix code = new PDF417Writer().encode("M1RIVERA/ANA          EABC123 MIAMCOQC 0120 " + day + "Y012A0042 100",
                BarcodeFormat.PDF_417, 600, 240);
        // The frame as the camera hands it (NV21): the luminance of each pixel, then the colour, here grey.
        byte[] frame = new byte[code.getWidth() * code.getHeight() * 3 / 2];
        // For a 600 by 240 matrix, the frame is 216,000 bytes: 144,000 of luminance, then 72,000
        // of colour. The luminance bytes are overwritten below, so 128 remains only in the colour
        // bytes.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Set modules become 0 (black) and clear ones 255 (white), row by row at index y ×
                // width + x. At width 600, pixel (5, 2) is byte 1205.
                frame[y * code.getWidth() + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        // The preview's surface is made, as the device makes it.
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) capture.findViewById(R.id.capture_preview))
                .getFakeSurfaceHolder();
        // The fake holder does not call the callbacks by itself, so each registered one is told
        // the surface exists. The camera field is read right after, so it must be set by then.
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        // The activity's private camera field is read by reflection to reach the Camera it opened.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Parameters parameters = camera.getParameters();
        // Sets the preview size to the matrix's dimensions, the layout in which the frame was
        // filled.
        parameters.setPreviewSize(code.getWidth(), code.getHeight());
        camera.setParameters(parameters);

        // Delivers the frame as if the camera had produced it. The test then polls until the
        // capture screen finishes, which marks the scan as handled.
        shadowOf(camera).invokePreviewCallback(frame);
        AppTestEnvironment.await(capture::isFinishing);
        // The pass prints the number as 0120, while the saved flight holds 120.
        assertEquals("120", SavedFlightManager.loadSavedFlight().getOperatingCarrierFlightNumber());
        // "d" is the same value the departure schedule requests use.
        assertEquals("d", SavedFlightManager.loadSavedFlight().getAdi());
    }

    @Test
    public void withoutACameraTheScanSaysSo() throws Exception {
        // No camera info is registered here, so the capture screen has no camera to open.
        ActivityCapture capture = scanAfterGrantingTheCamera();
        assertNotNull(findText(capture, "No camera is available on this device."));
        assertFalse(shown(capture.findViewById(R.id.capture_preview)));
    }
}
