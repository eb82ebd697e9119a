/*
 * Sends message content to either a talk or a campaign. A boolean picks which of two id fields
 * gets filled.
 */
package com.obvora.internal.data.network.entities.request.inbox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Json representation of a request to send a message.
 */
public class PulsateSendMessageBody {

  @SerializedName("guid")
  @Expose
  public final String guid;
  @SerializedName("alias")
  @Expose
  public final String alias;
  @SerializedName("talk_guid")
  @Expose
  public String talk_guid = null;
  @SerializedName("campaign_guid")
  @Expose
  public String campaign_guid = null;
  @SerializedName("content")
  @Expose
  public final String content;

  public PulsateSendMessageBody(String guid, String alias, boolean isTalk, String id,
      String content) {
    this.guid = guid;
    this.alias = alias;
    // Exactly one of talk_guid and campaign_guid receives the id, and the other stays null. For
    // example, with isTalk false and id "c1", campaign_guid is "c1" and talk_guid is null.
    if (isTalk) {
      this.talk_guid = id;
    } else {
      this.campaign_guid = id;
    }
    this.content = content;
  }
}
