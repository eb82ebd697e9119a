/*
 * Base activity that requests runtime permissions and reports the outcome to a single
 * PermissionListener. requestPermissionsWithCallback stores the listener and the permission array,
 * then either calls back at once when everything is already granted or starts a request with code
 * 358. onRequestPermissionsResult matches that code and rechecks the stored array. It then calls
 * permissionGranted, or shows a toast naming a disabled feature before calling permissionDenied.
 * Only one request is tracked at a time, since a new call overwrites the stored listener and
 * array.
 */
package aero.developer.aca.foo.activities;

import aero.developer.aca.foo.listeners.PermissionListener;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.mia.R;

public abstract class PermissionActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private PermissionListener permissionCallback;
    private String[] pendingPermissions;

    /**
     * Treats the permissions as granted when the device is below API 23, when the array is null or
     * empty, or when the package lookup throws. Otherwise it returns false at the first permission
     * not granted, using PermissionChecker for apps targeting below API 23.
     */
    private static boolean hasPermissions(Context context, String[] permissions) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null && permissions.length > 0) {
            try {
                int targetSdk = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
                if (targetSdk >= Build.VERSION_CODES.M) {
                    for (String permission : permissions) {
                        if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                            return false;
                        }
                    }
                } else {
                    for (String permission : permissions) {
                        if (androidx.core.content.PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                            return false;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                timber.log.Timber.tag("MIA_EXCEPTION").e(e);
            }
        }

        return true;
    }

    public void requestPermissionsWithCallback(String[] permissions, PermissionListener callback) {
        permissionCallback = callback;
        pendingPermissions = permissions;

        if (!hasPermissions(this, permissions)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Both branches use request code 358, which onRequestPermissionsResult matches to
                // recognise this request.
                requestPermissions(permissions, 358);
            } else {
                ActivityCompat.requestPermissions(this, permissions, 358);
            }
        } else {
            callback.permissionGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 358) {
            // Rechecks the stored array instead of reading grantResults, so the answer reflects
            // the current grant state.
            boolean granted = hasPermissions(this, pendingPermissions);
            if (permissionCallback != null) {
                if (granted) {
                    permissionCallback.permissionGranted();
                } else {
                    // Explain which of the denied permissions disables a feature
                    String message = null;
                    // Each denied permission overwrites message, so the last matching one in array
                    // order wins. For example, if CAMERA then RECORD_AUDIO are both denied, the
                    // speech message is shown. Permissions other than these four leave message
                    // null and no toast appears.
                    for (String permission : pendingPermissions) {
                        if (!hasPermissions(this, new String[] { permission })) {
                            if (permission.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                                message = getString(R.string.camera_access_disabled);
                            } else if (permission.equalsIgnoreCase(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                                    permission.equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                message = getString(R.string.location_access_disabled);
                            } else if (permission.equalsIgnoreCase(Manifest.permission.RECORD_AUDIO)) {
                                message = getString(R.string.SpeechServices_Disabled);
                            }
                        }
                    }

                    if (message != null) {
                        final Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
                        toast.show();

                        // Cancels the long toast after 2500 ms, so it disappears after two and a
                        // half seconds.
                        new Handler().postDelayed(() -> {
                            if (toast != null) {
                                toast.cancel();
                            }
                        }, 2500);

                    }

                    // Called whether or not a toast was shown.
                    permissionCallback.permissionDenied();
                }
            }
        }
    }
}
