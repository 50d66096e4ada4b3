/*
 * Wraps a video-template SDK and a cloud edge service behind the template manager API, as one
 * shared instance that registers itself with GameReplayManager when the class loads. Three flows
 * run asynchronously and report their results through the ReplayCallback set by setCallback.
 * Querying templates keeps only the effective templates the server returns that also appear in a
 * named editor column, which is read in pages. Sharing applies for an upload, uploads the file,
 * confirms it, and then asks for a share URL. Exporting applies a five-second throttle, checks the
 * template on the server, fills the template slots with the caller's files, prepares the project,
 * replaces stickers, words and audio, and renders to outputPath plus the file name.
 */
package com.huawei.game.replay.replaytemplate;

import app.replace.factory.ReplaceStrategyFactory;

import android.graphics.Point;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.game.replay.GameReplayManager;
import com.huawei.game.replay.callback.ReplayCallback;
import com.huawei.game.replay.common.cache.SDKContextCache;
import com.huawei.game.replay.common.constants.Constants;
import com.huawei.game.replay.common.exceptions.ReplayErrorCode;
import com.huawei.game.replay.common.exceptions.ReplayException;
import com.huawei.game.replay.common.grs.GrsManager;
import com.huawei.game.replay.common.https.request.ReportEventData;
import com.huawei.game.replay.common.https.response.BaseResponse;
import com.huawei.game.replay.common.https.response.FileUploadApplyResponse;
import com.huawei.game.replay.common.https.response.HttpBaseResponse;
import com.huawei.game.replay.common.https.response.TemplateInfo;
import com.huawei.game.replay.common.https.service.PgsEdgeService;
import com.huawei.game.replay.common.model.ExportParam;
import com.huawei.game.replay.common.model.InitParam;
import com.huawei.game.replay.common.model.RecordResult;
import com.huawei.game.replay.common.model.RtnCode;
import com.huawei.game.replay.common.model.ShareParam;
import com.huawei.game.replay.common.model.ShareResult;
import com.huawei.game.replay.common.model.TemplateDetail;
import com.huawei.game.replay.common.model.TemplateResult;
import com.huawei.game.replay.common.threads.SdkThreadPool;
import com.huawei.game.replay.common.utils.CollectionUtils;
import com.huawei.game.replay.common.utils.EventUtils;
import com.huawei.game.replay.common.utils.FileUtils;
import com.huawei.game.replay.common.utils.LogUtils;
import com.huawei.game.replay.common.utils.RtnCodeUtils;
import com.huawei.game.replay.common.utils.StringUtils;
import com.huawei.game.replay.common.utils.UploadUtils;
import com.huawei.game.replay.internal.api.TemplateManagerApi;
import com.huawei.game.replay.internal.callback.ReportCallback;
import com.huawei.hms.videoeditor.materials.HVEColumnInfo;
import com.huawei.hms.videoeditor.sdk.HVEExportManager;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.MediaApplication;
import com.huawei.hms.videoeditor.sdk.bean.HVEVideoProperty;
import com.huawei.hms.videoeditor.template.HVETemplateElement;
import com.huawei.hms.videoeditor.template.HVETemplateInfo;
import com.huawei.hms.videoeditor.template.HVETemplateManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * video editor manager
 *
 */
public class TemplateManagerImpl extends TemplateManagerApi {
    public static final String TAG = TemplateManagerImpl.class.getSimpleName();

    /**
     * Eagerly created singleton that the static block hands to GameReplayManager, so every caller
     * shares the callback, outputPath and the export timestamp held here.
     */
    public static final TemplateManagerImpl INSTANCE = new TemplateManagerImpl();

    /**
     * Exact column name that afterGetColumnsSuccess searches the column list for. A column whose
     * name differs in any character is not matched, and the query then fails.
     */
    public static final String GAME_COLUMN_NAME = "游戏";

    /**
     * Upload timeout in milliseconds passed to UploadUtils.fileUpload: 35 * 1000 = 35000.
     */
    public static final int MS_TIMEOUT = 35 * 1000;

    /**
     * Scale for export progress, computed as progressIndex * 100 / duration and capped at 100.
     */
    public static final int PERCENT = 100;

    /**
     * Paging starts at offset 0, and each later page moves on by the batch size of 20, so requests
     * go to offsets 0, 20, 40 and so on while the SDK reports more.
     */
    public static final int GET_TEMPLATE_START_OFFSET = 0;

