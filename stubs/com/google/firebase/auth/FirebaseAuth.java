// Stand-in for Firebase Auth (com.google.firebase:firebase-auth is not served here): a sign-in service whose accounts
// are held in memory for the life of the process. Email accounts are made and checked by email and password; a
// social access token signs in to the account made for it on first use. Tasks complete on the main looper.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

public class FirebaseAuth {

    private static FirebaseAuth sInstance;

    private final Map<String, FirebaseUser> mEmailAccounts = new HashMap<>();
    private final Map<String, FirebaseUser> mSocialAccounts = new HashMap<>();
    private FirebaseUser mCurrentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseAuth();
        }
        return sInstance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    public synchronized String getUid() {
        return mCurrentUser == null ? null : mCurrentUser.getUid();
    }

    /** Makes the account and signs it in. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        return run(() -> {
            checkEmail(email);
            checkPassword(password);
            String key = email.trim().toLowerCase(Locale.ROOT);
            if (mEmailAccounts.containsKey(key)) {
                throw new IllegalStateException("An account already uses the email " + email);
            }
            FirebaseUser user = new FirebaseUser(newUid(), email.trim(), EmailAuthProvider.PROVIDER_ID, password);
            mEmailAccounts.put(key, user);
            return signedIn(user);
        });
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return run(() -> signedIn(check(EmailAuthProvider.getCredential(email, password))));
    }

    /** An email credential must match its account; a social token makes its account the first time it is seen. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return run(() -> {
            if (FacebookAuthProvider.PROVIDER_ID.equals(credential.mProvider) && credential.mIdentifier != null
                    && !credential.mIdentifier.isEmpty() && !mSocialAccounts.containsKey(credential.mIdentifier)) {
                mSocialAccounts.put(credential.mIdentifier,
                        new FirebaseUser(newUid(), null, credential.mProvider, credential.mIdentifier));
            }
            return signedIn(check(credential));
        });
    }

    /** Nothing is mailed here: the task only tells whether an account has that email. */
    public Task<Void> sendPasswordResetEmail(String email) {
        return run(() -> {
            checkEmail(email);
            if (!mEmailAccounts.containsKey(email.trim().toLowerCase(Locale.ROOT))) {
                throw new IllegalArgumentException("No account has the email " + email);
            }
            return null;
        });
    }

    public synchronized void signOut() {
        mCurrentUser = null;
    }

    Task<Void> reauthenticate(FirebaseUser user, AuthCredential credential) {
        return run(() -> {
            if (check(credential) != user) {
                throw new IllegalArgumentException("The credential belongs to another account");
            }
            return null;
        });
    }

    Task<Void> updatePassword(FirebaseUser user, String password) {
        return run(() -> {
            if (!EmailAuthProvider.PROVIDER_ID.equals(user.mProviderId)) {
                throw new IllegalStateException("The account signs in with " + user.mProviderId + " and has no password");
            }
            checkPassword(password);
            user.mSecret = password;
            return null;
        });
    }

    Task<Void> delete(FirebaseUser user) {
        return run(() -> {
            mEmailAccounts.values().remove(user);
            mSocialAccounts.values().remove(user);
            if (mCurrentUser == user) {
                mCurrentUser = null;
            }
            return null;
        });
    }

    /** The account the credential proves, or an exception telling why it proves none. */
    private FirebaseUser check(AuthCredential credential) {
        if (EmailAuthProvider.PROVIDER_ID.equals(credential.mProvider)) {
            checkEmail(credential.mIdentifier);
            FirebaseUser user = mEmailAccounts.get(credential.mIdentifier.trim().toLowerCase(Locale.ROOT));
            if (user == null) {
                throw new IllegalArgumentException("No account has the email " + credential.mIdentifier);
            }
            if (!user.mSecret.equals(credential.mSecret)) {
                throw new IllegalArgumentException("The password is wrong");
            }
            return user;
        }
        FirebaseUser user = credential.mIdentifier == null ? null : mSocialAccounts.get(credential.mIdentifier);
        if (user == null) {
            throw new IllegalArgumentException("The " + credential.mProvider + " access token is not valid");
        }
        return user;
    }

    private AuthResult signedIn(FirebaseUser user) {
        mCurrentUser = user;
        return () -> user;
    }

    private static void checkEmail(String email) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new IllegalArgumentException("The email address is not valid");
        }
    }

    private static void checkPassword(String password) {
        if (password == null || password.length() < 6) {
            throw new IllegalArgumentException("The password must have at least 6 characters");
        }
    }

    private static String newUid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    }

    /** Runs the step now, under the lock, and hands its outcome to the task on the main looper. */
    private <T> Task<T> run(Callable<T> step) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        T result = null;
        Exception error = null;
        synchronized (this) {
            try {
                result = step.call();
            } catch (Exception e) {
                error = e;
            }
        }
        T outcome = result;
        Exception failure = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure != null) {
                source.setException(failure);
            } else {
                source.setResult(outcome);
            }
        });
        return source.getTask();
    }
}
