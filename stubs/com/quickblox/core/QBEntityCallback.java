// Stand-in for the QuickBlox SDK (com.quickblox.core.QBEntityCallback), which the registry does not serve:
// the answer of a request, on the main thread.
package com.quickblox.core;

import android.os.Bundle;

import com.quickblox.core.exception.QBResponseException;

public interface QBEntityCallback<T> {
    void onSuccess(T result, Bundle params);

    void onError(QBResponseException exception);
}
