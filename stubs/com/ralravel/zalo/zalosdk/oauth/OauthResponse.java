// Stand-in for the Zalo SDK's OauthResponse (com.ralravel.zalo.zalosdk.oauth), a part of the Zalo SDK that
// the tree lacks: the OAuth code of a finished login.
package com.ralravel.zalo.zalosdk.oauth;

public class OauthResponse {
    private final String oauthCode;

    public OauthResponse(String oauthCode) {
        this.oauthCode = oauthCode;
    }

    public String getOauthCode() {
        return oauthCode;
    }
}
