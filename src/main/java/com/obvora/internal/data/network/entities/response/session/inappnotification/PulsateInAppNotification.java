package com.obvora.internal.data.network.entities.response.session.inappnotification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An in-app message. Type is "personal" or "corporate", size "small" or "large", position "top"
 * or "bottom"; front holds the parts to show.
 */
public class PulsateInAppNotification {

    @SerializedName("type")
    @Expose
    public String type;

    @SerializedName("size")
    @Expose
    public String size;

    @SerializedName("position")
    @Expose
    public String position;

    @SerializedName("campaign_guid")
    @Expose
    public String campaignGuid;

    @SerializedName("front")
    @Expose
    public List<PulsateInAppFront> front;
}
