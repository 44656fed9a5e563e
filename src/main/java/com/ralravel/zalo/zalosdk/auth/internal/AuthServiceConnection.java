/*
 * Connection callback that, once the service connects, sends it one Messenger request carrying the
 * app ID and waits for the reply on the main thread. A reply that matches the request code and has
 * arg2 of 2 reaches listener as its Bundle, or as null when the bundle's error code is non-zero.
 * The service is then unbound. A disconnect or a failed send also reports null. notifyResult
 * delivers only while pending is true, so listener and pending must be set before binding, and
 * each setting of pending yields at most one result.
 */
package com.ralravel.zalo.zalosdk.auth.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ralravel.zalo.zalosdk.core.helper.AppInfo;
import com.ralravel.zalo.zalosdk.core.log.Log;

public final class AuthServiceConnection implements ServiceConnection {

    private final Handler handler;
    private int requestCode;
    final Context context;

    ResultListener listener;

    boolean pending;

    private Messenger messenger;

    AuthServiceConnection(final Context context) {
        // Store the application's context to avoid strongly-referencing the
        // currently-resumed
        // Activity
        final Context applicationContext = context.getApplicationContext();
        this.context = applicationContext != null ? applicationContext
                : context;

        this.requestCode = 10001;

        // The handler runs on the main looper, so the listener is called on the main thread
        // whichever thread delivers the reply.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(final Message msg) {
                // Skips messages for another request code or with arg2 other than 2; the outgoing
                // request uses arg2 of 1.
                if (msg.what != AuthServiceConnection.this.requestCode
                        || msg.arg2 != 2) {
                    return;
                }
                // Extract the result Bundle and unbind from the service
                // connection now that a call
                // has been completed.
                final Bundle result = msg.getData();
                Bundle results = null;

                if (result.getInt("com.ralravel.zalo.platform.result.ERROR_CODE") != 0) {
                    notifyResult(results);
                } else {

                    results = result;
                    notifyResult(results);
                }

                // onServiceDisconnected may already have unbound, so the IllegalArgumentException
                // from a second unbind is only logged.
                try {
                    AuthServiceConnection.this.context
                            .unbindService(AuthServiceConnection.this);
                } catch (final IllegalArgumentException e) {
                    Log.v(e.toString());
                }

            }
        };

    }

    @Override
    public final void onServiceConnected(final ComponentName className,
                                         final IBinder service) {

        this.messenger = new Messenger(service);

        // Create a parameters bundle and pass the appID.
        final Bundle parameters = new Bundle();
        parameters.putString("com.ralravel.zalo.platform.request.APPLICATION_ID",
                AppInfo.getAppId(this.context));
        // Create the request message
        final Message request = Message.obtain(null, this.requestCode);

        request.arg1 = 1;

        request.arg2 = 1;
        request.setData(parameters);

        // The service replies through this Messenger, which routes back to the handler above.
        request.replyTo = new Messenger(handler);
        try {
            this.messenger.send(request);
        } catch (final RemoteException e) {
            // If the send fails, the listener gets null at once.
            notifyResult(null);
        }
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        this.messenger = null;
        try {
            this.context.unbindService(this);
        } catch (final IllegalArgumentException e) {
            // Ignore
        }
        notifyResult(null);
    }

    private void notifyResult(final Bundle results) {

        // Checked first so a reply and a later disconnect cannot both notify; the first caller
        // clears the flag.
        if (!this.pending) {
            return; // prevent duplicate notification
        }
        this.pending = false;

        if (this.listener != null) {
            this.listener.onResult(results);
        }
    }

    /**
     * interface to callback when done get info zalo client
     */
    public interface ResultListener {
        /**
         * Handle the callback.
         *
         * @param result The Bundle object that contains data; will be null if
         *               there was an error
         */
        void onResult(Bundle result);
    }
}
