/*
 * Registers two circular geofences, arrival and departure, with location services as background
 * work. enqueue queues the job. onHandleWork builds a GoogleApiClient for the location API once
 * and connects it. When connected, the callback removes the geofences tied to a broadcast
 * PendingIntent for GeofenceTransitionsIntentReciver, then adds both geofences again. It
 * disconnects when the add call returns its result. The centre and radius of each geofence come
 * from string resources.
 */
package aero.developer.aca.foo.geofancing;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingApi;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.mia.R;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

public class GeoFenceSetService extends JobIntentService {

    /**
     * Created on the first onHandleWork and reused by later runs in the same service instance.
     */
    private GoogleApiClient client;

    public static void enqueue(Context context) {
        // A fixed job id and an empty intent; the work needs no extras.
        enqueueWork(context, GeoFenceSetService.class, 346, new Intent());
    }

    private GeofencingRequest buildGeofencingRequest() {
        List<Geofence> geofences = new ArrayList<>();

        // If the context is null, no geofences are added to the request.
        final Context context = getApplicationContext();
        if (context != null) {

            // Add a geofence for arriving at the airport
            geofences.add(new Geofence.Builder()
                    .setRequestId(context.getResources().getString(R.string.geofence_arrival_key))
                    .setCircularRegion(Double.parseDouble(context.getString(R.string.arrival_lat)),
                            Double.parseDouble(context.getString(R.string.arrival_lng)),
                            Float.parseFloat(context.getString(R.string.arrival_radius))
                    )
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER |
                            Geofence.GEOFENCE_TRANSITION_EXIT)
                    .build());

            // Add a geofence for departing the airport
            geofences.add(new Geofence.Builder()
                    .setRequestId(context.getResources().getString(R.string.geofence_departure_key))
                    .setCircularRegion(Double.parseDouble(context.getString(R.string.departure_lat)),
                            Double.parseDouble(context.getString(R.string.departure_lng)),
                            Float.parseFloat(context.getString(R.string.departure_radius))
                    )
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER |
                            Geofence.GEOFENCE_TRANSITION_EXIT)
                    .build());

        }

        // Return a GeofencingRequest.
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // A device already inside a region at registration gets an enter event straight away.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(geofences);
        return builder.build();
    }

    /**
     * Failures that a retry cannot cure (services missing, outdated, disabled or invalid) are not
     * retried. Every other failure triggers a reconnect.
     */
    private void handleConnectionFailed(ConnectionResult connectionResult) {
        int errorCode = connectionResult.getErrorCode();
        if (errorCode == ConnectionResult.SERVICE_MISSING
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED
                || errorCode == ConnectionResult.SERVICE_INVALID) {
            return;
        }
        // Failures not listed above are retried on the same client.
        client.reconnect();
    }


    @Override
    protected void onHandleWork(Intent intent) {
        Context context = getApplicationContext();
        // The client is built only once, so the callbacks below are attached a single time.
        if (context != null && client == null) {
            client = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        try {
                            if (client != null && client.isConnected()) {
                                GeofencingApi geofencingApi = LocationServices.GeofencingApi;
                                if (geofencingApi != null) {
                                    Intent intent = new Intent(context, GeofenceTransitionsIntentReciver.class);

                                    PendingIntent geoFencePendingIntent =
                                            PendingIntent.getBroadcast(context, 0, intent,
                                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

                                    // Without fine location permission the client disconnects and
                                    // nothing is registered.
                                    if (ContextCompat.checkSelfPermission(context,
                                            Manifest.permission.ACCESS_FINE_LOCATION)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        client.disconnect();
                                        return;
                                    }

                                    //First, remove any existing geofences that use our pending intent
                                    geofencingApi.removeGeofences(client, geoFencePendingIntent);

                                    //Register the new geofence
                                    geofencingApi.addGeofences(client, buildGeofencingRequest(), geoFencePendingIntent)
                                            .setResultCallback(status -> client.disconnect());
                                }
                            }
                        } catch (Exception e) {
                            // Exceptions here are logged under the MIA_EXCEPTION tag and not
                            // rethrown.
                            Timber.tag("MIA_EXCEPTION").e(e);
                        }

                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        // A suspended connection is resumed by reconnecting the same client.
                        client.reconnect();
                    }
                })
                .addOnConnectionFailedListener(connectionResult -> {
                    handleConnectionFailed(connectionResult);
                })
                .addApi(LocationServices.API)
                .build();
        }
        client.connect();
    }
}
