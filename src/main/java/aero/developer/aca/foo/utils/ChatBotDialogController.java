/*
 * Runs a voice-input dialog whose mic button listens while the dialog is visible and reports one
 * final result, error or cancellation. startSession stores the request extras, optionally speaks
 * an intro prompt through TtsHelper, and then shows the dialog. Showing the dialog triggers
 * onDialogShow, which picks a random prompt and starts listening with those extras. A final mic
 * callback closes the dialog and is forwarded to the RecognizerCallback. Cancelling or dismissing
 * pauses the mic. The dismissed flag is shared by these paths and gates which mic callbacks get
 * through.
 */
package aero.developer.aca.foo.utils;

import aero.developer.aca.foo.customviews.ChatBotMicButton;
import aero.developer.aca.foo.SpeechInputManager;
import aero.developer.aca.foo.listeners.RecognizerCallback;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mia.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ChatBotDialogController {
    private final Handler mainHandler;
    private final Dialog dialog;
    private final ChatBotMicButton micButton;
    private final TextView partialResultsView;
    /**
     * Starts true, so mic callbacks are ignored until onDialogShow clears it; cancel, dismiss and
     * dismissDialog set it true again.
     */
    private boolean dismissed = true;
    /**
     * True means the next startSession speaks the intro before showing the dialog; startSession
     * clears it and introResetTask sets it back.
     */
    private boolean introPending = true;
    /**
     * Built without a Looper argument, so it posts to the looper of the thread that constructs the
     * controller; it carries only the intro reset timer.
     */
    private Handler handler = new Handler();
    private Runnable introResetTask = () -> allowIntro();
    private RecognizerCallback resultListener;
    /**
     * Replaced on every startSession and read by startListening when the dialog shows.
     */
    private Map<String, String> extras = new HashMap<>();

    public ChatBotDialogController(AppCompatActivity activity) {
        dialog = new Dialog(activity);
        mainHandler = new Handler(Looper.getMainLooper());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(dialogInterface -> onDialogCancel(dialogInterface));
        dialog.setOnDismissListener(dialogInterface -> onDialogDismiss(dialogInterface));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.chat_bot_dialog);
        dialog.setOnShowListener(dialogInterface -> onDialogShow(dialogInterface));
        partialResultsView = dialog.findViewById(R.id.partialResultsTextView);
        // Fills the text view before the first show; onDialogShow picks a fresh prompt on every
        // later show.
        showRandomPrompt();

        micButton = dialog.findViewById(R.id.micButton);
        micButton.initialize();
        micButton.setResultsListener(new ChatBotMicButton.AIButtonListener() {
            @Override
            public void onError(String errorMessage) {
                // Only the first outcome while the dialog is showing reaches the listener;
                // dismiss() is posted, so the listener is called before the dialog actually
                // closes.
                if (!dismissed && resultListener != null) {
                    dismiss();
                    resultListener.onError(errorMessage);
                }
            }

            @Override
            public void onResult(String functionId, String functionName) {
                if (!dismissed && resultListener != null) {
                    dismiss();
                    resultListener.onResult(functionId, functionName);
                }
            }

            @Override
            public void onCancelled() {
                if (!dismissed) {
                    dismiss();
                }
            }
        });
        // Partial transcripts overwrite the prompt text as speech is recognised.
        micButton.setPartialResultsListener(text -> showPartialResult(text));
    }

    private void dismissDialog() {
        dismissed = true;
        // dialog.dismiss also fires the dismiss listener, so onDialogDismiss pauses the mic after
        // this.
        dialog.dismiss();
    }

    private void onDialogCancel(DialogInterface dialogInterface) {
        dismissed = true;
        pauseListening();
    }

    private void onDialogDismiss(DialogInterface dialogInterface) {
        dismissed = true;
        pauseListening();
    }

    private void onDialogShow(DialogInterface dialogInterface) {
        dismissed = false;
        showRandomPrompt();
        // The prompt is reset before listening starts, and the extras come from the startSession
        // call that opened the dialog.
        startListening();
    }

    private void showPartialResult(String text) {
        // Null or empty partials are dropped so the prompt stays visible; posting keeps the
        // TextView update on the main thread whatever thread the mic button calls from.
        if (!TextUtils.isEmpty(text))
            mainHandler.post(() -> setPartialText(text));
    }

    private void allowIntro() {
        introPending = true;
    }

    private void setPartialText(String text) {
        if (partialResultsView != null) {
            partialResultsView.setText(text);
        }
    }

    private void showDialogIfActive(AppCompatActivity activity) {
        if (dialog == null || activity.isFinishing()) return;
        dialog.show();
    }

    private void showRandomPrompt() {
        if (partialResultsView != null) {
            Random random = new Random();
            // nextInt(4) yields 0 to 3, matching the four array entries; for example 2 shows
            // sample_3. Adding a prompt needs both the bound and the array changed.
            int randomInt = random.nextInt(4);
            int[] strings = new int[]{
                    R.string.chatbot_prompt_sample_1,
                    R.string.chatbot_prompt_sample_2,
                    R.string.chatbot_prompt_sample_3,
                    R.string.chatbot_prompt_sample_4,
            };
            partialResultsView.setText(strings[randomInt]);
        }
    }
    private void startListening() {
        if (micButton != null) {
            micButton.startListening(extras);
        }
    }

    public void dismiss(){
        // Posting to the main looper lets this be called from any thread.
        mainHandler.post(()->dismissDialog());
    }

    public SpeechInputManager getAIService() {
        return micButton.getAIService();
    }

    public void pauseListening() {
        if (micButton != null) {
            micButton.pause();
        }
    }

    public void setResultListener(RecognizerCallback listener) {
        this.resultListener = listener;
    }

    public void startSession(AppCompatActivity activity, Map<String, String> extras) {
        // Must be stored before the dialog shows, because onDialogShow passes these extras to the
        // mic button.
        this.extras = extras;
        if (introPending) {
            introPending = false;
            // On this path the dialog opens only after the intro finishes speaking. onError opens
            // it as well.
            TtsHelper.speak(activity.getString(R.string.chatbot_intro_prompt), new UtteranceProgressListener() {
                @Override
                public void onStart(String s) {
                }

                @Override
                public void onDone(String s) {
                    TtsHelper.clearListener();
                    // The activity is checked here and again inside showDialog, since it may
                    // finish between this check and the UI-thread run.
                    if (dialog == null || activity.isFinishing()) return;
                    activity.runOnUiThread(() -> showDialog(activity));
                }

                private void showDialog(AppCompatActivity activity) {
                    if (!activity.isFinishing()) {
                        dialog.show();
                    }
                }

                @Override
                public void onError(String s) {
                    onDone(s);
                }
            });
        } else {
            // With no intro to speak, the show is posted through a Handler on the calling thread's
            // looper, so that thread needs a Looper.
            new Handler().post(() -> showDialogIfActive(activity));
        }
        handler.removeCallbacks(introResetTask);
        // Each session cancels and restarts the 90000 ms (90 s) timer, so the intro is spoken
        // again only after 90 s pass with no new startSession.
        handler.postDelayed(introResetTask, 90000);
    }
}
