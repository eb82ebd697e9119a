// Stand-in for Pushwoosh's boot receiver (not served). The stand-in SDK schedules nothing that a reboot could drop,
// so there is nothing to restore after boot.
package com.pushwoosh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
