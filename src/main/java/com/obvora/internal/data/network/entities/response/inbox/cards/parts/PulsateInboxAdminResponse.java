package com.obvora.internal.data.network.entities.response.inbox.cards.parts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The admin who answers a thread.
 */
public class PulsateInboxAdminResponse {

    @SerializedName("name")
    @Expose
    public String name = "";

    @SerializedName("avatar")
    @Expose
    public String avatar = "";

    @SerializedName("job_title")
    @Expose
    public String jobTitle;

    /**
     * Never null: a missing job title reads as an empty string.
     */
    public String getJobTitle() {
        return jobTitle == null ? "" : jobTitle;
    }
}
