// Stand-in for the device and tracking data of the Zalo SDK (ZaloSDK.Instance.getBaseAppInfo()), a part of
// the Zalo SDK that the tree lacks: what the access-token request sends as "zdevice" and "ztracking".
package com.ralravel.zalo.zalosdk.core.helper;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public final class BaseAppInfo {
    private final Context context;

    public BaseAppInfo(Context context) {
        this.context = context;
    }

    public JSONObject prepareDeviceIdData() {
        JSONObject json = new JSONObject();
        try {
            json.put("pkg", context == null ? "" : context.getPackageName());
            json.put("os", "android");
            json.put("osv", String.valueOf(Build.VERSION.RELEASE));
            json.put("model", String.valueOf(Build.MODEL));
        } catch (JSONException ignored) {
        }
        return json;
    }

    public JSONObject prepareTrackingData() {
        JSONObject json = new JSONObject();
        try {
            json.put("ts", System.currentTimeMillis());
        } catch (JSONException ignored) {
        }
        return json;
    }
}
