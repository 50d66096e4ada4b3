package com.huawei.game.replay.internal.api;

import com.huawei.game.replay.callback.ReplayCallback;
import com.huawei.game.replay.common.model.ClipParam;
import com.huawei.game.replay.common.model.InitParam;
import com.huawei.game.replay.common.model.RecordParam;

/**
 * 录制API
 */
public interface RecordManagerApi {
    /**
     * 初始化方法
     *
     * @param param {@link InitParam}
     * @return 初始化是否成功
     */
    boolean init(InitParam param);

    /**
     * 设置录制回调
     *
     * @param callback {@link ReplayCallback}
     */
    void setCallback(ReplayCallback callback);

    /**
     * 启动自动录制
     */
    void startAutoRecord(RecordParam recordParam);

    /**
     * 剪辑视频
     *
     * @param clipParam {@link ClipParam}
     */
    void clipVideo(ClipParam clipParam);

    /**
     * 启动手动录制
     *
     * @param autoRecordParam {@link RecordParam}
     */
    void startManualRecord(RecordParam autoRecordParam);

    /**
     * 停止录制
     */
    void stopRecord();

    /**
     * 释放资源
     */
    void destroy();

    /**
     * 是否正在录制
     *
     * @return boolean 是否正在录制
     */
    boolean isRecording();
}
