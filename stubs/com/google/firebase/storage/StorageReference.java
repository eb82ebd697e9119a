// Stand-in for Firebase Storage's StorageReference (not served here): a path inside an in-memory bucket.
package com.google.firebase.storage;

public class StorageReference {

    private final FirebaseStorage mStorage;
    private final String mPath;

    StorageReference(FirebaseStorage storage, String path) {
        mStorage = storage;
        mPath = path;
    }

    public StorageReference child(String path) {
        return new StorageReference(mStorage, mPath.isEmpty() ? path : mPath + "/" + path);
    }

    public UploadTask putBytes(byte[] bytes) {
        synchronized (mStorage.mFiles) {
            mStorage.mFiles.put(mPath, bytes.clone());
        }
        return new UploadTask(new UploadTask.TaskSnapshot());
    }
}
