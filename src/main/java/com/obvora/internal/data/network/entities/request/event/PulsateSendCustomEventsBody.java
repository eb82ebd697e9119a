/*
 * Holds a guid and an alias plus a list of custom events, serialized under in_app_events.
 */
package com.obvora.internal.data.network.entities.request.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.data.entities.PulsateCustomEvent;

import java.util.List;

/**
 * Json representation of a request to send in-app events.
 */
public class PulsateSendCustomEventsBody {

  @SerializedName("guid")
  @Expose
  public final String mGuid;
  @SerializedName("alias")
  @Expose
  public final String mAlias;
  /**
   * The Java fields carry an m prefix but the JSON keys do not. The list is kept by reference and
   * not copied, so changes the caller makes before serialization appear in the output.
   */
  @SerializedName("in_app_events")
  @Expose
  public final List<PulsateCustomEvent> mCustomEvents;

  public PulsateSendCustomEventsBody(String guid, String alias,
      List<PulsateCustomEvent> customEvents) {
    this.mGuid = guid;
    this.mAlias = alias;
    this.mCustomEvents = customEvents;
  }
}
