/*
 * Holds the four version strings that the nested Gson adapter parses from one JSON object.
 * Recognised keys are stored; keys that are absent or null leave their field null. toString shows
 * all four, printing null ones as "null".
 */
package com.dorvomex.sdk.maps.implementation;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.dorvomex.sdk.maps.model.Versions;

import java.io.IOException;

/**
 * Versions read from the JSON that the map engine answers getVersionsForNativeApp with.
 */
public class DefaultVersions implements Versions {
    /**
     * Each stays null unless the matching key holds a non-null value.
     */
    private String formatVersion;
    private String localVersion;
    private String sdkVersion;
    private String serverVersion;

    @Override
    public String getFormatVersion() {
        return formatVersion;
    }

    @Override
    public String getLocalVersion() {
        return localVersion;
    }

    @Override
    public String getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public String getServerVersion() {
        return serverVersion;
    }

    @Override
    public String toString() {
        // With only formatVersion "3" set this gives "Versions: [format: 3 local: null sdk: null
        // server: null]".
        return String.format("Versions: [format: %s local: %s sdk: %s server: %s]", formatVersion, localVersion, sdkVersion, serverVersion);
    }

    /**
     * Typed on the Versions interface, so a Gson instance that registers it for Versions gets
     * DefaultVersions objects back. write always throws.
     */
    public static class DefaultVersionsDeserializer extends TypeAdapter<Versions> {
        @Override
        public void write(JsonWriter out, Versions value) throws IOException {
            throw new IOException("Shouldn't get here");
        }

        @Override
        public Versions read(JsonReader reader) throws IOException {
            DefaultVersions versions = new DefaultVersions();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                // Nulls are consumed before the name check, because nextString would throw on
                // them.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                } else if (name.equals("formatVersion")) {
                    // nextString also accepts a JSON number and stores its text, so 3 becomes "3".
                    versions.formatVersion = reader.nextString();
                } else if (name.equals("localVersion")) {
                    versions.localVersion = reader.nextString();
                } else if (name.equals("sdkVersion")) {
                    versions.sdkVersion = reader.nextString();
                } else if (name.equals("serverVersion")) {
                    versions.serverVersion = reader.nextString();
                } else {
                    // Keys other than the four are skipped so extra properties don't stop parsing.
                    reader.skipValue();
                }
            }
            reader.endObject();
            return versions;
        }
    }
}
