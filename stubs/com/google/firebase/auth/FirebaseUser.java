// Stand-in for Firebase Auth's FirebaseUser (not served): an account of the in-memory sign-in service in FirebaseAuth.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class FirebaseUser implements UserInfo {

    final String mUid;
    final String mEmail;
    final String mProviderId;
    /** The password of an email account, or the access token of a social one. */
    String mSecret;

    FirebaseUser(String uid, String email, String providerId, String secret) {
        mUid = uid;
        mEmail = email;
        mProviderId = providerId;
        mSecret = secret;
    }

    @Override
    public String getUid() {
        return mUid;
    }

    @Override
    public String getProviderId() {
        return "firebase";
    }

    @Override
    public String getDisplayName() {
        return null;
    }

    @Override
    public String getEmail() {
        return mEmail;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    /** The one provider the account signs in with: its email for a password account, a provider uid otherwise. */
    public List<? extends UserInfo> getProviderData() {
        List<UserInfo> providers = new ArrayList<>();
        String providerUid = EmailAuthProvider.PROVIDER_ID.equals(mProviderId) ? mEmail : "fb-" + mUid;
        providers.add(new UserInfo() {
            @Override
            public String getUid() {
                return providerUid;
            }

            @Override
            public String getProviderId() {
                return mProviderId;
            }

            @Override
            public String getDisplayName() {
                return null;
            }

            @Override
            public String getEmail() {
                return mEmail;
            }
        });
        return providers;
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        return FirebaseAuth.getInstance().reauthenticate(this, credential);
    }

    public Task<Void> updatePassword(String password) {
        return FirebaseAuth.getInstance().updatePassword(this, password);
    }

    public Task<Void> delete() {
        return FirebaseAuth.getInstance().delete(this);
    }
}
