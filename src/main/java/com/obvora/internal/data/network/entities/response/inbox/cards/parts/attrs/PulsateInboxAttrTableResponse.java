/*
 * Gson maps each JSON row to a label and a value, both strings that stay null when their key is
 * absent.
 */
package com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One label/value row of a "table" part.
 */
public class PulsateInboxAttrTableResponse {

    @SerializedName("label")
    @Expose
    public String label;

    @SerializedName("value")
    @Expose
    public String value;
}
