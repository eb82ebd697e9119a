// Stand-in for the Firebase Auth migration helper (not served), which moved a sign-in kept by an older SDK into
// Firebase Auth. No older SDK ever ran here, so there is no legacy sign-in: migrating answers with the current user.
package com.google.firebase.auth.migration;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class AuthMigrator {

    private static AuthMigrator sInstance;

    public static synchronized AuthMigrator getInstance() {
        if (sInstance == null) {
            sInstance = new AuthMigrator();
        }
        return sInstance;
    }

    public Task<AuthResult> migrate() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        AuthResult result = () -> user;
        return Tasks.forResult(result);
    }

    /** There is no legacy sign-in to clear. */
    public void clearLegacyAuth() {
    }
}
