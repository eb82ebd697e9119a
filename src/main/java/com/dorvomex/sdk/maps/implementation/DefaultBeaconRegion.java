/*
 * Holds one beacon region, filled only through the nested Gson adapter. The adapter reads one JSON
 * object, and any field that is absent or null stays null.
 */
package com.dorvomex.sdk.maps.implementation;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.dorvomex.sdk.maps.model.BeaconRegion;

import java.io.IOException;

/**
 * A beacon region read from the venue's "beaconRegions".
 */
public class DefaultBeaconRegion implements BeaconRegion {
    private String uuid;
    private Integer majorId;
    private Integer minorId;

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public Integer getMajorId() {
        return majorId;
    }

    @Override
    public Integer getMinorId() {
        return minorId;
    }

    /**
     * Parsing only: write always throws, so this adapter can't serialize a region.
     */
    public static class DefaultBeaconRegionDeserializer extends TypeAdapter<DefaultBeaconRegion> {
        @Override
        public void write(JsonWriter out, DefaultBeaconRegion value) throws IOException {
            throw new IOException("Shouldn't get here");
        }

        @Override
        public DefaultBeaconRegion read(JsonReader reader) throws IOException {
            DefaultBeaconRegion region = new DefaultBeaconRegion();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                // The null is consumed, so the field stays null, which BeaconRegion reads as
                // matching any id.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                } else if (name.equals("uuid")) {
                    region.uuid = reader.nextString();
                } else if (name.equals("majorId") || name.equals("major")) {
                    region.majorId = reader.nextInt();
                } else if (name.equals("minorId") || name.equals("minor")) {
                    region.minorId = reader.nextInt();
                } else {
                    // Unknown keys are skipped so that extra properties in the region don't stop
                    // parsing.
                    reader.skipValue();
                }
            }
            reader.endObject();
            return region;
        }
    }
}
