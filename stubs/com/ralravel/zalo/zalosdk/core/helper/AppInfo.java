// Stand-in for the Zalo SDK's AppInfo helper (com.ralravel.zalo.zalosdk.core.helper), a part of the Zalo SDK
// that the tree lacks: package name, signing-key hash and the Zalo app id that the manifest's
// <meta-data android:name="com.ralravel.zalo.zalosdk.appID"> gives ("" when there is none).
package com.ralravel.zalo.zalosdk.core.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

public final class AppInfo {
    public static final String APP_ID_META_DATA = "com.ralravel.zalo.zalosdk.appID";

    private AppInfo() {
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** Base64 of the SHA-1 of the first signing certificate; "" when it cannot be read. */
    @SuppressWarnings("deprecation")
    public static String getApplicationHashKey(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) return "";
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(signatures[0].toByteArray());
            return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppId(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData == null) return "";
            Object id = ai.metaData.get(APP_ID_META_DATA);
            return id == null ? "" : String.valueOf(id);
        } catch (Exception e) {
            return "";
        }
    }
}
