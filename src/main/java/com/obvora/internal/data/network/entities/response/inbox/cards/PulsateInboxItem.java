package com.obvora.internal.data.network.entities.response.inbox.cards;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Common part of every feed row. The "type" key tells PulsateInboxItemDeserializer which subclass
 * to build. Defaults keep the fields non-null for rows that are not read from JSON; a guid of "-1"
 * marks an item the server does not know yet, such as a thread still to be created.
 */
public class PulsateInboxItem {

    @SerializedName("guid")
    @Expose
    public String guid = "-1";

    @SerializedName("type")
    @Expose
    public String type = "";

    @SerializedName("user_messages_unread")
    @Expose
    public Integer userMessagesUnread = 0;

    /**
     * Unix time in seconds.
     */
    @SerializedName("last_interaction_at")
    @Expose
    public Long lastInteractionAt = 0L;
}
