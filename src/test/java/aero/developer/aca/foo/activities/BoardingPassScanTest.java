package aero.developer.aca.foo.activities;

import static aero.developer.aca.foo.AppTestEnvironment.findText;
import static aero.developer.aca.foo.AppTestEnvironment.next;
import static aero.developer.aca.foo.AppTestEnvironment.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.mia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

/**
 * Scan a boarding pass from the flights tab: the camera permission asked for, then the capture screen over the
 * device's camera, or a plain notice where there is none.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardingPassScanTest {

    private static ActivityCapture scanAfterGrantingTheCamera() throws Exception {
        MainActivity main = FlightScreens.startOnTab(FlightScreens.FLIGHTS_TAB);

        FlightScreens.tap(main.findViewById(R.id.btn_scanBPass));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        return next(ActivityCapture.class);
    }

    @Test
    public void theScanPreviewsTheDeviceCameraOnceItIsAllowed() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);

        ActivityCapture capture = scanAfterGrantingTheCamera();
        assertNotNull(findText(capture, "Scan Boarding Pass"));
        assertTrue(shown(capture.findViewById(R.id.capture_preview)));
        assertFalse(shown(capture.findViewById(R.id.capture_unavailable)));
    }

    @Test
    public void withoutACameraTheScanSaysSo() throws Exception {
        ActivityCapture capture = scanAfterGrantingTheCamera();
        assertNotNull(findText(capture, "No camera is available on this device."));
        assertFalse(shown(capture.findViewById(R.id.capture_preview)));
    }
}
