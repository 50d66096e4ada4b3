/*
 * Abstract entry point of the replay SDK, paired with static state shared across the process: the
 * callback, the record and template managers, and an inited flag. create stores the Context in
 * SDKContextCache before it registers the callback with the GameReplayManagerImpl singleton.
 * getInstance returns that same singleton without registering anything. The two init helpers pass
 * each manager whatever callback the static field holds at call time, so that field should be set
 * before they run.
 */
package com.huawei.game.replay;

import android.content.Context;

import com.huawei.game.replay.callback.ReplayCallback;
import com.huawei.game.replay.common.cache.SDKContextCache;
import com.huawei.game.replay.common.model.ClipParam;
import com.huawei.game.replay.common.model.ExportParam;
import com.huawei.game.replay.common.model.InitParam;
import com.huawei.game.replay.common.model.RecordParam;
import com.huawei.game.replay.common.model.ShareParam;
import com.huawei.game.replay.impl.GameReplayManagerImpl;
import com.huawei.game.replay.internal.api.RecordManagerApi;
import com.huawei.game.replay.internal.api.TemplateManagerApi;

/**
 * <p>Function: GameReplayManager</p>
 */
public abstract class GameReplayManager {

    /**
     * Read by initRecordManager and initTemplateManager when they run; a later change is not
     * pushed to managers already set up.
     */
    public static ReplayCallback callback;

    public static RecordManagerApi recordManager;

    public static TemplateManagerApi templateManager;

    /**
     * inited
     */
    public static volatile boolean inited = false;

    /**
     * init RecordManagerApi
     *
     * @param recordManager
     */
    public static void initRecordManager(RecordManagerApi recordManager) {
        GameReplayManager.recordManager = recordManager;
        // The manager is stored before the callback is handed to it; a null argument fails with
        // NullPointerException at this call.
        GameReplayManager.recordManager.setCallback(callback);
    }

    /**
     * init TemplateManagerApi
     *
     * @param templateManager
     */
    public static void initTemplateManager(TemplateManagerApi templateManager) {
        GameReplayManager.templateManager = templateManager;
        // Same order as initRecordManager: the static field is set first, then the current
        // callback is passed on.
        GameReplayManager.templateManager.setCallback(callback);
    }

    /**
     * init ReplayCallback
     *
     * @param context   Context
     * @param callback ReplayCallback
     * @return GameReplayManager
     */
    public static GameReplayManager create(Context context, ReplayCallback callback) {
        // The context is cached before registering, so it is already available when register runs.
        SDKContextCache.getInstance().setContext(context);
        return GameReplayManagerImpl.getInstance().register(callback);
    }

    /**
     * 获取实例
     *
     * @return GameReplayManagerImpl
     */
    public static GameReplayManager getInstance() {
        // Unlike create, this neither caches a context nor registers a callback.
        return GameReplayManagerImpl.getInstance();
    }

    /**
     * init
     *
     * @param initParam initParam
     */
    public abstract void init(InitParam initParam);

    /**
     * startAutoRecord
     *
     * @param recordParam recordParam
     */
    public abstract void startAutoRecord(RecordParam recordParam);

    /**
     * startManualRecord
     *
     * @param recordParam recordParam
     */
    public abstract void startManualRecord(RecordParam recordParam);

    /**
     * stopRecord
     */
    public abstract void stopRecord();

    /**
     * clipVideo
     *
     * @param clipParam clipParam
     */
    public abstract void clipVideo(ClipParam clipParam);

    /**
     * exportVideo
     *
     * @param exportParam exportParam
     */
    public abstract void exportVideo(ExportParam exportParam);

    /**
     * queryTemplates
     */
    public abstract void queryTemplates();

    /**
     * applyShare
     *
     * @param shareParam shareParam
     */
    public abstract void applyShare(ShareParam shareParam);

    /**
     * destroy
     */
    public abstract void destroy();

    public abstract boolean isRecording();
}
