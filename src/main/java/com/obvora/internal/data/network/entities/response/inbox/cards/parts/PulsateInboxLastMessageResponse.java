package com.obvora.internal.data.network.entities.response.inbox.cards.parts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One of the latest messages of a talk, as previewed in the feed. Sender is "user" or "admin".
 */
public class PulsateInboxLastMessageResponse {

    @SerializedName("content")
    @Expose
    public String content = "";

    @SerializedName("sender")
    @Expose
    public String sender = "";

    /**
     * Unix time in seconds.
     */
    @SerializedName("created_at")
    @Expose
    public long createdAt;
}
