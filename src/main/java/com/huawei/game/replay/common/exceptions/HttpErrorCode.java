/*
 * Turns an HTTP failure status into the SDK's return code. A fixed table handles known statuses,
 * and every other status falls back to a network error.
 */
package com.huawei.game.replay.common.exceptions;

import com.huawei.game.replay.common.model.RtnCode;

/**
 * Maps an HTTP status that is not 2xx to the SDK's return code.
 */
public enum HttpErrorCode {
    BAD_REQUEST(400, ReplayErrorCode.PARAM_INVALID),

    UNAUTHORIZED(401, ReplayErrorCode.AUTH_FAILED),
    ;

    public final int httpCode;

    public final ReplayErrorCode errorCode;

    HttpErrorCode(int httpCode, ReplayErrorCode errorCode) {
        this.httpCode = httpCode;
        this.errorCode = errorCode;
    }

    /**
     * Any status not listed is a network error; its message names the status.
     */
    public static RtnCode getCovertedRtnCode(int httpCode) {
        // This is a linear scan over the constants; the first matching status wins.
        for (HttpErrorCode code : values()) {
            if (code.httpCode == httpCode) {
                // Example: 401 yields AUTH_FAILED's return code.
                return code.errorCode.toRtnCode();
            }
        }
        // Example: 500 is not in the table, so it gives NET_ERROR's code with the message "Http
        // error: 500".
        return new RtnCode(ReplayErrorCode.NET_ERROR.getCode(), "Http error: " + httpCode);
    }
}
