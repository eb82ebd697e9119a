/*
 * init gives the button a centred white label over a PulseDrawable background; initialize then
 * creates the SpeechInputManager and connects its callbacks. The start, end, cancel and error
 * callbacks switch the pulse through post. Results, cancellations and errors go to the
 * AIButtonListener and query text to the TextListener, each only when one is set. startListening
 * uses aiService directly and so must come after initialize. pause cancels the manager and does
 * nothing before initialize.
 */
package aero.developer.aca.foo.customviews;

import aero.developer.aca.foo.SpeechInputManager;
import aero.developer.aca.foo.listeners.SpeechResultListener;
import aero.developer.aca.foo.listeners.TextListener;
import aero.developer.aca.foo.objects.AIContext;
import aero.developer.aca.foo.utils.PulseDrawable;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.mia.R;

import java.util.Map;

/**
 * Microphone button of the chatbot dialog. It runs a SpeechInputManager and hands its outcome to
 * the results listener and the recognised text to the partial results listener. Its background
 * is a PulseDrawable whose outer circle follows the audio level while listening.
 */
public class ChatBotMicButton extends AppCompatTextView {

    public interface AIButtonListener {
        void onError(String errorMessage);

        void onResult(String functionId, String functionName);

        void onCancelled();
    }

    private final PulseDrawable pulseDrawable = new PulseDrawable(null);
    private SpeechInputManager aiService;
    private AIButtonListener resultsListener;
    private TextListener partialResultsListener;

    public ChatBotMicButton(Context context) {
        super(context);
        init();
    }

    public ChatBotMicButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatBotMicButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        pulseDrawable.setForceVisible(true);
        setBackground(pulseDrawable);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setText(R.string.chatbot_mic_button);
    }

    /**
     * Creates the speech manager; call it before startListening.
     */
    public void initialize() {
        aiService = new SpeechInputManager(getContext());
        // The listener field is read each time text arrives, so a listener set after initialize
        // still receives it.
        aiService.setQueryCallback(text -> {
            if (partialResultsListener != null) {
                partialResultsListener.onTextReady(text);
            }
        });
        aiService.setResultCallback(new SpeechResultListener() {
            @Override
            public void onListeningStarted() {
                // Posted to the view's message queue, so the drawable changes and the view redraws
                // on the UI thread, whatever thread the callback runs on.
                post(() -> setPulse(true));
            }

            @Override
            public void onListeningFinished() {
                post(() -> setPulse(false));
            }

            @Override
            public void onListeningCanceled() {
                post(() -> setPulse(false));
                if (resultsListener != null) {
                    resultsListener.onCancelled();
                }
            }

            @Override
            public void onResult(String speech, String deepLink) {
                if (resultsListener != null) {
                    // The speech text is passed first and the deep link second, in the order the
                    // manager gives them.
                    resultsListener.onResult(speech, deepLink);
                }
            }

            @Override
            public void onAudioLevel(float level) {
                // The level is stored right away, and postInvalidate, which can be called from any
                // thread, requests the redraw.
                pulseDrawable.updateLevel(level);
                postInvalidate();
            }

            @Override
            public void onError(String error) {
                post(() -> setPulse(false));
                if (resultsListener != null) {
                    resultsListener.onError(error);
                }
            }
        });
    }

    private void setPulse(boolean running) {
        // The view redraws only when setRunning returns true.
        if (pulseDrawable.setRunning(running)) {
            invalidate();
        }
    }

    public void setResultsListener(AIButtonListener resultsListener) {
        this.resultsListener = resultsListener;
    }

    public void setPartialResultsListener(TextListener partialResultsListener) {
        this.partialResultsListener = partialResultsListener;
    }

    /**
     * The extras go with the query as the context's parameters.
     */
    public void startListening(Map<String, String> extras) {
        AIContext context = null;
        // A null or empty map sends a null context rather than an empty one; otherwise the extras
        // travel as a context named "extras" with the value 1.
        if (extras != null && !extras.isEmpty()) {
            context = new AIContext("extras", 1, extras);
        }
        aiService.startListening(context);
    }

    public void pause() {
        // aiService stays null until initialize runs, and this check lets pause be called at any
        // point.
        if (aiService != null) {
            aiService.cancel();
        }
    }

    public SpeechInputManager getAIService() {
        return aiService;
    }
}
