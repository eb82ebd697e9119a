package aero.developer.aca.foo.activities;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.mia.R;

/**
 * Boarding pass capture: the device's back camera previewed full screen under a hint. Started by
 * the scan button once the camera permission is granted. On a device or host without a camera
 * the screen shows a plain notice instead of the preview.
 */
public class ActivityCapture extends BaseActivity implements SurfaceHolder.Callback {

    private Camera camera;
    private SurfaceView preview;
    private boolean surfaceReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        preview = findViewById(R.id.capture_preview);
        preview.getHolder().addCallback(this);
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
}
