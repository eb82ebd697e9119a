package com.obvora.internal.data.network.entities.response.inbox.cards;

/**
 * Placeholder row shown at the end of the feed while the next page loads.
 */
public class PulsateInboxItemLoading extends PulsateInboxItem {

    public PulsateInboxItemLoading() {
        this.guid = "loading";
        this.type = "loading";
    }
}
