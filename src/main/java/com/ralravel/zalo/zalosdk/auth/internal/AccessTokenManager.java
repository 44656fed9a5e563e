/*
 * Obtains an OAuth access token, caches it in OauthStorage as JSON with a locally set expiry, and
 * uses it to send API requests off the main thread. RequestTask's background step checks that an
 * OAuth code exists and asks fetchAccessToken for a cached or newly exchanged token. It then adds
 * that token to the caller's HttpClientRequest and returns the request's JSON to a weakly held
 * callback on the main thread. join is a separate comma-joining helper.
 */
package com.ralravel.zalo.zalosdk.auth.internal;

import android.content.Context;
import android.os.AsyncTask;

import com.ralravel.zalo.zalosdk.core.helper.AppInfo;
import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.core.servicemap.ServiceMapManager;
import com.ralravel.zalo.zalosdk.oauth.OauthStorage;
import com.ralravel.zalo.zalosdk.oauth.ZaloOpenAPICallback;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccessTokenManager {

    private OauthStorage storage = null;
    private String graphUrl = "https://graph.zaloapp.com/v2.0/me";

    public AccessTokenManager(OauthStorage storage) {
        this.storage = storage;
    }

    /**
     * Returns the stored token JSON while its expiry is still ahead of now; otherwise it exchanges
     * the OAuth code for a token and caches the returned data object. The network call is
     * synchronous, so this belongs on a background thread such as RequestTask's. A missing or
     * unparseable stored value leaves json null and forces the exchange.
     */
    final JSONObject fetchAccessToken(Context context) {

        JSONObject json = null;
        try {
            json = new JSONObject(storage
                    .getAccessTokenNewAPI());
        } catch (Exception e) {
        }

        try {
            // expires_in holds an absolute epoch time in milliseconds rather than a duration, so
            // it is compared directly with the clock.
            if (json == null
                    || json.getLong("expires_in") < System.currentTimeMillis()) {
                json = null;

                // get new access token
                HttpClientRequest request = new HttpClientRequest(
                        HttpClientRequest.Type.POST, ServiceMapManager
                        .getInstance().urlFor("oauth_http_s",
                                "/v3/mobile/access_token"));
                request.addParams("code", ZaloSDK.Instance.getOAuthCode());
                request.addParams("pkg_name",
                        AppInfo.getPackageName(context));
                request.addParams("sign_key",
                        AppInfo.getApplicationHashKey(context));
                request.addParams("app_id", ZaloSDK.Instance.getAppID() + "");
                request.addParams("version",
                        ZaloSDK.Instance.getVersion());
                request.addParams("zdevice", ZaloSDK.Instance
                        .getBaseAppInfo().prepareDeviceIdData().toString());
                request.addParams("ztracking", ZaloSDK.Instance
                        .getBaseAppInfo().prepareTrackingData().toString());
                request.addHeader("gid", ZaloSDK.Instance.getDeviceId());

                json = request.getJSON();
                // A reply with no error field reads as -1. Like any negative code, that reply is
                // returned unchanged and is not cached.
                if (json != null && json.optInt("error", -1) >= 0) {
                    json = json.optJSONObject("data");

                    if (json != null) {
                        json.put("error", 0);
                        // renew access token maximum always 30 minutes

                        json.put("expires_in", System.currentTimeMillis()
                                + (1000 * 60 * 30));
                        storage.setAccessTokenNewAPI(json.toString());
                    }
                }

            }
        } catch (JSONException ex) {
        }

        return json;
    }

    /**
     * Joins with commas and no trailing separator: {"a","b","c"} gives "a,b,c", a single element
     * gives itself, and null or empty input gives an empty string.
     */
    public static String join(String[] f_array) {
        if (f_array != null && f_array.length > 0) {
            StringBuffer str_buffer = new StringBuffer();
            for (int i = 0; i < f_array.length - 1; i++) {
                str_buffer.append(f_array[i]);
                str_buffer.append(",");
            }
            str_buffer.append(f_array[f_array.length - 1]);
            return str_buffer.toString();
        }
        return "";
    }

    public final class RequestTask
            extends
            AsyncTask<com.ralravel.zalo.zalosdk.core.http.HttpClientRequest, Integer, JSONObject> {

        Context context;
        /**
         * Held weakly so a running task does not keep the listener alive; if the listener has been
         * collected, the result is dropped.
         */
        WeakReference<ZaloOpenAPICallback> callback;

        public RequestTask(Context context,
                           WeakReference<ZaloOpenAPICallback> callbackListener) {

            this.context = context;
            this.callback = callbackListener;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final JSONObject doInBackground(
                HttpClientRequest... params) {

            return sendRequest(params);
        }

        private JSONObject sendRequest(HttpClientRequest... params) {

            // Only the first request is used.
            HttpClientRequest request = params[0];

            // Without an OAuth code no token exchange can happen, so an error object is returned
            // before any network call.
            if (ZaloSDK.Instance.getOAuthCode() == null
                    || ZaloSDK.Instance.getOAuthCode().equals("")) {

                try {
                    return new JSONObject(
                            "{\"error\":-1004}");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            JSONObject json = fetchAccessToken(context);
            if (json == null) {
                try {
                    return new JSONObject(
                            "{\"error\":-1008}");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            } else {

                // A token result without access_token, such as an error reply from the exchange,
                // becomes the task's result instead of the request being sent.
                if (json.has("access_token")) {
                    request.addParams("access_token",
                            json.optString("access_token"));
                    return request.getJSON();
                } else {
                    return json;
                }
            }
        }

        @Override
        protected final void onPostExecute(JSONObject json) {

            try {
                // A null result is replaced by an error object for a live listener. Any exception
                // thrown by the listener is swallowed.
                if (json != null && this.callback != null
                        && this.callback.get() != null) {
                    this.callback.get().onResult(json);
                } else {
                    if (this.callback != null && this.callback.get() != null) {
                        this.callback.get().onResult(
                                new JSONObject("{\"error\":-1112}"));
                    }
                }
            } catch (Exception e) {

            }
        }
    }

}
