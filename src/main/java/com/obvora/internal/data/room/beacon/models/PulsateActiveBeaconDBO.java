package com.obvora.internal.data.room.beacon.models;

/**
 * A beacon event recorded as active. uid joins the three ids and the event, and time_millis is
 * the moment the record was built.
 */
public class PulsateActiveBeaconDBO {

    public String uid;
    public final String id1;
    public final String id2;
    public final String id3;
    public Long time_millis;
    public final String event;

    public PulsateActiveBeaconDBO(String id1, String id2, String id3, String event) {
        this.id1 = id1;
        this.id2 = id2;
        this.id3 = id3;
        this.event = event;
        this.time_millis = System.currentTimeMillis();
        this.uid = getUniqueIdentifier();
    }

    public String getUniqueIdentifier() {
        return id1 + " " + id2 + " " + id3 + " " + event;
    }
}
