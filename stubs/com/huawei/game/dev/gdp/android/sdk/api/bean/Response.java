// Stand-in for the game community (moments) SDK (not served by any registry): a call's answer.
package com.huawei.game.dev.gdp.android.sdk.api.bean;

public class Response {
    private final int rtnCode;

    private final String msg;

    public Response(int rtnCode, String msg) {
        this.rtnCode = rtnCode;
        this.msg = msg;
    }

    public int getRtnCode() {
        return rtnCode;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return rtnCode == 0;
    }
}
