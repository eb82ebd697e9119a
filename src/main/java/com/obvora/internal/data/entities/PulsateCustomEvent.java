/*
 * Describes one custom event as a type, name, optional params and occurrence time. The
 * two-argument constructor makes a "Simple" event with no params. The four-argument constructor
 * makes a "Revenue" event that carries amount and currency in a nested object. Every field is
 * marked @Expose, so a Gson set to skip unexposed fields still writes them.
 */
package com.obvora.internal.data.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PulsateCustomEvent {

    @SerializedName("type")
    @Expose
    public final String mType;

    @SerializedName("name")
    @Expose
    public final String mName;

    /**
     * Stays null for Simple events; a Gson that serializes nulls writes it as "params": null.
     */
    @SerializedName("params")
    @Expose
    public PulsateCustomEventParams mParams;

    @SerializedName("occurred_at")
    @Expose
    public final String mOccurredAt;

    public PulsateCustomEvent(String name, String occurredAt) {
        this.mType = "Simple";
        this.mName = name;
        this.mOccurredAt = occurredAt;
    }

    /**
     * For example, ("purchase", 9.99, "USD", t) yields type "Revenue" with params {"amount": 9.99,
     * "currency": "USD"}.
     */
    public PulsateCustomEvent(String name, Double amount, String currency, String occurredAt) {
        this.mType = "Revenue";
        this.mName = name;
        this.mParams = new PulsateCustomEventParams(amount, currency);
        this.mOccurredAt = occurredAt;
    }

    /**
     * Built only through the revenue constructor.
     */
    private static class PulsateCustomEventParams {

        @SerializedName("amount")
        @Expose
        private final Double mAmount;

        @SerializedName("currency")
        @Expose
        private final String mCurrency;

        PulsateCustomEventParams(Double amount, String currency) {
            this.mAmount = amount;
            this.mCurrency = currency;
        }
    }
}
