package com.obvora.internal.data.network.entities.response.inbox.cards.parts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The app user in a thread. An anonymous user has an avatar URL containing "anony".
 */
public class PulsateInboxUserResponse {

    @SerializedName("fullname")
    @Expose
    public String fullname = "";

    @SerializedName("avatar")
    @Expose
    public String avatar = "";
}
