/*
 * Turns one spoken utterance into an assistant reply. An Android SpeechRecognizer captures speech,
 * the top hypothesis is posted through Retrofit to a chat-bot service, and the reply text and any
 * deep link go to a SpeechResultListener. startListening creates and starts the recognizer under
 * recognizerLock. From then on the inner SpeechListener drives the flow: it forwards audio levels
 * and start/end events, turns engine errors into messages, and sends the query from onResults. A
 * 404 from the first service falls back to a legacy endpoint that has a different response shape.
 * The listening and readyForSpeech flags are shared by the callbacks and the public methods and
 * decide which events still reach the listener.
 */
package aero.developer.aca.foo;

import aero.developer.aca.foo.imageloading.ApiClientFactory;
import aero.developer.aca.foo.imageloading.ApiType;
import aero.developer.aca.foo.imageloading.ChatBotService;
import aero.developer.aca.foo.listeners.SpeechResultListener;
import aero.developer.aca.foo.listeners.TextListener;
import aero.developer.aca.foo.objects.AIContext;
import aero.developer.aca.foo.objects.AIRequest;
import aero.developer.aca.foo.objects.AIRequestOld;
import aero.developer.aca.foo.objects.DialogFlowFulFillmentMessage;
import aero.developer.aca.foo.objects.DialogFlowQueryResult;
import aero.developer.aca.foo.objects.DialogFlowResponse;
import aero.developer.aca.foo.utils.PrefsHelper;
import aero.developer.aca.foo.utils.VersionFeatures;
import aero.developer.aca.foo.utils.VoiceSearchHelper;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * Manages speech input: voice, API.AI queries, partial results, errors, etc.
 * Release SpeechRecognizer immediately after not used
 */

public class SpeechInputManager {
    // Objects
    private final Context context;
    /**
     * May be null at any time; every use checks for null first, so a session without a listener
     * runs silently.
     */
    private SpeechResultListener resultCallback;

    private final VersionFeatures voiceSettings;
    /**
     * Guards creating, starting, stopping and destroying speechRecognizer so these steps don't
     * interleave across threads. Java monitors are reentrant, so the nested calls made while it is
     * held don't deadlock.
     */
    private final Object recognizerLock = new Object();

    private SpeechRecognizer speechRecognizer;
    /**
     * Cleared just before each start of the recognizer and set in onReadyForSpeech. onError reads
     * it to tell whether a no-match came before the engine was ready. startListening reads it to
     * tell whether the session it replaces had reported ready.
     */
    private volatile boolean readyForSpeech;

    /**
     * True from a successful start until recognition ends or is cancelled. While it is false,
     * SpeechListener drops audio levels, partial results, end-of-speech, error reports and
     * results.
     */
    private volatile boolean listening = false;
    private TextListener queryCallback;

    /**
     * A Handler built without a looper binds to the looper of the constructing thread. The manager
     * must therefore be constructed on a thread that has a looper, and timeout stops run on that
     * thread.
     */
    private final Handler handler = new Handler();
    /**
     * Stays null unless the voice settings are strict; updateTimeout does nothing while it is
     * null.
     */
    private Runnable timeoutRunnable;

    private static final String TAG = "aero.developer.aca.foo.j";

    /**
     * Maps recognizer error codes to readable text. A code absent from this map is reported by its
     * number instead.
     */
    private final Map<Integer, String> errorMessages = new HashMap<>();

    // dialogflow variables
    private AIContext aiContext;
    private String sessionId;
    /**
     * Captured once at construction, so a later change of the device time zone isn't picked up by
     * this instance.
     */
    private TimeZone timeZone;
    /**
     * Holds only the most recently enqueued request, including the legacy fallback, so cancel()
     * can reach only that one.
     */
    private Call<JsonObject> apiCall;

    public SpeechInputManager(Context context) {
        errorMessages.put(SpeechRecognizer.ERROR_NETWORK_TIMEOUT, "Network operation timed out.");
        errorMessages.put(SpeechRecognizer.ERROR_NETWORK, "Other network related errors.");
        errorMessages.put(SpeechRecognizer.ERROR_AUDIO, "Audio recording error.");
        errorMessages.put(SpeechRecognizer.ERROR_SERVER, "Server sends error status.");
        errorMessages.put(SpeechRecognizer.ERROR_CLIENT, "Other client side errors.");
        errorMessages.put(SpeechRecognizer.ERROR_SPEECH_TIMEOUT, "No speech input.");
        errorMessages.put(SpeechRecognizer.ERROR_NO_MATCH, "No recognition result matched.");
        errorMessages.put(SpeechRecognizer.ERROR_RECOGNIZER_BUSY, "RecognitionService busy.");
        errorMessages.put(SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS, "Insufficient permissions.");

        this.context = context;
        // The id is persisted in preferences, so every instance and every later launch sends the
        // same session id.
        sessionId = getSessionId(context);
        timeZone = TimeZone.getDefault();

        voiceSettings = VersionFeatures.forContext(context);
        if (voiceSettings.isStrict()) {
            // In strict mode, listening is stopped automatically once partial results stop
            // arriving; updateTimeout schedules this.
            timeoutRunnable = this::stopListening;
        }
    }

