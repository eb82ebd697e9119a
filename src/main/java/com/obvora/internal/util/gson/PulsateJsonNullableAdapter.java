package com.obvora.internal.util.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes an object without its null fields, although the SDK's Gson writes nulls elsewhere. A
 * value that was never set, such as an unrequested permission flag, is left out instead of being
 * sent as null.
 */
public class PulsateJsonNullableAdapter implements JsonSerializer<Object> {

    private static final Gson GSON = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create();

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        return GSON.toJsonTree(src, typeOfSrc);
    }
}
