/*
 * Plain Gson holder for one in-app part's attributes; each field is filled from the key in its
 * annotation and stays null when that key is absent, since no field has a default.
 */
package com.obvora.internal.data.network.entities.response.session.inappnotification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Attributes of one in-app part. Which fields are set depends on the part type.
 */
public class PulsateFrontAttr {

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

    @SerializedName("destination")
    @Expose
    public String destination;

    @SerializedName("destination_type")
    @Expose
    public String destinationType;

    /**
     * Each entry names one event; the list stays null, not empty, when the key is missing.
     */
    @SerializedName("in_app_events")
    @Expose
    public List<PulsateFrontAttrEvents> inAppEvents;

    @SerializedName("admin")
    @Expose
    public PulsateFrontAdmin admin;
}
