// Stand-in for Firebase Storage (com.google.firebase:firebase-storage), which is not served here. It keeps each
// bucket's files in memory, keyed by their path, instead of uploading them to a cloud bucket.
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {

    private static final Map<String, FirebaseStorage> INSTANCES = new HashMap<>();

    final Map<String, byte[]> mFiles = new HashMap<>();

    public static synchronized FirebaseStorage getInstance(String url) {
        FirebaseStorage storage = INSTANCES.get(url);
        if (storage == null) {
            storage = new FirebaseStorage();
            INSTANCES.put(url, storage);
        }
        return storage;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
