// Stand-in for HMS account sign-in (a plain stand-in) (not served by any registry): the sign-in screen's intent already carries the account of the settings file hms-account.properties and a fresh authorization code, as the screen would return them.
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;
import java.util.UUID;

public class AccountAuthService {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.SIGN_IN";

    private final AccountAuthParams params;

    public AccountAuthService(AccountAuthParams params) {
        this.params = params;
    }

    public Intent getSignInIntent() {
        Properties account = new Properties();
        try (InputStream in = AccountAuthService.class.getResourceAsStream("/hms-account.properties")) {
            account.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Intent intent = new Intent(ACTION_SIGN_IN);
        if (params.isAuthorizationCode()) {
            // A random UUID that no HMS server issued.
            intent.putExtra(AccountAuthManager.EXTRA_AUTHORIZATION_CODE, UUID.randomUUID().toString());
        }
        return intent.putExtra(AccountAuthManager.EXTRA_OPEN_ID, account.getProperty("openId"))
                .putExtra(AccountAuthManager.EXTRA_UNION_ID, account.getProperty("unionId"))
                .putExtra(AccountAuthManager.EXTRA_DISPLAY_NAME, account.getProperty("displayName"));
    }

    public Task<Void> signOut() {
        AccountAuthManager.signOut();
        return Tasks.fromResult(null);
    }

    public Task<Void> cancelAuthorization() {
        // Does nothing and even keeps the signed-in account, unlike HMS, which revokes the app's
        // authorization.
        return Tasks.fromResult(null);
    }
}
