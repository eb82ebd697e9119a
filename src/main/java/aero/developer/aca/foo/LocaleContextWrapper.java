/*
 * Forces the locale stored in PrefsHelper onto Android resources. It does this either by updating
 * an existing Resources configuration in place or by building a new configuration context to wrap.
 * The update methods apply the locale to the given activity's or fragment's resources and also to
 * the application's resources, so text loaded through AppController matches the screen.
 */
package aero.developer.aca.foo;

import aero.developer.aca.foo.utils.PrefsHelper;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.Locale;

public class LocaleContextWrapper extends ContextWrapper {

    /**
     * A null Resources object is skipped. On Android N and later, the locale also becomes the only
     * entry of the process default LocaleList and of the configuration's list, while older
     * versions rely on setLocale alone.
     */
    private static void applyLocale(Resources resources) {
        if (resources == null) {
            return;
        }
        Configuration config = resources.getConfiguration();
        // The stored value is used as a language code: "es", for example, gives new Locale("es")
        // with no country.
        Locale locale = new Locale(PrefsHelper.getLocale());
        config.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
        }
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static void updateActivityLocale(AppCompatActivity activity) {
        if (activity == null) {
            return;
        }
        applyLocale(activity.getResources());
        applyLocale(AppController.getInstance().getResources());
    }

    public static void updateFragmentLocale(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        applyLocale(fragment.getResources());
        applyLocale(AppController.getInstance().getResources());
    }

    /**
     * context must not be null. The returned wrapper sits around a new context built from the
     * changed configuration, so resources loaded through it use the stored locale.
     */
    public static ContextWrapper wrapContext(Context context) {
        Configuration config = context.getResources().getConfiguration();
        Locale locale = new Locale(PrefsHelper.getLocale());
        config.setLocale(locale);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
        }

        context = context.createConfigurationContext(config);

        return new ContextWrapper(context);
    }

    protected LocaleContextWrapper() {
        super(null);
    }
}
