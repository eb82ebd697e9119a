/*
 * Carries a guid and an alias that are fixed at construction, and Gson writes them as a JSON
 * object under the keys guid and alias.
 */
package com.obvora.internal.data.network.entities.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PulsateLogoutBody {

  @SerializedName("guid")
  @Expose
  public final String guid;
  @SerializedName("alias")
  @Expose
  public final String alias;

  public PulsateLogoutBody(String guid, String alias) {
    this.guid = guid;
    this.alias = alias;
  }
}
