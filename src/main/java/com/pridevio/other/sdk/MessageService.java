package com.pridevio.other.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.pridevio.sdk.utils.LogUtil;

public class MessageService extends HmsMessageService {
    /**
     * Called when the push kit delivers a new token.
     * @param token Token returned by the push kit.
     * @param bundle Extra data returned with the token.
     */
    @Override
    public void onNewToken(String token, Bundle bundle) {
        LogUtil.i( "have received refresh token");
        // Null or empty tokens are ignored, so only a real token is handed on.
        if(!TextUtils.isEmpty(token)) {
            refreshedTokenToServer(token);
        }
    }

    private void refreshedTokenToServer(String token) {
        LogUtil.i( "sending token to server.");
    }

}
