/*
 * Extends a boot receiver so geofence registration is queued again after the device starts, once
 * the base class has handled the same broadcast.
 */
package aero.developer.aca.foo.geofancing;

import android.content.Context;
import android.content.Intent;

import com.pushwoosh.BootReceiver;

public class BootCompleteReceiver extends BootReceiver {

    @Override
    public void onReceive(Context ctx, Intent data) {
        super.onReceive(ctx, data);
        // Queues GeoFenceSetService, which registers the geofences again.
        GeoFenceSetService.enqueue(ctx);
    }
}
