package com.obvora.internal.data.network.entities.response.inbox.thread;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Guid the server gave the newly created thread.
 */
public class PulsateCreateThreadResponse {

    @SerializedName("guid")
    @Expose
    public String guid;
}
