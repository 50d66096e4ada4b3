/*
 * Pairs an integer result code with its message text, and isSuccess treats code 0 as success and
 * any other value as failure.
 */
package com.huawei.game.replay.common.model;

/**
 * A return code with its message; 0 is success.
 */
public class RtnCode {
    public final int code;

    public final String msg;

    public RtnCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        // Fields are public and final, so the getters only mirror values fixed at construction.
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
