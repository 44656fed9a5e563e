// Stand-in for firebase-auth (com.google.firebase.auth.FirebaseAuth), which the registry does not serve; it
// needs no FirebaseApp. signInWithCredential accepts a PhoneAuthCredential only when its code is the one
// PhoneAuthProvider "sent" for that verification ID, and fails otherwise. signInWithCustomToken accepts any
// non-empty token (the user is the token's "uid" claim when it is a JWT) and fails on an empty one. The
// tasks complete at once; their listeners run on the main thread.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import org.json.JSONObject;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;
    private String languageCode;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential instanceof PhoneAuthCredential) {
            PhoneAuthCredential phone = (PhoneAuthCredential) credential;
            String number = PhoneAuthProvider.getInstance().check(phone.getVerificationId(), phone.getSmsCode());
            if (number != null) return signedIn(new FirebaseUser("phone:" + number, number));
        }
        return Tasks.forException(new FirebaseException(
                "The sms verification code used to create the phone auth credential is invalid."));
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        if (token == null || token.isEmpty()) {
            return Tasks.forException(new FirebaseException("The custom token is empty."));
        }
        return signedIn(new FirebaseUser(uidOf(token), null));
    }

    private Task<AuthResult> signedIn(final FirebaseUser user) {
        currentUser = user;
        AuthResult result = new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        };
        return Tasks.forResult(result);
    }

    private static String uidOf(String token) {
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                String uid = new JSONObject(new String(payload, "UTF-8")).optString("uid", "");
                if (!uid.isEmpty()) return uid;
            } catch (Exception ignored) {
            }
        }
        return token;
    }
}
