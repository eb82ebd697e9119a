/*
 * Static helpers that take the data manager from the Pulsate component on each call and subscribe
 * an observer that the caller supplies. They cover creating a thread, loading a thread's messages
 * and posting a message. The talk and card variants differ only in the boolean passed first to the
 * data manager: true on the talk path and false on the card path. Results and errors reach the
 * caller only through the observer.
 */
package com.obvora.internal.messaging.inbox.thread;

import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateGetMessageResponse;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateMessageResponse;
import com.obvora.internal.data.network.entities.response.inbox.thread.PulsateCreateThreadResponse;

public class PulsateThreadUtils {

    public static void createNewThread(String message, String subject, String messageType, PulsateRequestObserver<PulsateCreateThreadResponse> pulsateCreateThreadResponseObserver){
        PulsateDataManager pulsateDataManager = Pulsate.mPulsateDaggerComponent.dataManager();
        // The data manager receives the arguments as type, subject, message, which is the reverse
        // of this method's parameter order.
        pulsateDataManager.sendNewThread(messageType, subject, message).subscribe(pulsateCreateThreadResponseObserver);
    }

    public static void downloadAllMessage(String guid, PulsateRequestObserver<PulsateGetMessageResponse> pulsateGetMessageResponseObserver){
        // A null, empty or "-1" guid makes no request, so the observer is never subscribed and
        // gets no callback at all.
        if (guid != null && !guid.isEmpty() && !guid.equals("-1")) {
            Pulsate.mPulsateDaggerComponent.dataManager().getThreadMessages(true, guid).subscribe(pulsateGetMessageResponseObserver);
        }
    }

    public static void downloadAllMessageCard(String guid, PulsateRequestObserver<PulsateGetMessageResponse> pulsateGetMessageResponseObserver) {
        if (guid != null && !guid.isEmpty() && !guid.equals("-1")) {
            Pulsate.mPulsateDaggerComponent.dataManager().getThreadMessages(false, guid).subscribe(pulsateGetMessageResponseObserver);
        }
    }

    public static void sendMessageForCard(String guid, String message, PulsateRequestObserver<PulsateMessageResponse> pulsateMessageResponseObserver) {
        // Unlike the download helpers, the send helpers do not check the guid before making the
        // request.
        Pulsate.mPulsateDaggerComponent.dataManager().sendMessage(false, guid, message).subscribe(pulsateMessageResponseObserver);
    }

    public static void sendMessage(String guid, String message, PulsateRequestObserver<PulsateMessageResponse> pulsateMessageResponseObserver) {
        Pulsate.mPulsateDaggerComponent.dataManager().sendMessage(true, guid, message).subscribe(pulsateMessageResponseObserver);
    }

}
