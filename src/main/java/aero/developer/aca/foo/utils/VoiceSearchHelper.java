package aero.developer.aca.foo.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.speech.RecognitionService;

import java.util.LinkedList;
import java.util.List;

public class VoiceSearchHelper {

    /**
     * Returns null unless the package from getVoiceSearchPackage is installed as a recognition
     * service.
     */
    public static ComponentName getVoiceSearchComponent(Context context)
    {

        return findRecognitionService(context, getVoiceSearchPackage());

    }

    /**
     * This method traverses the list of recognition services to find the one with a given package
     * name. If no package is specified, no matching service is found or no recognition services
     * are installed, the method returns null.
     */
    private static ComponentName findRecognitionService(Context context, String packageName)
    {

        PackageManager pm = context.getPackageManager();

        // A null PackageManager counts as no services installed, giving null below.
        List<ResolveInfo> available = (pm != null) ? pm.queryIntentServices(new Intent(RecognitionService.SERVICE_INTERFACE), 0) : new LinkedList<ResolveInfo>();

        if (available.size() == 0) {

            return null;

        }



        if (packageName != null) {

            // Specific recognition service was requested - make sure it's present
            for (ResolveInfo candidate : available) {

                ServiceInfo service = candidate.serviceInfo;

                // Package names compare in any case and the first matching service wins.
                if (service != null && packageName.equalsIgnoreCase(service.packageName))
                    return new ComponentName(service.packageName, service.name);

            }

        }

        // Package name was null or no matching recognition service could be found
        return null;
    }

    /**
     * Returns "" when no matching service exists or its package is not found at lookup;
     * versionName itself may be null.
     */
    public static String getVoiceSearchVersion(Context context){
        String version = "";
        try {
            PackageManager pm = context.getPackageManager();
            ComponentName name = getVoiceSearchComponent(context);
            if (name != null) {
                version = pm.getPackageInfo(name.getPackageName(), 0).versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    private static String getVoiceSearchPackage(){
        String voiceSearchPackage;
        // JELLY_BEAN is API 16; only the package name changes, the lookup stays the same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // From Jelly Bean on, use the "googlequicksearchbox" package
            voiceSearchPackage = "com.google.android.googlequicksearchbox";
        } else {
            // Before Jelly Bean, use the "voicesearch" package
            voiceSearchPackage = "com.google.android.voicesearch";
        }
        return voiceSearchPackage;
    }

}
