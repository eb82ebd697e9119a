/*
 * Gson calls deserialize to turn a geofence JSON object into a PulsateGeofence. Text fields read
 * as null when the key is absent or JSON null, and the radius reads as 0 then. The centre is taken
 * from a two-number array.
 */
package com.obvora.internal.util.gson;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.obvora.internal.data.entities.location.PulsateGeofence;

import java.lang.reflect.Type;

/**
 * Builds a circular geofence. Its centre comes as "location": [longitude, latitude], the same
 * point order polygon paths use.
 */
public class PulsateGeofenceDeserializer implements JsonDeserializer<PulsateGeofence> {

    @Override
    public PulsateGeofence deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }

        JsonObject jsonObject = json.getAsJsonObject();

        // Without a "location" array the centre stays at 0.0, 0.0, and the geofence is still
        // built.
        double lat = 0.0;
        double lng = 0.0;
        JsonElement location = jsonObject.get("location");
        if (location != null && location.isJsonArray()) {
            JsonArray point = location.getAsJsonArray();
            // Index 0 is the longitude: [13.4, 52.5] gives lng 13.4 and lat 52.5. The array must
            // hold at least two numbers, or get throws.
            lng = point.get(0).getAsDouble();
            lat = point.get(1).getAsDouble();
        }

        return new PulsateGeofence(getString(jsonObject, "guid"),
                getString(jsonObject, "type"),
                getString(jsonObject, "name"),
                isNull(jsonObject, "radius") ? 0 : jsonObject.get("radius").getAsInt(),
                lat,
                lng,
                0.0);
    }

    /**
     * An absent key and an explicit JSON null are treated alike, so callers never call getAsString
     * or getAsInt on a JSON null.
     */
    private static boolean isNull(JsonObject jsonObject, String key) {
        return !jsonObject.has(key) || jsonObject.get(key).isJsonNull();
    }

    private static String getString(JsonObject jsonObject, String key) {
        return isNull(jsonObject, key) ? null : jsonObject.get(key).getAsString();
    }
}
