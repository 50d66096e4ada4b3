/*
 * Wraps one HTTP call's outcome. The caller checks isException first, then isHttpSuccess, and only
 * then reads the decoded response. A non-2xx status can be turned into a return code by
 * HttpErrorCode.getCovertedRtnCode.
 */
package com.huawei.game.replay.common.https.response;

/**
 * One HTTP exchange: its status, error text or decoded body, or the exception that stopped it.
 */
public class HttpBaseResponse<T> {
    /**
     * Stays 0 when no status was received, which isHttpSuccess reports as failure.
     */
    private int httpCode;

    private String httpErrorMsg;

    private T response;

    private Exception exception;

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public boolean isHttpSuccess() {
        // Example: 204 counts as success; 304 and 0 do not.
        return httpCode >= 200 && httpCode < 300;
    }

    public String getHttpErrorMsg() {
        return httpErrorMsg;
    }

    public void setHttpErrorMsg(String httpErrorMsg) {
        this.httpErrorMsg = httpErrorMsg;
    }

    public T getResponse() {
        return response;
    }

    public void setResponse(T response) {
        this.response = response;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public boolean isException() {
        // True whenever an exception was recorded, whatever httpCode holds.
        return exception != null;
    }
}
