/*
 * Holds a beacon's identity and received signal strength as read from one JSON object by the
 * nested Gson adapter. The adapter accepts "major"/"minor" as alternatives to "majorId"/"minorId"
 * and skips unknown keys. toString joins the four values for display.
 */
package com.dorvomex.sdk.maps.model;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * A beacon of the venue, and, when it is the closest one, the signal strength it was heard at.
 */
public class Beacon {
    private String uuid;
    private Integer majorId;
    private Integer minorId;
    /**
     * A primitive, so it reads 0.0 when the JSON has no "rssi", while the id fields stay null.
     */
    private double rssi;

    public String getUuid() {
        return uuid;
    }

    public Integer getMajorId() {
        return majorId;
    }

    public Integer getMinorId() {
        return minorId;
    }

    public double getRssi() {
        return rssi;
    }

    @Override
    public String toString() {
        // For uuid "U", major 100, minor 7 and rssi -63 this gives "Beacon: [U 100 7 rssi -63.0]".
        return "Beacon: [" + uuid + " " + majorId + " " + minorId + " rssi " + rssi + "]";
    }

    /**
     * Parsing only: write always throws.
     */
    public static class BeaconDeserializer extends TypeAdapter<Beacon> {
        @Override
        public void write(JsonWriter out, Beacon value) throws IOException {
            throw new IOException("Shouldn't get here");
        }

        @Override
        public Beacon read(JsonReader reader) throws IOException {
            Beacon beacon = new Beacon();
            reader.beginObject();
            while (reader.hasNext()) {
                // A JSON null under any of the four known keys makes the matching next call throw,
                // since none of them accept null.
                String name = reader.nextName();
                if (name.equals("uuid")) {
                    beacon.uuid = reader.nextString();
                } else if (name.equals("majorId") || name.equals("major")) {
                    beacon.majorId = reader.nextInt();
                } else if (name.equals("minorId") || name.equals("minor")) {
                    beacon.minorId = reader.nextInt();
                } else if (name.equals("rssi")) {
                    // nextDouble also parses a numeric string such as "-63".
                    beacon.rssi = reader.nextDouble();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            return beacon;
        }
    }
}
