// Stand-in for the Zalo SDK logger (com.ralravel.zalo.zalosdk.core.log.Log), a part of the Zalo SDK that
// the tree lacks: writes to android.util.Log under the tag "ZaloSDK".
package com.ralravel.zalo.zalosdk.core.log;

public final class Log {
    private Log() {
    }

    public static void v(String message) {
        android.util.Log.v("ZaloSDK", String.valueOf(message));
    }
}