    public static final int GET_TEMPLATE_BATCH_SIZE = 20;

    /**
     * Duration value for which progress cannot be computed; onCompileProgress skips the report
     * instead of dividing by it.
     */
    public static final int VIDEO_DURATION = 0;

    /**
     * Minimum gap in ms between two accepted exportVideo calls. A call 4999 ms after the last
     * accepted one throws EXPORT_VIDEO_TOO_FREQUENT, while a call at 5000 ms passes.
     */
    public static final long EXPORT_INTERVAL_TIME = 5000L;

    /**
     * Receives every asynchronous result. When it is null, results are dropped, because every
     * report goes through getCallback's Optional. Some failure paths cast it to ReportCallback.
     */
    public ReplayCallback callback = null;

    /**
     * Normalized output directory set by init. Exports write to outputPath + fileName by plain
     * string concatenation, so any separator has to come from one of the two values.
     */
    public String outputPath;

    /**
     * Wall-clock time of the last accepted export. It is zero before the first call, which lets
     * that call through.
     */
    public long lastExportVideoTimestamp;

    static {
        GameReplayManager.initTemplateManager(getInstance());
    }

    /**
     * get instance
     *
     * @return instance
     */
    public static TemplateManagerImpl getInstance() {
        return INSTANCE;
    }

    /**
     * upload file to the cloud
     *
     * @param shareParam share param
     */
    private void uploadFile(ShareParam shareParam) {
        // Runs on the pool thread started by applyShare. A response to the upload request
        // continues in processApplyUploadSuccess, and a failure of the request itself reports
        // APPLY_UPLOAD_FILE_FAILED with a message.
        File file = new File(shareParam.getFilePath());
        PgsEdgeService.getInstance().applyFileUpload(file)
                .addOnSuccessListener(
                        response -> processApplyUploadSuccess(file, shareParam.getTemplateId(), response))
                .addOnFailureListener(error -> {
                    LogUtils.e(TAG, "Exception happened when apply upload.", error);
                    getCallback().ifPresent(callback -> callback.onApplyShare(
                            new ShareResult().of(ReplayErrorCode.APPLY_UPLOAD_FILE_FAILED,
                                    "Exception happened when apply upload.")));
                });
    }

    /**
     * process result of apply upload.
     *
     * @param file file.
     * @param templateId template id.
     * @param response response of apply upload.
     */
    private void processApplyUploadSuccess(File file, String templateId,
        HttpBaseResponse<FileUploadApplyResponse> response) {
        // The response is usable only when the return code is success and the data payload is
        // present. Both are needed because the upload info and the file id are read from that
        // payload.
        RtnCode applyUploadRtn = RtnCodeUtils.getRtn(response);
        if (!applyUploadRtn.isSuccess() || response.getResponse().getData() == null) {
            getCallback().ifPresent(callback -> callback.onApplyShare(
                    new ShareResult().of(ReplayErrorCode.APPLY_UPLOAD_FILE_FAILED)));
            LogUtils.e(TAG, "Apply upload file failed, rtcCode:" + applyUploadRtn.getCode() + ", rtnMsg:"
                    + applyUploadRtn.getMsg());
            return;
        }
        // The upload is a direct call whose returned response is checked at once, so it runs on
        // whichever thread delivered the apply-upload success. Its response becomes a RtnCode the
        // same way the service responses do.
        RtnCode uploadRtn = RtnCodeUtils.getRtn(UploadUtils.fileUpload(file,
                response.getResponse().getData().getFileUploadInfo(), MS_TIMEOUT));
        if (!uploadRtn.isSuccess()) {
            getCallback().ifPresent(callback -> callback.onApplyShare(
                    new ShareResult().of(ReplayErrorCode.UPLOAD_FILE_FAILED)));
            LogUtils.e(TAG, "Upload file failed. rtnCode:" + uploadRtn.getCode() + ",rtnMsg:" + uploadRtn.getMsg());
            return;
        }
        // The file id from the apply step ties the confirm request and the share request to the
        // uploaded file.
        String fileId = response.getResponse().getData().getFileId();
        PgsEdgeService.getInstance().confirmFileUpload(fileId)
                .addOnSuccessListener(confirmResponse -> processConfirmUploadSuccess(confirmResponse, fileId, templateId))
                .addOnFailureListener(error -> {
                    LogUtils.e(TAG, "Exception happened when confirm upload.", error);
                    getCallback().ifPresent(callback -> callback.onApplyShare(
                            new ShareResult().of(ReplayErrorCode.CONFIRM_UPLOAD_FILE_FAILED,
                                    "Exception happened when confirm upload.")));
                });
    }

