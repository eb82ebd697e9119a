/*
 * Holds a beacon's uuid, major and minor strings as Gson maps them from the JSON keys of the same
 * names. The getters give an empty string in place of null, while the public fields and toString
 * keep the raw values, nulls included.
 */
package com.obvora.internal.data.entities.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PulsateBeacon {

    @SerializedName("uuid")
    @Expose
    public final String uuid;

    @SerializedName("major")
    @Expose
    public final String major;

    @SerializedName("minor")
    @Expose
    public final String minor;

    public PulsateBeacon(String uuid, String major, String minor) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
    }

    /**
     * Null becomes "" so callers can compare or concatenate without a null check; the same rule
     * holds for getMinor and getUuid.
     */
    public String getMajor() {
        return major == null ? "" : major;
    }

    public String getMinor() {
        return minor == null ? "" : minor;
    }

    public String getUuid() {
        return uuid == null ? "" : uuid;
    }

    @Override
    public String toString() {
        return "PulsateBeacon{" +
                "uuid='" + uuid + '\'' +
                ", major='" + major + '\'' +
                ", minor='" + minor + '\'' +
                '}';
    }
}
