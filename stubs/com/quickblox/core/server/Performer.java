// Stand-in for the QuickBlox SDK (com.quickblox.core.server.Performer), which the registry does not serve:
// a prepared request. performAsync runs it on the main thread and then tells the callback (may be null).
package com.quickblox.core.server;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

public abstract class Performer<T> {
    /** Does the work; the Bundle receives the answer's parameters. */
    protected abstract T run(Bundle params) throws QBResponseException;

    public void performAsync(final QBEntityCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle params = new Bundle();
                T result;
                try {
                    result = Performer.this.run(params);
                } catch (QBResponseException e) {
                    if (callback != null) callback.onError(e);
                    return;
                }
                if (callback != null) callback.onSuccess(result, params);
            }
        });
    }
}
