/*
 * Builds the device part of a user update request. The constructor fills each Gson field from the
 * Android environment at the moment the body is created. Platform, OS release, a fixed SDK string,
 * the installed app version, the short timezone name and the locale's language code are always
 * set. The two permission flags are filled only when the caller asks for them and otherwise stay
 * null. The private helpers read the package info, the runtime location permissions and the
 * notification setting through the given Application.
 */
package com.obvora.internal.data.network.entities.request.updateuser;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;
import java.util.TimeZone;

public class PulsateDeviceBody {

    @SerializedName("type")
    @Expose
    public final String type;

    @SerializedName("token")
    @Expose
    public final String token;

    @SerializedName("os_version")
    @Expose
    public final String os_version;

    @SerializedName("sdk_version")
    @Expose
    public final String sdk_version;

    @SerializedName("app_version")
    @Expose
    public final String app_version;

    @SerializedName("timezone")
    @Expose
    public final String timezone;

    @SerializedName("language")
    @Expose
    public final String language;

    /**
     * Boxed Boolean so it can stay null when permission states are not requested; push_permission
     * follows the same rule.
     */
    @SerializedName("location_permission")
    @Expose
    public Boolean location_permission;

    @SerializedName("push_permission")
    @Expose
    public Boolean push_permission;

    public PulsateDeviceBody(Application application, String token, boolean systemIdentifierNeeded) {
        this.type = "android";
        this.token = token;
        this.os_version = Build.VERSION.RELEASE;
        this.sdk_version = "3.6.0";
        this.app_version = getAppVersion(application);
        // Passing false selects the standard-time name even during daylight saving, and SHORT asks
        // for the abbreviated form of that name.
        this.timezone = "" + TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        this.language = Locale.getDefault().getLanguage();

        // Permission states are only reported when requested
        if (systemIdentifierNeeded) {
            this.location_permission = isLocationPermissionGranted(application);
            this.push_permission = isPushPermissionGranted(application);
        }
    }

    private String getAppVersion(Application mApplication) {

        String appVersion;

        try {
            appVersion = mApplication.getPackageManager()
                    .getPackageInfo(mApplication.getPackageName(), 0).versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Fallback when the package manager cannot find this app's own package, so this path
            // still gives app_version a value.
            appVersion = "0.0";
        }

        return appVersion;
    }

    private boolean isLocationPermissionGranted(Application mApplication) {

        boolean granted;

        if (ContextCompat.checkSelfPermission(mApplication, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            granted = true;
        } else {
            // Coarse location is checked only when fine location is denied, and either grant makes
            // the result true.
            granted = ContextCompat.checkSelfPermission(mApplication, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }

        return granted;
    }

    private boolean isPushPermissionGranted(Application mApplication) {
        // Reports whether notifications are enabled for this app, as NotificationManagerCompat
        // sees it.
        return (NotificationManagerCompat.from(mApplication).areNotificationsEnabled());
    }
}
