/*
 * Checks the SDK's beacon path from a region entry to the server and back to monitoring. The
 * server offers one beacon for the session, location permission and the Bluetooth LE feature are
 * granted, an activity is resumed and a session is started. The test then calls the SDK's beacon
 * manager as the beacon library would on entering that region, and reads the beacon action the
 * server receives. A second session, whose data lists no beacons, must stop monitoring of every
 * region that has an id1.
 */
package com.obvora;

import static com.obvora.PulsateTestEnvironment.await;
import static com.obvora.PulsateTestEnvironment.startSession;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvora.external.pulsate.factory.PulsateFactory;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.network.interfaces.PulsateUrl;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import stubserver.PulsateStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PulsateBeaconEventTest {

    private static final String UUID = "e2c56db5-dffb-48d2-b060-d0f5a71096e0";

    @Test
    public void beaconEnterIsSentToServer() throws Exception {
        PulsateStubServer server = PulsateTestEnvironment.start();
        // Major and minor are strings in the beacon list the server hands out with the session.
        server.setBeacons(JsonParser.parseString("[{\"uuid\":\"" + UUID + "\",\"major\":\"7\",\"minor\":\"42\"}]")
                .getAsJsonArray());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        startSession(PulsateFactory.getInstance(), null);

        // The beacon library reports entering the region the SDK monitors for the session's beacon.
        Pulsate.mPulsateDaggerComponent.locationManager().getPulsateBeaconManager().didEnterRegion(
                new Region(UUID, Identifier.parse(UUID), Identifier.parse("7"), Identifier.parse("42")));
        await(() -> !server.requests(PulsateUrl.SEND_BEACON_ACTION).isEmpty());

        JsonObject sent = server.requests(PulsateUrl.SEND_BEACON_ACTION).get(0);
        JsonObject beacon = sent.getAsJsonObject("beacon");
        // The SDK sends the uuid in upper case, so the lower-case constant is upper-cased for the
        // comparison.
        assertEquals(UUID.toUpperCase(), beacon.get("uuid").getAsString());
        assertEquals("7", beacon.get("major").getAsString());
        assertEquals("42", beacon.get("minor").getAsString());
        assertEquals("enter", beacon.get("event").getAsString());
        // The beacon action must carry the same guid as the session start request, which ties the
        // event to that session.
        assertEquals(server.requests(PulsateUrl.START_SESSION_GET_DATA).get(0).get("guid"), sent.get("guid"));

        // When the next session (here for another user) lists no beacons, the removed beacon's region is no
        // longer monitored.
        BeaconManager beacons = BeaconManager.getInstanceForApplication(RuntimeEnvironment.getApplication());
        // Waits until a region with a uuid is monitored, so the check after the second session
        // cannot pass merely because monitoring had not yet begun.
        await(() -> beacons.getMonitoredRegions().stream().anyMatch(region -> region.getId1() != null));
        server.setBeacons(new JsonArray());
        startSession(PulsateFactory.getInstance(), "ana");
        await(() -> beacons.getMonitoredRegions().stream().noneMatch(region -> region.getId1() != null));
        server.stop();
    }
}
