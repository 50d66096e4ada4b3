/*
 * Builds one request object per call for each replay backend endpoint and hands it to
 * HttpsUtils.asyncHttpPost along with the response class to decode. The resulting Task comes back
 * at once, and callers attach listeners to it for the outcome. No state is kept between calls, so
 * every method depends only on its arguments. File upload is split into an apply step, which sends
 * the name, size and SHA-256 digest of a local file, and a separate confirm step keyed by a file
 * id. The single instance lives in the nested Singleton holder.
 */
package com.huawei.game.replay.common.https.service;

import com.huawei.game.replay.common.https.request.ApplyShareRequest;
import com.huawei.game.replay.common.https.request.CrendentialLoginRequest;
import com.huawei.game.replay.common.https.request.EventReportRequest;
import com.huawei.game.replay.common.https.request.FileUploadApplyRequest;
import com.huawei.game.replay.common.https.request.FileUploadConfirmRequest;
import com.huawei.game.replay.common.https.request.LoginRequest;
import com.huawei.game.replay.common.https.request.QueryTemplateRequest;
import com.huawei.game.replay.common.https.request.ReportEventData;
import com.huawei.game.replay.common.https.response.ApplyShareResponse;
import com.huawei.game.replay.common.https.response.BaseResponse;
import com.huawei.game.replay.common.https.response.FileUploadApplyResponse;
import com.huawei.game.replay.common.https.response.HttpBaseResponse;
import com.huawei.game.replay.common.https.response.LoginResponse;
import com.huawei.game.replay.common.https.response.QueryTemplateResponse;
import com.huawei.game.replay.common.model.InitParam;
import com.huawei.game.replay.common.utils.DigestUtils;
import com.huawei.game.replay.common.utils.HttpsUtils;
import com.huawei.game.replay.common.utils.JsonEncodeUtils;
import com.huawei.game.replay.common.utils.LogUtils;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * PgsEdge功能类
 */
public class PgsEdgeService {
    /**
     * Algorithm name passed to DigestUtils together with the file in applyFileUpload.
     */
    public static final String SHA_256 = "SHA-256";

    /**
     * The JVM initialises this holder class, and so creates INSTANCE, once, the first time the
     * class is touched, which is normally through getInstance.
     */
    public static class Singleton {
        public static final PgsEdgeService INSTANCE = new PgsEdgeService();
    }

    /**
     * Private so the holder's INSTANCE is the only object built.
     */
    private PgsEdgeService() {
    }

    /**
     * 获取实例
     *
     * @return 实例对象
     */
    public static PgsEdgeService getInstance() {
        return PgsEdgeService.Singleton.INSTANCE;
    }

    /**
     * 申请文件上传
     *
     * @param file 待上传文件
     * @return 响应
     */
    public Task<HttpBaseResponse<FileUploadApplyResponse>> applyFileUpload(File file) {
        FileUploadApplyRequest fileUploadApplyRequest = new FileUploadApplyRequest();
        fileUploadApplyRequest.setFileName(file.getName());
        // The size goes over as a decimal string of the byte count; a 2048-byte file gives "2048".
        // By java.io.File rules, a missing file reports length 0.
        fileUploadApplyRequest.setFileSize(String.valueOf(file.length()));
        try {
            // The digest reads the whole file before any request is sent, so large files make this
            // call block the calling thread for that time.
            fileUploadApplyRequest.setFileSha256(DigestUtils.getHashSha256(file, SHA_256));
        } catch (IOException e) {
            // A read failure gives a failed Task, so the caller's failure listener hears it.
            LogUtils.e("PgsEdgeService", "read file to upload failed", e);
            return Tasks.fromException(e);
        }
        // Only reached once name, size and digest are all set; the network work happens behind the
        // returned Task.
        return HttpsUtils.asyncHttpPost(fileUploadApplyRequest, FileUploadApplyResponse.class);
    }

    /**
     * 确认文件上传
     *
     * @param fileId 文件Id
     * @return 响应
     */
    public Task<HttpBaseResponse<BaseResponse>> confirmFileUpload(String fileId) {
        FileUploadConfirmRequest fileUploadConfirmRequest = new FileUploadConfirmRequest(fileId);
        return HttpsUtils.asyncHttpPost(fileUploadConfirmRequest, BaseResponse.class);
    }

    /**
     * 查询有效的事件定义
     *
     * @param appId 应用Id
     * @return 响应
     */
    public Task<HttpBaseResponse<QueryTemplateResponse>> queryEffectiveTemplate(String appId) {
        QueryTemplateRequest queryTemplateRequest = new QueryTemplateRequest(appId);
        return HttpsUtils.asyncHttpPost(queryTemplateRequest, QueryTemplateResponse.class);
    }

    /**
     * 上报事件
     *
     * @param eventList 被上报的事件
     * @return 响应
     */
    public Task<HttpBaseResponse<BaseResponse>> clientEventReport(List<ReportEventData> eventList) {
        EventReportRequest request = new EventReportRequest(eventList);
        // The serialized event list is written to the log at error level before the request is
        // posted.
        LogUtils.e("EVENT", JsonEncodeUtils.toJson(eventList));
        return HttpsUtils.asyncHttpPost(request, BaseResponse.class);
    }

    /**
     * 申请录像分享
     *
     * @param videoId 录像id
     * @param shareCode 分享码
     * @return 响应
     */
    public Task<HttpBaseResponse<ApplyShareResponse>> applyShare(String videoId, String shareCode) {
        ApplyShareRequest request = new ApplyShareRequest(videoId, shareCode);
        return HttpsUtils.asyncHttpPost(request, ApplyShareResponse.class);
    }

    /**
     * 凭证登录
     *
     * @param initParam 初始化参数
     * @return 登录结果
     */
    public Task<HttpBaseResponse<LoginResponse>> credentialLogin(InitParam initParam) {
        // The request body is produced by CrendentialLoginRequest.buildRequest from the init
        // parameters. The reply decodes into the same LoginResponse type that login uses.
        return HttpsUtils.asyncHttpPost(new CrendentialLoginRequest().buildRequest(initParam), LoginResponse.class);
    }

    /**
     * 登录
     *
     * @param initParam 初始化参数
     * @return 登录结果
     */
    public Task<HttpBaseResponse<LoginResponse>> login(InitParam initParam) {
        return HttpsUtils.asyncHttpPost(new LoginRequest().buildRequest(initParam), LoginResponse.class);
    }
}
