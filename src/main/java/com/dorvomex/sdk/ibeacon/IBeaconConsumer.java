package com.dorvomex.sdk.ibeacon;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/**
 * A component (a Service or Activity) that binds to the beacon scanning service through
 * IBeaconManager.bind and is told when it is connected.
 */
public interface IBeaconConsumer {
    void onIBeaconServiceConnect();

    Context getApplicationContext();

    void unbindService(ServiceConnection connection);

    boolean bindService(Intent intent, ServiceConnection connection, int flags);
}
