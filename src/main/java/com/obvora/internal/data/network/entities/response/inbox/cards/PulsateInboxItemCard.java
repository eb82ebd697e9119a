/*
 * Gson model for a card-style inbox entry. It adds reply state, campaign identity and the front
 * and back content lists to the fields it inherits from PulsateInboxItem.
 */
package com.obvora.internal.data.network.entities.response.inbox.cards;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxBackResponse;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxFrontResponse;

import java.util.ArrayList;
import java.util.List;

public class PulsateInboxItemCard extends PulsateInboxItem {

    /**
     * The initializers act as defaults. Gson builds the object through the implicit no-argument
     * constructor, so any key missing from the JSON keeps its value here, and the lists start
     * empty rather than null.
     */
    @SerializedName("is_both_replied")
    @Expose
    public Boolean isBothReplied = false;

    @SerializedName("is_campaign_unread")
    @Expose
    public Boolean isCampaignUnread = true;

    @SerializedName("last_sender")
    @Expose
    public String lastSender = "";

    @SerializedName("campaign_guid")
    @Expose
    public String campaignGuid = "";

    @SerializedName("allow_reply")
    @Expose
    public Boolean allowReply = true;

    @SerializedName("front")
    @Expose
    public List<PulsateInboxFrontResponse> front = new ArrayList<>();

    @SerializedName("back")
    @Expose
    public List<PulsateInboxBackResponse> back = new ArrayList<>();
}
