package com.obvora.internal.data.network.entities.request.updateuser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One queued attribute change, sent in the custom_tags list. Type is the value's type, action
 * what to do with the attribute.
 */
public class PulsateUpdatePropertyBody {

    @SerializedName("key")
    @Expose
    public String key;

    @SerializedName("value")
    @Expose
    public String value;

    @SerializedName("type")
    @Expose
    public String type;

    @SerializedName("action")
    @Expose
    public String action;
}
