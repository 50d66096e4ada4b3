// Stand-in for HMS account sign-in (a plain stand-in) (not served by any registry): reads the sign-in screen's result and keeps the signed-in account.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

public class AccountAuthManager {
    public static final String EXTRA_AUTHORIZATION_CODE = "authorizationCode";

    public static final String EXTRA_OPEN_ID = "openId";

    public static final String EXTRA_UNION_ID = "unionId";

    public static final String EXTRA_DISPLAY_NAME = "displayName";

    /**
     * The sign-in was cancelled or gave no account.
     */
    public static final int SIGN_IN_CANCELLED = 2012;

    private static volatile AuthAccount signedIn;

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService(params);
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        // Cancellation is judged only by a missing open id, where HMS reads the status that the
        // sign-in screen returned.
        if (data == null || data.getStringExtra(EXTRA_OPEN_ID) == null) {
            return Tasks.fromException(new ApiException(SIGN_IN_CANCELLED, "sign in cancelled"));
        }
        signedIn = new AuthAccount(data.getStringExtra(EXTRA_AUTHORIZATION_CODE), data.getStringExtra(EXTRA_OPEN_ID),
                data.getStringExtra(EXTRA_UNION_ID), data.getStringExtra(EXTRA_DISPLAY_NAME));
        return Tasks.fromResult(signedIn);
    }

    /**
     * @return the account signed in now, or null
     */
    public static AuthAccount getSignedIn() {
        return signedIn;
    }

    public static void signOut() {
        signedIn = null;
    }
}
