/*
 * Assembles the body sent when a session ends or user data is updated. The alias comes from the
 * stored user record, and the nested user object, with its device info and permission flags, is
 * built on the spot. The custom tags, user actions and screen records are passed through as given.
 * Location is attached only when a usable Location is supplied.
 */
package com.obvora.internal.data.network.entities.request.updateuser;

import android.app.Application;
import android.location.Location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.data.room.analytics.models.PulsateScreenRecordDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PulsateUpdateDataBody {

    @SerializedName("guid")
    @Expose
    public final String guid;

    @SerializedName("alias")
    @Expose
    public final String alias;

    @SerializedName("occurred_at")
    @Expose
    public final long occurred_at;

    @SerializedName("user")
    @Expose
    public final PulsateUserBody user;

    @SerializedName("custom_tags")
    @Expose
    public final List<PulsateUpdatePropertyBody> custom_tags;

    @SerializedName("user_actions")
    @Expose
    public final List<PulsateUserActionBody> user_actions;

    @SerializedName("screen_records")
    @Expose
    public final List<PulsateScreenRecordDBO> screen_records;

    @SerializedName("current_location")
    @Expose
    public List<Double> current_location;

    public PulsateUpdateDataBody(Application application, String mGuid, String token, PulsateUserDataDBO pulsateUserDataDBO, List<PulsateUpdatePropertyBody> customTags, List<PulsateUserActionBody> userActionList, List<PulsateScreenRecordDBO> screenRecordList, Location currentLocation) {

        this.guid = mGuid;
        this.alias = pulsateUserDataDBO.alias;
        // Unix time in whole seconds: integer division drops the milliseconds, so 12345 ms becomes
        // 12.
        this.occurred_at = System.currentTimeMillis() / 1000;
        // Passes true, so the device part of this body always includes the location and push
        // permission flags.
        this.user = new PulsateUserBody(application, pulsateUserDataDBO, token, true);
        this.custom_tags = customTags;
        this.user_actions = userActionList;
        this.screen_records = screenRecordList;

        List<Double> location = new ArrayList<>();

        // A null Location, or one whose provider is the literal string "null", leaves
        // current_location null. Otherwise it becomes [latitude, longitude], in that order.
        if (Objects.nonNull(currentLocation) && !currentLocation.getProvider().equals("null")) {
            location.add(currentLocation.getLatitude());
            location.add(currentLocation.getLongitude());
            this.current_location = location;
        }
    }
}
