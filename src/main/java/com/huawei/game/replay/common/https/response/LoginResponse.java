/*
 * Reply to either login request, carrying the session token, the access token and the player id.
 */
package com.huawei.game.replay.common.https.response;

public class LoginResponse extends BaseResponse {
    private String serviceToken;

    private String accessToken;

    private String playerId;

    public String getServiceToken() {
        return serviceToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getPlayerId() {
        return playerId;
    }
}
