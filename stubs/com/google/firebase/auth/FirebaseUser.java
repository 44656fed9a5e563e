// Stand-in for firebase-auth (com.google.firebase.auth.FirebaseUser), which the registry does not serve:
// the signed-in user, known by uid and, after a phone sign-in, by phone number.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;
    private final String phoneNumber;

    FirebaseUser(String uid, String phoneNumber) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String toString() {
        return "FirebaseUser(" + uid + (phoneNumber == null ? "" : ", " + phoneNumber) + ")";
    }
}
