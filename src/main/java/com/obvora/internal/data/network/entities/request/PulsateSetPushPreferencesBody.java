/*
 * Builds a JSON body of guid and alias plus a nested push_preferences object. The constructor
 * turns a single boolean into that nested object, so callers never create it directly.
 */
package com.obvora.internal.data.network.entities.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PulsateSetPushPreferencesBody {

  @SerializedName("guid")
  @Expose
  public final String guid;
  @SerializedName("alias")
  @Expose
  public final String alias;
  @SerializedName("push_preferences")
  @Expose
  public final PulsatePushPreferences push_preferences;

  public PulsateSetPushPreferencesBody(String guid, String alias,
      boolean isPushDisabled) {
    this.guid = guid;
    this.alias = alias;
    this.push_preferences = new PulsatePushPreferences(isPushDisabled);
  }

  /**
   * The isPushDisabled flag is copied unchanged into opt_out, so true means opted out. For
   * example, passing true yields "push_preferences":{"opt_out":true}.
   */
  public static class PulsatePushPreferences {
    @SerializedName("opt_out")
    @Expose
    public final boolean opt_out;

    public PulsatePushPreferences(boolean isPushDisabled) {
      this.opt_out = isPushDisabled;
    }
  }
}
