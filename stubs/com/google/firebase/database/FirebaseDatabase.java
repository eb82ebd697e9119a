// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database is not served here). It holds the
// database's JSON tree in memory, read once from the file that the system property firebase.database.file names
// (default: stubs/firebasedb/tree.json, relative to the working directory). Writes change the tree in memory only,
// and listeners are answered asynchronously on the main looper, each time the value under their path changes.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    public static final String FILE_PROPERTY = "firebase.database.file";
    static final String DEFAULT_FILE = "stubs/firebasedb/tree.json";

    private static FirebaseDatabase sInstance;

    private final Map<ValueEventListener, String> mListeners = new LinkedHashMap<>();
    private JsonElement mRoot;
    private String mLoadError;
    private boolean mLoaded;
    private boolean mPersistenceEnabled;

    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseDatabase();
        }
        return sInstance;
    }

    /** Kept for the record: the whole tree is local here, so there is nothing more to persist. */
    public synchronized void setPersistenceEnabled(boolean enabled) {
        mPersistenceEnabled = enabled;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** The URL's path names the node, e.g. ".../users/abc" is users/abc; the host is not checked. */
    public DatabaseReference getReferenceFromUrl(String url) {
        String path = URI.create(url.trim()).getPath();
        return new DatabaseReference(this, String.join("/", segments(path)));
    }

    static List<String> segments(String path) {
        List<String> segments = new ArrayList<>();
        if (path != null) {
            for (String segment : path.split("/")) {
                if (!segment.isEmpty()) {
                    segments.add(segment);
                }
            }
        }
        return segments;
    }

    private synchronized void load() {
        if (mLoaded) {
            return;
        }
        mLoaded = true;
        String file = System.getProperty(FILE_PROPERTY, DEFAULT_FILE);
        try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            mRoot = JsonParser.parseReader(reader);
        } catch (IOException | RuntimeException e) {
            mLoadError = "Could not read the database file " + file + ": " + e;
        }
    }

    synchronized JsonElement read(String path) {
        load();
        JsonElement node = mRoot;
        for (String segment : segments(path)) {
            node = DataSnapshot.childOf(node, segment);
        }
        return node == null ? null : node.deepCopy();
    }

    /** Replaces (or with null, removes) the node at path, then tells every listener whose value changed. */
    synchronized String write(String path, JsonElement value) {
        load();
        if (mLoadError != null) {
            return mLoadError;
        }
        Map<ValueEventListener, JsonElement> before = new LinkedHashMap<>();
        for (Map.Entry<ValueEventListener, String> entry : mListeners.entrySet()) {
            before.put(entry.getKey(), read(entry.getValue()));
        }
        List<String> segments = segments(path);
        if (segments.isEmpty()) {
            mRoot = pruned(value);
        } else {
            mRoot = container(mRoot, segments.get(0));
            put(mRoot, segments, 0, pruned(value));
            if (isEmpty(mRoot)) {
                mRoot = null;
            }
        }
        for (Map.Entry<ValueEventListener, JsonElement> entry : before.entrySet()) {
            String listenerPath = mListeners.get(entry.getKey());
            JsonElement now = read(listenerPath);
            if (now == null ? entry.getValue() != null : !now.equals(entry.getValue())) {
                deliver(entry.getKey(), listenerPath, true);
            }
        }
        return null;
    }

    /** Sets the child under node, making the missing parents on the way and dropping the ones left empty. */
    private static void put(JsonElement node, List<String> segments, int index, JsonElement value) {
        String key = segments.get(index);
        if (index < segments.size() - 1) {
            JsonElement child = container(DataSnapshot.childOf(node, key), segments.get(index + 1));
            put(child, segments, index + 1, value);
            value = isEmpty(child) ? null : child;
        }
        if (node.isJsonObject()) {
            if (value == null) {
                node.getAsJsonObject().remove(key);
            } else {
                node.getAsJsonObject().add(key, value);
            }
        } else {
            JsonArray array = node.getAsJsonArray();
            int position = DataSnapshot.intKey(key);
            while (array.size() <= position) {
                array.add((JsonElement) null);
            }
            array.set(position, value);
        }
    }

    /**
     * The node to put the key into: a new map where there is none, and a list as a map of its items when the key
     * is no list index (the real database keeps lists as maps keyed "0", "1", ...).
     */
    private static JsonElement container(JsonElement node, String key) {
        Integer position = DataSnapshot.intKey(key);
        if (node != null && node.isJsonArray() && position != null && position >= 0) {
            return node;
        }
        if (node != null && node.isJsonArray()) {
            JsonObject object = new JsonObject();
            for (int i = 0; i < node.getAsJsonArray().size(); i++) {
                object.add(String.valueOf(i), node.getAsJsonArray().get(i));
            }
            return object;
        }
        return node != null && node.isJsonObject() ? node : new JsonObject();
    }

    private static boolean isEmpty(JsonElement node) {
        if (node == null || node.isJsonNull()) {
            return true;
        }
        if (node.isJsonObject()) {
            return node.getAsJsonObject().size() == 0;
        }
        if (node.isJsonArray()) {
            for (JsonElement item : node.getAsJsonArray()) {
                if (!isEmpty(item)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /** A copy without nulls and empty maps or lists, which the database does not store. */
    private static JsonElement pruned(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        if (value.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                JsonElement child = pruned(entry.getValue());
                if (child != null) {
                    copy.add(entry.getKey(), child);
                }
            }
            return copy.size() == 0 ? null : copy;
        }
        if (value.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : value.getAsJsonArray()) {
                copy.add(pruned(item));
            }
            return isEmpty(copy) ? null : copy;
        }
        return value.deepCopy();
    }

    synchronized void addListener(ValueEventListener listener, String path, boolean keep) {
        if (keep) {
            mListeners.put(listener, path);
        }
        deliver(listener, path, keep);
    }

    synchronized void removeListener(ValueEventListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Posts the value at path to the listener on the main looper. A kept listener that is removed before the post
     * runs hears nothing; when the file could not be read, the listener is cancelled with the reason.
     */
    private void deliver(ValueEventListener listener, String path, boolean kept) {
        load();
        String[] segments = segments(path).toArray(new String[0]);
        String key = segments.length == 0 ? null : segments[segments.length - 1];
        DataSnapshot snapshot = new DataSnapshot(key, read(path));
        String error = mLoadError;
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                if (kept && !mListeners.containsKey(listener)) {
                    return;
                }
                if (error != null) {
                    mListeners.remove(listener);
                }
            }
            if (error != null) {
                listener.onCancelled(new DatabaseError(error));
            } else {
                listener.onDataChange(snapshot);
            }
        });
    }

    void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
