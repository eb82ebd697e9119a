package com.obvora.internal.data.network.entities.response.session.inappnotification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The admin shown in an "admin_header_with_message" part.
 */
public class PulsateFrontAdmin {

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("avatar_url")
    @Expose
    public String avatarUrl;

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
