/*
 * Base activity that applies the saved app language to each subclass screen and exposes itself as
 * an ActivityProvider host. On API 25 and below, the locale from PrefsHelper is put into the
 * override configuration. On newer versions, the base context is wrapped by LocaleContextWrapper
 * instead. Both onCreate variants and onResume then call updateActivityLocale. Preference
 * listening is tied to pendingRecreate: onCreate registers and onDestroy unregisters only while
 * that flag is set.
 */
package aero.developer.aca.foo.activities;

import aero.developer.aca.foo.LocaleContextWrapper;
import aero.developer.aca.foo.listeners.ActivityProvider;
import aero.developer.aca.foo.utils.PrefsHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener, ActivityProvider {

    /**
     * Set by requestRecreate. It decides both whether onCreate registers and whether onDestroy
     * unregisters this activity as a preference listener, so it must hold the same value at both
     * points to keep them paired.
     */
    private boolean pendingRecreate = false;

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {

        // Only API 25 and below take the locale here, while newer versions get it from the wrapped
        // context in attachBaseContext, so each version range sets it in one place.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            overrideConfiguration.setLocale(new Locale(PrefsHelper.getLocale()));
        }

        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            super.attachBaseContext(LocaleContextWrapper.wrapContext(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    public boolean isActive() {
        getActivityContext();

        // Returns true until isFinishing reports that finish() was called.
        return !isFinishing();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    public void requestRecreate() {
        pendingRecreate = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

        LocaleContextWrapper.updateActivityLocale(this);

        if (pendingRecreate) {
            PrefsHelper.registerPreferenceListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (pendingRecreate) {
            PrefsHelper.unregisterPreferenceListener(this);
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reapplied on each resume so a language changed on another screen shows once the user
        // returns here.
        LocaleContextWrapper.updateActivityLocale(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocaleContextWrapper.updateActivityLocale(this);

        if (pendingRecreate) {
            PrefsHelper.registerPreferenceListener(this);
        }
    }

    @Override
    public BaseActivity getHostActivity() {
        return this;
    }

    public Context getActivityContext() {
        return this;
    }

}
