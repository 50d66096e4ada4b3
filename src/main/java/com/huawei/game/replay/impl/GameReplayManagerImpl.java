/*
 * Implements the replay SDK entry point as a process-wide singleton that validates each request
 * and hands it to the record or template manager. register wraps the caller's callback in
 * InnerReplayCallback and a dynamic proxy, then stores it in the shared static callback field.
 * init loads the optional managers, caches the init parameters, starts error reporting and logs in
 * asynchronously. It sets inited only when the login succeeds, so callers must register, call init
 * and wait for a successful onInit before any other operation. Validation failures are thrown as
 * ReplayException and turned into the matching callback result, so the public methods report
 * errors through the callback and never throw them.
 */
package com.huawei.game.replay.impl;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.huawei.game.replay.GameReplayManager;
import com.huawei.game.replay.callback.ReplayCallback;
import com.huawei.game.replay.callback.ReplayInvocationHandler;
import com.huawei.game.replay.common.cache.SDKContextCache;
import com.huawei.game.replay.common.constants.Constants;
import com.huawei.game.replay.common.exceptions.ReplayErrorCode;
import com.huawei.game.replay.common.exceptions.ReplayException;
import com.huawei.game.replay.common.grs.GrsManager;
import com.huawei.game.replay.common.https.service.PgsEdgeService;
import com.huawei.game.replay.common.model.ClipParam;
import com.huawei.game.replay.common.model.ExportParam;
import com.huawei.game.replay.common.model.InitParam;
import com.huawei.game.replay.common.model.InitResult;
import com.huawei.game.replay.common.model.RecordParam;
import com.huawei.game.replay.common.model.RecordResult;
import com.huawei.game.replay.common.model.RtnCode;
import com.huawei.game.replay.common.model.ShareParam;
import com.huawei.game.replay.common.model.ShareResult;
import com.huawei.game.replay.common.model.TemplateResult;
import com.huawei.game.replay.common.threads.SdkThreadPool;
import com.huawei.game.replay.common.utils.FileUtils;
import com.huawei.game.replay.common.utils.LogUtils;
import com.huawei.game.replay.common.utils.RtnCodeUtils;
import com.huawei.game.replay.common.utils.StringUtils;
import com.huawei.game.replay.internal.callback.InnerReplayCallback;
import com.huawei.game.replay.internal.report.ReplayErrorReportService;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Optional;

/**
 * The type Replay manager.
 */
public class GameReplayManagerImpl extends GameReplayManager {
    public static final String TAG = "GameReplayManagerImpl";
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes; checkFile rejects a length equal to this, so the
     * largest accepted file is 52,428,799 bytes.
     */
    public static final int MAX_UPLOAD_FILE_SIZE = 50 * 1024 * 1024;

    /**
     * Throws NOT_ALLOW unless INTERNET is granted to the cached SDK context; exportVideo turns
     * that into an onVideoExported error.
     */
    private void checkExportVideoPermission() {
        if (ContextCompat.checkSelfPermission(SDKContextCache.getInstance().getContext(), Manifest.permission.INTERNET)
            != PackageManager.PERMISSION_GRANTED) {
            throw new ReplayException(ReplayErrorCode.NOT_ALLOW);
        }
    }

    /**
     * Checks run in a fixed order and the first failure wins: path validity, .mp4 suffix,
     * existence, then size. A missing file named clip.avi therefore reports FILE_NAME_TYPE_ERR,
     * not FILE_NOT_EXIST.
     */
    private void checkFile(String filePath) {
        if (!FileUtils.filePathIsValidNew(filePath)) {
            LogUtils.e(TAG, "Upload file failed. Filepath invalid.");
            throw new ReplayException(ReplayErrorCode.PARAM_INVALID, Constants.ParamInvalidInfo.FILE_PATH_CHECK_FAILED);
        }

        if (!filePath.endsWith(Constants.FILE_SUFFIX_MP4)) {
            LogUtils.e(TAG, "Upload file failed. Filepath suffix error.");
            throw new ReplayException(ReplayErrorCode.PARAM_INVALID, Constants.ParamInvalidInfo.FILE_NAME_TYPE_ERR);
        }

        File file = new File(filePath);
        if (!file.exists()) {
            LogUtils.e(TAG, "Upload file failed. Fle is not exists");
            throw new ReplayException(ReplayErrorCode.FILE_NOT_EXIST);
        }

        // Empty files are rejected too, so the accepted range is 1 to 52,428,799 bytes; a file of
        // exactly 50 MiB fails.
        if (file.length() <= 0 || file.length() >= MAX_UPLOAD_FILE_SIZE) {
            LogUtils.e(TAG, "upload file failed. File size exceed");
            throw new ReplayException(ReplayErrorCode.PARAM_INVALID, Constants.ParamInvalidInfo.FILE_SIZE_ERR);
        }
    }

