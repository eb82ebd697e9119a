/*
 * Extends Position with data for one point: distance, ETA, level difference, portal and closure
 * flags, curve paths and a nested position. Its TypeAdapter reads a JSON object key by key.
 * Position.deserialize gets the first chance at each key, and readProperty handles the rest,
 * filling only isETAReal, isTemporarilyClosed and position and skipping anything else. Writing
 * through this adapter always throws.
 */
package com.dorvomex.sdk.maps.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class Waypoint extends Position {

    public static class WaypointDeserializer extends TypeAdapter<Waypoint> {
        @Override
        public void write(JsonWriter writer, Waypoint waypoint) throws IOException {
            // Only reading is handled here; serializing a Waypoint through this adapter ends in an
            // IOException.
            throw new IOException("Shouldn't get here");
        }

        private Position readPosition(JsonReader in) {
            // A fresh Gson with Position's own adapter registered parses the nested position,
            // consuming exactly one JSON value from the shared reader.
            Gson gson = new GsonBuilder().registerTypeAdapter(Position.class, new Position.PositionDeserializer()).create();
            Position position = gson.fromJson(in, Position.class);
            return position;
        }

        /**
         * Gets the keys that Position.deserialize did not claim. Unknown keys are skipped so the
         * reader moves on to the next name. It is protected, so a subclass adapter may override
         * it.
         */
        protected void readProperty(String name, Waypoint waypoint, JsonReader in) throws IOException {
            if (name.equals("isETAReal")) {
                waypoint.isETAReal = in.nextBoolean();
            } else if (name.equals("isTemporarilyClosed")) {
                waypoint.isTemporarilyClosed = in.nextBoolean();
            } else if (name.equals("position")) {
                waypoint.position = readPosition(in);
            } else {
                in.skipValue();
            }
        }

        @Override
        public Waypoint read(JsonReader in) throws IOException {
            Waypoint waypoint = new Waypoint();
            in.beginObject();
            while (in.hasNext()) {
                String name = in.nextName();
                // A true result from Position.deserialize bypasses readProperty for that key, so
                // Position's handling wins when both know the same name.
                if (!Position.deserialize(in, name, waypoint)) {
                    readProperty(name, waypoint, in);
                }
            }
            in.endObject();
            return waypoint;
        }

    }

    /**
     * Gson's reflective mapping reads the JSON key curvePath into this list; WaypointDeserializer
     * never sets it.
     */
    @SerializedName("curvePath")
    private List<CurvePath> curvePaths;
    private Double distance;
    private Double eta;
    private boolean isDestination;
    private boolean isETAReal;
    private boolean isPortal;
    private boolean isTemporarilyClosed;
    private Double levelDifference;
    private String portalType;
    private boolean securityCheckpoint;
    private Position position;

    public List<CurvePath> getCurvePaths() {
        return curvePaths;
    }

    public double getDistance() {
        return distance;
    }

    public double getEta() {
        return eta;
    }

    public double getLevelDifference() {
        return levelDifference;
    }

    public String getPortalType() {
        return portalType;
    }

    public Position getPosition() {
        return position;
    }

    public boolean isDestination() {
        return isDestination;
    }

    public boolean isETAReal() {
        return isETAReal;
    }

    public boolean isPortal() {
        return isPortal;
    }

    public boolean isTemporarilyClosed() {
        return isTemporarilyClosed;
    }

    public boolean securityCheckpoint() {
        return securityCheckpoint;
    }

    public String toString() {
        // Locale.US makes each %f value use a dot as decimal separator, whatever the device
        // locale; Position's own string is appended at the end.
        return String.format(
            Locale.US, "Waypoint: [distance: %f eta: %f levelDifference: %f portalType: %s curvePath: %s isDestination: %b security: %b position: %s %s",
            distance, eta, levelDifference, portalType, curvePaths, isDestination, securityCheckpoint, position, super.toString()
        );
    }

}