    /**
     * process result of confirm upload.
     *
     * @param response response of confirm upload.
     * @param fileId file id.
     * @param templateId template id.
     */
    private void processConfirmUploadSuccess(HttpBaseResponse<BaseResponse> response, String fileId,
        String templateId) {
        // A failed confirmation ends the flow with CONFIRM_UPLOAD_FILE_FAILED, and no share is
        // requested.
        RtnCode confirmUploadRtn = RtnCodeUtils.getRtn(response);
        if (!confirmUploadRtn.isSuccess()) {
            LogUtils.e(TAG, "Confirm file upload failed. FileId:" + fileId + ",rtnCode:" +
                    confirmUploadRtn.getCode());
            getCallback().ifPresent(callback -> callback.onApplyShare(
                    new ShareResult().of(ReplayErrorCode.CONFIRM_UPLOAD_FILE_FAILED)));
            return;
        }
        // The share is requested for this file and template only after the upload is confirmed.
        // The returned URL goes through GrsManager to build the landing-page URL that the callback
        // receives.
        PgsEdgeService.getInstance().applyShare(fileId, templateId)
                .addOnSuccessListener(shareResponse -> {
                    RtnCode applyShareRtn = RtnCodeUtils.getRtn(shareResponse);
                    if (!applyShareRtn.isSuccess()) {
                        LogUtils.e(TAG, "Apply share failed, rtcCode:" + applyShareRtn.getCode() +
                                ", shareRtn:" + applyShareRtn.getMsg());
                        getCallback().ifPresent(callback -> callback.onApplyShare(
                                new ShareResult().of(ReplayErrorCode.APPLY_SHARE_FAILED)));
                        return;
                    }
                    String shareUrl = shareResponse.getResponse().getData().getUrl();
                    getCallback().ifPresent(callback -> callback.onApplyShare(
                            new ShareResult().of(ReplayErrorCode.SUCCESS)
                                    .setUrl(GrsManager.getInstance().getLandingPageUrl(shareUrl))));
                }).addOnFailureListener(error -> {
                    LogUtils.e(TAG, "Exception happened when get share url.", error);
                    getCallback().ifPresent(callback -> callback.onApplyShare(new ShareResult().of(
                            ReplayErrorCode.APPLY_SHARE_FAILED, "Exception happened when get share url.")));
                });
    }

    @Override
    public boolean init(InitParam initParam) {
        // A null param or an empty output path fails before any state changes. An empty API key
        // fails after outputPath has already been stored.
        if (Objects.isNull(initParam) || StringUtils.isEmpty(initParam.getOutputPath())) {
            return false;
        }
        this.outputPath = FileUtils.normalizePath(initParam.getOutputPath());
        String apiKey = initParam.getApiKey();
        if (StringUtils.isEmpty(apiKey)) {
            LogUtils.e(TAG, "Template manager init failed by apiKey is null.");
            return false;
        }
        // The key is set on the shared MediaApplication instance, not on this manager.
        MediaApplication.getInstance().setApiKey(apiKey);
        return true;
    }

    @Override
    public void setCallback(ReplayCallback templateCallback) {
        // Replacing the callback affects flows already in flight, because every report reads this
        // field when it fires.
        callback = templateCallback;
    }

