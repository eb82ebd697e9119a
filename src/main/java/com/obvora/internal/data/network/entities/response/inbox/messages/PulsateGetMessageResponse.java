package com.obvora.internal.data.network.entities.response.inbox.messages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * All messages of one thread, with the thread's guid and subject.
 */
public class PulsateGetMessageResponse {

    @SerializedName("talk_guid")
    @Expose
    public String talkGuid;

    @SerializedName("subject")
    @Expose
    public String subject;

    @SerializedName("messages")
    @Expose
    public List<PulsateMessageResponse> messages = new ArrayList<>();
}
