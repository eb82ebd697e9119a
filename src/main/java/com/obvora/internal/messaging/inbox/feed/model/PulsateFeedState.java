/*
 * Mutable snapshot of an inbox feed, holding the last loaded page number, the item list, an
 * end-of-data flag and any connection error from the load.
 */
package com.obvora.internal.messaging.inbox.feed.model;

import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.eventbus.inbox.PulsateConnectionErrorEvent;

import java.util.List;

public class PulsateFeedState {
    public int mCurrentPage;
    /**
     * Only the reference is final; callers append to, remove from and reorder this list in place.
     */
    public final List<PulsateInboxItem> mInboxItems;
    public boolean mNoMoreData;
    public PulsateConnectionErrorEvent mPulsateConnectionErrorEvent;

    public PulsateFeedState(int mCurrentPage,
            List<PulsateInboxItem> inboxItems, boolean mNoMoreData,
            PulsateConnectionErrorEvent pulsateConnectionErrorEvent) {
        this.mCurrentPage = mCurrentPage;
        mInboxItems = inboxItems;
        this.mNoMoreData = mNoMoreData;
        this.mPulsateConnectionErrorEvent = pulsateConnectionErrorEvent;
    }
}
