package com.obvora.internal.data.network.entities.response.session.inappnotification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Name of an in-app event to fire when the call to action is used.
 */
public class PulsateFrontAttrEvents {

    @SerializedName("value")
    @Expose
    public String value;
}
