/*
 * Builds a three-level body. The top level holds guid and alias, a thread object sits under the
 * key talk, and the message content is nested inside that object under message_attributes.
 */
package com.obvora.internal.data.network.entities.request.inbox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Json representation of a request to create a new thread.
 */
public class PulsateCreateNewThreadBody {

  @SerializedName("guid")
  @Expose
  public final String guid;
  @SerializedName("alias")
  @Expose
  public final String alias;
  @SerializedName("talk")
  @Expose
  public final PulsateNewThreadBody thread;

  public PulsateCreateNewThreadBody(String guid, String alias, String category,
      String subject, String content) {

    this.guid = guid;
    this.alias = alias;
    this.thread = new PulsateNewThreadBody(category, subject, content);
  }

  /**
   * Serialized shape:
   * "talk":{"campaign_guid":"","category":...,"subject":...,"message_attributes":{"content":...}}.
   * Only the constructor of the outer class creates this object.
   */
  public static class PulsateNewThreadBody {

    @Expose
    @SerializedName("campaign_guid")
    public final String campaign_guid;
    @Expose
    @SerializedName("category")
    public final String category;
    @Expose
    @SerializedName("subject")
    public final String subject;
    @Expose
    @SerializedName("message_attributes")
    public final PulsateNewThreadAttributesBody message_attributes;

    public PulsateNewThreadBody(String category,
        String subject, String content) {
      // This is always set to an empty string rather than null, so a new thread is never tied to a
      // campaign.
      campaign_guid = "";
      this.category = category;
      this.subject = subject;
      this.message_attributes = new PulsateNewThreadAttributesBody(content);
    }
  }

  /**
   * This wrapper exists only so that content sits one level deeper under message_attributes.
   */
  public static class PulsateNewThreadAttributesBody {
    @Expose
    @SerializedName("content")
    public final String content;

    public PulsateNewThreadAttributesBody(String content) {
      this.content = content;
    }
  }
}
