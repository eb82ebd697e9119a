/*
 * Drives custom events through the manager and checks the in-app messages the stub server answers
 * with. A small top message is checked as views added to the activity's content view. A large
 * message is checked as a popup window that the back key closes. The small message is then asked
 * for again to show it can reappear once the others have closed. Before each createEvent, the
 * server is primed for that event name with setInAppForEvent, and the main looper is advanced by
 * hand for the small message's timeout.
 */
package com.obvora;

import static com.obvora.PulsateTestEnvironment.await;
import static com.obvora.PulsateTestEnvironment.startSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvora.external.pulsate.factory.PulsateFactory;
import com.obvora.external.pulsate.manager.IPulsateManager;
import com.obvora.internal.data.network.interfaces.PulsateUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import stubserver.PulsateStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PulsateEventInAppTest {

    @Test
    public void eventShowsTheInAppMessageItReturns() throws Exception {
        PulsateStubServer server = PulsateTestEnvironment.start();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IPulsateManager manager = PulsateFactory.getInstance();
        startSession(manager, null);
        // A small, top-positioned corporate message with an image header and a call to action; the
        // image URL points at the stub server, so the image load goes there rather than to a real
        // host.
        server.setInAppForEvent("Cafe - D12", JsonParser.parseString("{\"type\":\"corporate\",\"size\":\"small\","
                + "\"position\":\"top\",\"campaign_guid\":\"c1\",\"front\":["
                + "{\"type\":\"image_header_with_message\",\"position\":0,\"attrs\":[{\"message\":\"Coffee at D12\","
                + "\"image_url\":\"" + server.url() + "/coffee.png\"}]},"
                + "{\"type\":\"call_to_action\",\"position\":1,\"attrs\":[{\"destination_type\":\"card\"}]}]}").getAsJsonObject());

        manager.createEvent("Cafe - D12");
        View content = activity.findViewById(android.R.id.content);
        // The message is added to the view tree asynchronously, so its text view is awaited rather
        // than looked up at once.
        await(() -> content.findViewById(R.id.text_message) != null);

        List<JsonObject> sent = server.requests(PulsateUrl.SEND_CUSTOM_EVENT);
        assertEquals(1, sent.size());
        // The event body carries an in_app_events array, and its first entry's name is the string
        // passed to createEvent.
        assertEquals("Cafe - D12", sent.get(0).getAsJsonArray("in_app_events").get(0).getAsJsonObject().get("name").getAsString());
        TextView message = content.findViewById(R.id.text_message);
        assertEquals("Coffee at D12", message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());

        // Runs 15 seconds of main-looper time so the small message's timed removal can happen; the
        // next await expects its text view to be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        await(() -> content.findViewById(R.id.text_message) == null);
        server.setInAppForEvent("Lounge", JsonParser.parseString("{\"type\":\"corporate\",\"size\":\"large\","
                + "\"campaign_guid\":\"c2\",\"front\":[{\"type\":\"text\",\"position\":0,"
                + "\"attrs\":[{\"text\":\"The lounge is open\"}]}]}").getAsJsonObject());
        // A large message is not placed in the content view, so it is looked for as the
        // application's latest popup window instead.
        manager.createEvent("Lounge");
        await(() -> shadowOf(activity.getApplication()).getLatestPopupWindow() != null);
        PopupWindow large = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // A full back-key press, down and then up, is sent to the popup's root view; the assertion
        // below expects this to close the popup.
        large.getContentView().getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        large.getContentView().getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(large.isShowing());
        // Asking for the first event again checks that a small message can still be shown after
        // the earlier ones are gone.
        manager.createEvent("Cafe - D12");
        await(() -> content.findViewById(R.id.text_message) != null);
        server.stop();
    }
}
