/*
 * Drives screen recording, clipping, template export and sharing through a lazily created
 * singleton around GameReplayManager. init must run first: it sets the activity, creates the
 * output folder and builds the manager with one shared event handler. Until then each recording or
 * editing call does nothing because the manager is null. Each call only issues a request; results
 * come back through the handler, which logs them and forwards them to the listener set by
 * setSimpleCallback, if any. Stopping a recording also starts a share of the new file, whose
 * result arrives through the share event.
 */
package com.pridevio.other.sdk;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;

import com.fenmevel.core.utils.ToastUtils;
import com.huawei.game.replay.GameReplayManager;
import com.huawei.game.replay.callback.ReplayCallback;
import com.huawei.game.replay.common.model.ClipParam;
import com.huawei.game.replay.common.model.ExportParam;
import com.huawei.game.replay.common.model.InitParam;
import com.huawei.game.replay.common.model.InitResult;
import com.huawei.game.replay.common.model.RecordParam;
import com.huawei.game.replay.common.model.RecordResult;
import com.huawei.game.replay.common.model.ShareParam;
import com.huawei.game.replay.common.model.ShareResult;
import com.huawei.game.replay.common.model.TemplateDetail;
import com.huawei.game.replay.common.model.TemplateResult;
import com.pridevio.sdk.base.BaseMethodPasser;
import com.pridevio.sdk.callback.XJGameReplayCallback;
import com.pridevio.sdk.utils.LogUtil;
import com.pridevio.sdk.utils.PermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HMSGameReplay {
    //单例
    private static HMSGameReplay instance = null;

    private HMSGameReplay() {
    }

    /**
     * The lock is only taken when no instance exists yet; the inner null check keeps concurrent
     * first calls from creating two instances.
     */
    private static HMSGameReplay create() {
        synchronized (HMSGameReplay.class) {
            if (instance == null) {
                instance = new HMSGameReplay();
            }
        }
        return instance;
    }

    public static HMSGameReplay getInstance() {
        return instance == null ? create() : instance;
    }

    /**
     * Set in init and used for toasts and permission checks, so those need init to have run.
     */
    private Activity activity;
    /**
     * Null until init; each public operation checks it and does nothing while it is null.
     */
    private GameReplayManager gameReplayManager;
    /**
     * Read by the handler when an event arrives, so the listener can be set before or after init
     * and may be left null.
     */
    private XJGameReplayCallback replayCallback;
    private ReplayCallback eventHandler;
    /**
     * These credentials are copied into InitParam by init.
     */
    String appId = "YOUR_APP_ID";
    String clientId = "YOUR_CLIENT_ID";
    String clientSecret = "YOUR_CLIENT_SECRET";
    String apiKey = "YOUR_API_KEY";

    public void setSimpleCallback(XJGameReplayCallback replayCallback) {
        this.replayCallback = replayCallback;
    }

    public void init(Activity activity, String openId) {
        this.activity = activity;
        eventHandler = createReplayEventHandler();
        // Output goes to an xj_game_replays folder inside the app's external DCIM files directory;
        // mkdirs also creates any missing parent folders.
        File replayFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DCIM), "xj_game_replays");
        if (!replayFile.exists()) {
            replayFile.mkdirs();
        }
        String path = replayFile.getAbsolutePath();

        // The handler is passed in here, before init is called, so the init result can reach
        // onInit and the listener.
        gameReplayManager = GameReplayManager.create(activity, eventHandler);

        // 初始化参数
        InitParam initParam = new InitParam()
                .setClientAppId(appId)
                .setClientId(clientId)
                .setClientSecret(clientSecret)
                .setOpenId(openId)
                .setApiKey(apiKey)
                .setOutputPath(path);

        // 调用初始化
        gameReplayManager.init(initParam);


    }

    /**
     * Checks the storage-write and audio-record permissions and returns early when both are
     * granted. Each missing one is requested on its own and labelled by its index, e.g.
     * HMSGameReplay0 and HMSGameReplay1 when both are missing; a grant is only logged.
     */
    public void checkPermissionsAndProceed() {
        List<String> neededPermissions = new ArrayList<>();
        String[] appNeedPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        for (int i = 0; i < appNeedPermissions.length; i++) {
            if (!PermissionUtil.checkPermission(activity, appNeedPermissions[i])) {
                neededPermissions.add(appNeedPermissions[i]);
            }
        }
        if (neededPermissions.isEmpty()) {
            LogUtil.e("ReplayCallback: 所有权限已授予.");
            return;
        }
        // 请求所有缺失的权限
        for (int i = 0; i < neededPermissions.size(); i++) {
            String permission = neededPermissions.get(i);
            boolean isFinalRequest = (i == neededPermissions.size() - 1);
            PermissionUtil.requestPermission(activity, permission, "HMSGameReplay" + i, "", new BaseMethodPasser() {
                @Override
                public void onPass() {
                    LogUtil.e("ReplayCallback: Permission granted for " + permission);
                }
            });
        }
    }

    /**
     * Runs the permission check, then in the same call asks for a recording of the given duration,
     * named from the current time in milliseconds, e.g. 1234 gives xj_1234.mp4; the outcome
     * arrives in onStart.
     */
    public void startManualRecord(Activity currentActivity, int duration) {
        checkPermissionsAndProceed();
        if (gameReplayManager != null) {
            RecordParam recordParam = new RecordParam()
                    .setFileName("xj_" + System.currentTimeMillis() + ".mp4")
                    .setDuration(duration)
                    .setActivity(currentActivity);
            gameReplayManager.startManualRecord(recordParam);
        }
    }

    /**
     * The stop result arrives in onStop, which also starts a share of the recorded file.
     */
    public void stopRecord() {
        if (gameReplayManager != null) {
            gameReplayManager.stopRecord();
        }
    }

    /**
     * Like startManualRecord, but the request carries only the activity, with no file name or
     * duration.
     */
    public void startAutoRecord(Activity currentActivity) {
        checkPermissionsAndProceed();
        if (gameReplayManager != null) {
            RecordParam autoRecordParam = new RecordParam().setActivity(currentActivity);
            gameReplayManager.startAutoRecord(autoRecordParam);
        }
    }

    /**
     * The clipped file path comes back through onVideoClipped.
     */
    public void clipVideo(int duration, String fileName, String tag) {
        if (gameReplayManager != null) {
            ClipParam clipParam = new ClipParam()
                    .setDuration(duration)
                    .setFileName(fileName)
                    .setTag(tag);
            gameReplayManager.clipVideo(clipParam);
        }
    }

    /**
     * The templates come back through onQueryTemplates and reach the listener as a JSON array
     * string.
     */
    public void queryTemplates() {
        if (gameReplayManager != null) {
            gameReplayManager.queryTemplates();
        }
    }

    /**
     * Export progress is reported through onExportProgress, and the finished file with its tag
     * through onVideoExported.
     */
    public void exportVideo(String fileName, String templateId,
                            List<String> importFilePaths,
                            List<String> replaceWords,
                            List<String> replaceStickerPaths,
                            List<String> replaceAudioPaths) {
        if (gameReplayManager != null) {
            ExportParam exportParam = new ExportParam()
                    .setFileName(fileName)
                    .setTemplateId(templateId)
                    .setImportFilePaths(importFilePaths)
                    .setReplaceWords(replaceWords)
                    .setReplaceStickerPaths(replaceStickerPaths)
                    .setReplaceAudioPaths(replaceAudioPaths);
            gameReplayManager.exportVideo(exportParam);
        }
    }

    /**
     * The share result and its URL come back through onApplyShare.
     */
    public void shareReplay(String filePath, String templateId) {
        if (gameReplayManager != null) {
            ShareParam params = new ShareParam()
                    .setFilePath(filePath)
                    .setTemplateId(templateId);
            gameReplayManager.applyShare(params);
        }
    }


    /**
     * Every event is logged first and, apart from onWarning, forwarded to the listener only when
     * one is set, with the fields that listener method takes.
     */
    private ReplayCallback createReplayEventHandler() {
        return new ReplayCallback() {
            @Override
            public void onInit(InitResult result) {
                LogUtil.e("ReplayCallback onInit:" + result.toString());
                if (replayCallback != null) {
                    replayCallback.onInitialized(result.code, result.msg);
                }
            }

            @Override
            public void onStart(RecordResult result) {
                LogUtil.e("ReplayCallback onStart:" + result.toString());
                // Code 400003 shows a toast asking for the audio permission and 401001 logs that
                // recording is already running; a set listener still receives every code, these
                // included.
                switch (result.code) {
                    case 400003:
                        ToastUtils.toastShow(activity, "无音频录制权限,为了更好的游戏体验，请允许应用获取必要的权限");
                        break;
                    case 401001:
                        LogUtil.e("已在录制中，请勿重复调用开始录制接口");
                        break;
                    default:
                }
                if (replayCallback != null) {
                    replayCallback.onRecordStarted(result.code, result.msg);
                }
            }

            @Override
            public void onStop(RecordResult result) {
                LogUtil.e("ReplayCallback onStop:" + result.toString());

                if (replayCallback != null) {
                    replayCallback.onRecordStopped(result.code, result.msg);
                }
                // Runs for every stop result, using template id "1"; the share outcome then
                // arrives in onApplyShare.
                shareReplay(result.filePath, "1");
            }

            @Override
            public void onVideoClipped(RecordResult result) {
                LogUtil.e("ReplayCallback onVideoClipped:" + result.toString());
                if (replayCallback != null) {
                    replayCallback.onVideoClipped(result.code, result.msg, result.filePath);
                }
            }

            // The toast is shown even when no listener is set, and the listener receives only the
            // message, not the code.
            @Override
            public void onError(RecordResult result) {
                LogUtil.e("ReplayCallback onError: " + result.code + "; Msg: " + result.msg);
                ToastUtils.toastShow(activity, "录制出错，请稍后重试");
                if (replayCallback != null) {
                    replayCallback.onError(result.msg);
                }
            }

            @Override
            public void onQueryTemplates(TemplateResult result) {
                LogUtil.e("ReplayCallback onQueryTemplates查询结果:" + result.toString());
                if (replayCallback != null) {
                    // The conversion is skipped when no listener is set.
                    String templatesJson = convertTemplatesToJson(result.getTemplates());
                    replayCallback.onQueryTemplates(result.code, result.getMsg(), templatesJson);
                }
            }

            @Override
            public void onApplyShare(ShareResult result) {
                LogUtil.e("ReplayCallback onApplyShare:" + result.toString());
                if (replayCallback != null) {
                    replayCallback.onShareApplied(result.code, result.msg, result.getUrl());
                }
            }

            @Override
            public void onExportProgress(int progress) {
                LogUtil.e("ReplayCallback onExportProgress:" + progress);
                if (replayCallback != null) {
                    replayCallback.onExportProgress(progress);
                }
            }

            // Warnings are only logged, never forwarded.
            @Override
            public void onWarning(RecordResult result) {
                LogUtil.e("ReplayCallback onWarning: " + result.toString());

            }

            @Override
            public void onVideoExported(RecordResult result) {
                LogUtil.e("ReplayCallback onVideoExported:" + result.toString());
                if (replayCallback != null) {
                    replayCallback.onVideoExported(result.code, result.msg, result.filePath, result.tag);
                }
            }
        };
    }


    /**
     * Builds one object per template with its id and segment count, e.g. two templates give
     * [{"templateId":"a","segmentsCount":3},{"templateId":"b","segmentsCount":1}]. Any exception,
     * including one from a null list, is logged and the result becomes an empty array.
     */
    private String convertTemplatesToJson(List<TemplateDetail> templates) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (TemplateDetail template : templates) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("templateId", template.getTemplateId());
                jsonObject.put("segmentsCount", template.getSegmentsCount());
                jsonArray.put(jsonObject);
            }
            return jsonArray.toString();
        } catch (Exception e) {
            LogUtil.e("ReplayCallback: Error convertTemplatesToJson: " + e.getMessage());
            return "[]"; // Return empty array in case of error
        }
    }
}
