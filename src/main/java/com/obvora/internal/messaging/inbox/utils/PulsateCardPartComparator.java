package com.obvora.internal.messaging.inbox.utils;

import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxFrontResponse;

import java.util.Comparator;

/**
 * Orders the parts of a card front by ascending position.
 */
public class PulsateCardPartComparator implements Comparator<PulsateInboxFrontResponse> {

    @Override
    public int compare(PulsateInboxFrontResponse part1, PulsateInboxFrontResponse part2) {
        return Integer.compare(part1.position, part2.position);
    }
}