    /**
     * inited becomes true only in the login success listeners and false in destroy, so any call
     * made between init and a successful onInit fails with NOT_INIT.
     */
    private void checkInited() {
        if (!inited) {
            LogUtils.e(TAG, "Not init yet, please call init method first.");
            throw new ReplayException(ReplayErrorCode.NOT_INIT);
        }
    }

    /**
     * Recording is refused with NOT_RECORD_AUDIO when RECORD_AUDIO is not granted; callers report
     * this through onStart.
     */
    private void checkRecordPermission() {
        if (ContextCompat.checkSelfPermission(SDKContextCache.getInstance().getContext(),
            Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            throw new ReplayException(ReplayErrorCode.NOT_RECORD_AUDIO);
        }
    }

    /**
     * Client-secret login takes the service token, access token and player id all from the
     * response. A non-success return code is passed to onInit unchanged, and a failed call reports
     * INNER_ERR; in both cases inited stays false, so init can be called again.
     */
    private void credentialLogin(InitParam initParam) {
        PgsEdgeService.getInstance().credentialLogin(initParam).addOnSuccessListener(getTokenResponse -> {
            RtnCode rtn = RtnCodeUtils.getRtn(getTokenResponse);
            if (!rtn.isSuccess()) {
                LogUtils.e(TAG, "Login failed, rtcCode: " + rtn.getCode() + ", rtnMsg: " + rtn.getMsg());
                getCallback().ifPresent(callback -> callback.onInit(new InitResult(rtn)));
            } else {
                inited = true;
                SDKContextCache.getInstance().setServiceToken(getTokenResponse.getResponse().getServiceToken());
                SDKContextCache.getInstance().setAccessToken(getTokenResponse.getResponse().getAccessToken());
                SDKContextCache.getInstance().setPlayerId(getTokenResponse.getResponse().getPlayerId());
                getCallback().ifPresent(callback -> callback.onInit(new InitResult(ReplayErrorCode.SUCCESS)));
            }
        })
            .addOnFailureListener(e -> {
                LogUtils.e(TAG, "Login exception, msg: " + e.getMessage());
                getCallback().ifPresent(callback -> callback.onInit(new InitResult(ReplayErrorCode.INNER_ERR)));
            });
    }

    /**
     * The proxy implements every interface of the wrapped object's class and routes each callback
     * method through ReplayInvocationHandler; the cast holds only because ReplayCallback is among
     * those interfaces.
     */
    private ReplayCallback getProxy(final ReplayCallback callBack) {
        return (ReplayCallback) Proxy.newProxyInstance(GameReplayManagerImpl.class.getClassLoader(),
            callBack.getClass().getInterfaces(),
            new ReplayInvocationHandler(callBack));
    }

    /**
     * Before register succeeds, callback is null, and every error result is silently dropped
     * instead of reported.
     */
    private Optional<ReplayCallback> getCallback() {
        return Optional.ofNullable(callback);
    }

    /**
     * Holder class: the instance is created when Singleton is first initialised, which JVM class
     * initialisation makes thread-safe.
     */
    public static class Singleton {
        public static final GameReplayManagerImpl INSTANCE = new GameReplayManagerImpl();
    }

    private GameReplayManagerImpl() {
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static GameReplayManagerImpl getInstance() {
        return GameReplayManagerImpl.Singleton.INSTANCE;
    }

    /**
     * Class.forName only probes whether the record module is on the classpath. If the class is
     * absent, a warning is logged and true is returned, so init goes on without it. False is
     * returned only when a non-null recordManager rejects the parameters.
     */
    private boolean loadRecordManager(InitParam initParam) {
        try {
            Class.forName("com.huawei.game.replay.replayrecord.RecordManagerImpl");
            if (recordManager != null && !recordManager.init(initParam)) {
                LogUtils.e(TAG, "loadRecordManager failed by init failed");
                return false;
            }
        } catch (ClassNotFoundException e) {
            LogUtils.w(TAG, "loadRecordManager warning by ClassNotFoundException:" + e.getException());
        }
        return true;
    }

    /**
     * Same rule as loadRecordManager, for the template module: a missing class is tolerated, and
     * only a failed init of a non-null templateManager makes init fail.
     */
    private boolean loadTemplateManager(InitParam initParam) {
        try {
            Class.forName("com.huawei.game.replay.replaytemplate.TemplateManagerImpl");
            if (templateManager != null && !templateManager.init(initParam)) {
                LogUtils.e(TAG, "loadTemplateManager failed by init failed");
                return false;
            }
        } catch (ClassNotFoundException e) {
            LogUtils.w(TAG, "loadTemplateManager warning by ClassNotFoundException:" + e.getException());
        }
        return true;
    }

    /**
     * The file is checked before delegation, so an invalid path, non-mp4 name or out-of-range size
     * reaches onApplyShare without the template manager being called.
     */
    @Override
    public void applyShare(ShareParam shareParam) {
        try {
            checkInited();
            checkFile(shareParam.getFilePath());
            templateManager.applyShare(shareParam);
        } catch (ReplayException e) {
            getCallback().ifPresent(callback -> callback.onApplyShare(new ShareResult().of(e)));
        }
    }

    /**
     * The error result carries the caller's tag from clipParam, so concurrent clip requests can be
     * matched to their failures.
     */
    @Override
    public void clipVideo(ClipParam clipParam) {
        try {
            checkInited();
            recordManager.clipVideo(clipParam);
        } catch (ReplayException e) {
            getCallback().ifPresent(callback -> callback.onVideoClipped(RecordResult.of(e).setTag(clipParam.getTag())));
        }
    }

    @Override
    public void stopRecord() {
        try {
            checkInited();
            recordManager.stopRecord();
        } catch (ReplayException e) {
            getCallback().ifPresent(callback -> callback.onStop(RecordResult.of(e)));
        }
    }

    @Override
    public void destroy() {
        // destroy() before a successful login only stops the error reporting that init started,
        // which leaves any cached init state in place.
        if (!inited) {
            ReplayErrorReportService.getInstance().stopErrorReport();
            return;
        }
        // finally resets login state, cached context and GRS data and stops error reporting even
        // if recordManager.destroy throws; that exception still propagates to the caller.
        try {
            recordManager.destroy();
        } finally {
            inited = false;
            SDKContextCache.getInstance().clear();
            GrsManager.getInstance().clear();
            ReplayErrorReportService.getInstance().stopErrorReport();
        }
    }

    /**
     * Export needs both a successful login and the INTERNET permission; the error code and message
     * are logged before the failure is reported.
     */
    @Override
    public void exportVideo(ExportParam exportParam) {
        try {
            checkInited();
            checkExportVideoPermission();
            templateManager.exportVideo(exportParam);
        } catch (ReplayException e) {
            LogUtils.e(TAG, "errorCode : " + e.getErrorCode() + "errorMsg : " + e.getMessage());
            getCallback().ifPresent(callback -> callback.onVideoExported(RecordResult.of(e)));
        }
    }

    /**
     * Without a callback, init cannot report any result, so it only logs and returns. A second
     * init issued before the first login completes passes the inited check, because inited is
     * still false at that point.
     */
    @Override
    public void init(InitParam initParam) {
        if (callback == null) {
            LogUtils.e(TAG, "Please set callback by invoke GameReplayManager.create(callback) first.");
            return;
        }
        if (inited) {
            LogUtils.w(TAG, "GameReplayManager had inited.");
            return;
        }
        // The check short-circuits, so the template module is not loaded when the record module's
        // init fails; both failures are reported as PARAM_INVALID.
        if (!loadRecordManager(initParam) || !loadTemplateManager(initParam)) {
            callback.onInit(new InitResult(ReplayErrorCode.PARAM_INVALID));
            return;
        }

        SDKContextCache.getInstance().setInitParam(initParam);
        GrsManager.getInstance().init(SDKContextCache.getInstance().getContext());
        LogUtils.init(initParam);
        startErrorReportSchedule();
        // A client secret takes precedence over an access token. When both are empty, init reports
        // PARAM_INVALID, yet the parameters remain cached and error reporting has already started.
        if (!StringUtils.isEmpty(initParam.getClientSecret())) {
            credentialLogin(initParam);
        } else if (!StringUtils.isEmpty(initParam.getAccessToken())) {
            login(initParam);
        } else {
            callback.onInit(new InitResult(ReplayErrorCode.PARAM_INVALID));
        }
    }

    /**
     * Returns false instead of throwing before login, so it is safe to poll at any time.
     */
    @Override
    public boolean isRecording() {
        if (!inited) {
            return false;
        }
        return recordManager.isRecording();
    }

    @Override
    public void queryTemplates() {
        try {
            checkInited();
            templateManager.queryTemplates();
        } catch (ReplayException e) {
            getCallback().ifPresent(callback -> callback.onQueryTemplates(TemplateResult.of(e)));
        }
    }

    /**
     * A null callback returns null and keeps any earlier registration. Otherwise the new proxy
     * replaces the static callback that every manager instance shares.
     */
    public GameReplayManager register(ReplayCallback callback) {
        if (callback == null) {
            LogUtils.e(TAG, "register replay manger failed by ReplayCallback is null");
            return null;
        }
        GameReplayManager.callback = getProxy(new InnerReplayCallback(callback));
        return this;
    }

    /**
     * Checks and delegation run on the SDK thread pool, so the caller returns at once and failures
     * arrive later through onStart on a pool thread.
     */
    @Override
    public void startAutoRecord(RecordParam recordParam) {
        SdkThreadPool.CALL_THREAD_POOL.defaultExecutor().execute(() -> {
            try {
                checkInited();
                checkRecordPermission();
                recordManager.startAutoRecord(recordParam);
            } catch (ReplayException e) {
                getCallback().ifPresent(callback -> callback.onStart(RecordResult.of(e)));
            }
        });
    }

    /**
     * Same asynchronous flow as startAutoRecord, with the same NOT_INIT and NOT_RECORD_AUDIO
     * failures reported through onStart.
     */
    @Override
    public void startManualRecord(RecordParam recordParam) {
        SdkThreadPool.CALL_THREAD_POOL.defaultExecutor().execute(() -> {
            try {
                checkInited();
                checkRecordPermission();
                recordManager.startManualRecord(recordParam);
            } catch (ReplayException e) {
                getCallback().ifPresent(callback -> callback.onStart(RecordResult.of(e)));
            }
        });
    }

    /**
     * Access-token login keeps the access token from initParam; only the service token and player
     * id come from the response. The failure handling matches credentialLogin.
     */
    private void login(InitParam initParam) {
        PgsEdgeService.getInstance().login(initParam).addOnSuccessListener(getTokenResponse -> {
            RtnCode rtn = RtnCodeUtils.getRtn(getTokenResponse);
            if (!rtn.isSuccess()) {
                LogUtils.e(TAG, "Login failed, rtcCode: " + rtn.getCode() + ", rtnMsg: " + rtn.getMsg());
                getCallback().ifPresent(callback -> callback.onInit(new InitResult(rtn)));
            } else {
                inited = true;
                SDKContextCache.getInstance().setServiceToken(getTokenResponse.getResponse().getServiceToken());
                SDKContextCache.getInstance().setAccessToken(initParam.getAccessToken());
                SDKContextCache.getInstance().setPlayerId(getTokenResponse.getResponse().getPlayerId());
                getCallback().ifPresent(callback -> callback.onInit(new InitResult(ReplayErrorCode.SUCCESS)));
            }
        })
            .addOnFailureListener(e -> {
                LogUtils.e(TAG, "Login exception, msg: " + e.getMessage());
                getCallback().ifPresent(callback -> callback.onInit(new InitResult(ReplayErrorCode.INNER_ERR)));
            });
    }

    /**
     * Any exception from starting error reporting is logged and swallowed, so init still goes on
     * to login.
     */
    private void startErrorReportSchedule() {
        try {
            ReplayErrorReportService.getInstance().startErrorReport();
        } catch (Exception e) {
            LogUtils.e(TAG, "startErrorReportSchedule failed. " + e.getMessage());
        }
    }
}
