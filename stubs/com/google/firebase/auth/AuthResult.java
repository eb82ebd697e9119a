// Stand-in for Firebase Auth's AuthResult (not served): the user a sign-in produced.
package com.google.firebase.auth;

public interface AuthResult {

    FirebaseUser getUser();
}
