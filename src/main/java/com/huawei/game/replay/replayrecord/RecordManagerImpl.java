/*
 * Runs screen recording in two modes: auto, which records into a temporary file that clipVideo
 * cuts tagged clips from, and manual, which writes one named file limited by a duration. A public
 * start checks state and parameters, keeps the activity's window and, when no MediaProjection is
 * held, asks for one through ScreenRecordService or PermissionActivity. The local broadcast
 * receiver then takes the projection from SDKContextCache and runs the private start for the mode
 * held in isManual. The private starts build a ReplayMuxer with listeners, and startRecord sizes
 * the video and starts the encoders. stopRecord tears everything down on a pool thread through
 * destroy.
 */
package com.huawei.game.replay.replayrecord;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.projection.MediaProjection;
import android.view.Window;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.game.replay.GameReplayManager;
import com.huawei.game.replay.callback.ReplayCallback;
import com.huawei.game.replay.common.cache.SDKContextCache;
import com.huawei.game.replay.common.constants.Constants;
import com.huawei.game.replay.common.constants.RecordConfig;
import com.huawei.game.replay.common.exceptions.ReplayErrorCode;
import com.huawei.game.replay.common.exceptions.ReplayException;
import com.huawei.game.replay.common.model.ClipParam;
import com.huawei.game.replay.common.model.InitParam;
import com.huawei.game.replay.common.model.RecordParam;
import com.huawei.game.replay.common.model.RecordResult;
import com.huawei.game.replay.common.threads.SdkThreadPool;
import com.huawei.game.replay.common.utils.FileUtils;
import com.huawei.game.replay.common.utils.LogUtils;
import com.huawei.game.replay.common.utils.StringUtils;
import com.huawei.game.replay.internal.api.RecordManagerApi;
import com.huawei.game.replay.replayrecord.encode.AudioEncoder;
import com.huawei.game.replay.replayrecord.encode.AudioRecordEncoder;
import com.huawei.game.replay.replayrecord.encode.BitrateCalculator;
import com.huawei.game.replay.replayrecord.encode.BufferVideoEncoder;
import com.huawei.game.replay.replayrecord.encode.ClipWriter;
import com.huawei.game.replay.replayrecord.encode.EmptyEncoderSink;
import com.huawei.game.replay.replayrecord.encode.ReplayListener;
import com.huawei.game.replay.replayrecord.encode.ReplayMuxer;
import com.huawei.game.replay.replayrecord.encode.ScreenConfig;
import com.huawei.game.replay.replayrecord.encode.ScreenResolution;
import com.huawei.game.replay.replayrecord.encode.SurfaceEncoder;
import com.huawei.game.replay.replayrecord.encode.WindowPixelEncoder;
import com.huawei.game.replay.replayrecord.service.ScreenRecordService;
import com.huawei.game.replay.replayrecord.ui.PermissionActivity;

import java.io.File;
import java.io.IOException;
import java.util.Objects;
import java.util.Optional;

/**
 * 录制实现
 */
public class RecordManagerImpl implements RecordManagerApi {
    public static final String TAG = RecordManagerImpl.class.getSimpleName();

    /**
     * Built during class loading and handed to GameReplayManager by the static block below.
     */
    public static final RecordManagerImpl INSTANCE = new RecordManagerImpl();

    /**
     * 60 * 60 = 3600, the largest manual duration accepted, in the same unit as RecordParam's
     * duration.
     */
    public static final int DEFAULT_MAX_DURATION = 60 * 60;

    /**
     * File name auto mode records into under outputPath; stopRecord deletes it after an auto stop.
     */
    public static final String TMP_MP4 = "tmp.mp4";

    /**
     * Set by init; every clip, manual and temporary path is this string with a file name appended.
     */
    public String outputPath;

    /**
     * fileName and duration are kept from the public manual start so the private start can use
     * them after the permission round trip; destroy resets them.
     */
    public String fileName;

    public int duration;

    public ReplayCallback callback;

    /**
     * Null makes startRecord use the buffer encoder instead of the window encoder; it is cleared
     * after each start attempt and on a denied projection.
     */
    public volatile Window recordWindow;

    public volatile ReplayMuxer mediaMuxer;

    /**
     * Held across recordings until destroy; while it is non-null a start skips the projection
     * request.
     */
    public volatile MediaProjection mediaProjection;

    /**
     * Volatile because stopRecord reads and writes it on a pool thread.
     */
    public volatile boolean isRecording = false;

    /**
     * Chooses which private start the broadcast handler runs, and whether stopRecord sends onStop
     * itself.
     */
    public volatile boolean isManual = false;

