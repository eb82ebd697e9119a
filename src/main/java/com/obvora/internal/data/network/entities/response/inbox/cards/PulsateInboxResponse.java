package com.obvora.internal.data.network.entities.response.inbox.cards;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the inbox. Items are built through PulsateInboxItemDeserializer by their type.
 */
public class PulsateInboxResponse {

    @SerializedName("inbox")
    @Expose
    public List<PulsateInboxItem> inboxItems = new ArrayList<>();

    @SerializedName("total_unread")
    @Expose
    public int totalUnread = 0;
}
