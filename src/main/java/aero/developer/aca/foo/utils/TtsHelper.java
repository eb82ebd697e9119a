/*
 * Wraps one static TextToSpeech engine shared across the process. init creates the engine and
 * reports readiness through a listener. speak and speakWithoutListener flush any pending speech
 * before queuing new text, and release shuts the engine down and clears the reference; every other
 * call does nothing while that reference is null.
 */
package aero.developer.aca.foo.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;

public class TtsHelper {
    private static TextToSpeech tts;

    public static void stopSpeaking() {
        if (tts != null) {
            tts.stop();
        }
    }

    public static void release() {
        stopSpeaking();
        if (tts != null) {
            tts.shutdown();
        }
        tts = null;
    }

    /**
     * language is turned into a Locale; when that locale is not available the engine keeps its
     * default language. readyListener must be non-null and is called whatever the init status,
     * including failure, and the null check covers release running before initialization
     * completes.
     */
    public static void init(Context context, String language, final TtsInitListener readyListener) {
        Locale locale = new Locale(language);
        tts = new TextToSpeech(context, status -> {
            if (tts != null && (tts.isLanguageAvailable(locale) == TextToSpeech.LANG_AVAILABLE ||
                    tts.isLanguageAvailable(locale) == TextToSpeech.LANG_COUNTRY_AVAILABLE ||
                    tts.isLanguageAvailable(locale) == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE)) {
                tts.setLanguage(locale);
            }

            readyListener.onReady();
        });
    }

    public interface TtsInitListener {
        void onReady();
    }

    public static boolean isReleased() {
        return tts == null;
    }

    public static void clearListener() {
        if (tts != null) {
            tts.setOnUtteranceProgressListener(null);
        }
    }

    public static void speak(String text, UtteranceProgressListener readyListener) {
        if (tts != null) {
            // Each call replaces the engine's listener, so only the latest caller is notified.
            tts.setOnUtteranceProgressListener(readyListener);
            HashMap<String, String> params = new HashMap<>();
            // The text itself is used as the utterance id, so the progress listener's callbacks
            // receive the spoken text as their id.
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, text);
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
        }
    }

    public static void speakWithoutListener(String text) {
        if (tts != null) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }
}
