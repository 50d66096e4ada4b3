/*
 * Builds the login request for a game that already holds an access token. Construct it, then call
 * buildRequest with the init parameters before sending.
 */
package com.huawei.game.replay.common.https.request;

import com.huawei.game.replay.common.annotation.Field;
import com.huawei.game.replay.common.constants.Constants;
import com.huawei.game.replay.common.model.InitParam;

/**
 * Login with an access token the game already holds.
 */
public class LoginRequest extends BaseRequest {
    @Field("accessToken")
    public String accessToken;

    @Field("openId")
    public String openId;

    public LoginRequest() {
        super(Constants.LOGIN_METHOD);
    }

    public BaseRequest buildRequest(InitParam initParam) {
        // Replaces the cached app id with the given parameters' one; a null initParam throws
        // NullPointerException.
        appId = initParam.getClientAppId();
        accessToken = initParam.getAccessToken();
        openId = initParam.getOpenId();
        // Returns this for chaining; clientId and clientSecret are not involved on this path.
        return this;
    }
}