    @Override
    public void queryTemplates() {
        // Called with null here, whereas exportVideo passes a single template id.
        PgsEdgeService.getInstance().queryEffectiveTemplate(null).addOnSuccessListener(response -> {
            RtnCode rtn = RtnCodeUtils.getRtn(response);
            if (!rtn.isSuccess()) {
                getCallback().ifPresent(callback -> callback.onQueryTemplates(
                        new TemplateResult().of(ReplayErrorCode.QUERY_TEMPLATES_FAILED)));
                LogUtils.e(TAG, "query effective templates failed, by rtcCode: " + rtn.getCode() + ", rtnMsg: "
                        + rtn.getMsg());
                return;
            }
            List<TemplateInfo> templateInfoList = response.getResponse().getData();
            // An empty or missing list ends the query with success and an empty template list, and
            // the template SDK is not contacted.
            if (CollectionUtils.isEmpty(templateInfoList)) {
                getCallback().ifPresent(callback -> callback.onQueryTemplates(
                        new TemplateResult().of(ReplayErrorCode.SUCCESS).setTemplates(new ArrayList<>())));
                return;
            }
            filterEffectiveTemplate(templateInfoList);
        }).addOnFailureListener(error -> {
            LogUtils.e(TAG, "query effective templates failed.", error);
            getCallback().ifPresent(callback -> callback.onQueryTemplates(
                    new TemplateResult().of(ReplayErrorCode.QUERY_TEMPLATES_FAILED)));
        });
    }

    @Override
    public void applyShare(ShareParam shareParam) {
        // Sharing runs on the SDK pool. An exception thrown while starting the upload is reported
        // as a failed share.
        SdkThreadPool.DEFAULT_THREAD_POOL.defaultExecutor().execute(() -> {
            try {
                uploadFile(shareParam);
            } catch (Exception e) {
                LogUtils.e(TAG, "apply share failed by exception: ", e);
                getCallback().ifPresent(callback -> callback.onApplyShare(
                        new ShareResult().of(ReplayErrorCode.APPLY_SHARE_FAILED, "apply share failed by exception.")));
            }
        });
    }

    private void filterEffectiveTemplate(List<TemplateInfo> effectiveTemplates) {
        // A one-element array lets the anonymous callback flip a flag. A second onSuccess from the
        // SDK is ignored, so paging and its final report run only once; onFail is not guarded.
        final boolean[] alreadySuccessCallback = {false};
        HVETemplateManager.getInstance().getColumnInfos(new HVETemplateManager.HVETemplateColumnsCallback() {
            @Override
            public void onFail(int errorCode) {
                Log.e(TAG, "get custom list failed");
                getCallback().ifPresent(callback -> callback.onQueryTemplates(
                        new TemplateResult().of(ReplayErrorCode.QUERY_TEMPLATES_FAILED)));
            }

            @Override
            public void onSuccess(List<HVEColumnInfo> columnInfos) {
                if (!alreadySuccessCallback[0]) {
                    afterGetColumnsSuccess(columnInfos, effectiveTemplates);
                    alreadySuccessCallback[0] = true;
                }
            }
        });
    }

    private void afterGetColumnsSuccess(List<HVEColumnInfo> columnInfos, List<TemplateInfo> effectiveTemplates) {
        HVEColumnInfo columnInfo = null;
        // Takes the first non-null column whose name equals GAME_COLUMN_NAME; later matches are
        // ignored.
        for (int i = 0; i < columnInfos.size(); i++) {
            HVEColumnInfo tmpColumnInfo = columnInfos.get(i);
            if (Objects.nonNull(tmpColumnInfo) &&
                    Objects.equals(tmpColumnInfo.getColumnName(), GAME_COLUMN_NAME)) {
                columnInfo = tmpColumnInfo;
                break;
            }
        }
        if (columnInfo == null) {
            Log.e(TAG, "get custom column failed.");
            getCallback().ifPresent(callback -> callback.onQueryTemplates(
                    new TemplateResult().of(ReplayErrorCode.QUERY_TEMPLATES_FAILED)));
            return;
        }
        // Paging starts with an empty accumulator that every page appends to.
        getTemplateAndFilter(columnInfo.getColumnId(), GET_TEMPLATE_START_OFFSET,
                effectiveTemplates, new ArrayList<>());
    }

