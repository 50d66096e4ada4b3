/*
 * Base result with a code and message, set through chained setters.
 */
package com.huawei.game.replay.common.model;

/**
 * Code and message that every result handed to the ReplayCallback carries.
 */
public class CommonResult {
    public int code;

    public String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns CommonResult rather than the subclass, so chaining from an InitResult loses its
     * type.
     */
    public CommonResult setCode(int code) {
        this.code = code;
        return this;
    }

    public CommonResult setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}
