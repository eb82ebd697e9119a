package com.obvora.internal.data.network.entities.response.inbox.cards;

/**
 * Placeholder row shown at the end of the feed once no more pages are left.
 */
public class PulsateInboxItemEnd extends PulsateInboxItem {

    public PulsateInboxItemEnd() {
        this.guid = "end";
        this.type = "end";
    }
}
