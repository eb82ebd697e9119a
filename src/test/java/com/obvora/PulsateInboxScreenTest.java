/*
 * Walks the inbox UI end to end against the stub server. The feed lists a card and a talk thread,
 * and the card opens on its back side. The thread shows its messages and its title, and a typed
 * message is sent and then appears. The feed is launched through showFeed, and the intent that was
 * started is built into a real PulsateInboxActivity. Screens are found through the navigation
 * host's primary fragment. Each wait goes through a local await that advances the main looper
 * before every check, so the UI's posted work runs between checks.
 */
package com.obvora;

import static aero.developer.aca.foo.AppTestEnvironment.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvora.PulsateTestEnvironment.SuccessListener;
import com.obvora.external.pulsate.factory.PulsateFactory;
import com.obvora.external.pulsate.manager.IPulsateManager;
import com.obvora.internal.data.network.interfaces.PulsateUrl;
import com.obvora.internal.messaging.inbox.PulsateInboxActivity;
import com.obvora.internal.messaging.inbox.card.PulsateCardBackFragment;
import com.obvora.internal.messaging.inbox.feed.PulsateFeedFragment;
import com.obvora.internal.messaging.inbox.thread.PulsateThreadFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.PulsateStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PulsateInboxScreenTest {

    /**
     * The inbox activity built from the intent that showFeed started; the screen helpers read it,
     * so they work only after it is set.
     */
    private PulsateInboxActivity mInbox;

    @Test
    public void inboxShowsFeedCardAndThreadAndSendsAMessage() throws Exception {
        PulsateStubServer server = PulsateTestEnvironment.start();
        // The call to action has destination_type card_back, which is why clicking the card later
        // shows the two back texts.
        server.addInboxItem(json("{'guid':'card-1','campaign_guid':'card-1','type':'card','last_interaction_at':200,"
                + "'front':[{'type':'headline','position':0,'attrs':[{'text':'Free coffee at gate B'}]},"
                + "{'type':'call_to_action','position':1,'attrs':[{'label':'View more','destination':'','destination_type':'card_back'}]}],"
                + "'back':[{'type':'text','position':0,'attrs':[{'text':'Show this card at the counter'}]},"
                + "{'type':'text','position':1,'attrs':[{'text':'Valid until boarding'}]}]}"));
        server.addInboxItem(json("{'guid':'talk-1','type':'talk','user_messages_unread':1,'last_interaction_at':100,"
                + "'last_messages':[{'content':'How can we help?','sender':'admin','created_at':100}],"
                + "'admin':{'name':'Ana Desk','avatar':''},'user':{'fullname':'','avatar':'anony'}}"));
        JsonArray messages = new JsonArray();
        messages.add(json("{'id':'1','content':'How can we help?','sender':'admin','created_at':100,"
                + "'admin':{'name':'Ana Desk','avatar':''},'user':{'fullname':'','avatar':'anony'}}"));
        // The thread's messages and the title that the thread screen shows in its toolbar, served
        // for talk-1.
        server.setThread("talk-1", "Lost luggage", messages);
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        IPulsateManager manager = PulsateFactory.getInstance();
        SuccessListener started = new SuccessListener();
        manager.startPulsateSession(started);
        // Awaited through the local await, so the main looper keeps running while the session
        // starts.
        await(started::succeeded);

        // The feed opens and lists the card and the talk thread.
        manager.showFeed();
        // Under Robolectric, showFeed's startActivity is only recorded, so the intent is taken
        // from the shadow application and the activity is built by hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PulsateInboxActivity.class.getName(), intent.getComponent().getClassName());
        mInbox = Robolectric.buildActivity(PulsateInboxActivity.class, intent).setup().get();
        // Both rows must be laid out before anything is clicked, because feedRow only sees
        // RecyclerView children that exist.
        await(() -> feedRow("Free coffee at gate B") != null && feedRow("How can we help?") != null);

        // Opening the card shows the card.
        click(feedRow("Free coffee at gate B"), R.id.card_content);
        await(() -> findText(screen(PulsateCardBackFragment.class), "Show this card at the counter") != null
                && findText(screen(PulsateCardBackFragment.class), "Valid until boarding") != null);

        // Back in the feed, opening the thread shows its messages.
        mInbox.getOnBackPressedDispatcher().onBackPressed();
        await(() -> feedRow("How can we help?") != null);
        click(feedRow("How can we help?"), R.id.card_talk_content);
        await(() -> findText(thread(), "How can we help?") != null);
        View threadScreen = screen(PulsateThreadFragment.class);
        assertEquals("Lost luggage", ((TextView) threadScreen.findViewById(R.id.atf_toolbar_title)).getText().toString());

        // A message sent from the thread reaches the server and appears in the thread.
        EditText input = threadScreen.findViewById(R.id.messageText);
        input.requestFocus();
        input.setText("My bag did not arrive");
        // performClick returns true only when a click listener ran, so this also asserts that the
        // send button is wired.
        assertTrue(threadScreen.findViewById(R.id.sendBtn).performClick());
        await(() -> findText(thread(), "My bag did not arrive") != null);
        List<JsonObject> sent = server.requests(PulsateUrl.CREATE_MESSAGE);
        assertEquals(1, sent.size());
        assertEquals("My bag did not arrive", sent.get(0).get("content").getAsString());
        assertEquals("talk-1", sent.get(0).get("talk_guid").getAsString());
        // A successful send leaves the input field empty.
        assertEquals("", input.getText().toString());
        server.stop();
    }

    /** The view of the inbox's current screen when it is of the given class, else null. */
    private View screen(Class<? extends Fragment> screenClass) {
        // The nav host's child fragment manager tracks the screen on top of its back stack as the
        // primary navigation fragment.
        NavHostFragment host = (NavHostFragment) mInbox.getSupportFragmentManager().findFragmentById(R.id.pulsate_nav_host_fragment);
        Fragment current = host.getChildFragmentManager().getPrimaryNavigationFragment();
        return screenClass.isInstance(current) ? current.getView() : null;
    }

    /**
     * Returns the first laid-out row of the feed list that contains the text. It returns null when
     * the feed is not the current screen, the list is missing, or no row matches. Rows scrolled
     * out of view are not children and so are never found.
     */
    private View feedRow(String text) {
        View feed = screen(PulsateFeedFragment.class);
        RecyclerView list = feed == null ? null : feed.findViewById(R.id.aic_recycler_view);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The thread screen's message list, or null while another screen is current; findText searches
     * it for a message.
     */
    private View thread() {
        View thread = screen(PulsateThreadFragment.class);
        return thread == null ? null : thread.findViewById(R.id.recyclerView);
    }

    /**
     * Asserting performClick's result makes the test fail when the view has no click listener.
     */
    private static void click(View row, int id) {
        assertTrue(row.findViewById(id).performClick());
    }

    // Lets the main looper's clock run, so posted and timed UI work (layout, fades, timers) happens.
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The shared await does the waiting itself; this wrapper only adds the 50 ms looper step
        // before each check of the condition.
        PulsateTestEnvironment.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /**
     * Parses the single-quoted JSON used above, which Gson's lenient parseString accepts.
     */
    private static JsonObject json(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }
}
