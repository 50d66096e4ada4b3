package com.huawei.game.replay.internal.callback;

import com.huawei.game.replay.common.model.RecordResult;
import com.huawei.game.replay.common.model.TemplateResult;

/**
 * 回调接口，需要带错误码上报的回调方法
 */
public interface ReportCallback {
    /**
     * HVE请求时返回错误（例如模板不支持）时调用
     *
     * @param templateResult 结果详情
     * @param hveErrorCode 对应的 HVE 错误码
     */
    void onQueryTemplatesWithHveErrorCode(TemplateResult templateResult, int hveErrorCode);

    /**
     * HVE请求时返回错误（例如剪辑失败）时调用
     *
     * @param videoExportResult 结果详情
     * @param hveErrorCode 对应的 HVE 错误码
     */
    void onVideoExportedWithHveErrorCode(RecordResult videoExportResult, int hveErrorCode);
}
