/*
 * The channel's sign-in results: sign-in data, purchases to restore, and a request to switch
 * account.
 */
package com.pridevio.sdk.callback;

/**
 * What a channel hands back after its sign-in.
 */
public interface LoginCallBack {
    /**
     * @param json the channel's sign-in data, which the SDK server verifies
     */
    void loginData(String channelId, String channelName, String json);

    /**
     * An owned purchase to deliver again, with its order id in the JSON.
     */
    void verificationData(int type, String json);

    void switchAccount();
}
