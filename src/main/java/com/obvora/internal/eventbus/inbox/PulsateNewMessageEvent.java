/*
 * Wraps one inbox item in a final public field, set once by the constructor, as the payload of a
 * new-message event.
 */
package com.obvora.internal.eventbus.inbox;

import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;

public class PulsateNewMessageEvent {
    public final PulsateInboxItem pulsateInboxItem;

    public PulsateNewMessageEvent(PulsateInboxItem pulsateInboxItem) {
        this.pulsateInboxItem = pulsateInboxItem;
    }
}
