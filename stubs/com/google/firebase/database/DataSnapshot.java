// Stand-in for Firebase Realtime Database's DataSnapshot (not served): an unchanging copy of one node of the
// stand-in's JSON tree. Children are ordered as the real database orders keys: integer keys first, by value, then
// the other keys in lexical order; a JSON array's items have the keys "0", "1", ...
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class DataSnapshot {

    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = intKey(a);
        Integer ib = intKey(b);
        if (ia != null && ib != null) {
            return Integer.compare(ia, ib);
        }
        if (ia != null || ib != null) {
            return ia != null ? -1 : 1;
        }
        return a.compareTo(b);
    };

    private final String mKey;
    private final JsonElement mValue;

    DataSnapshot(String key, JsonElement value) {
        mKey = key;
        mValue = value == null || value.isJsonNull() ? null : value;
    }

    public boolean exists() {
        return mValue != null;
    }

    public DataSnapshot child(String path) {
        JsonElement node = mValue;
        String key = mKey;
        for (String segment : FirebaseDatabase.segments(path)) {
            node = childOf(node, segment);
            key = segment;
        }
        return new DataSnapshot(key, node);
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<String> keys = new ArrayList<>();
        if (mValue != null && mValue.isJsonObject()) {
            keys.addAll(mValue.getAsJsonObject().keySet());
        } else if (mValue != null && mValue.isJsonArray()) {
            for (int i = 0; i < mValue.getAsJsonArray().size(); i++) {
                keys.add(String.valueOf(i));
            }
        }
        keys.sort(KEY_ORDER);
        List<DataSnapshot> children = new ArrayList<>();
        for (String key : keys) {
            DataSnapshot child = new DataSnapshot(key, childOf(mValue, key));
            if (child.exists()) {
                children.add(child);
            }
        }
        return children;
    }

    /**
     * Null when the node does not exist. A String, number or Boolean class takes a JSON primitive of that kind
     * (a number for another kind throws, as the real mapper does); any other class is filled from the node by Gson.
     */
    public <T> T getValue(Class<T> valueType) {
        if (mValue == null) {
            return null;
        }
        if (valueType == String.class) {
            if (!mValue.isJsonPrimitive() || !mValue.getAsJsonPrimitive().isString()) {
                throw new IllegalArgumentException("Failed to convert a value of " + describe() + " to String");
            }
            return valueType.cast(mValue.getAsString());
        }
        if (valueType == Boolean.class) {
            if (!mValue.isJsonPrimitive() || !mValue.getAsJsonPrimitive().isBoolean()) {
                throw new IllegalArgumentException("Failed to convert a value of " + describe() + " to boolean");
            }
            return valueType.cast(mValue.getAsBoolean());
        }
        if (Number.class.isAssignableFrom(valueType)) {
            if (!mValue.isJsonPrimitive() || !mValue.getAsJsonPrimitive().isNumber()) {
                throw new IllegalArgumentException("Failed to convert a value of " + describe() + " to " + valueType.getSimpleName());
            }
        }
        boolean list = java.util.Collection.class.isAssignableFrom(valueType) || valueType.isArray();
        return new Gson().fromJson(list ? asArray(mValue) : mValue, valueType);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + mKey + ", value = " + mValue + " }";
    }

    private String describe() {
        return mValue.isJsonPrimitive() ? mValue.getAsJsonPrimitive().toString() : mValue.isJsonArray() ? "a list" : "a map";
    }

    static JsonElement childOf(JsonElement node, String key) {
        if (node == null) {
            return null;
        }
        if (node.isJsonObject()) {
            return node.getAsJsonObject().get(key);
        }
        Integer index = intKey(key);
        if (node.isJsonArray() && index != null && index >= 0 && index < node.getAsJsonArray().size()) {
            return node.getAsJsonArray().get(index);
        }
        return null;
    }

    static Integer intKey(String key) {
        try {
            return key.matches("-?\\d{1,10}") ? Integer.valueOf(key) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A JSON object whose keys are mostly filled list indexes becomes an array, as the real database reads it. */
    private static JsonElement asArray(JsonElement value) {
        if (!value.isJsonObject() || value.getAsJsonObject().size() == 0) {
            return value;
        }
        JsonObject object = value.getAsJsonObject();
        JsonArray array = new JsonArray();
        for (String key : object.keySet()) {
            if (intKey(key) == null || intKey(key) < 0) {
                return value;
            }
        }
        List<String> keys = new ArrayList<>(object.keySet());
        keys.sort(KEY_ORDER);
        if (intKey(keys.get(keys.size() - 1)) >= keys.size() * 2) {
            return value;
        }
        for (String key : keys) {
            while (array.size() < intKey(key)) {
                array.add((JsonElement) null);
            }
            array.add(object.get(key));
        }
        return array;
    }
}
