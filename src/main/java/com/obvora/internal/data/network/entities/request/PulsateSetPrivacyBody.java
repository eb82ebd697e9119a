/*
 * Pairs a guid and alias with a privacy type string, which Gson writes as one flat JSON object.
 */
package com.obvora.internal.data.network.entities.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PulsateSetPrivacyBody {

  @SerializedName("guid")
  @Expose
  public final String guid;
  @SerializedName("alias")
  @Expose
  public final String alias;
  /**
   * The type string is passed through exactly as given, with no check against a fixed set of
   * values.
   */
  @SerializedName("type")
  @Expose
  public final String type;

  public PulsateSetPrivacyBody(String guid, String alias, String type) {
    this.guid = guid;
    this.alias = alias;
    this.type = type;
  }
}
