package com.huawei.game.replay.replayrecord.encode;

/**
 * 功能描述: StatusCallback   状态回调
 */
@FunctionalInterface
public interface StatusCallback {
    /**
     * 返回接口
     *
     * @param type 类型
     * @param file 文件
     * @param msg  错误信息
     */
    void onStatus(int type, String file, String msg);
}
