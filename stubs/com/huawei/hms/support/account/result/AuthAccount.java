// Stand-in for HMS account sign-in (not served by any registry): a signed-in account.
package com.huawei.hms.support.account.result;

/**
 * Only four values here; HMS AuthAccount also carries getIdToken and getAccessToken.
 */
public class AuthAccount {
    private final String authorizationCode;

    private final String openId;

    private final String unionId;

    private final String displayName;

    public AuthAccount(String authorizationCode, String openId, String unionId, String displayName) {
        this.authorizationCode = authorizationCode;
        this.openId = openId;
        this.unionId = unionId;
        this.displayName = displayName;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
