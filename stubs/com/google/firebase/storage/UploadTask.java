// Stand-in for Firebase Storage's UploadTask (not served here): the bytes are already stored when it is made, so
// it is a task that has succeeded, built on the served Play services Tasks.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class UploadTask {

    private final Task<TaskSnapshot> mTask;

    UploadTask(TaskSnapshot snapshot) {
        mTask = Tasks.forResult(snapshot);
    }

    public Task<TaskSnapshot> addOnFailureListener(OnFailureListener listener) {
        return mTask.addOnFailureListener(listener);
    }

    public static class TaskSnapshot {
    }
}
