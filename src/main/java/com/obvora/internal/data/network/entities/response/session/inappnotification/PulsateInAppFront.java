package com.obvora.internal.data.network.entities.response.session.inappnotification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One part of an in-app message, such as "headline", "image" or "call_to_action". Parts are
 * shown in ascending position.
 */
public class PulsateInAppFront {

    @SerializedName("type")
    @Expose
    public String type = "";

    @SerializedName("position")
    @Expose
    public int position;

    @SerializedName("attrs")
    @Expose
    public List<PulsateFrontAttr> attrs;
}
