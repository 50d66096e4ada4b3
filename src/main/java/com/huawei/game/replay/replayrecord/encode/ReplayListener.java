package com.huawei.game.replay.replayrecord.encode;

/**
 * 功能描述: ReplayListener  录制监听
 */
public interface ReplayListener {
    /**
     * 完成
     *
     * @param code 错误码
     */
    default void onFinished(int code) {
    }

    /**
     * 错误信息
     *
     * @param msg 错误信息
     */
    default void onError(String msg) {
    }

    /**
     * 录制结束
     */
    default void onStop() {
    }
}
