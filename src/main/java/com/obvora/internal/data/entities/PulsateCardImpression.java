/*
 * Immutable record of one card interaction, holding the card guid, an action string and the time
 * it occurred, all fixed at construction.
 */
package com.obvora.internal.data.entities;

public class PulsateCardImpression {

    public final String guid;

    public final String action;

    /**
     * The time at which the impression occurred.
     */
    public final String occurred_at;

    public PulsateCardImpression(String guid, String action, String occurredAt) {
        this.guid = guid;
        this.action = action;
        this.occurred_at = occurredAt;
    }
}
