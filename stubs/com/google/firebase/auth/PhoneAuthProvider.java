// Stand-in for firebase-auth (com.google.firebase.auth.PhoneAuthProvider), which the registry does not serve.
// verifyPhoneNumber "sends" a fresh six-digit code for a well-formed number (+ and 8 to 15 digits): no SMS
// goes out; a test reads the code with getLastSentCode() or getSentCode(phoneNumber). The callbacks run on the
// main thread: onCodeSent with a new verification ID, or onVerificationFailed for a malformed number. Only
// that code signs in with that ID (FirebaseAuth.signInWithCredential).
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    public static final String PROVIDER_ID = "phone";

    private static PhoneAuthProvider instance;
    private final SecureRandom random = new SecureRandom();
    // verification ID -> {phone number, code}, oldest first
    private final Map<String, String[]> sent = new LinkedHashMap<>();
    private String lastCode;

    public static synchronized PhoneAuthProvider getInstance() {
        if (instance == null) instance = new PhoneAuthProvider();
        return instance;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        Handler main = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !phoneNumber.matches("\\+[0-9]{8,15}")) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(new FirebaseException(
                            "The format of the phone number provided is incorrect."));
                }
            });
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        synchronized (this) {
            sent.put(verificationId, new String[]{phoneNumber, code});
            lastCode = code;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
        });
    }

    /** The code of the latest verifyPhoneNumber call, or null. */
    public synchronized String getLastSentCode() {
        return lastCode;
    }

    /** The latest code sent to phoneNumber, or null. */
    public synchronized String getSentCode(String phoneNumber) {
        String code = null;
        for (String[] s : sent.values()) if (s[0].equals(phoneNumber)) code = s[1];
        return code;
    }

    /** The phone number verified by this ID and code, or null when they do not match. */
    synchronized String check(String verificationId, String code) {
        String[] s = verificationId == null ? null : sent.get(verificationId);
        return s != null && s[1].equals(code) ? s[0] : null;
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public void onCodeAutoRetrievalTimeOut(String verificationId) {
        }
    }
}
