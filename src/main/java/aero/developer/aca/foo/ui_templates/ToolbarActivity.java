/*
 * Base activity that sets up a shared toolbar and the status bar color, routes the toolbar home
 * button to back navigation, and keeps indoor tracking in step with the Bluetooth state.
 * Subclasses call initLayout, which may relaunch the app, inflates the layout and then initialises
 * the toolbar. The Bluetooth receiver is registered in onResume and unregistered in onPause only
 * when a subclass has set the registration flag.
 */
package aero.developer.aca.foo.ui_templates;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.activities.PermissionActivity;
import aero.developer.aca.foo.utils.AppUtils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.mia.R;

public abstract class ToolbarActivity extends PermissionActivity {

    private AppBarLayout mAppBarLayout;
    private Toolbar toolbar;
    /**
     * Read in both onResume and onPause, so it should be set before the activity resumes and left
     * alone until it pauses; otherwise pause could unregister a receiver that was never
     * registered.
     */
    private boolean bluetoothReceiverRegistered = false;

    protected ToolbarActivity() {
    }

    /**
     * Uses the focused view's window token, so nothing happens when no view has focus.
     */
    protected void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * init toolbar in an activity
     */
    private void initToolbar() {
        // Needs the views from setContentView, which is why initLayout calls this only after
        // inflating.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setHomeButtonEnabled(true);
        }
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setStatusBarColor(this, R.color.primaryDark);


        // Clears the title so the toolbar shows no activity label.
        setTitle(null);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected static void setStatusBarColor(Activity activity, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // This flag is needed for the window to draw the status bar background with the color
            // set next; on versions before API 21 nothing happens.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(AppUtils.getColor(colorId));
        }
    }

    /**
     * restart app
     *
     * @param savedInstanceState
     */
    protected void restartApplication(@Nullable final Bundle savedInstanceState) {
        // A non-null state means the activity is being recreated by the system. In that case the
        // app's launch intent is started with flags that clear the existing task.
        if (savedInstanceState != null) {
            final Intent intent = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getPackageName());
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
            startActivity(intent);
        }
    }

    public AppBarLayout getAppBarLayout() {
        return mAppBarLayout;
    }

    protected Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            hideKeyboard();
        } catch (Exception e) {
            timber.log.Timber.tag("MIA_EXCEPTION").e(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            // Applies the reverse slide after the back action, mirroring the slide-in used by
            // initToolbar.
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bluetoothReceiverRegistered) {
            unregisterReceiver(bluetoothReceiver);
        }
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Syncs tracking with the current Bluetooth state first, because state changes that
        // happened while paused were not received.
        if (bluetoothReceiverRegistered) {
            // On screen open, disable wayfinding updates if bluetooth is off
            AppController.getInstance().setTrackingEnabled(AppUtils.isBluetoothEnabled());
            registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
    }

    /**
     * Only the final off and on states act; turning-on, turning-off and the ERROR fallback are
     * ignored. Turning Bluetooth off also resets the stored position.
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action != null && action.equalsIgnoreCase(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        //When off, disable wayfinding updates
                        AppController.getInstance().setTrackingEnabled(false);
                        AppController.getInstance().resetPosition();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        AppController.getInstance().setTrackingEnabled(true);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * init the main layout for an activity
     *
     * @param savedInstanceState
     * @param id
     */
    protected void initLayout(@Nullable final Bundle savedInstanceState, final int id) {
        // The order matters: a possible relaunch, then layout inflation, then a toolbar lookup
        // that depends on the inflated views.
        restartApplication(savedInstanceState);
        setContentView(id);
        initToolbar();
    }

    public AppCompatActivity getActionBarActivity() {
        return this;
    }

    public void setBluetoothReceiverRegistered(boolean bluetoothReceiverRegistered) {
        this.bluetoothReceiverRegistered = bluetoothReceiverRegistered;
    }
}
