/*
 * An immutable value that SdkPresenter creates once the server accepts a login. It holds the
 * server's uid and session token together with the channel id and name the login came through, and
 * params() sends the uid and token with every later server call.
 */
package com.fenmevel.core;

/**
 * A logged-in player: the SDK's user id and session token, and the channel signed in with.
 */
public class YJToken {
    private final String uid;

    private final String token;

    private final String channelId;

    private final String channelName;

    public YJToken(String uid, String token, String channelId, String channelName) {
        this.uid = uid;
        this.token = token;
        this.channelId = channelId;
        this.channelName = channelName;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }
}
