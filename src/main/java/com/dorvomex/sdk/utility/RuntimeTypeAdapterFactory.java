/*
 * Lets Gson write and read a base type polymorphically by storing a label in each JSON object and
 * choosing the subtype adapter from that label on read. registerSubtype fills two maps keyed by
 * the class's simple name. Gson then calls create, which for the exact base type only takes one
 * delegate adapter per registered subtype. Register every subtype before Gson first builds an
 * adapter for the base type, because create copies the delegates at that moment and Gson keeps the
 * adapter it returns.
 */
package com.dorvomex.sdk.utility;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes and reads a base type and its registered subtypes, recording the class in a "type" field
 * so that a stored list comes back with each element as its own subtype.
 */
public class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {
    private static final String TYPE_FIELD = "type";
    private final Class<?> baseType;
    private final Map<String, Class<?>> labelToSubtype = new LinkedHashMap<>();
    private final Map<Class<?>, String> subtypeToLabel = new LinkedHashMap<>();

    private RuntimeTypeAdapterFactory(Class<?> baseType) {
        this.baseType = baseType;
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType) {
        return new RuntimeTypeAdapterFactory<>(baseType);
    }

    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> subtype) {
        // The simple name is the label, so two registered classes with the same simple name share
        // one: the later one replaces the earlier for reading, while both still write that label.
        labelToSubtype.put(subtype.getSimpleName(), subtype);
        subtypeToLabel.put(subtype, subtype.getSimpleName());
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
        // Only the exact base class is handled; subtypes and every other type get null, so Gson
        // asks its other factories for them.
        if (type.getRawType() != baseType) {
            return null;
        }
        final Map<String, TypeAdapter<?>> labelToDelegate = new LinkedHashMap<>();
        final Map<Class<?>, TypeAdapter<?>> subtypeToDelegate = new LinkedHashMap<>();
        for (Map.Entry<String, Class<?>> entry : labelToSubtype.entrySet()) {
            // getDelegateAdapter skips this factory, so each subtype gets Gson's plain adapter
            // instead of this wrapper.
            TypeAdapter<?> delegate = gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
            labelToDelegate.put(entry.getKey(), delegate);
            subtypeToDelegate.put(entry.getValue(), delegate);
        }
        return new TypeAdapter<R>() {
            @Override
            public R read(JsonReader in) throws IOException {
                JsonElement element = Streams.parse(in);
                if (element.isJsonNull()) {
                    return null;
                }
                // remove strips the label so the delegate sees only the subtype's own fields; a
                // value that is not an object, such as an array, makes getAsJsonObject throw.
                JsonElement label = element.getAsJsonObject().remove(TYPE_FIELD);
                if (label == null) {
                    throw new JsonParseException("No " + TYPE_FIELD + " field in " + element);
                }
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) labelToDelegate.get(label.getAsString());
                if (delegate == null) {
                    throw new JsonParseException("Unregistered subtype " + label.getAsString() + " of " + baseType);
                }
                return delegate.fromJsonTree(element);
            }

            @Override
            public void write(JsonWriter out, R value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                // The exact runtime class is looked up, so an instance of an unregistered subclass
                // of a registered subtype is rejected.
                Class<?> subtype = value.getClass();
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) subtypeToDelegate.get(subtype);
                if (delegate == null) {
                    throw new JsonParseException("Unregistered subtype " + subtype.getName() + " of " + baseType);
                }
                JsonObject object = delegate.toJsonTree(value).getAsJsonObject();
                // A fresh object puts the label first and then the delegate's fields in their
                // order, e.g. {"type":"Circle","radius":5} for a registered class named Circle.
                JsonObject withType = new JsonObject();
                withType.add(TYPE_FIELD, new JsonPrimitive(subtypeToLabel.get(subtype)));
                for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                    withType.add(entry.getKey(), entry.getValue());
                }
                Streams.write(withType, out);
            }
        };
    }
}