    private void getTemplateAndFilter(String columnId, int offset, List<TemplateInfo> effectiveTemplates,
                                      List<HVETemplateInfo> currentProcess) {
        // Recursive paging. Each onSuccess appends its page to currentProcess and, while hasMore
        // is true, requests the next page at offset + 20 with the same list. Only the last page
        // triggers filtering and the report; for example, pages of 20, 20 and 7 give 47 entries
        // before filtering.
        HVETemplateManager.getInstance().getTemplateInfos(columnId, GET_TEMPLATE_BATCH_SIZE, offset, true,
                new HVETemplateManager.HVETemplateInfosCallback() {
            @Override
            public void onFail(int errorCode) {
                Log.e(TAG, "get template list failed.");
                // The SDK error code is passed on through ReportCallback, so this cast requires
                // the registered callback to implement it.
                getCallback().ifPresent(callback -> ((ReportCallback) callback).onQueryTemplatesWithHveErrorCode(
                        new TemplateResult().of(ReplayErrorCode.QUERY_TEMPLATES_FAILED), errorCode));
            }

            @Override
            public void onSuccess(List<HVETemplateInfo> templateInfos, boolean hasMore) {
                if (CollectionUtils.isNotEmpty(templateInfos)) {
                    currentProcess.addAll(templateInfos);
                }
                if (hasMore) {
                    getTemplateAndFilter(columnId, offset + GET_TEMPLATE_BATCH_SIZE,
                            effectiveTemplates, currentProcess);
                    return;
                }
                // Keeps only SDK templates whose id is in the server's effective list, in SDK
                // order. Effective ids that the SDK did not return are dropped.
                List<String> effectiveTemplateIds = effectiveTemplates.stream().map(TemplateInfo::getTemplateId)
                        .collect(Collectors.toList());
                List<TemplateDetail> templateDetails = toTemplateDetails(currentProcess.stream()
                        .filter(template -> effectiveTemplateIds.contains(template.getId()))
                        .collect(Collectors.toList()));
                getCallback().ifPresent(callback -> callback.onQueryTemplates(
                        new TemplateResult().of(ReplayErrorCode.SUCCESS).setTemplates(templateDetails)));
            }
        });
    }

    /**
     * Maps each SDK template to a detail with only its id and segment count. A null list gives an
     * empty list.
     */
    private List<TemplateDetail> toTemplateDetails(List<HVETemplateInfo> hveTemplateInfos) {
        if (hveTemplateInfos == null) {
            return new ArrayList<>();
        }
        List<TemplateDetail> templateDetails = new ArrayList<>();
        for (HVETemplateInfo hveTemplateInfo : hveTemplateInfos) {
            TemplateDetail templateDetail = new TemplateDetail();
            templateDetail.setTemplateId(hveTemplateInfo.getId());
            templateDetail.setSegmentsCount(hveTemplateInfo.getSegmentsCount());
            templateDetails.add(templateDetail);
        }
        return templateDetails;
    }

    @Override
    public void exportVideo(ExportParam exportParam) {
        // Validation against outputPath and the throttle run synchronously on the caller's thread,
        // before any request is sent.
        exportParam.checkParam(outputPath);
        String templateId = exportParam.getTemplateId();
        List<String> importFilePaths = exportParam.getImportFilePaths();
        long lastTimestamp = lastExportVideoTimestamp;
        if (System.currentTimeMillis() - lastTimestamp < EXPORT_INTERVAL_TIME) {
            throw new ReplayException(ReplayErrorCode.EXPORT_VIDEO_TOO_FREQUENT);
        }
        // The timestamp is taken once the call passes the throttle, not when the export ends. A
        // call that later fails the server check still starts the 5 s window.
        lastExportVideoTimestamp = System.currentTimeMillis();
        // Server check for this one template. An empty result means the template is not effective
        // and ends the export with TEMPLATE_NOT_VALID.
        PgsEdgeService.getInstance().queryEffectiveTemplate(templateId).addOnSuccessListener(response -> {
            RtnCode rtn = RtnCodeUtils.getRtn(response);
            if (!rtn.isSuccess()) {
                getCallback().ifPresent(callback -> callback.onVideoExported(
                        RecordResult.of(ReplayErrorCode.QUERY_TEMPLATES_FAILED)));
                LogUtils.e(TAG, "query effective templates failed, by rtcCode: " + rtn.getCode() +
                        ", rtnMsg: " + rtn.getMsg());
                return;
            }
            List<TemplateInfo> templateInfoList = response.getResponse().getData();
            if (CollectionUtils.isEmpty(templateInfoList)) {
                getCallback().ifPresent(callback -> callback.onVideoExported(
                        RecordResult.of(ReplayErrorCode.TEMPLATE_NOT_VALID)));
                return;
            }
            exportVideo(exportParam, templateId, importFilePaths);
        }).addOnFailureListener(error -> {
            LogUtils.e(TAG, "query effective templates failed.", error);
            getCallback().ifPresent(callback -> callback.onVideoExported(
                    RecordResult.of(ReplayErrorCode.QUERY_TEMPLATES_FAILED)));
        });
    }

