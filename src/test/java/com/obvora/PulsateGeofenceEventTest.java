/*
 * Checks that a geofence enter transition is reported to the server with the session's guid. The
 * stub server supplies one geofence to the session. The test reads the stored geofences back from
 * the SDK's data manager and builds play-services Geofence objects from them with the SDK's own
 * geofence manager. It then parcels those into the broadcast the transitions receiver would get
 * from the system. The request recorded for SEND_GEOFENCE_EVENT must name the geofence, the enter
 * event and the triggering location.
 */
package com.obvora;

import static com.obvora.PulsateTestEnvironment.await;
import static com.obvora.PulsateTestEnvironment.startSession;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Parcel;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.location.Geofence;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvora.external.pulsate.factory.PulsateFactory;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.network.interfaces.PulsateUrl;
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO;
import com.obvora.internal.location.geofence.PulsateGeofenceTransitionsReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.PulsateStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PulsateGeofenceEventTest {

    @Test
    public void geofenceTransitionIsSentToServer() throws Exception {
        PulsateStubServer server = PulsateTestEnvironment.start();
        // The location array lists longitude first and latitude second, which is why the sent
        // current_location checked below reads in the opposite order.
        server.setGeofences(JsonParser.parseString("[{\"guid\":\"g1\",\"name\":\"Home\",\"type\":\"GEOFENCE\","
                + "\"radius\":100,\"location\":[-6.26,53.34]}]").getAsJsonArray());
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        startSession(PulsateFactory.getInstance(), null);

        // The geofences the SDK registers with play-services, built from what the session stored.
        AtomicReference<List<PulsateGeofenceDBO>> stored = new AtomicReference<>();
        // The stored list is filled in by the session asynchronously, so the subscription's result
        // is awaited rather than read at once.
        Pulsate.mPulsateDaggerComponent.dataManager().getGeofenceList().subscribe(stored::set);
        await(() -> stored.get() != null && !stored.get().isEmpty());
        // The device position is the geofence's own centre (latitude 53.34, longitude -6.26), so
        // it lies inside the 100 m radius.
        Location here = new Location("fused");
        here.setLatitude(53.34);
        here.setLongitude(-6.26);
        ArrayList<byte[]> triggering = new ArrayList<>();
        for (Geofence geofence : Pulsate.mPulsateDaggerComponent.locationManager().getPulsateGeofenceManager()
                .createGeofenceLists(here, stored.get())) {
            // The geofence_list extra carries marshalled parcels, so each Geofence is cast to
            // Parcelable, written to a Parcel, marshalled to bytes, and the parcel is recycled.
            Parcel parcel = Parcel.obtain();
            ((android.os.Parcelable) geofence).writeToParcel(parcel, 0);
            triggering.add(parcel.marshall());
            parcel.recycle();
        }

        // The intent play-services fires through the SDK's geofence PendingIntent.
        Application app = RuntimeEnvironment.getApplication();
        // Besides the SDK's own GEOFENCE_KEY marker, the extras use the names play-services puts
        // on a geofence transition intent, so the receiver can read the transition, the geofences
        // and the location from it.
        app.sendBroadcast(new Intent(app, PulsateGeofenceTransitionsReceiver.class)
                .putExtra(PulsateGeofenceTransitionsReceiver.GEOFENCE_KEY, PulsateGeofenceTransitionsReceiver.GEOFENCE_TYPE)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", triggering)
                .putExtra("com.google.android.location.intent.extra.triggering_location", here));
        await(() -> !server.requests(PulsateUrl.SEND_GEOFENCE_EVENT).isEmpty());

        JsonObject sent = server.requests(PulsateUrl.SEND_GEOFENCE_EVENT).get(0);
        assertEquals("g1", sent.get("geofence_guid").getAsString());
        assertEquals("enter", sent.get("event").getAsString());
        // Compared as raw JSON text, latitude first and then longitude, which is the reverse of
        // the server's order.
        assertEquals("[53.34,-6.26]", sent.get("current_location").toString());
        // The same guid as the start request, which ties the event to this session.
        assertEquals(server.requests(PulsateUrl.START_SESSION_GET_DATA).get(0).get("guid"), sent.get("guid"));
        server.stop();
    }
}
