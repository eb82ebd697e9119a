/*
 * Gson model for a conversation-style inbox entry, carrying the reply flag, the recent messages
 * and the admin and user participants on top of PulsateInboxItem.
 */
package com.obvora.internal.data.network.entities.response.inbox.cards;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxAdminResponse;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxLastMessageResponse;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxUserResponse;

import java.util.ArrayList;
import java.util.List;

public class PulsateInboxItemTalk extends PulsateInboxItem {

    /**
     * Read from the key "both_replied", unlike the card variant's "is_both_replied".
     */
    @SerializedName("both_replied")
    @Expose
    public Boolean bothReplied = false;

    @SerializedName("last_messages")
    @Expose
    public List<PulsateInboxLastMessageResponse> lastMessages = new ArrayList<>();

    /**
     * Created up front, so a response with no admin or user key still yields non-null objects.
     */
    @SerializedName("admin")
    @Expose
    public PulsateInboxAdminResponse admin = new PulsateInboxAdminResponse();

    @SerializedName("user")
    @Expose
    public PulsateInboxUserResponse user = new PulsateInboxUserResponse();

}
