package com.obvora.internal.messaging.fcm.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One action button of a push, decoded from the JSON array in the payload's "b" key.
 */
public class PulsateNotificationButton {

    @Expose
    @SerializedName("label")
    public String label;

    @Expose
    @SerializedName("destination")
    public String destination;

    @Expose
    @SerializedName("destination_type")
    public String destination_type;

    @Expose
    @SerializedName("in_app_events")
    public List<String> in_app_events;
}
