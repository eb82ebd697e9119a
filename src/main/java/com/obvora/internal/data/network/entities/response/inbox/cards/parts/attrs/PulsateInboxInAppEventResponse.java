package com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Name of an in-app event to fire when a call to action is used.
 */
public class PulsateInboxInAppEventResponse {

    @SerializedName("value")
    @Expose
    public String value;
}
