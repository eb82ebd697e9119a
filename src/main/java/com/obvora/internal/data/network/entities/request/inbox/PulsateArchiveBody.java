/*
 * Archives one inbox item by putting its id into one of two guid lists, chosen by the item type.
 */
package com.obvora.internal.data.network.entities.request.inbox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PulsateArchiveBody {

  @SerializedName("guid")
  @Expose
  public final String guid;
  @SerializedName("alias")
  @Expose
  public final String alias;
  @SerializedName("talks_guids")
  @Expose
  public final List<String> talks_guids = new ArrayList<>();
  @SerializedName("campaigns_guids")
  @Expose
  public final List<String> campaigns_guids = new ArrayList<>();

  public PulsateArchiveBody(String guid, String alias, String id,
      String type) {
    this.guid = guid;
    this.alias = alias;

    // The match is exact and case-sensitive, so "Talk" or any other value files the id under
    // campaigns_guids. Both lists are always present: one holds the single id and the other is
    // empty. The type must not be null.
    if (type.equals("talk")) {
      talks_guids.add(id);
    } else {
      campaigns_guids.add(id);
    }
  }
}
