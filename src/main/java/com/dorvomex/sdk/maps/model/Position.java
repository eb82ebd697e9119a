/*
 * Holds a located point inside a venue: venue, building, floor and section ids, coordinates,
 * heading, error radius and some flags. A Position can be made three ways: through the
 * constructors, through the chaining Builder, or through a Gson TypeAdapter. The adapter walks a
 * JSON object and hands each key to the static deserialize method, which fills the matching field
 * and reports whether it consumed the value; keys it does not handle are skipped. Nested
 * coordinates go through LatLng's own deserializer. getName substitutes a reserved label when a
 * current-location position has no name.
 */
package com.dorvomex.sdk.maps.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.dorvomex.sdk.utility.StringUtilities;

import java.io.IOException;

public class Position {

    public static class PositionDeserializer extends TypeAdapter<Position> {

        @Override
        public void write(JsonWriter out, Position value) throws IOException {
            // Only reading is supported; serializing a Position with this adapter always fails.
            throw new IOException("Shouldn't get here");
        }

        @Override
        public Position read(JsonReader reader) throws IOException {
            // Fields missing from the JSON keep their defaults: null for the boxed and String
            // fields, false for the booleans.
            Position position = new Position();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                // deserialize returns false only for names it does not handle. skipValue then
                // consumes that value so the reader is left positioned on the next name.
                if(!deserialize(reader, name, position)) {
                    reader.skipValue();
                }
            }
            reader.endObject();
            return position;
        }
    }

    /**
     * Reads the value for one JSON key into position and returns true. If the key is not one of
     * the listed names it returns false without reading, and the caller must skip the value
     * itself. isCurrentLocation and nearAirport are not among the keys read here. A value of the
     * wrong JSON type makes the JsonReader call throw.
     */
    public static boolean deserialize(JsonReader reader, String name, Position position) throws IOException {
        switch(name) {
            case "name":
                position.name = reader.nextString();
                return true;
            case  "floorOrdinal":
                position.floorOrdinal = reader.nextInt();
                return true;
            case "venueId":
                position.venueId = reader.nextString();
                return true;
            case  "floorId":
                position.floorId = reader.nextString();
                return true;
            case "buildingId":
                position.buildingId = reader.nextString();
                return true;
            case  "sectionId":
                position.sectionId = reader.nextString();
                return true;
            case "latLng":
                // Delegates the nested object to a Gson instance configured with LatLng's adapter,
                // which consumes the whole latLng value from the same reader.
                position.latLng = readLatLng(reader);
                return true;
            case  "heading":
                position.heading = reader.nextDouble();
                return true;
            case "errorRadius":
                position.errorRadius = reader.nextDouble();
                return true;
            case  "poiId":
                position.poiId = reader.nextString();
                return true;
            case  "isAfterSecurity":
                position.isAfterSecurity = reader.nextBoolean();
                return true;
        }
        return false;
    }

    public static class Builder {

        private Double errorRadius;
        private Double heading;
        private Integer floorOrdinal;
        private LatLng latLng;
        private String name;
        private String venueId;
        private String floorId;
        private String buildingId;
        private String sectionId;
        private String poiId;
        private boolean isCurrentLocation;

        public Builder() {
        }

        /**
         * Copies every field the Builder has from an existing position. isNearAirport and
         * isAfterSecurity are not Builder fields, so a Position rebuilt through this Builder has
         * both set to false.
         */
        public Builder(Position position) {
            this.name = position.name;
            this.venueId = position.venueId;
            this.floorId = position.floorId;
            this.buildingId = position.buildingId;
            this.sectionId = position.sectionId;
            this.poiId = position.poiId;
            this.floorOrdinal = position.floorOrdinal;
            this.latLng = position.latLng;
            this.errorRadius = position.errorRadius;
            this.heading = position.heading;
            this.isCurrentLocation = position.isCurrentLocation;
        }

        public Builder errorRadius(Double errorRadius) {
            this.errorRadius = errorRadius;
            return this;
        }

        public Builder heading(Double heading) {
            this.heading = heading;
            return this;
        }

        public Builder sectionId(String sectionId) {
            this.sectionId = sectionId;
            return this;
        }

        public Builder floorOrdinal(Integer floorOrdinal) {
            this.floorOrdinal = floorOrdinal;
            return this;
        }

        public Builder latLng(LatLng latLng) {
            this.latLng = latLng;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder poiId(String poiId) {
            this.poiId = poiId;
            return this;
        }

        public Builder venueId(String venueId) {
            this.venueId = venueId;
            return this;
        }

        public Builder floorId(String floorId) {
            this.floorId = floorId;
            return this;
        }

        public Builder buildingId(String buildingId) {
            this.buildingId = buildingId;
            return this;
        }

        public Builder isCurrentLocation(boolean isCurrentLocation) {
            this.isCurrentLocation = isCurrentLocation;
            return this;
        }

        /**
         * Uses the eleven-argument constructor. Fields never set stay null, and isCurrentLocation
         * stays false unless it was set.
         */
        public Position createPosition() {
            return new Position(name, venueId, buildingId, floorId, sectionId, floorOrdinal, latLng,
                    errorRadius, heading, poiId, isCurrentLocation);
        }
    }

    /**
     * Label that getName returns in place of a missing name for a current-location position.
     */
    public static final String CURRENT_LOCATION_RESERVED_TERM = "Current Location";
    private String name;
    private Integer floorOrdinal;
    private String floorId;
    private String venueId;
    private String buildingId;
    private String sectionId;
    private LatLng latLng;
    private Double heading;
    private Double errorRadius;
    private String poiId;
    private boolean isCurrentLocation = false;
    /**
     * Maps the JSON key "nearAirport" onto this field for Gson's reflective binding; the custom
     * deserialize method does not read it.
     */
    @SerializedName("nearAirport") private boolean isNearAirport;
    private boolean isAfterSecurity;

    public Position() {
    }

    /**
     * Leaves poiId null and isCurrentLocation false.
     */
    public Position(String name, String venueId, String buildingId, String floorId, String sectionId, Integer floorOrdinal, LatLng latLng, Double errorRadius, Double heading) {
        this.name = name;
        this.venueId = venueId;
        this.buildingId = buildingId;
        this.floorId = floorId;
        this.sectionId = sectionId;
        this.floorOrdinal = floorOrdinal;
        this.latLng = latLng;
        this.heading = heading;
        this.errorRadius = errorRadius;
    }

    public Position(String name, String venueId, String buildingId, String floorId, String sectionId, Integer floorOrdinal, LatLng latLng, Double errorRadius, Double heading, String poiId, boolean isCurrentLocation) {
        this(name, venueId, buildingId, floorId, sectionId, floorOrdinal, latLng, errorRadius, heading);
        this.poiId = poiId;
        this.isCurrentLocation = isCurrentLocation;
    }

    private static LatLng readLatLng(JsonReader reader) {
        // A new Gson instance is built on every call.
        Gson gson = new GsonBuilder().registerTypeAdapter(LatLng.class, new LatLng.LatLngDeserializer()).create();
        LatLng latLng = gson.fromJson(reader, LatLng.class);
        return latLng;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public Double getErrorRadius() {
        return errorRadius;
    }

    public String getFloorId() {
        return floorId;
    }

    /**
     * floorOrdinal must have been set before this call, because unboxing a null Integer here
     * throws NullPointerException.
     */
    public int getFloorOrdinal() {
        return floorOrdinal;
    }

    public Double getHeading() {
        return heading;
    }

    public boolean getIsCurrentLocation() {
        return this.isCurrentLocation;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getName() {
        // For example, a position built with isCurrentLocation(true) and no name reports "Current
        // Location". A named position, or an unnamed one without the flag, returns the field as
        // stored.
        if(StringUtilities.nullOrEmptyString(name) && isCurrentLocation){
            return CURRENT_LOCATION_RESERVED_TERM;
        } else {
            return name;
        }
    }

    public String getPoiId() {
        return poiId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getVenueId() {
        return venueId;
    }

    public boolean isAfterSecurity() {
        return isAfterSecurity;
    }

    @Deprecated // consumer should call isNearVenue()
    public boolean isNearAirport() {
        return isNearVenue();
    }

    /**
     * Both this method and isNearAirport read the single field bound to the JSON key nearAirport.
     */
    public boolean isNearVenue() {
        return isNearAirport;
    }

    public void setIsCurrentLocation(boolean isCurrentLocation) {
        this.isCurrentLocation = isCurrentLocation;
    }

    @Override
    public String toString() {
        // Prints only venue, building, floor and coordinates; name, heading and poiId are left
        // out.
        return String.format("Position: [Venue: %s, Building: %s, Floor: %s, Lat/Lng: %s]",
                venueId,
                buildingId, floorId, latLng);
    }
}
