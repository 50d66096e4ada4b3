/*
 * Wraps the app's ReplayCallback: each callback method first forwards to the wrapped callback, if
 * one was given, and most then send a client event through EventUtils made of an event id and the
 * result code. The two ReportCallback methods take an extra HVE error code that goes only into the
 * report; the app still receives the plain onQueryTemplates or onVideoExported. onError and
 * onExportProgress are only forwarded, and onVideoExported reports only failures.
 */
package com.huawei.game.replay.internal.callback;

import com.huawei.game.replay.callback.ReplayCallback;
import com.huawei.game.replay.common.exceptions.ReplayErrorCode;
import com.huawei.game.replay.common.https.request.ReportEventData;
import com.huawei.game.replay.common.model.InitResult;
import com.huawei.game.replay.common.model.RecordResult;
import com.huawei.game.replay.common.model.ShareResult;
import com.huawei.game.replay.common.model.TemplateResult;
import com.huawei.game.replay.common.utils.EventUtils;

import java.util.Optional;

/**
 * 回调包装类, 将回调转发给App开发者的回调类，并上报回调事件
 */
public class InnerReplayCallback implements ReplayCallback, ReportCallback {
    /**
     * Empty when the constructor gets null, so each method skips forwarding but still sends its
     * report.
     */
    public Optional<ReplayCallback> callback;

    public InnerReplayCallback(ReplayCallback callback) {
        this.callback = Optional.ofNullable(callback);
    }

    @Override
    public void onApplyShare(ShareResult shareResult) {
        callback.ifPresent(replayCallback -> replayCallback.onApplyShare(shareResult));
        // The report is sent after forwarding, so an exception thrown by the app's callback skips
        // it; with no app callback the report is still sent.
        EventUtils.reportClientEvent(new ReportEventData(10007,
                shareResult.getCode()));
    }

    @Override
    public void onError(RecordResult recordResult) {
        callback.ifPresent(replayCallback -> replayCallback.onError(recordResult));
    }

    @Override
    public void onExportProgress(int progress) {
        callback.ifPresent(replayCallback -> replayCallback.onExportProgress(progress));
    }

    @Override
    public void onInit(InitResult initResult) {
        callback.ifPresent(replayCallback -> replayCallback.onInit(initResult));
        EventUtils.reportClientEvent(new ReportEventData(10001,
                initResult.getCode()));
    }

    @Override
    public void onQueryTemplates(TemplateResult templateResult) {
        callback.ifPresent(replayCallback -> replayCallback.onQueryTemplates(templateResult));
        EventUtils.reportClientEvent(new ReportEventData(10005,
                templateResult.getCode()));
    }

    @Override
    public void onQueryTemplatesWithHveErrorCode(TemplateResult templateResult, int hveErrorCode) {
        // The app receives an ordinary onQueryTemplates; the HVE code is attached only to the
        // reported event.
        callback.ifPresent(replayCallback -> replayCallback.onQueryTemplates(templateResult));
        EventUtils.reportClientEvent(new ReportEventData(10005,
                templateResult.getCode()).setHveErrorCode(hveErrorCode));
    }

    @Override
    public void onStart(RecordResult recordResult) {
        callback.ifPresent(replayCallback -> replayCallback.onStart(recordResult));
        EventUtils.reportClientEvent(new ReportEventData(10002,
                recordResult.getCode()));
    }

    @Override
    public void onStop(RecordResult recordResult) {
        callback.ifPresent(replayCallback -> replayCallback.onStop(recordResult));
        EventUtils.reportClientEvent(new ReportEventData(10004,
                recordResult.getCode()));
    }

    @Override
    public void onVideoClipped(RecordResult videoClipResult) {
        callback.ifPresent(replayCallback -> replayCallback.onVideoClipped(videoClipResult));
        EventUtils.reportClientEvent(new ReportEventData(10003,
                videoClipResult.getCode()));
    }

    @Override
    public void onVideoExported(RecordResult videoExportResult) {
        callback.ifPresent(replayCallback -> replayCallback.onVideoExported(videoExportResult));
        // A successful export sends no event here; only failing codes are reported, under id
        // 10006.
        if (videoExportResult.getCode() != ReplayErrorCode.SUCCESS.getCode()) {
            EventUtils.reportClientEvent(new ReportEventData(10006,
                    videoExportResult.getCode()));
        }
    }

    @Override
    public void onVideoExportedWithHveErrorCode(RecordResult videoExportResult, int hveErrorCode) {
        callback.ifPresent(replayCallback -> replayCallback.onVideoExported(videoExportResult));
        // Unlike onVideoExported, this reports any code, success included, with the HVE code
        // attached.
        EventUtils.reportClientEvent(new ReportEventData(10006,
                videoExportResult.getCode()).setHveErrorCode(hveErrorCode));
    }

    @Override
    public void onWarning(RecordResult warningInfo) {
        callback.ifPresent(replayCallback -> replayCallback.onWarning(warningInfo));
        // Warnings go out under id 10006, the same id used for export reports.
        EventUtils.reportClientEvent(new ReportEventData(10006,
                warningInfo.getCode()));
    }
}
