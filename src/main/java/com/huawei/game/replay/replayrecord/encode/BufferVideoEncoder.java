/*
 * Records the screen by mirroring a MediaProjection into the encoder's inputSurface and draining
 * encoded output on a dedicated capture thread. configureEncoder runs the SurfaceEncoder setup
 * first, then installs a ScreenThread as captureTask. ScreenThread.run creates a HandlerThread,
 * creates the virtual display and loops in pollBuffers until a state flag ends the loop. Its
 * finally block releases the display and the handler thread. Failures are logged, and when a
 * marker is set they are also reported as a client event.
 */
package com.huawei.game.replay.replayrecord.encode;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.HandlerThread;

import com.huawei.game.replay.common.exceptions.ReplayErrorCode;
import com.huawei.game.replay.common.https.request.ReportEventData;
import com.huawei.game.replay.common.utils.EventUtils;
import com.huawei.game.replay.common.utils.LogUtils;

import java.io.IOException;

public class BufferVideoEncoder extends SurfaceEncoder {
    public static final String TAG = "BufferVideoEncoder";

    public Marker marker;

    public BufferVideoEncoder(ReplayMuxer muxer, ScreenConfig screenConfig, MediaProjection projection) {
        super(muxer, screenConfig, projection);
    }

    @Override
    public void configureEncoder() throws IOException {
        super.configureEncoder();
        captureTask = new ScreenThread();
    }


    public class ScreenThread extends CaptureTask {
        public Handler handler;

        public HandlerThread handlerThread;

        public VirtualDisplay virtualDisplay;

        @Override
        public void run() {
            try {
                // The handler must exist before createVirtualDisplay, which passes it to the
                // projection.
                handlerThread = new HandlerThread(TAG);
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper());
                virtualDisplay = createVirtualDisplay();
                LogUtils.d(TAG, "created virtual display: " + virtualDisplay);
                pollBuffers();
            } catch (Exception ex) {
                LogUtils.e(TAG, "ScreenThread occur exception. the error is " + ex.getMessage());
                // Clearing marker after the report means a later failure is reported only if a new
                // marker has been set.
                if (marker != null) {
                    EventUtils.reportClientEvent(new ReportEventData(10002,
                            ReplayErrorCode.SCREEN_THREAD_ERR.getCode()));
                    marker = null;
                }
            } finally {
                release();
            }
        }

        public VirtualDisplay createVirtualDisplay() {
            // AUTO_MIRROR mirrors the display into inputSurface at the inherited width, height and
            // dpi; no callback is registered.
            return projection.createVirtualDisplay(TAG + "-display",
                    width, height, dpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    inputSurface, null, handler);
        }

        public final void pollBuffers() {
            // All four flags are re-read on each pass, so a change to any of them ends the loop.
            while (!stopped && running && !paused && !stopping) {
                LogUtils.d(TAG, "dequeue output buffer index=" + outputBufferIndex);
                if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    LogUtils.d(TAG, "retrieving buffers time out!");
                    try {
                        // wait 50ms
                        synchronized (this) {
                            wait(50);
                        }
                    } catch (InterruptedException e) {
                        LogUtils.e(TAG, e.getMessage());
                        // Restore the interrupted status.
                        Thread.currentThread().interrupt();
                    }
                } else if (outputBufferIndex >= 0) {
                    drainOutput();
                }
            }
        }

        public final void release() {
            if (virtualDisplay != null) {
                try {
                    virtualDisplay.release();
                } catch (Exception exception) {
                    LogUtils.e(TAG, exception.getMessage());
                }
                virtualDisplay = null;
            }
            handler = null;
            // quit stops the looper and drops any pending messages.
            handlerThread.quit();
            handlerThread = null;
        }
    }
}
