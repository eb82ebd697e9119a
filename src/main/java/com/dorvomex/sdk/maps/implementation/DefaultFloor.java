/*
 * Models one floor read from JSON: beacons, building and venue ids, a center point with a radius,
 * an ordinal, and sections keyed by id, plus shared location fields. Its adapter walks one JSON
 * object and lets DefaultLocation claim the common keys. It reads nested values through
 * short-lived Gson instances set up with the beacon, LatLng and section adapters, and skips
 * unknown keys. Any field whose key is absent stays null.
 */
package com.dorvomex.sdk.maps.implementation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.dorvomex.sdk.maps.model.Beacon;
import com.dorvomex.sdk.maps.model.Floor;
import com.dorvomex.sdk.maps.model.LatLng;
import com.dorvomex.sdk.maps.model.Section;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultFloor extends DefaultLocation implements Floor{
    List<Beacon> beacons;
    String buildingId;
    LatLng center;
    /**
     * Boxed so that a floor with no ordinal key keeps null rather than zero; radius works the same
     * way.
     */
    Integer ordinal;
    Double radius;
    Map<String, Section> sections;
    String venueId;

    /**
     * Returns the stored list itself, which is null when the JSON had no beacons key.
     */
    @Override
    public List<Beacon> getBeacons() {
        return beacons;
    }

    @Override
    public String getBuildingId() {
        return buildingId;
    }

    @Override
    public LatLng getCenter() {
        return center;
    }

    @Override
    public Integer getOrdinal() {
        return ordinal;
    }

    @Override
    public Double getRadius() {
        return radius;
    }

    /**
     * Returns null both when no sections object was read and when id is not one of its keys.
     */
    @Override
    public Section getSection(String id) {
        return sections == null ? null : sections.get(id);
    }

    /**
     * Copies the section values into a new list on each call. The order follows HashMap iteration,
     * not the JSON order, and the list is empty when no sections were read.
     */
    @Override
    public List<Section> getSections() {
        List<Section> sectionValues = new ArrayList<>();
        if (sections != null) {
            sectionValues.addAll(sections.values());
        }
        return sectionValues;
    }

    @Override
    public String getVenueId() {
        return venueId;
    }

    /**
     * For id f1 and ordinal 2 this gives "Floor: [f1 ordinal: 2]"; a missing ordinal prints as
     * null.
     */
    @Override
    public String toString() {
        return String.format("Floor: [%s ordinal: %s]", this.id, this.ordinal);
    }

    public static class DefaultFloorDeserializer extends TypeAdapter<DefaultFloor> {
        /**
         * Arrays.asList wraps the parsed array, so the list has a fixed size and adding or
         * removing elements throws UnsupportedOperationException.
         */
        private List<Beacon> readBeacons(JsonReader reader) {
            return Arrays.asList(new GsonBuilder()
                    .registerTypeAdapter(Beacon.class, new Beacon.BeaconDeserializer())
                    .create()
                    .fromJson(reader, Beacon[].class));
        }

        private LatLng readLatLng(JsonReader reader) {
            return new GsonBuilder()
                    .registerTypeAdapter(LatLng.class, new LatLng.LatLngDeserializer())
                    .create()
                    .fromJson(reader, LatLng.class);
        }

        /**
         * Expects a JSON object whose keys are section ids and whose values are section objects.
         * Each key becomes the map key, so a repeated key keeps the last section read.
         */
        private Map<String, Section> readSections(JsonReader reader) throws IOException {
            Map<String, Section> sections = new HashMap<>();

            // One Gson instance is built before the loop and reused for every section value.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Section.class, new Section.SectionDeserializer())
                    .create();

            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                Section section = gson.fromJson(reader, Section.class);
                sections.put(name, section);
            }
            reader.endObject();

            return sections;
        }


        /**
         * Always throws, so floors can be read with this adapter but not written.
         */
        @Override
        public void write(JsonWriter writer, DefaultFloor value) throws IOException {
            throw new IOException("Shouldn't get here");
        }

        @Override
        public DefaultFloor read(JsonReader jsonReader) throws IOException {
            DefaultFloor floor = new DefaultFloor();

            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                if (DefaultLocation.deserialize(jsonReader, name, floor)) {
                    // common location fields are read by DefaultLocation
                } else if (name.equals("beacons")) {
                    floor.beacons = readBeacons(jsonReader);
                } else if (name.equals("buildingId")) {
                    floor.buildingId = jsonReader.nextString();
                } else if (name.equals("ordinal")) {
                    // JsonReader.nextInt fails when the number has a fraction or lies outside int
                    // range.
                    floor.ordinal = jsonReader.nextInt();
                } else if (name.equals("sections")) {
                    floor.sections = readSections(jsonReader);
                } else if (name.equals("venueId")) {
                    floor.venueId = jsonReader.nextString();
                } else if (name.equals("center")) {
                    floor.center = readLatLng(jsonReader);
                } else if (name.equals("radius")) {
                    floor.radius = jsonReader.nextDouble();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();

            return floor;
        }
    }
}
