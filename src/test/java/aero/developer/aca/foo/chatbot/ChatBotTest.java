/*
 * Drives the chat assistant end to end through Robolectric's speech recognizer and text-to-speech
 * shadows and the stub server's recorded requests. say feeds words to the latest recognizer as if
 * the user had spoken them. speechInto builds a separate SpeechInputManager whose callbacks write
 * into a two-slot array, with the answer first and the deep link second. The main-screen tests
 * click the chat button, report the speech engine ready and wait for the reply to be spoken. The
 * separate-manager tests check that restarting keeps listening and that a 404 falls back to the
 * older protocol.
 */
package aero.developer.aca.foo.chatbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.SpeechInputManager;
import aero.developer.aca.foo.activities.InfoListActivity;
import aero.developer.aca.foo.activities.MainActivity;
import aero.developer.aca.foo.listeners.SpeechResultListener;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.google.gson.JsonObject;
import com.mia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.AppStubServer;

/**
 * The chat button of the main screen: the intro is spoken, the dialog listens through the device's speech
 * recognizer (Robolectric's), the recognized words go to the chat assistant, and its reply is spoken and its deep
 * link opened. An assistant that doesn't know the request (404) is asked again in the older protocol.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatBotTest {

    private AppStubServer server;

    @Before
    public void start() throws Exception {
        server = AppTestEnvironment.start();
        // Recording permission is granted so listening can start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** The device's recognizer hears the words. */
    private static void say(String words) {
        // Only the most recently created recognizer is driven, so after a restart the new session
        // is the one that receives the words.
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertNotNull("nothing listens", recognizer);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        // Ready-for-speech is reported before the results, in the order a recognizer delivers
        // them.
        shadowOf(recognizer).triggerOnReadyForSpeech(new Bundle());
        shadowOf(recognizer).triggerOnResults(results);
    }

    /** A speech manager of its own, whose outcome lands in reply: the answer and its deep link, "canceled", or the error. */
    private static SpeechInputManager speechInto(String[] reply) {
        // Built on the application context with no screen, so these tests exercise the manager on
        // its own.
        SpeechInputManager speech = new SpeechInputManager(RuntimeEnvironment.getApplication());
        speech.setResultCallback(new SpeechResultListener() {
            @Override public void onListeningStarted() { }
            @Override public void onListeningFinished() { }
            // Cancel and error write only the first slot, so reply[1] stays null for them.
            @Override public void onListeningCanceled() {
                reply[0] = "canceled";
            }
            @Override public void onAudioLevel(float level) { }
            @Override public void onError(String error) {
                reply[0] = "error: " + error;
            }
            @Override public void onResult(String text, String deepLink) {
                reply[0] = text;
                reply[1] = deepLink;
            }
        });
        return speech;
    }

    @Test
    public void aSpokenQuestionIsAnsweredAloudAndItsScreenOpened() throws Exception {
        AppTestEnvironment.readData();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Requests already recorded are counted, so the request this question causes sits at index
        // asked.
        int asked = server.requests("assistant").size();

        main.findViewById(R.id.chat_bot_floating_action_button).performClick();
        // The device's speech engine reports itself ready; the intro is spoken, then the dialog listens.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Nothing is spoken until the engine reports success, and the intro is the first text
        // spoken.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        AppTestEnvironment.idle(Duration.ofSeconds(1));
        assertEquals(main.getString(R.string.chatbot_intro_prompt), shadowOf(tts).getSpokenTextList().get(0));
        say("where can I park my car");

        AppTestEnvironment.await(() -> "Here is the parking information.".equals(shadowOf(tts).getLastSpokenText()));
        assertEquals(asked + 1, server.requests("assistant").size());
        // The body carries the language, en here, and the session id that SpeechInputManager keeps
        // for the context.
        JsonObject query = server.requests("assistant").get(asked).getAsJsonObject("body");
        assertEquals("en", query.get("lang").getAsString());
        assertEquals(SpeechInputManager.getSessionId(main), query.get("sessionId").getAsString());
        // The reply's deep link opens the info list screen, which shows the Parking title.
        Activity parking = AppTestEnvironment.next(InfoListActivity.class);
        assertNotNull(AppTestEnvironment.findText(parking, parking.getString(R.string.Parking)));
    }

    @Test
    public void theChatOpensWhenTheIntroFailsToBeSpoken() throws Exception {
        AppTestEnvironment.readData();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.chat_bot_floating_action_button).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The device's speech engine fails the intro instead of finishing it.
        UtteranceProgressListener intro = shadowOf(tts).getUtteranceProgressListener();
        // Removing the listener after taking it means only the onError call below can end the
        // intro.
        tts.setOnUtteranceProgressListener(null);
        AppTestEnvironment.idle(Duration.ofSeconds(1));
        // The error is reported with the intro text as utterance id, and listening must still
        // begin, as the spoken reply later proves.
        intro.onError(main.getString(R.string.chatbot_intro_prompt));
        AppTestEnvironment.idle(Duration.ofSeconds(1));
        say("where can I park my car");

        AppTestEnvironment.await(() -> "Here is the parking information.".equals(shadowOf(tts).getLastSpokenText()));
    }

    @Test
    public void listeningStartedAgainKeepsListening() throws Exception {
        String[] reply = new String[2];
        SpeechInputManager speech = speechInto(reply);
        speech.startListening(null);
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnReadyForSpeech(new Bundle());

        // The session is restarted, and the restarted one hears the question.
        speech.startListening(null);
        // The restart delivers neither a result nor a cancel into reply.
        assertEquals(null, reply[0]);
        say("where can I park my car");

        AppTestEnvironment.await(() -> reply[0] != null);
        assertEquals("Here is the parking information.", reply[0]);
    }

    @Test
    public void on404TheOlderProtocolAnswersInTheSameSession() throws Exception {
        String[] reply = new String[2];
        SpeechInputManager speech = speechInto(reply);
        int legacy = server.requests("assistant-legacy").size();
        // The next assistant request fails with 404, so the same question has to be answered
        // through the legacy endpoint.
        server.failNext("assistant", 404);

        speech.startListening(null);
        say("where can I park my car");

        AppTestEnvironment.await(() -> reply[0] != null);
        assertEquals("Here is the parking information.", reply[0]);
        // The legacy answer also fills the deep link slot.
        assertEquals("miami://parking", reply[1]);
        JsonObject request = server.requests("assistant-legacy").get(legacy);
        // The session kept for the app is the one sent.
        String session = SpeechInputManager.getSessionId(RuntimeEnvironment.getApplication());
        // The session id is sent both in the query and in the body of the legacy request.
        assertEquals(session, request.getAsJsonObject("query").get("sessionId").getAsString());
        assertEquals(session, request.getAsJsonObject("body").get("sessionId").getAsString());
    }
}
