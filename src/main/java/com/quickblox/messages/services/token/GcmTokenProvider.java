/*
 * Fetches and deletes Google Play services instance-ID tokens for a sender ID under the "GCM"
 * scope, as a TokenProvider; any IOException reaches the caller.
 */
package com.quickblox.messages.services.token;

import android.content.Context;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

class GcmTokenProvider implements TokenProvider {
    private InstanceID instanceId;

    GcmTokenProvider(Context context) {
        instanceId = InstanceID.getInstance(context);
    }

    @Override
    public String getToken(String senderId) throws IOException {
        // Null passes no extra options with the token request.
        return instanceId.getToken(senderId, "GCM", null);
    }

    @Override
    public void deleteToken(String senderId) throws IOException {
        instanceId.deleteToken(senderId, "GCM");
    }
}
