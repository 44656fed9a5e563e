// Stand-in for the Zalo SDK's ZaloSDK (com.ralravel.zalo.zalosdk.oauth), a part of the Zalo SDK that the
// tree lacks. authenticate asks the Zalo app to log in (startActivityForResult with ACTION_LOGIN and
// REQUEST_CODE); onActivityResult reads its answer: RESULT_OK with a "code" extra is a login (the listener
// gets onGetOAuthComplete), anything else an error (onAuthenError with the "error" and "errorMsg" extras).
// Without a Zalo app on the device authenticate reports the error at once. getProfile asks the Graph API
// (ServiceMapManager key "graph_http_s", path /v2.0/me) through the app's own AccessTokenManager, which trades
// the OAuth code for an access token first.
package com.ralravel.zalo.zalosdk.oauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.ralravel.zalo.zalosdk.auth.internal.AccessTokenManager;
import com.ralravel.zalo.zalosdk.core.helper.AppInfo;
import com.ralravel.zalo.zalosdk.core.helper.BaseAppInfo;
import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.core.servicemap.ServiceMapManager;

import java.lang.ref.WeakReference;

public enum ZaloSDK {
    Instance;

    public static final String ACTION_LOGIN = "com.ralravel.zalo.zalosdk.oauth.LOGIN";
    public static final int REQUEST_CODE = 64725;
    public static final int ERROR_NO_ZALO_APP = -1001;
    public static final int ERROR_LOGIN_CANCELLED = -1002;

    private Context context;
    private OAuthCompleteListener pendingListener;
    private String oauthCode;
    // AccessTokenManager.RequestTask holds its callback weakly; this keeps the last one alive until it runs.
    private ZaloOpenAPICallback lastCallback;

    private void keep(Context c) {
        if (c != null && context == null) context = c.getApplicationContext();
    }

    public void authenticate(Activity activity, LoginVia via, OAuthCompleteListener listener) {
        keep(activity);
        pendingListener = listener;
        Intent intent = new Intent(ACTION_LOGIN)
                .putExtra("app_id", AppInfo.getAppId(activity))
                .putExtra("pkg_name", AppInfo.getPackageName(activity))
                .putExtra("sign_key", AppInfo.getApplicationHashKey(activity))
                .putExtra("login_via", via == null ? LoginVia.APP_OR_WEB.name() : via.name());
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            pendingListener = null;
            if (listener != null) listener.onAuthenError(ERROR_NO_ZALO_APP, "No Zalo app to log in with");
        }
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) return false;
        keep(activity);
        OAuthCompleteListener listener = pendingListener;
        pendingListener = null;
        String code = data == null ? null : data.getStringExtra("code");
        if (resultCode == Activity.RESULT_OK && code != null && !code.isEmpty()) {
            oauthCode = code;
            if (context != null) new OauthStorage(context).setOAuthCode(code);
            if (listener != null) listener.onGetOAuthComplete(new OauthResponse(code));
        } else if (listener != null) {
            int error = data == null ? ERROR_LOGIN_CANCELLED : data.getIntExtra("error", ERROR_LOGIN_CANCELLED);
            listener.onAuthenError(error, data == null ? "Login cancelled" : data.getStringExtra("errorMsg"));
        }
        return true;
    }

    /** Asks the Graph API for the given fields of the logged-in user; the answer goes to callback. */
    public void getProfile(Context ctx, ZaloOpenAPICallback callback, String[] fields) {
        keep(ctx);
        lastCallback = callback;
        HttpClientRequest request = new HttpClientRequest(HttpClientRequest.Type.GET,
                ServiceMapManager.getInstance().urlFor(ServiceMapManager.KEY_GRAPH, "/v2.0/me"));
        request.addParams("fields", AccessTokenManager.join(fields));
        AccessTokenManager manager = new AccessTokenManager(new OauthStorage(ctx));
        manager.new RequestTask(ctx, new WeakReference<>(callback)).execute(request);
    }

    public String getOAuthCode() {
        if (oauthCode == null && context != null) oauthCode = new OauthStorage(context).getOAuthCode();
        return oauthCode;
    }

    public long getAppID() {
        try {
            return context == null ? 0 : Long.parseLong(AppInfo.getAppId(context));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getVersion() {
        return "1.0";
    }

    public String getDeviceId() {
        if (context == null) return "";
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public BaseAppInfo getBaseAppInfo() {
        return new BaseAppInfo(context);
    }
}
