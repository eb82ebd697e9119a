package com.obvora.internal.data.room.logs.models;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One debug log line. uid stays null until the database assigns it, and time is the moment the
 * line was built.
 */
public class PulsateLogDBO {

    public Long uid;
    public final String tag;
    public final String message;
    public Long time;

    public PulsateLogDBO(String tag, String message) {
        this.tag = tag;
        this.message = message;
        this.time = System.currentTimeMillis();
    }

    public String getReadableTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        return sdf.format(time) + " " + DateFormat.getTimeInstance().format(new Date(time));
    }

    @Override
    public String toString() {
        return "PulsateLogDBO{" +
                "uid=" + uid +
                ", tag='" + tag + '\'' +
                ", message='" + message + '\'' +
                ", time=" + time +
                '}';
    }
}
