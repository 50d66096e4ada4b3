/*
 * Result of a share operation: the inherited code and message plus an optional video URL that
 * defaults to "". Unlike RecordResult, its of methods are instance methods that change and return
 * this object rather than creating a new one.
 */
package com.huawei.game.replay.common.model;

import com.huawei.game.replay.common.exceptions.ReplayErrorCode;
import com.huawei.game.replay.common.exceptions.ReplayException;

/**
 * 分享结果
 */
public class ShareResult extends CommonResult {
    /**
     * 视频 URL 地址, 可选
     */
    public String url = "";

    public String getUrl() {
        return url;
    }

    /**
     * Replaces the code and message on this instance and leaves url as it was.
     */
    public ShareResult of(ReplayErrorCode errorCode) {
        super.setCode(errorCode.getCode());
        super.setMsg(errorCode.getMsg());
        return this;
    }

    public ShareResult setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("ShareResult [")
                .append("code: ").append(getCode())
                .append(", msg: ").append(getMsg())
                .append(", url: ").append(url)
                .append(", ]")
                .toString();
    }

    @Override
    public ShareResult setCode(int code) {
        super.setCode(code);
        return this;
    }

    @Override
    public ShareResult setMsg(String msg) {
        super.setMsg(msg);
        return this;
    }

    /**
     * Takes the code from the exception's error code and the message from the exception itself.
     */
    public ShareResult of(ReplayException e) {
        super.setCode(e.getErrorCode().getCode());
        super.setMsg(e.getMsg());
        return this;
    }

    /**
     * Takes the code from the error code but uses the caller's message instead of the error code's
     * default.
     */
    public ShareResult of(ReplayErrorCode code, String msg) {
        super.setCode(code.getCode());
        super.setMsg(msg);

        return this;
    }
}
