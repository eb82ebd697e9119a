/*
 * Stores the text fields and attribute map shared by all location kinds, along with a static
 * helper a JSON reader can call for each property name. deserialize consumes the value when the
 * name is a shared field and returns false otherwise, so the caller must read or skip that value
 * itself. JSON nulls become null fields, and the attributes object is flattened into a map of
 * strings.
 */
package com.dorvomex.sdk.maps.implementation;

import android.content.res.Resources;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.dorvomex.sdk.maps.model.Location;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The fields that a venue, building, floor and POI share, and the reading of them from JSON.
 */
public abstract class DefaultLocation implements Location {
    /**
     * Each field is null until deserialize sets it; the getters return it unchanged.
     */
    protected String id;
    protected String name;
    protected String access;
    protected String category;
    protected String keywords;
    protected String details;
    protected String address;
    protected String phone;
    protected String website;
    protected Map<String, String> attributes;

    /**
     * Reads the value of a shared field into target and returns true, or returns false without
     * touching the reader.
     */
    public static boolean deserialize(JsonReader reader, String name, DefaultLocation target) throws IOException {
        // Names are matched exactly and case-sensitively, so "Name" falls through to default.
        switch (name) {
            case "id":
                target.id = nextStringOrNull(reader);
                return true;
            case "name":
                target.name = nextStringOrNull(reader);
                return true;
            case "access":
                target.access = nextStringOrNull(reader);
                return true;
            case "category":
                target.category = nextStringOrNull(reader);
                return true;
            case "keywords":
                target.keywords = nextStringOrNull(reader);
                return true;
            case "details":
                target.details = nextStringOrNull(reader);
                return true;
            case "address":
                target.address = nextStringOrNull(reader);
                return true;
            case "phone":
                target.phone = nextStringOrNull(reader);
                return true;
            case "website":
                target.website = nextStringOrNull(reader);
                return true;
            case "attributes":
                target.attributes = readAttributes(reader);
                return true;
            // Nothing was consumed here. If the caller didn't then consume the value, the reader
            // would find a value where it expects the next name.
            default:
                return false;
        }
    }

    /**
     * Returns null for a JSON null. nextString also returns a number as its text, such as "3" for
     * 3, and throws for booleans, objects and arrays.
     */
    private static String nextStringOrNull(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        return reader.nextString();
    }

    /**
     * For {"wifi": true, "gate": 12, "tags": ["a"]} this returns {"wifi": "true", "gate": "12"},
     * with the array skipped. An empty object gives an empty map, not null.
     */
    private static Map<String, String> readAttributes(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        Map<String, String> attributes = new HashMap<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if (reader.peek() == JsonToken.BOOLEAN) {
                attributes.put(key, String.valueOf(reader.nextBoolean()));
            } else if (reader.peek() == JsonToken.STRING || reader.peek() == JsonToken.NUMBER) {
                attributes.put(key, reader.nextString());
            } else {
                // Objects, arrays and nulls inside attributes are dropped, leaving their keys
                // absent.
                reader.skipValue();
            }
        }
        reader.endObject();
        // If a key is repeated, the HashMap keeps the later value.
        return attributes;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAccess() {
        return access;
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public String getKeywords() {
        return keywords;
    }

    @Override
    public String getDetails() {
        return details;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public String getWebsite() {
        return website;
    }

    @Override
    public Map<String, String> getAttributes() {
        return attributes;
    }

    /**
     * The name, followed by the details in brackets when there are any, such as "Level 2 (Gates
     * D1-D10)".
     */
    @Override
    public String getNameWithOptionalDetails(Resources resources) {
        return hasDetails() ? name + " (" + details + ")" : name;
    }

    @Override
    public boolean hasDetails() {
        // An empty string counts as no details, so a name "Lobby" with details "" gives "Lobby",
        // not "Lobby ()".
        return details != null && !details.isEmpty();
    }
}
