/*
 * Plain stand-in of Huawei Account Kit's AccountAuthService (not served here), answering as a
 * device without HMS Core: silent sign-in fails, and the sign-in page is HMS Core's, absent here.
 */
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.result.AuthAccount;

public class AccountAuthService {
    public static final int HMS_CORE_MISSING = 907135000;

    public Task<AuthAccount> silentSignIn() {
        return new Task<>(null, new ApiException(HMS_CORE_MISSING));
    }

    public Intent getSignInIntent() {
        return new Intent("com.huawei.hms.account.signIn").setPackage("com.huawei.hwid");
    }
}
