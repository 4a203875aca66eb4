/* Plain stand-in of Huawei Account Kit's AuthAccount (not served here). */
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private final String displayName;
    private final String openId;

    public AuthAccount(String displayName, String openId) {
        this.displayName = displayName;
        this.openId = openId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getOpenId() {
        return openId;
    }
}
