/*
 * Builds GCM-backed TokenProvider instances from a stored Context; each create call returns a new
 * provider.
 */
package com.quickblox.messages.services.token;

import android.content.Context;

public class GcmTokenProviderFactory implements TokenProviderFactory {
    private Context context;

    public GcmTokenProviderFactory(Context context){
        this.context = context;
    }

    @Override
    public TokenProvider create() {
        return new GcmTokenProvider(context);
    }
}
