// Stand-in for Firebase Realtime Database's DatabaseReference (not served): a path in the stand-in's JSON tree
// (see FirebaseDatabase), with the calls the app makes on it.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.Gson;

import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase mDatabase;
    private final String mPath;
    private boolean mKeepSynced;

    DatabaseReference(FirebaseDatabase database, String path) {
        mDatabase = database;
        mPath = path;
    }

    public DatabaseReference getRef() {
        return this;
    }

    /** Every node is held locally here, so keeping one synced changes nothing; the wish is kept. */
    public void keepSynced(boolean keepSynced) {
        mKeepSynced = keepSynced;
    }

    /** Hears the current value, then every change of it, until removed. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        mDatabase.addListener(listener, mPath, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        mDatabase.addListener(listener, mPath, false);
    }

    public void removeEventListener(ValueEventListener listener) {
        mDatabase.removeListener(listener);
    }

    /**
     * Replaces the node with the value as JSON (maps, lists, POJO fields; nulls are dropped, and null removes the
     * node). The task completes on the main looper, after the listeners were told.
     */
    public Task<Void> setValue(Object value) {
        return complete(mDatabase.write(mPath, value == null ? null : new Gson().toJsonTree(value)));
    }

    public Task<Void> removeValue() {
        return complete(mDatabase.write(mPath, null));
    }

    private Task<Void> complete(String error) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        mDatabase.post(() -> {
            if (error == null) {
                source.setResult(null);
            } else {
                source.setException(new IllegalStateException(error));
            }
        });
        return source.getTask();
    }

    @Override
    public String toString() {
        List<String> segments = FirebaseDatabase.segments(mPath);
        return "DatabaseReference { path = /" + String.join("/", segments) + ", keepSynced = " + mKeepSynced + " }";
    }
}
