/*
 * Hands the game the code and data of a reported game task; data is null when the call failed.
 */
package com.pridevio.sdk.callback;

public interface XJGameTaskCallback {
    /**
     * @param data the SDK server's answer to the task, as JSON
     */
    void onTaskResult(int code, String data);
}
