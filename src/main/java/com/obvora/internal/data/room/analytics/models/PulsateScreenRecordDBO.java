package com.obvora.internal.data.room.analytics.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time spent on one screen. It is also sent as is in the update-data body, so the sent fields
 * carry Gson annotations; uid stays local.
 */
public class PulsateScreenRecordDBO {

    public Long uid;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("start_at")
    @Expose
    public Long startAt;

    @SerializedName("end_at")
    @Expose
    public Long endAt;

    @SerializedName("time_spent")
    @Expose
    public Double timeSpent;

    public PulsateScreenRecordDBO(String name, Long startAt, Long endAt, Double timeSpent) {
        this.name = name;
        this.startAt = startAt;
        this.endAt = endAt;
        this.timeSpent = timeSpent;
    }

    /**
     * Stored records hold startAt in seconds.
     */
    public String getReadableTime() {
        long millis = startAt * 1000;
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        return sdf.format(millis) + " " + DateFormat.getTimeInstance().format(new Date(millis));
    }
}