    private void exportVideo(ExportParam exportParam, String templateId, List<String> importFilePaths) {
        HVETemplateManager.getInstance().getTemplateProject(templateId,
                new HVETemplateManager.HVETemplateProjectCallback() {
            @Override
            public void onFail(int errorCode) {
                LogUtils.e(TAG, "get template detail failed. error:" + errorCode);
                getCallback().ifPresent(callback -> ((ReportCallback) callback).onVideoExportedWithHveErrorCode(
                        RecordResult.of(ReplayErrorCode.GET_TEMPLATE_FAIL), errorCode));
            }

            @Override
            public void onProgress(int progress) {
                LogUtils.d(TAG, "get template info : " + progress + "%");
            }

            @Override
            public void onSuccess(List<HVETemplateElement> templateElements) {
                // Copies the caller's paths and, when there are fewer paths than template slots,
                // pads the list by cycling through them. For example, 2 paths and 5 slots give
                // missingCount 3, which adds paths[0], paths[1], paths[0] for 5 entries.
                List<String> filePathList = new ArrayList<>(importFilePaths);
                if (importFilePaths.size() < templateElements.size()) {
                    int missingCount = templateElements.size() - importFilePaths.size();
                    for (int i = 0; i < missingCount; i++) {
                        filePathList.add(importFilePaths.get(i % importFilePaths.size()));
                    }
                }
                if (CollectionUtils.isEmpty(templateElements)) {
                    getCallback().ifPresent(callback -> callback.onVideoExported(
                            RecordResult.of(ReplayErrorCode.TEMPLATE_UNSUPPORTED_EDIT)));
                    return;
                }
                // Slots are filled in ascending getOrder, so the i-th path goes to the element
                // with the i-th smallest order. Paths beyond the slot count are ignored.
                List<HVETemplateElement> sortedTemplateElements = templateElements.stream()
                        .sorted(Comparator.comparingInt(HVETemplateElement::getOrder))
                        .collect(Collectors.toList());
                for (int i = 0; i < sortedTemplateElements.size(); i++) {
                    HVETemplateElement templateElement = sortedTemplateElements.get(i);
                    templateElement.setUrl(filePathList.get(i));
                }
                afterTemplateProjectSuccess(exportParam, sortedTemplateElements);
            }
        });
    }

    private void afterTemplateProjectSuccess(ExportParam exportParam,
                                             List<HVETemplateElement> templateElements) {
        String templateId = exportParam.getTemplateId();
        // The project is prepared after slot URLs are set on the elements, which are then passed
        // to the editor's create call.
        HVETemplateManager.getInstance().prepareTemplateProject(templateId,
                new HVETemplateManager.HVETemplateProjectPrepareCallback() {
            @Override
            public void onFail(int errorCode) {
                LogUtils.e(TAG, "prepareTemplateProject failed. error:" + errorCode);
                getCallback()
                        .ifPresent(callback -> ((ReportCallback) callback).onVideoExportedWithHveErrorCode(
                                RecordResult.of(ReplayErrorCode.PREPARE_TEMPLATE_FAIL), errorCode));
            }

            @Override
            public void onProgress(int progress) {
                LogUtils.d(TAG, "prepareTemplateProject : " + progress + "%");
            }

            @Override
            public void onSuccess() {
                LogUtils.i(TAG, "prepareTemplateProject success.");
                // The editor is built from the template id and the filled elements, and its
                // environment is initialised before the timeline is read.
                HuaweiVideoEditor editor = HuaweiVideoEditor
                        .create(templateId, templateElements);
                try {
                    editor.initEnvironment();
                    editor.a(true);
                    HVETimeLine timeLine = editor.getTimeLine();
                    // Each strategy returns a count of replacements. Stickers and words both act
                    // on the sticker lanes, and audio acts on the audio lanes. These counts, with
                    // the slot count as the video count, make up the event extra JSON.
                    int stickerCount = ReplaceStrategyFactory.createStrategy(Constants.STICKER_NAME)
                            .replace(timeLine.getAllStickerLane(), exportParam.getReplaceStickerPaths(), callback);
                    int wordCount = ReplaceStrategyFactory.createStrategy(Constants.WORD_NAME)
                            .replace(timeLine.getAllStickerLane(), exportParam.getReplaceWords(), callback);
                    int audioCount = ReplaceStrategyFactory.createStrategy(Constants.AUDIO_NAME)
                            .replace(timeLine.getAllAudioLane(), exportParam.getReplaceAudioPaths(), callback);
                    String eventExtra = buildReplaceEventExtra(templateElements.size(), audioCount, stickerCount,
                            wordCount);
                    // Rendering runs on the SDK pool instead of inside the prepare callback.
                    SdkThreadPool.DEFAULT_THREAD_POOL.defaultExecutor()
                            .execute(() -> exportVideo(editor, exportParam.getFileName(), eventExtra));
                } catch (Exception e) {
                    LogUtils.e(TAG, "editor unknown ERROR.");
                    getCallback().ifPresent(callback -> callback.onVideoExported(
                            RecordResult.of(ReplayErrorCode.EXPORT_VIDEO_FAIL)));
                }
            }
        });
    }

