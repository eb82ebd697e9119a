/*
 * Holds a point in degrees, gives the great-circle distance to another point, and reads and writes
 * it as JSON through a Gson TypeAdapter. Writing always uses the keys "lat" and "lng", while
 * reading also takes "latitude" and "longitude", so a value read in the long form is written back
 * in the short form.
 */
package com.dorvomex.sdk.maps.model;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * A latitude and longitude in degrees.
 */
public class LatLng {
    /**
     * Mean Earth radius; distance scales with it, which is why its result is in meters.
     */
    private static final double EARTH_RADIUS_IN_METERS = 6371000.0;

    private Double lat;
    private Double lng;

    public LatLng(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    /**
     * Great-circle distance in meters.
     */
    public double distance(LatLng other) {
        // Haversine formula: a is the squared half-chord between the points and atan2 turns it
        // into the central angle. For example, two points one degree of latitude apart on one
        // meridian give a ≈ 7.6e-5 and a distance of about 111195 m.
        double lat1 = Math.toRadians(lat);
        double lat2 = Math.toRadians(other.lat);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(other.lng - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_IN_METERS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    @Override
    public String toString() {
        return "LatLng: [" + lat + ", " + lng + "]";
    }

    /**
     * Reads {"lat": .., "lng": ..}; "latitude"/"longitude" are accepted too.
     */
    public static class LatLngDeserializer extends TypeAdapter<LatLng> {
        @Override
        public void write(JsonWriter out, LatLng value) throws IOException {
            out.beginObject();
            out.name("lat").value(value.lat);
            out.name("lng").value(value.lng);
            out.endObject();
        }

        @Override
        public LatLng read(JsonReader reader) throws IOException {
            // A key that is absent leaves its coordinate at 0, so {} reads as 0, 0; a repeated key
            // keeps its last value, and unknown keys are skipped.
            double lat = 0;
            double lng = 0;
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("lat") || name.equals("latitude")) {
                    lat = reader.nextDouble();
                } else if (name.equals("lng") || name.equals("longitude")) {
                    lng = reader.nextDouble();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            return new LatLng(lat, lng);
        }
    }
}
