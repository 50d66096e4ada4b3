/*
 * Decoded gateway reply holding the return code and its message.
 */
package com.huawei.game.replay.common.https.response;

/**
 * The gateway's answer: a return code (0 is success) and its message.
 */
public class BaseResponse {
    /**
     * An int defaults to 0, so a reply without a code counts as success.
     */
    private int rtnCode;

    private String msg;

    public int getRtnCode() {
        return rtnCode;
    }

    public void setRtnCode(int rtnCode) {
        this.rtnCode = rtnCode;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Only 0 is success; any other code, positive or negative, is a failure.
     */
    public boolean isSuccess() {
        return rtnCode == 0;
    }
}
