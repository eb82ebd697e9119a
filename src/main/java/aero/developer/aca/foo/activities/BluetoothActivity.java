package aero.developer.aca.foo.activities;

import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.NavigationIntents;
import aero.developer.aca.foo.utils.PrefsHelper;

import android.content.Intent;
import android.os.Bundle;

import com.mia.R;

/**
 * Shown while Bluetooth is off. It goes on by itself once Bluetooth is on (checked on every
 * resume, so also on the way back from the settings), or when the user declines: to the
 * invitation screen while the guest screen has not been passed yet, else to the home screen.
 */
public class BluetoothActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth);

        findViewById(R.id.bluetooth_turn_on_button).setOnClickListener(v -> NavigationIntents.openBluetoothSettings(this));
        findViewById(R.id.bluetooth_not_now_button).setOnClickListener(v -> openNextScreen());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtils.isBluetoothEnabled()) {
            openNextScreen();
        }
    }

    private void openNextScreen() {
        Class<?> next = PrefsHelper.isGuestIsFirst(true) ? InvitationScreenActivity.class : MainActivity.class;
        startActivity(new Intent(this, next));
        finish();
    }
}
