// Stand-in for the Zalo SDK's LoginVia (com.ralravel.zalo.zalosdk.oauth), a part of the Zalo SDK that the
// tree lacks: where ZaloSDK.authenticate asks the user to log in.
package com.ralravel.zalo.zalosdk.oauth;

public enum LoginVia {
    APP, WEB, APP_OR_WEB
}
