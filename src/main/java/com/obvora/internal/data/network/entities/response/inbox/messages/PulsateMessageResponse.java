package com.obvora.internal.data.network.entities.response.inbox.messages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxAdminResponse;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxUserResponse;

/**
 * One message of a thread. It is an inbox item so the feed adapter can show it as a row. Sender
 * is "admin" or "user".
 */
public class PulsateMessageResponse extends PulsateInboxItem {

    @SerializedName("id")
    @Expose
    public String id = "";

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
    public Long createdAt = 0L;

    @SerializedName("admin")
    @Expose
    public PulsateInboxAdminResponse admin = new PulsateInboxAdminResponse();

    @SerializedName("user")
    @Expose
    public PulsateInboxUserResponse user = new PulsateInboxUserResponse();
}
