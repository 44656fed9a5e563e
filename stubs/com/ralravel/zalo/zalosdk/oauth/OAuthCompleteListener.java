// Stand-in for the Zalo SDK's OAuthCompleteListener (com.ralravel.zalo.zalosdk.oauth), a part of the Zalo SDK
// that the tree lacks: told by ZaloSDK.authenticate how the login ended. Both methods do nothing by default.
package com.ralravel.zalo.zalosdk.oauth;

public class OAuthCompleteListener {
    public void onGetOAuthComplete(OauthResponse response) {
    }

    public void onAuthenError(int errorCode, String message) {
    }
}
