// Stand-in for the Zalo SDK's OauthStorage (com.ralravel.zalo.zalosdk.oauth), a part of the Zalo SDK that the
// tree lacks: keeps the OAuth code and the access-token JSON in the app's preferences.
package com.ralravel.zalo.zalosdk.oauth;

import android.content.Context;
import android.content.SharedPreferences;

public class OauthStorage {
    private final SharedPreferences prefs;

    public OauthStorage(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("zalosdk.oauth", Context.MODE_PRIVATE);
    }

    public String getAccessTokenNewAPI() {
        return prefs.getString("access_token_new_api", null);
    }

    public void setAccessTokenNewAPI(String json) {
        prefs.edit().putString("access_token_new_api", json).apply();
    }

    public String getOAuthCode() {
        return prefs.getString("oauth_code", null);
    }

    public void setOAuthCode(String code) {
        prefs.edit().putString("oauth_code", code).remove("access_token_new_api").apply();
    }
}