    /**
     * Reads the legacy response shape result.fulfillment.data. The data object is turned into a
     * map so that the key can be matched ignoring case. The value of the first matching key with a
     * non-null element is returned as a string. A missing body or any missing level returns null.
     */
    private String extractDeepLink(JsonObject successfulResponseObject) {
        if (successfulResponseObject != null) {
            JsonObject resultObject = successfulResponseObject.getAsJsonObject("result");
            if (resultObject != null) {
                JsonObject fulfillment = resultObject.getAsJsonObject("fulfillment");
                if (fulfillment != null) {
                    JsonObject dataObject = fulfillment.getAsJsonObject("data");
                    if (dataObject != null) {
                        // deep_link
                        Type type = new TypeToken<Map<String, JsonElement>>() {
                        }.getType();
                        Map<String, JsonElement> map = new Gson().fromJson(dataObject, type);
                        if (map != null && !map.isEmpty()) {
                            for (Map.Entry<String, JsonElement> e : map.entrySet()) {
                                // Case-insensitive, so "Deep_Link" matches too.
                                if (e.getKey().equalsIgnoreCase("deep_link")) {
                                    JsonElement jsonElement = e.getValue();
                                    if (jsonElement != null) {
                                        return jsonElement.getAsString();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Synchronized so that two concurrent first calls can't each generate and store a different
     * id. A stored empty string counts as missing. apply() updates the in-memory preferences at
     * once and writes to disk later, so an immediate second call already sees the new id.
     */
    public static synchronized String getSessionId(final Context context) {
        final SharedPreferences preferences = context.getSharedPreferences("APIAI_preferences", Context.MODE_PRIVATE);
        String sessionId = preferences.getString("sessionId", "");
        if (TextUtils.isEmpty(sessionId)) {
            final SharedPreferences.Editor editor = preferences.edit();
            sessionId = UUID.randomUUID().toString();
            editor.putString("sessionId", sessionId);
            editor.apply();
        }
        return sessionId;
    }

    /**
     * Returns a value only when the status equals "success", ignoring case, so "SUCCESS" passes
     * and any other status gives null. It then takes the first text line of the first fulfillment
     * message. A null or empty level anywhere along that path gives null.
     */
    private String extractFulfillmentText(DialogFlowResponse successfulResponseObject) {
        if (successfulResponseObject != null
                && successfulResponseObject.getStatus() != null
                && successfulResponseObject.getStatus().equalsIgnoreCase("success")) {
            if (successfulResponseObject.getData() != null) {
                DialogFlowQueryResult queryResult = successfulResponseObject.getData().getQueryResult();
                if (queryResult != null && queryResult.getFulfillmentMessages() != null && !queryResult.getFulfillmentMessages().isEmpty()) {
                    // Get the first element
                    DialogFlowFulFillmentMessage item = queryResult.getFulfillmentMessages().get(0);
                    if (item != null && item.getText() != null && item.getText().getText() != null && !item.getText().getText().isEmpty()) {
                        return item.getText().getText().get(0);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Legacy response shape: returns result.fulfillment.speech.
     */
    private String extractSpeech(JsonObject successfulResponseObject) {
        // Returns null when the body, the result object or the fulfillment object is absent.
        if (successfulResponseObject != null) {
            JsonObject resultObject = successfulResponseObject.getAsJsonObject("result");
            if (resultObject != null) {
                JsonObject fulfillment = resultObject.getAsJsonObject("fulfillment");
                if (fulfillment != null) {
                    return fulfillment.get("speech").getAsString();
                }
            }
        }
        return null;
    }

    /**
     * Registered on each new recognizer by createRecognizer. It reads and updates the outer
     * class's listening and readyForSpeech flags, so its events are honoured only for the session
     * that is currently active.
     */
    private class SpeechListener implements RecognitionListener {
        @Override
        public void onBeginningOfSpeech() {
            // Empty implementation
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
            // Empty implementation
        }

        @Override
        public void onEndOfSpeech() {
            // Forwarded only while a session is active, so end-of-speech from a cancelled session
            // is dropped.
            if (listening && resultCallback != null) {
                resultCallback.onListeningFinished();
            }
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            // Empty implementation
        }

        @Override
        public void onError(int error) {
            // A no-match that arrives before onReadyForSpeech restarts the session instead of
            // being reported. The early return skips onRecognitionEnded, so the recognizer is
            // neither destroyed nor marked idle.
            if (error == SpeechRecognizer.ERROR_NO_MATCH && !readyForSpeech) {
                Log.d(TAG, "SpeechRecognizer.ERROR_NO_MATCH, restartRecognition()");
                restartListening();
                return;
            }

            // Reported only while listening, so an error after cancel() ends the session silently.
            // onRecognitionEnded runs in both cases.
            if (listening) {
                if (errorMessages.containsKey(error)) {
                    String errorMessage = errorMessages.get(error);
                    if (resultCallback != null) {
                        resultCallback.onError("Speech recognition engine error: " + errorMessage);
                    }
                } else if (resultCallback != null) {
                    // An unmapped code is appended as a bare number.
                    resultCallback.onError("Speech recognition engine error: " + error);
                }
            }

            onRecognitionEnded();
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            if (listening) {
                // Each partial result pushes the automatic stop back to one second from now; this
                // only has an effect in strict mode.
                updateTimeout(1);
            }
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
            if (listening && resultCallback != null) {
                resultCallback.onListeningStarted();
            }
            // Set after notifying the listener. From now on, a no-match counts as a real error
            // rather than a reason to restart.
            readyForSpeech = true;
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        @Override
        public void onResults(Bundle results) {
            if (listening) {
                final ArrayList<String> recognitionResult = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (recognitionResult != null && !recognitionResult.isEmpty()) {
                    // Takes the first hypothesis only and ignores the alternatives.
                    final String queryText = recognitionResult.get(0);
                    // The recognised text reaches the query listener before the network request is
                    // sent.
                    notifyQueryText(queryText);

                    final String language = getLanguage();

                    // Process query result here
                    final AIRequest request = new AIRequest();
                    request.setQuery(queryText);
                    request.setLanguage(language);
                    request.setSessionId(sessionId);

                    // Falls back to the calendar's zone only if no zone was captured at
                    // construction.
                    final TimeZone tz = timeZone != null ? timeZone : Calendar.getInstance().getTimeZone();
                    request.setTimezone(tz.getID());
                    request.setContexts(aiContext);

                    // The legacy-mode preference chooses between two base URLs for this first
                    // request. The 404 fallback below uses its own fixed endpoint.
                    final String BaseDialogFlowUrl = PrefsHelper.isLegacyMode() ? "https://test-assistant.example/" : "https://live-assistant.example/";

                    // Start request
                    apiCall = ApiClientFactory.createService(BaseDialogFlowUrl, ChatBotService.class, ApiType.CHAT_BOT).postChatQuery(request);
                    // The call is asynchronous. onRecognitionEnded below runs before the reply
                    // arrives, and the reply is delivered to resultCallback whatever the listening
                    // flag is by then.
                    apiCall.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            t.printStackTrace();
                            if (resultCallback != null) {
                                resultCallback.onError(t.getMessage());
                            }
                        }

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            Gson gson = new Gson();
                            // Gson returns null for a null body, so a missing body leads to both
                            // extractions returning null and to onError(null), unless the status
                            // was 404.
                            DialogFlowResponse successfulResponseObject = gson.fromJson(response.body(), DialogFlowResponse.class);

                            // Only a 404 switches to the legacy endpoint. Any other status,
                            // including other errors, goes through extraction on the new response
                            // shape.
                            if (response.code() != 404) {
                                final String deepLink = extractWebhookDeepLink(successfulResponseObject);
                                final String speech = extractFulfillmentText(successfulResponseObject);

                                // Either value is enough: the listener may receive text with a
                                // null deep link, or the reverse.
                                if (deepLink != null || speech != null) {
                                    if (resultCallback != null) {
                                        resultCallback.onResult(speech, deepLink);
                                    }
                                } else {
                                    if (resultCallback != null) {
                                        resultCallback.onError(null);
                                    }
                                }
                            } else {
                                // Failed to process the request, try legacy query
                                sendLegacyQuery(queryText, language);
                            }
                        }
                    });
                } else {
                    // Return general error
                    if (resultCallback != null) {
                        // No hypothesis is reported as onResult(null, null), not as an error.
                        resultCallback.onResult(null, null);
                    }
                }
            }
            // Runs for every result event, ending the recognizer session while the network request
            // may still be in flight.
            onRecognitionEnded();
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            if (listening && resultCallback != null) {
                resultCallback.onAudioLevel(rmsdB);
            }
        }
    }

    /**
     * Keeps an existing recognizer for reuse and creates one only when none exists. The
     * recognition service is chosen through VoiceSearchHelper's component.
     */
    private void createRecognizer() {
        if (speechRecognizer != null) {
            return;
        }
        synchronized (recognizerLock) {
            if (speechRecognizer != null) {
                speechRecognizer.destroy();
                speechRecognizer = null;
            }
            final ComponentName component = VoiceSearchHelper.getVoiceSearchComponent(context);
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context, component);
            speechRecognizer.setRecognitionListener(new SpeechListener());
        }
    }

    /**
     * Restarts the same recognizer with a fresh intent. listening becomes true only if a
     * recognizer exists and starting it didn't throw. If speechRecognizer is null, nothing starts
     * and listening stays false, and startListening relies on this to create a new recognizer.
     */
    private void restartListening() {
        updateTimeout(0);
        listening = false;
        synchronized (recognizerLock) {
            try {
                if (speechRecognizer != null) {
                    speechRecognizer.cancel();
                    final Intent recognitionIntent = createRecognitionIntent();
                    readyForSpeech = false;
                    speechRecognizer.startListening(recognitionIntent);
                    listening = true;
                }
            } catch (Exception ignored) {
                // Reentering recognizerLock here is allowed because Java monitors are reentrant.
                // listening stays false after this fallback.
                stopListening();
            }
        }
    }

    /**
     * Ends a session. The recognizer is destroyed only when the voice settings are enabled;
     * otherwise it is kept and reused by the next createRecognizer call.
     */
    private void onRecognitionEnded() {
        updateTimeout(0);
        if (voiceSettings.isEnabled()) {
            destroyRecognizer();
        }
        listening = false;
    }

    /**
     * Action 0 cancels a pending stop and action 1 reschedules it for 1000 ms later; other values
     * do nothing. For example, partial results at 0.3 s and 0.9 s move the stop to 1.9 s, unless
     * another partial result arrives first.
     */
    private void updateTimeout(final int action) {
        if (timeoutRunnable != null) {
            if (action == 0) {
                handler.removeCallbacks(timeoutRunnable);
            } else if (action == 1) {
                handler.removeCallbacks(timeoutRunnable);
                handler.postDelayed(timeoutRunnable, 1000L);
            }
        }
    }

    private void cancelApiCall() {
        if (apiCall != null) {
            apiCall.cancel();
        }
    }

    private boolean hasRecordPermission() {
        try {
            final int permissionStatus = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
            // Counts as granted only when the status equals PERMISSION_GRANTED.
            return permissionStatus == PackageManager.PERMISSION_GRANTED;
        } catch (Exception ex) {
            ex.printStackTrace();
            return true;
        }
    }

    public void release() {
        // Destroys the recognizer only; the listeners and any pending request are left as they
        // are.
        destroyRecognizer();
    }

    private void destroyRecognizer() {
        if (speechRecognizer != null) {
            synchronized (recognizerLock) {
                if (speechRecognizer != null) {
                    speechRecognizer.destroy();
                    speechRecognizer = null;
                }
            }
        }
    }

    public void setResultCallback(SpeechResultListener resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void setQueryCallback(final TextListener queryCallback) {
        this.queryCallback = queryCallback;
    }

    public void startListening(final AIContext aiContext) {
        // Captured before restartListening clears the flag, so the else branch below can judge the
        // session being replaced.
        final boolean wasReadyForSpeech = readyForSpeech;
        if (listening) {
            restartListening();
        }

        // Reached when nothing was active on entry, or when the restart left listening false.
        if (!listening) {
            synchronized (recognizerLock) {
                // Stored for onResults and the legacy query, which send it with the request.
                this.aiContext = aiContext;
                final boolean allowListening = hasRecordPermission();
                if (allowListening) {
                    // Runs only after the permission check, so no recognizer is created when
                    // recording is denied.
                    createRecognizer();
                    listening = true;
                    final Intent recognitionIntent = createRecognitionIntent();
                    try {
                        // Cleared right before starting, so only this session's onReadyForSpeech
                        // can set it again.
                        readyForSpeech = false;
                        speechRecognizer.startListening(recognitionIntent);
                    } catch (final SecurityException ignored) {
                        // Empty implementation
                    }
                } else {
                    if (resultCallback != null) {
                        // With permission denied, listening stays false and the listener gets an
                        // error instead of start events.
                        resultCallback.onError("RECORD_AUDIO permission is denied. Please request permission from user.");
                    }
                }
            }
        } else {
            // The restart succeeded. If the replaced session had not reported ready yet, the
            // whole session is cancelled.
            Log.w(TAG, "Trying to start recognition while another recognition active");
            if (!wasReadyForSpeech) {
                cancel();
            }
        }
    }

    /**
     * Stops capture on the current recognizer. Any final result or error still arrives through
     * SpeechListener. Does nothing when no recognizer exists.
     */
    public void stopListening() {
        synchronized (recognizerLock) {
            if (speechRecognizer != null) {
                speechRecognizer.stopListening();
            }
        }
    }

    /**
     * The pending API call is cancelled even when no session is active. The recognizer is
     * cancelled but not destroyed. Because listening is set to false first, late errors from this
     * session are not reported, and onListeningCanceled fires only if a session was active.
     */
    public void cancel() {
        cancelApiCall();
        synchronized (recognizerLock) {
            if (listening) {
                listening = false;
                if (speechRecognizer != null) {
                    speechRecognizer.cancel();
                }
                if (resultCallback != null) {
                    resultCallback.onListeningCanceled();
                }
            }
        }
    }

    public String getLanguage() {
        // The language depends only on the app setting, and only two values are possible.
        if (AppController.getInstance().isEnglish()) {
            return "en";
        } else {
            return "es";
        }
    }

    protected void notifyQueryText(String text) {
        if (queryCallback != null) {
            queryCallback.onTextReady(text);
        }
    }

    /**
     * Builds the recognition request. The same language code is used as the language, the language
     * preference and the single additional language. Partial results are requested because
     * onPartialResults drives the strict-mode timeout.
     */
    private Intent createRecognitionIntent() {
        final String language = getLanguage();
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, language);
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        intent.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES", new String[]{language});
        return intent;
    }

    /**
     * Falls back to the legacy endpoint with the same query, language, session and time zone. The
     * context is wrapped in a one-element list, and the response is read from its raw JSON through
     * extractSpeech and extractDeepLink.
     */
    private void sendLegacyQuery(String queryText, String language) {
        AIRequestOld request = new AIRequestOld();
        request.setQuery(queryText);
        request.setLanguage(language);
        request.setSessionId(sessionId);
        final TimeZone tz = timeZone != null ? timeZone : Calendar.getInstance().getTimeZone();
        request.setTimezone(tz.getID());
        request.setContexts(Collections.singletonList(aiContext));

        apiCall = ApiClientFactory.createService("https://api.api.ai/v1/", ChatBotService.class, ApiType.CHAT_BOT_OLD).postChatQueryOld(
                "20150910",
                sessionId,
                request);

        // The fallback replaces apiCall, so cancel() now reaches this request instead of the first
        // one.
        apiCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                t.printStackTrace();
                if (resultCallback != null) {
                    resultCallback.onError(t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Both helpers accept a null body and return null, which leads to onError(null)
                // below.
                final String speech = extractSpeech(response.body());
                final String deepLink = extractDeepLink(response.body());

                if (deepLink != null || speech != null) {
                    if (resultCallback != null) {
                        resultCallback.onResult(speech, deepLink);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onError(null);
                    }
                }
            }
        });
    }

    /**
     * Searches the webhook payload of the new response shape for a key equal to "deep_link",
     * ignoring case, and returns the first such entry with a non-null value. It needs a "success"
     * status, and it returns null otherwise or when nothing matches.
     */
    private String extractWebhookDeepLink(DialogFlowResponse successfulResponseObject) {
        if (successfulResponseObject != null && successfulResponseObject.getStatus() != null && successfulResponseObject.getStatus().equalsIgnoreCase(
                "success")) {
            if (successfulResponseObject.getData() != null) {
                DialogFlowQueryResult queryResult = successfulResponseObject.getData().getQueryResult();
                if (queryResult != null) {
                    Map<String, String> payload = queryResult.getWebhookPayload();
                    if (payload != null && payload.size() > 0) {
                        for (Map.Entry<String, String> e : payload.entrySet()) {
                            if (e.getKey().equalsIgnoreCase("deep_link") && e.getValue() != null) {
                                return e.getValue();
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
}
