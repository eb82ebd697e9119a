/*
 * Checks that an in-app message received while in-app notifications are switched off is not shown
 * but kept. It must then appear once the switch is turned back on and the last message is asked
 * for. No session is started here: the event goes straight to the stub server, which answers with
 * the message primed for that event name.
 */
package com.obvora;

import static com.obvora.PulsateTestEnvironment.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonParser;
import com.obvora.external.pulsate.factory.PulsateFactory;
import com.obvora.external.pulsate.manager.IPulsateManager;
import com.obvora.internal.data.network.interfaces.PulsateUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.PulsateStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PulsateInAppSwitchTest {

    @Test
    public void switchedOffInAppIsKeptAndShownWhenAskedForAfterSwitchingOn() throws Exception {
        PulsateStubServer server = PulsateTestEnvironment.start();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        server.setInAppForEvent("Gate change", JsonParser.parseString("{'type':'corporate','size':'small','position':'top',"
                + "'campaign_guid':'c1','front':[{'type':'image_header_with_message','position':0,"
                + "'attrs':[{'message':'Now boarding at B4','image_url':''}]}]}").getAsJsonObject());
        IPulsateManager manager = PulsateFactory.getInstance();
        View content = activity.findViewById(android.R.id.content);

        manager.setInAppNotificationEnabled(false);
        manager.createEvent("Gate change");
        // Waiting for the request only proves the event went out; its response may still be
        // handled afterwards.
        await(() -> !server.requests(PulsateUrl.SEND_CUSTOM_EVENT).isEmpty());
        // A further second of wall-clock time gives the response handling a chance to add a view,
        // so the null check below means the message was held back rather than not yet added.
        long until = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > until);
        assertNull(content.findViewById(R.id.text_message));

        manager.setInAppNotificationEnabled(true);
        // Turning the switch on alone does not show the message; it appears only when
        // showLastInAppNotification asks for the kept one.
        manager.showLastInAppNotification();
        await(() -> content.findViewById(R.id.text_message) != null);
        assertEquals("Now boarding at B4", ((TextView) content.findViewById(R.id.text_message)).getText().toString());
        server.stop();
    }
}
