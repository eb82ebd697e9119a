/*
 * Sorts feed items by a rank that keeps ordinary items ahead of the loading and end placeholders,
 * and within one rank by lastInteractionAt, newest first.
 */
package com.obvora.internal.messaging.inbox.utils;

import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemEnd;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemLoading;

import java.util.Comparator;

/**
 * Orders the feed newest interaction first. The loading row and then the end row always come
 * last.
 */
public class PulsateInboxComparator implements Comparator<PulsateInboxItem> {

    @Override
    public int compare(PulsateInboxItem item1, PulsateInboxItem item2) {
        // The rank is compared first, so a loading row (rank 1) against a card (rank 0) gives a
        // positive result and the card goes first whatever its time.
        int rank1 = rank(item1);
        int rank2 = rank(item2);
        if (rank1 != rank2) {
            return Integer.compare(rank1, rank2);
        }
        // The arguments are swapped to sort in descending order: times 200 and 100 put the item
        // with 200 first.
        return Long.compare(item2.lastInteractionAt, item1.lastInteractionAt);
    }

    private static int rank(PulsateInboxItem item) {
        if (item instanceof PulsateInboxItemLoading) {
            return 1;
        }
        if (item instanceof PulsateInboxItemEnd) {
            return 2;
        }
        return 0;
    }
}
