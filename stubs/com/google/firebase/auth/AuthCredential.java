// Stand-in for Firebase Auth's AuthCredential (not served): a provider's proof of identity, an email and password or
// a social access token.
package com.google.firebase.auth;

public class AuthCredential {

    final String mProvider;
    final String mIdentifier;
    final String mSecret;

    AuthCredential(String provider, String identifier, String secret) {
        mProvider = provider;
        mIdentifier = identifier;
        mSecret = secret;
    }

    public String getProvider() {
        return mProvider;
    }
}
