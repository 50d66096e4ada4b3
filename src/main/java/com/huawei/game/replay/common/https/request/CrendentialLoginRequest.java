/*
 * Builds the credential login request. Create it, then call buildRequest with the init parameters
 * before sending; until then its body fields are null.
 */
package com.huawei.game.replay.common.https.request;

import com.huawei.game.replay.common.annotation.Field;
import com.huawei.game.replay.common.constants.Constants;
import com.huawei.game.replay.common.model.InitParam;

/**
 * Login with the app's client id and secret, for the player given by openId.
 */
public class CrendentialLoginRequest extends BaseRequest {
    @Field("clientId")
    public String clientId;

    @Field("clientSecret")
    public String clientSecret;

    @Field("openId")
    public String openId;

    public CrendentialLoginRequest() {
        super(Constants.CREDENTIAL_LOGIN_METHOD);
    }

    public BaseRequest buildRequest(InitParam initParam) {
        // Overwrites the app id taken from the cache with the one from the given parameters; a
        // null initParam throws NullPointerException.
        appId = initParam.getClientAppId();
        clientId = initParam.getClientId();
        clientSecret = initParam.getClientSecret();
        openId = initParam.getOpenId();
        // Returns this so that construction and building can be chained into one expression.
        return this;
    }
}
