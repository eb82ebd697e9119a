/*
 * Handles the inline reply typed into a Pulsate notification. The start intent carries the thread
 * guid, a "d" extra naming the target, and the RemoteInput text. The reply goes to either the card
 * endpoint or the regular thread endpoint of PulsateThreadUtils. onStartCommand is overridden
 * without calling the IntentService implementation, so the work does not pass through
 * onHandleIntent. Instead, each start is closed by stopSelf(startId) once the request answers or
 * once there turns out to be nothing to send.
 */
package com.obvora.internal.messaging.fcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateMessageResponse;
import com.obvora.internal.messaging.inbox.thread.PulsateThreadUtils;

public class PulsateNotificationQuickReplyService extends IntentService {

    //region CONSTRUCTOR
    public PulsateNotificationQuickReplyService() {
        super("PulsateNotificationQuickReplyService");
    }
    //endregion

    //region PROTECTED METHODS
    @Override
    protected void onHandleIntent(Intent intent) {
    }
    //endregion

    //region PRIVATE METHODS
    private CharSequence getMessageText(Intent intent) {
        // Reads the text from the RemoteInput results bundle under "key_text_reply", which has to
        // be the key the reply action was built with. Returns null when the intent carries no
        // RemoteInput results.
        final Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        if (remoteInput != null) {
            return remoteInput.getCharSequence("key_text_reply");
        }
        return null;
    }
    //endregion

    //region PUBLIC SERVICE METHOD
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            final String guid = extras.getString("guid", "");
            final String d = extras.getString("d", "");
            final CharSequence message = getMessageText(intent);
            // Without reply text there is nothing to send, so this start is finished at once and
            // the notification is left in place.
            if (message == null) {
                stopSelf(startId);
                return START_NOT_STICKY;
            }
            // Only the exact value "card" selects the card endpoint. Any other value, including a
            // missing extra that defaults to an empty string, goes to sendMessage.
            if (d.equals("card")) {
                PulsateThreadUtils.sendMessageForCard(guid, message.toString(), new PulsateRequestObserver<PulsateMessageResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Success and failure both remove the notification and stop the
                        // service. Tag "PULSATE" and id guid.hashCode() must match the values it
                        // was posted with.
                        NotificationManagerCompat.from(PulsateNotificationQuickReplyService.this).cancel("PULSATE", guid.hashCode());
                        stopSelf(startId);
                    }

                    @Override
                    public void onNext(PulsateMessageResponse pulsateMessageResponse) {
                        super.onNext(pulsateMessageResponse);
                        NotificationManagerCompat.from(PulsateNotificationQuickReplyService.this).cancel("PULSATE", guid.hashCode());
                        stopSelf(startId);
                    }
                });
            } else {
                // Same callback pattern as the card branch, sent to the regular thread endpoint.
                PulsateThreadUtils.sendMessage(guid, message.toString(), new PulsateRequestObserver<PulsateMessageResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        NotificationManagerCompat.from(PulsateNotificationQuickReplyService.this).cancel("PULSATE", guid.hashCode());
                        stopSelf(startId);
                    }

                    @Override
                    public void onNext(PulsateMessageResponse pulsateMessageResponse) {
                        super.onNext(pulsateMessageResponse);
                        NotificationManagerCompat.from(PulsateNotificationQuickReplyService.this).cancel("PULSATE", guid.hashCode());
                        stopSelf(startId);
                    }
                });
            }
        } else {
            // A null intent, or one without extras, still has to release its start id, otherwise
            // the started service keeps running.
            stopSelf(startId);
        }
        // stopSelf(startId) stops the service only when startId is the latest start, so an earlier
        // reply finishing does not stop a later one. START_NOT_STICKY keeps the system from
        // recreating the service after it is killed.
        return START_NOT_STICKY;
    }
    //endregion
}
