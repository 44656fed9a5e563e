/*
 * Fetches and deletes Firebase instance-ID tokens for a sender ID under the "FCM" scope, as a
 * TokenProvider; any IOException passes straight to the caller.
 */
package com.quickblox.messages.services.token;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

class FcmTokenProvider implements TokenProvider {
    /**
     * The shared default Firebase instance, obtained once at construction and reused for every
     * call.
     */
    private final FirebaseInstanceId instanceId;

    FcmTokenProvider() {
        this.instanceId = FirebaseInstanceId.getInstance();
    }

    @Override
    public String getToken(String senderId) throws IOException {
        return instanceId.getToken(senderId, "FCM");
    }

    @Override
    public void deleteToken(String senderId)throws IOException {
        instanceId.deleteToken(senderId, "FCM");
    }
}
