// Stand-in for firebase-auth (com.google.firebase.auth.AuthCredential), which the registry does not serve:
// what FirebaseAuth.signInWithCredential signs in with.
package com.google.firebase.auth;

public abstract class AuthCredential {
    public abstract String getProvider();
}
