/*
 * Models a building read from JSON, with its floors, default floor id, venue id and a display
 * flag, plus location fields set through DefaultLocation. The nested adapter reads one JSON object
 * key by key, passes the floors array to a separate Gson set up with the floor adapter, and skips
 * keys it does not know; it cannot write.
 */
package com.dorvomex.sdk.maps.implementation;

import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.dorvomex.sdk.maps.model.Building;
import com.dorvomex.sdk.maps.model.Floor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultBuilding extends DefaultLocation implements Building {
    protected String defaultFloorId;
    protected DefaultFloor[] floors;
    protected String venueId;
    /**
     * Stays true when the JSON has no shouldDisplay key, because read only assigns it when that
     * key appears.
     */
    protected boolean shouldDisplay = true;

    public String getDefaultFloorId() {
        return defaultFloorId;
    }

    /**
     * Scans the array in order and returns the first floor whose id equals floorId, so with
     * duplicate ids the earlier one wins; null when no floors were read or none match.
     */
    public Floor getFloor(String floorId) {
        if (floors == null) {
            return null;
        }
        for (DefaultFloor floor : floors) {
            if (floor.getId().equals(floorId)) {
                return floor;
            }
        }
        return null;
    }

    /**
     * Builds a new list on each call, empty when no floors were read, so adding to or removing
     * from it leaves the building's array unchanged.
     */
    public List<Floor> getFloors() {
        List<Floor> floors = new ArrayList<>();
        if (this.floors != null) {
            Collections.addAll(floors, this.floors);
        }
        return floors;
    }

    public String getVenueId() {
        return venueId;
    }

    public boolean shouldDisplay() {
        return shouldDisplay;
    }

    public static class DefaultBuildingDeserializer extends TypeAdapter<DefaultBuilding> {
        /**
         * Creates a Gson instance on each call with the floor adapter registered and lets it
         * consume the whole floors array from the shared reader, which then sits before the next
         * key.
         */
        private DefaultFloor[] readFloors(JsonReader reader) {
            return new GsonBuilder()
                    .registerTypeAdapter(DefaultFloor.class, new DefaultFloor.DefaultFloorDeserializer())
                    .create()
                    .fromJson(reader, DefaultFloor[].class);
        }

        private List<String> readLevels(JsonReader reader) throws IOException {
            List<String> levels = new ArrayList<>();
            reader.beginArray();
            while (reader.hasNext()) {
                levels.add(reader.nextString());
            }
            reader.endArray();
            return levels;
        }

        /**
         * Always throws, so this adapter can only read buildings.
         */
        @Override
        public void write(JsonWriter writer, DefaultBuilding value) throws IOException {
            throw new IOException("Shouldn't get here");
        }

        @Override
        public DefaultBuilding read(JsonReader jsonReader) throws IOException {
            DefaultBuilding building = new DefaultBuilding();

            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                // A true result means the shared location code consumed this key's value.
                // Otherwise the keys below are tried, and an unknown key's value is skipped so the
                // reader reaches the next name.
                if (DefaultLocation.deserialize(jsonReader, name, building)) {
                    // common location fields are read by DefaultLocation
                } else if (name.equals("defaultFloorId")) {
                    building.defaultFloorId = jsonReader.nextString();
                } else if (name.equals("floors")) {
                    building.floors = readFloors(jsonReader);
                } else if (name.equals("venueId")) {
                    building.venueId = jsonReader.nextString();
                } else if (name.equals("shouldDisplay")) {
                    building.shouldDisplay = jsonReader.nextBoolean();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();

            return building;
        }
    }
}
