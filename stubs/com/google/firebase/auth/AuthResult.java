// Stand-in for firebase-auth (com.google.firebase.auth.AuthResult), which the registry does not serve:
// the outcome of a successful sign-in.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
