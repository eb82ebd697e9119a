package com.obvora.internal.data.network.entities.request.updateuser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One user action on an inbox item, with every time (Unix seconds) it occurred.
 */
public class PulsateUserActionBody {

    @SerializedName("guid")
    @Expose
    public String guid;

    @SerializedName("action")
    @Expose
    public String action;

    @SerializedName("occurred_at_array")
    @Expose
    public List<String> occurred_at_array;
}
