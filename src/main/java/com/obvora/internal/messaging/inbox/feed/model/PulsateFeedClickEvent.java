package com.obvora.internal.messaging.inbox.feed.model;

import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;

/**
 * A click on a feed row: the item, its adapter position, and what was clicked (1 = archive,
 * 2 = reply, 3 = view more).
 */
public class PulsateFeedClickEvent {

    public final PulsateInboxItem mInboxItem;

    public final int mPosition;

    public final int mEventType;

    public PulsateFeedClickEvent(PulsateInboxItem inboxItem, int position, int eventType) {
        this.mInboxItem = inboxItem;
        this.mPosition = position;
        this.mEventType = eventType;
    }
}
