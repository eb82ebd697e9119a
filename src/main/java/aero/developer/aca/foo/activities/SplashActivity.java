package aero.developer.aca.foo.activities;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.geofancing.GeoFenceSetService;
import aero.developer.aca.foo.objects.DeepLinkingParams;
import aero.developer.aca.foo.objects.SaveFlightRecord;
import aero.developer.aca.foo.utils.DeepLinkHelper;
import aero.developer.aca.foo.utils.PrefsHelper;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.flight.SubscriptionService;
import aero.developer.aca.foo.flight.SavedFlightManager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import com.mia.R;
import com.pushwoosh.Pushwoosh;

import org.apache.commons.lang3.StringUtils;

/**
 * Entry screen. It does housekeeping, may ask for a language, then opens the next screen.
 */
public class SplashActivity extends BaseActivity {

    private DeepLinkingParams deepLinkingParams;

    private void startAppFlow() {
        // Runs from a delayed handler, so the activity may already be gone.
        if(!isActive()) return;

        SaveFlightRecord savedFlight = SavedFlightManager.loadSavedFlight();
        // A past saved flight is cleared, together with its reverse flight and subscription,
        // before later screens can read it.
        if (SavedFlightManager.isFlightInPast(savedFlight)) {
            SavedFlightManager.clearSavedFlight();
            PrefsHelper.clearReverseFlight();
            SubscriptionService.unsubscribe(savedFlight, null);
        }

        getHostActivity();
        GeoFenceSetService.enqueue(this);

        Pushwoosh.getInstance().registerForPushNotifications();

        // A locale is stored automatically only when none is stored and the device language is
        // English or Spanish.
        if (StringUtils.isEmpty(PrefsHelper.getStoredLocale())) {
            if (PrefsHelper.isEnglishOrSpanish()) {
                PrefsHelper.setLocale(PrefsHelper.getLanguageCode());
            }
        }
        if(PrefsHelper.isFirstLaunch()) {
            getHostActivity();
            // Request code 1 is matched in onActivityResult. OK continues, cancel finishes, and
            // any other result leaves the splash waiting.
            startActivityForResult(new Intent(this, LanguageActivity.class), 1);
        } else {
            waitForAppReady();
        }
    }


    private void openNextScreen() {
        if(!isActive()) return;

        Intent intent;

        // A deep link goes straight to MainActivity with its params, skipping the welcome and
        // Bluetooth screens.
        if(deepLinkingParams!=null) {
            getHostActivity();
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("deepLinkingParams", deepLinkingParams);
        } else {

            if (PrefsHelper.isIntroIsFirst(true)) {
                intent = new Intent(this, WelcomeScreenActivity.class);
            } else {
                if (!AppUtils.isBluetoothEnabled()) {
                    getHostActivity();
                    intent = new Intent(this, BluetoothActivity.class);
                } else {
                    getHostActivity();
                    intent = new Intent(this, MainActivity.class);
                }
            }
        }

        startActivity(intent);
        // finish() removes the splash from the back stack.
        finish();
    }



    private void waitForAppReady() {
        AppController.getInstance().startDataListener(() -> openNextScreen());
    }


    // -----------------------------------------------------------------------------
    //
    // ANDROID METHODS
    //
    // -----------------------------------------------------------------------------


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // language selected, continue
                    waitForAppReady();
                } else if (resultCode == RESULT_CANCELED) {
                    // language screen cancelled, exit
                    finish();
                }
            break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so both of these precede
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);

        // Only VIEW intents whose URI starts with the deep-linking schema are parsed. The schema
        // plus "://" is passed as the prefix.
        if(getIntent()!=null && getIntent().getAction()!=null && getIntent().getAction().equalsIgnoreCase(Intent.ACTION_VIEW)
           && getIntent().getData()!=null && getIntent().getData().toString().startsWith(getString(R.string.deep_linking_schema))) {
            deepLinkingParams = DeepLinkHelper.parseDeepLink(getIntent().getData().toString(),
                    getString(R.string.deep_linking_schema) + "://");
        }

        // start flow after a short delay
        new Handler(Looper.myLooper()).postDelayed(() -> startAppFlow(), 250);

    }
}
