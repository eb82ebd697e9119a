package com.obvora.internal.data.network.entities.response.inbox.cards.parts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs.PulsateInboxAttrFrontResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * One part of a card front, such as "headline", "image" or "call_to_action". Parts are shown in
 * ascending position.
 */
public class PulsateInboxFrontResponse {

    @SerializedName("type")
    @Expose
    public String type = "";

    @SerializedName("position")
    @Expose
    public int position;

    @SerializedName("attrs")
    @Expose
    public List<PulsateInboxAttrFrontResponse> attrs = new ArrayList<>();
}
