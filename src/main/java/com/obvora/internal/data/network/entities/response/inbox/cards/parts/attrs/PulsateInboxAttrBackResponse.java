package com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Attributes of one card back part. Which fields are set depends on the part type, as on the
 * front; a "table" part also carries rows.
 */
public class PulsateInboxAttrBackResponse {

    @SerializedName("text")
    @Expose
    public String text;

    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("label")
    @Expose
    public String label;

    @SerializedName("image_url")
    @Expose
    public String imageUrl;

    @SerializedName("width")
    @Expose
    public int width;

    @SerializedName("height")
    @Expose
    public int height;

    @SerializedName("destination")
    @Expose
    public String destination;

    @SerializedName("destination_type")
    @Expose
    public String destinationType;

    @SerializedName("in_app_events")
    @Expose
    public List<PulsateInboxInAppEventResponse> inAppEvents;

    @SerializedName("admin")
    @Expose
    public PulsateInboxAttrAdminResponse admin;

    @SerializedName("rows")
    @Expose
    public List<PulsateInboxAttrTableResponse> rows;
}
