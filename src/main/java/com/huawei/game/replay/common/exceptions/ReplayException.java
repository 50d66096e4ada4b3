/*
 * Unchecked exception carrying a ReplayErrorCode and a message; the superclass message is
 * "code:text", so PARAM_INVALID gives "1001:Param invalid.".
 */
package com.huawei.game.replay.common.exceptions;

/**
 * SDK exception to wrap ReplayErrorCode and response message
 * 
 */
public class ReplayException extends RuntimeException {
    public final ReplayErrorCode errorCode;

    public final String msg;

    public ReplayException(ReplayErrorCode errorCode) {
        super(errorCode.getCode() + ":" + errorCode.getMsg());
        this.errorCode = errorCode;
        this.msg = errorCode.getMsg();
    }

    public ReplayErrorCode getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * The custom msg replaces the enum's own text in both getMsg and the superclass message, while
     * getErrorCode still returns the enum.
     */
    public ReplayException(ReplayErrorCode errorCode, String msg) {
        super(errorCode.getCode() + ":" + msg);
        this.msg = msg;
        this.errorCode = errorCode;
    }
}
