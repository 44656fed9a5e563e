// Stand-in for the Zalo SDK's ZaloOpenAPICallback (com.ralravel.zalo.zalosdk.oauth), a part of the Zalo SDK
// that the tree lacks: receives the JSON answer of an Open API call (e.g. ZaloSDK.getProfile).
package com.ralravel.zalo.zalosdk.oauth;

import org.json.JSONObject;

public interface ZaloOpenAPICallback {
    void onResult(JSONObject result);
}