    static {
        // Runs after INSTANCE is constructed, so the receiver is already registered when the
        // manager receives it.
        GameReplayManager.initRecordManager(INSTANCE);
    }

    public RecordManagerImpl() {
        IntentFilter filter = new IntentFilter("APP_BROADCAST");
        // broadcastReceive is an instance-field initializer, so it is already set when this body
        // runs although declared below. The SDK context must be cached before this class loads,
        // since the constructor runs during static initialization.
        LocalBroadcastManager.getInstance(SDKContextCache.getInstance().getContext())
                .registerReceiver(broadcastReceive, filter);
    }

    /**
     * 广播接收器
     */
    public final BroadcastReceiver broadcastReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0 and falls to the warning branch; 1003 goes to the success
            // handler and 1004 to the failure handler.
            int actionId = intent.getIntExtra("ACTION_ID", 0);
            switch (actionId) {
                case 1003:
                    afterGetMediaProjectionSuccess();
                    break;
                case 1004:
                    afterGetMediaProjectionFailed();
                    break;
                default:
                    LogUtils.w(TAG, "unknow actionId:" + actionId);
            }
        }
    };

    private void afterGetMediaProjectionFailed() {
        // Drops the window kept by the public start; isManual, duration and fileName stay as they
        // were.
        recordWindow = null;
        getCallback().ifPresent(cb -> cb.onStart(RecordResult.of(ReplayErrorCode.NOT_ALLOW)));
    }

    private void afterGetMediaProjectionSuccess() {
        try {
            // Taken from the cache and then removed from it, so this object holds the projection
            // until destroy stops it.
            mediaProjection = SDKContextCache.getInstance().getMediaProjection();
            if (mediaProjection == null) {
                getCallback().ifPresent(cb -> cb.onStart(RecordResult.of(ReplayErrorCode.NOT_ALLOW)));
                return;
            }
            SDKContextCache.getInstance().removeMediaProjection();
            // isManual was set by whichever public start asked for the projection.
            if (isManual) {
                startManualRecord();
            } else {
                startAutoRecord();
            }
        } catch (ReplayException e) {
            // A failing private start is turned into onStart with its error code instead of
            // escaping from onReceive.
            getCallback().ifPresent(cb -> cb.onStart(RecordResult.of(e.getErrorCode())));
        } finally {
            // Clears the window on every outcome, the null-projection return included.
            recordWindow = null;
        }
    }

    private void changeRecordingState(boolean isRecording) {
        this.isRecording = isRecording;
    }

    private void checkClipParam(ClipParam clipParam) {
        // Clip duration must lie between MIN_CLIP_DURATION and MAX_CLIP_DURATION, both ends
        // allowed.
        if (clipParam.getDuration() < RecordConfig.MIN_CLIP_DURATION) {
            throw new ReplayException(ReplayErrorCode.PARAM_INVALID, Constants.ParamInvalidInfo.DURATION_TOO_SHORT);
        }
        if (clipParam.getDuration() > RecordConfig.MAX_CLIP_DURATION) {
            throw new ReplayException(ReplayErrorCode.PARAM_INVALID, Constants.ParamInvalidInfo.DURATION_TOO_LONG);
        }
        if (!clipParam.getFileName().endsWith(Constants.FILE_SUFFIX_MP4)) {
            throw new ReplayException(ReplayErrorCode.PARAM_INVALID, Constants.ParamInvalidInfo.FILE_NAME_TYPE_ERR);
        }
        // The joined path is checked against outputPath with FileUtils.filePathIsValid before any
        // clip is cut.
        if (!FileUtils.filePathIsValid(getFilePath(clipParam.getFileName()), outputPath)) {
            throw new ReplayException(ReplayErrorCode.PARAM_INVALID, Constants.ParamInvalidInfo.FILE_PATH_CHECK_FAILED);
        }
    }

    private void checkRecordingState(boolean expectResult) {
        if (isRecording != expectResult) {
            // The error follows the actual state: expecting true and failing means not recording,
            // expecting false and failing means already recording.
            throw new ReplayException(isRecording ? ReplayErrorCode.IN_RECORDING : ReplayErrorCode.NOT_RECORDING);
        }
    }

    private void checkStartManualParam(RecordParam param) {
        // Empty names are rejected before endsWith is called on them; duration must be positive
        // and at most DEFAULT_MAX_DURATION, so 3600 passes and 3601 fails.
        if (param.getDuration() <= 0 || StringUtils.isEmpty(param.getFileName())) {
            throw new ReplayException(ReplayErrorCode.PARAM_INVALID);
        }

        if (param.getDuration() > DEFAULT_MAX_DURATION) {
            throw new ReplayException(ReplayErrorCode.PARAM_INVALID, Constants.ParamInvalidInfo.EXCEED_DEFAULT_MAX_DURATION);
        }

        if (!param.getFileName().endsWith(Constants.FILE_SUFFIX_MP4)) {
            throw new ReplayException(ReplayErrorCode.PARAM_INVALID, Constants.ParamInvalidInfo.FILE_NAME_TYPE_ERR);
        }
        if (!FileUtils.filePathIsValid(getFilePath(param.getFileName()), outputPath)) {
            throw new ReplayException(ReplayErrorCode.PARAM_INVALID, Constants.ParamInvalidInfo.FILE_PATH_CHECK_FAILED);
        }
    }

    private Optional<ReplayCallback> getCallback() {
        return Optional.ofNullable(callback);
    }

    private String getFilePath(String name) {
        // Plain concatenation with no separator added, e.g. "/a/b/" and "x.mp4" give "/a/b/x.mp4".
        return outputPath + name;
    }

    private void prepareForMediaProjection() {
        // Recording then starts only from the broadcast receiver's success handler, the only place
        // that assigns a projection to mediaProjection.
        Intent intent = SDKContextCache.getInstance().getCaptureIntent();
        if (intent != null) {
            Intent startIntent = new Intent(SDKContextCache.getInstance().getContext(), ScreenRecordService.class);
            startIntent.setAction("START");
            startIntent.putExtra("APP_BROADCAST_DATA", intent);
            SDKContextCache.getInstance().getContext().startService(startIntent);
        } else {
            PermissionActivity.launch(SDKContextCache.getInstance().getContext());
        }
    }

    private void setRecordWindow(RecordParam recordParam) {
        if (recordParam != null && recordParam.getActivity() != null) {
            recordWindow = recordParam.getActivity().getWindow();
        } else {
            recordWindow = null;
        }
    }

    private void startRecord() throws IOException {
        int density = SDKContextCache.getInstance().getContext().getResources().getDisplayMetrics().densityDpi;
        ScreenResolution screenResolution = ScreenResolution.INSTANCE;
        int resolution = SDKContextCache.getInstance().getRecordResolution();
        Point resolutionSize;
        // Screens narrower than the first table entry are sized by getEncodeSize from the screen
        // size, and the configured resolution is not used.
        if (screenResolution.getWidth() < screenResolution.resolutions[0]) {
            resolutionSize = BitrateCalculator.getEncodeSize(screenResolution.getWidth(),
                    screenResolution.getHeight());
        } else {
            // A configured resolution above the screen width is lowered: the loop walks the table
            // from its last entry and takes the first one not above the width.
            if (resolution > screenResolution.getWidth()) {
                for (int i = screenResolution.resolutions.length - 1; i >= 0; i--) {
                    if (screenResolution.resolutions[i] <= screenResolution.getWidth()) {
                        resolution = screenResolution.resolutions[i];
                        break;
                    }
                }
            }
            double width;
            double height;
            // In portrait the screen's height and width swap places, so the ratio below is taken
            // the other way round.
            if (Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                width = screenResolution.getHeight();
                height = screenResolution.getWidth();
            } else {
                width = screenResolution.getWidth();
                height = screenResolution.getHeight();
            }
            // Scales the ratio to the target resolution, e.g. 2400 by 1080 at resolution 720 gives
            // 2400 / 1080 * 720 = 1600.0.
            double finalNewWidth = width / height * resolution;
            // For positive values both branches give the floor: the ceiling of the remainder is 0
            // only for an even whole number, where ceil and floor agree; e.g. 1281.3 leaves 1.3,
            // ceiling 2, so floor gives 1281.
            long newWidth = Math.round(Math.ceil(finalNewWidth % 2) == 0 ? Math.ceil(finalNewWidth)
                    : Math.floor(finalNewWidth));
            int newWidthInt = (int) newWidth;
            int newHeightInt = resolution;
            // The side equal to resolution is kept as is and the other comes from getEncodeSize:
            // in portrait x is resolution and y is computed, in landscape the reverse.
            if (Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                resolutionSize = new Point(newHeightInt,
                        BitrateCalculator.getEncodeSize(newHeightInt, newWidthInt).y);
            } else {
                resolutionSize = new Point(
                        BitrateCalculator.getEncodeSize(newWidthInt, newHeightInt).x,
                        newHeightInt);
            }
        }
        // 码率 = 宽 * 24 * 高 / 4
        int bitrate = resolutionSize.x * 24 * resolutionSize.y
                / 4;
        // For a 1600 by 720 size the bitrate is 1600 * 24 * 720 / 4 = 6912000.
        ScreenConfig screenConfig = new ScreenConfig(RecordConfig.DEFAULT_FRAME_RATE, bitrate, resolutionSize, density);
        // The volatile fields are read once so every encoder gets the same muxer, projection and
        // window.
        ReplayMuxer muxer = this.mediaMuxer;
        MediaProjection mediaProjection = this.mediaProjection;
        Window recordWindow = this.recordWindow;
        if (recordWindow == null) {
            new BufferVideoEncoder(muxer, screenConfig, mediaProjection).marker = new EmptyEncoderSink();
        } else {
            new WindowPixelEncoder(muxer, screenConfig, mediaProjection,
                    recordWindow);
        }
        new AudioRecordEncoder(muxer, mediaProjection);
        // The encoders are not kept here but read back from the muxer, and both are configured
        // before either starts.
        SurfaceEncoder encoder = muxer.videoEncoder;
        if (encoder != null) {
            encoder.configureEncoder();
        }
        AudioEncoder audioEncoder = muxer.audioEncoder;
        if (audioEncoder != null) {
            audioEncoder.configureEncoder();
        }
        if (encoder != null) {
            encoder.startEncoding();
        }
        if (audioEncoder != null) {
            audioEncoder.startEncoding();
        }
        // Set only after both encoders start, so an exception on the way leaves the state not
        // recording.
        changeRecordingState(true);
    }

    @Override
    public void clipVideo(ClipParam clipParam) {
        // Clipping needs a running auto recording; not recording or manual mode throws before the
        // parameters are checked.
        checkRecordingState(true);
        if (isManual) {
            throw new ReplayException(ReplayErrorCode.NOT_AUTO_RECORD);
        }
        checkClipParam(clipParam);
        // With no muxer or no clip buffer the call does nothing; the clipCallback set in the
        // private startAutoRecord is what turns clip results into onVideoClipped.
        if (this.mediaMuxer != null) {
            ReplayMuxer muxer = this.mediaMuxer;
            String filePath = getFilePath(clipParam.getFileName());
            String tag = clipParam.getTag();
            int duration = clipParam.getDuration();
            ClipWriter clipBuffer = muxer.buffer;
            if (clipBuffer != null) {
                clipBuffer.clip(filePath, tag, duration);
            }
        }
    }

    @Override
    public void destroy() {
        // Releases muxer, projection, then the service; isRecording and isManual are left to
        // stopRecord. With the projection dropped, the next start asks for one again.
        if (mediaMuxer != null) {
            mediaMuxer.reset();
            mediaMuxer = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        Intent service = new Intent(SDKContextCache.getInstance().getContext(),
                ScreenRecordService.class);
        SDKContextCache.getInstance().getContext().stopService(service);
        duration = 0;
        fileName = "";
    }

    @Override
    public boolean init(InitParam initParam) {
        // Null or empty path fails without touching outputPath; otherwise outputPath is assigned
        // before the directory checks, even if they then fail.
        if (Objects.isNull(initParam) || StringUtils.isEmpty(initParam.getOutputPath())) {
            return false;
        }
        outputPath = FileUtils.normalizePath(initParam.getOutputPath());
        try {
            File dir = new File(outputPath);
            // A missing directory is created with its parents and an existing one must be
            // writable; any exception counts as failure.
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    LogUtils.e(TAG, "create outputPath failed: No permission.");
                    return false;
                }
            } else if (!dir.canWrite()) {
                LogUtils.e(TAG, "outputPath invalid: No write permission.");
                return false;
            }
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "Create output dirs failed." + e.getMessage());
            return false;
        }
    }

    @Override
    public boolean isRecording() {
        return isRecording;
    }

    @Override
    public void setCallback(ReplayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void startAutoRecord(RecordParam recordParam) {
        // Auto start checks no parameters; a null recordParam only means no window.
        checkRecordingState(false);
        setRecordWindow(recordParam);
        // A manual start that failed or was denied leaves isManual set; this start is an auto one.
        isManual = false;
        if (mediaProjection == null) {
            prepareForMediaProjection();
        } else {
            startAutoRecord();
        }
    }

    @Override
    public void startManualRecord(RecordParam recordParam) {
        // Parameters are checked before state, so a bad RecordParam gives PARAM_INVALID even while
        // recording.
        checkStartManualParam(recordParam);
        checkRecordingState(false);
        setRecordWindow(recordParam);
        // Stored on the instance because the private start may run later from the broadcast
        // receiver.
        duration = recordParam.getDuration();
        fileName = recordParam.getFileName();
        isManual = true;
        if (mediaProjection == null) {
            prepareForMediaProjection();
        } else {
            startManualRecord();
        }
    }

    @Override
    public void stopRecord() {
        // Runs on a pool thread, so the call returns at once and failures such as not recording
        // come back as onStop rather than being thrown.
        SdkThreadPool.CALL_THREAD_POOL.defaultExecutor().execute(() -> {
            try {
                checkRecordingState(true);
                if (mediaMuxer != null) {
                    mediaMuxer.reset();
                }
                changeRecordingState(false);
                // Auto mode reports its stop here and deletes the temporary file; manual mode
                // reports through the listener's onFinished instead.
                if (!isManual) {
                    getCallback().ifPresent(cb -> cb.onStop(RecordResult.of(ReplayErrorCode.SUCCESS)));
                    FileUtils.deleteFile(getFilePath(TMP_MP4));
                }
                isManual = false;
            } catch (ReplayException e) {
                getCallback().ifPresent(cb -> cb.onStop(RecordResult.of(e)));
            } finally {
                // Runs on every path, not recording included, so the projection and service are
                // released either way.
                destroy();
            }
        }
        );
    }

    private void startAutoRecord() {
        try {
            // Records into the temporary file with a ClipWriter buffer, which clipVideo later cuts
            // clips from.
            mediaMuxer = new ReplayMuxer(getFilePath(TMP_MP4), new ClipWriter());
            mediaMuxer.clipCallback = ((errorCode, filePath, tag) -> {
                final ReplayErrorCode errCode = ReplayErrorCode.getConvertedErrorCode(errorCode);
                RecordResult result = RecordResult.of(errCode).setTag(tag);
                // Only a successful clip carries a file path; the tag is set either way.
                if (errCode == ReplayErrorCode.SUCCESS) {
                    result.setFilePath(filePath);
                }
                getCallback().ifPresent(cb -> cb.onVideoClipped(result));
            });
            // Muxer errors are logged and sent as onError with INNER_ERR and the message; this
            // listener ignores onFinished and onStop.
            mediaMuxer.listener = new ReplayListener() {
                @Override
                public void onError(String msg) {
                    LogUtils.e(TAG, "Error happened, msg:" + msg);
                    getCallback().ifPresent(cb -> cb.onError(RecordResult.of(ReplayErrorCode.INNER_ERR)
                            .setMsg(msg)));
                }

                @Override
                public void onFinished(int errorCode) {
                }

                @Override
                public void onStop() {
                }
            };
            startRecord();
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception happened when start auto record", e);
            // Any failure, IOException from startRecord included, is rethrown as INNER_ERR, and a
            // muxer already assigned stays in mediaMuxer.
            throw new ReplayException(ReplayErrorCode.INNER_ERR);
        } finally {
            recordWindow = null;
        }
        // Reached only when startRecord returned normally.
        getCallback().ifPresent(cb -> cb.onStart(RecordResult.of(ReplayErrorCode.SUCCESS)));
    }

    private void startManualRecord() {
        try {
            String filePath = getFilePath(fileName);
            // The manual muxer writes straight to the named file and is given the duration limit.
            mediaMuxer = new ReplayMuxer(filePath, duration);
            mediaMuxer.listener = new ReplayListener() {
                @Override
                public void onError(String msg) {
                    LogUtils.e(TAG, "Error happened, msg:" + msg);
                    getCallback().ifPresent(cb -> cb.onError(RecordResult.of(ReplayErrorCode.INNER_ERR)
                            .setMsg(msg)));
                }

                @Override
                public void onFinished(int errorCode) {
                    final ReplayErrorCode errCode = ReplayErrorCode.getConvertedErrorCode(errorCode);
                    RecordResult result = RecordResult.of(errCode);
                    // REACH_MAX_DURATION counts as a finished file, so it carries the path like
                    // SUCCESS.
                    if (errCode == ReplayErrorCode.SUCCESS
                            || errCode == ReplayErrorCode.REACH_MAX_DURATION) {
                        result.setFilePath(filePath);
                    }
                    getCallback().ifPresent(cb -> cb.onStop(result));
                }

                @Override
                public void onStop() {
                    // A stop raised by the muxer goes through the public stopRecord, so teardown
                    // and destroy run as for a caller's stop.
                    stopRecord();
                }
            };
            startRecord();
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception happened when start manual record", e);
            throw new ReplayException(ReplayErrorCode.INNER_ERR);
        } finally {
            recordWindow = null;
        }
        getCallback().ifPresent(cb -> cb.onStart(RecordResult.of(ReplayErrorCode.SUCCESS)));
    }
}
