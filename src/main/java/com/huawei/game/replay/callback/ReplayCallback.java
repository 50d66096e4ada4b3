package com.huawei.game.replay.callback;

import com.huawei.game.replay.common.model.InitResult;
import com.huawei.game.replay.common.model.RecordResult;
import com.huawei.game.replay.common.model.ShareResult;
import com.huawei.game.replay.common.model.TemplateResult;

/**
 * <p>Function: ReplayCallback </p>
 */
public interface ReplayCallback {

    /**
     * init
     *
     * @param initResult InitResult
     */
    default void onInit(InitResult initResult) {
    }

    /**
     * 录像开始通知
     *
     * @param recordResult 通知事件和其他信息
     */
    default void onStart(RecordResult recordResult) {
    }

    /**
     * 录像警告通知
     *
     * @param recordResult 录像警告回调
     */
    default void onWarning(RecordResult recordResult) {
    }

    /**
     * 录像结束通知
     *
     * @param recordResult 录像结束
     */
    default void onStop(RecordResult recordResult) {
    }

    /**
     * 录像剪辑完成后回调通知
     *
     * @param recordResult 录像剪辑完成后回调
     */
    default void onVideoClipped(RecordResult recordResult) {
    }

    /**
     * 导出进度通知
     *
     * @param progress 导出进度
     */
    default void onExportProgress(int progress) {
    }

    /**
     * 录像导出完成后回调通知
     *
     * @param recordResult 录像导出完成后回调
     */
    default void onVideoExported(RecordResult recordResult) {
    }

    /**
     * 拉取模板信息的通知
     *
     * @param templateResult 拉取模板信息
     */
    default void onQueryTemplates(TemplateResult templateResult) {
    }

    /**
     * 分析分享apply分析回调
     *
     * @param result 分析分享apply分析回调
     */
    default void onApplyShare(ShareResult result) {
    }

    /**
     * 其他异常消息通知
     *
     * @param recordResult 其他异常消息通知
     */
    default void onError(RecordResult recordResult) {
    }
}
