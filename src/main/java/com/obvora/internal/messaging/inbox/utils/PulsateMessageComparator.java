package com.obvora.internal.messaging.inbox.utils;

import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateMessageResponse;

import java.util.Comparator;

/**
 * Orders thread messages oldest first, so the newest message is at the bottom. The items must be
 * PulsateMessageResponse.
 */
public class PulsateMessageComparator implements Comparator<PulsateInboxItem> {

    @Override
    public int compare(PulsateInboxItem item1, PulsateInboxItem item2) {
        PulsateMessageResponse message1 = (PulsateMessageResponse) item1;
        PulsateMessageResponse message2 = (PulsateMessageResponse) item2;
        return Long.compare(message1.createdAt, message2.createdAt);
    }
}
