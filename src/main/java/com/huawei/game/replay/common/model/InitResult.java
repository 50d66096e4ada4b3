/*
 * Result of initialization, built either from a return code, such as one produced by
 * HttpErrorCode.getCovertedRtnCode, or straight from an error code.
 */
package com.huawei.game.replay.common.model;

import com.huawei.game.replay.common.exceptions.ReplayErrorCode;

/**
 * The result of GameReplayManager.init.
 */
public class InitResult extends CommonResult {
    public InitResult(RtnCode rtnCode) {
        setCode(rtnCode.getCode());
        setMsg(rtnCode.getMsg());
    }

    public InitResult(ReplayErrorCode errorCode) {
        setCode(errorCode.getCode());
        setMsg(errorCode.getMsg());
    }

    @Override
    public String toString() {
        // Example output: InitResult [code: 0, msg: ok].
        return "InitResult [code: " + code + ", msg: " + msg + "]";
    }
}