    private Optional<ReplayCallback> getCallback() {
        // Wraps the field at each read, so every report goes to whichever callback is current.
        return Optional.ofNullable(callback);
    }

    private void exportVideo(HuaweiVideoEditor editor, String fileName, String eventExtra) {
        // Output dimensions come from the cached export size, and the file is written to
        // outputPath + fileName.
        Point exportSize = SDKContextCache.getInstance().getExportSize();
        HVEVideoProperty property = new HVEVideoProperty(exportSize.x, exportSize.y);
        new HVEExportManager().exportVideo(editor, new HVEExportManager.HVEExportVideoCallback() {
            @Override
            public void onCompileFailed(int errCode, String errorMsg) {
                LogUtils.e(TAG, "exportVideo failed. errCode:" + errCode + ", errorMsg:" + errorMsg);
                getCallback().ifPresent(callback -> ((ReportCallback) callback).onVideoExportedWithHveErrorCode(
                        RecordResult.of(ReplayErrorCode.EXPORT_VIDEO_FAIL), errCode));
            }

            @Override
            public void onCompileFinished(String exportFilePath, Uri thumbNailUri) {
                LogUtils.i(TAG, "exportVideo onCompileFinished success, export video path: "
                        + exportFilePath);
                // The success event carries the replacement-count JSON built before the export. It
                // is sent before the callback receives the exported path.
                EventUtils.reportClientEvent(new ReportEventData(10006,
                        ReplayErrorCode.SUCCESS.getCode(), eventExtra));
                getCallback().ifPresent(callback ->
                        callback.onVideoExported(RecordResult.of(ReplayErrorCode.SUCCESS)
                                .setFilePath(exportFilePath)));
            }

            @Override
            public void onCompileProgress(long progressIndex, long duration) {
                LogUtils.d(TAG, "exportVideo current time: " + progressIndex + ", duration: "
                        + duration);
                // A zero duration would make the division below fail, so such updates are logged
                // and skipped.
                if (duration == VIDEO_DURATION) {
                    LogUtils.i(TAG, "duration 0");
                    return;
                }
                // The multiplication is done in long before the cast. For example, progressIndex
                // 1500 and duration 6000 give 150000 / 6000 = 25. Values above 100 are capped.
                int videoProgress = (int) ((progressIndex * PERCENT) / duration);
                if (videoProgress >= PERCENT) {
                    videoProgress = PERCENT;
                }
                // Copied to an effectively final local so that the lambda can capture it.
                int finalVideoProgress = videoProgress;
                getCallback().ifPresent(callback -> callback.onExportProgress(finalVideoProgress));
            }
        }, property, outputPath + fileName);
    }

    private String buildReplaceEventExtra(int videoCount, int audioCount, int stickerCount,
                                          int wordCount) {
        // Serialises the four counts with Gson into a JSON object keyed by the video, audio,
        // sticker and word name constants. Key order follows the HashMap, not the order of
        // insertion.
        HashMap<String, Integer> replaceEventMap = new HashMap<>();
        replaceEventMap.put(Constants.VIDEO_NAME, videoCount);
        replaceEventMap.put(Constants.AUDIO_NAME, audioCount);
        replaceEventMap.put(Constants.STICKER_NAME, stickerCount);
        replaceEventMap.put(Constants.WORD_NAME, wordCount);
        return new Gson().toJson(replaceEventMap);
    }
}
