/*
 * Video encoder that captures frames by copying pixels from the first SurfaceView in a window.
 * configureEncoder builds the codec and a CaptureThread. While the encoder runs, that thread's
 * loop requests a PixelCopy of the view about every 40 ms. Each copy's callback runs on a
 * dedicated handler thread and draws the bitmap into the codec's input surface through a renderer
 * that lives on that thread. On exit, the capture thread frees the renderer on the handler thread
 * and then quits it.
 */
package com.huawei.game.replay.replayrecord.encode;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.huawei.game.replay.common.utils.LogUtils;

import java.io.IOException;

public class WindowPixelEncoder extends SurfaceEncoder {
    public static final String TAG = "WindowPixelEncoder";

    /**
     * Volatile because the capture thread reads it and release sets it to null.
     */
    public volatile Window window;

    public WindowPixelEncoder(ReplayMuxer muxer, ScreenConfig screenConfig,
                              MediaProjection mediaProjection, Window window) {
        super(muxer, screenConfig, mediaProjection);
        this.window = window;
    }

    @Override
    public void configureEncoder() throws IOException {
        super.configureEncoder();
        captureTask = new CaptureThread();
    }

    public class CaptureThread extends CaptureTask {
        /**
         * Last observed validity of the surface, so the "invalid" and "recovered" warnings are
         * logged once per change rather than on every frame.
         */
        public boolean surfaceValid = true;

        /**
         * Counts copy requests. The callback reads whatever value is current when it runs and uses
         * it for its log line.
         */
        public int frameIndex = 0;

        public Handler handler;

        public BitmapTextureRenderer frameWriter;

        public HandlerThread handlerThread;

        public long copyStartMs;

        public long lastFrameStartMs;

        @Override
        public void run() {
            // The handler thread is created first so that copy callbacks have a thread to run on.
            // The loop continues while neither this task nor the encoder is stopped, the encoder
            // is started and end of stream has not been sent. Any exception ends the loop, and
            // release runs on every exit.
            try {
                handlerThread = new HandlerThread("openglEncodeThread");
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper());
                while ((!stopped) && (WindowPixelEncoder.this.started) && (!WindowPixelEncoder.this.stopped)
                        && (!WindowPixelEncoder.this.eosSent)) {
                    lastFrameStartMs = System.currentTimeMillis();
                    captureFrame();
                    throttle();
                }

            } catch (Exception e) {
                LogUtils.e(TAG, "ScreenThread occur exception. the error is " + e.getMessage());
            } finally {
                release();
            }
        }

        /**
         * The frame is skipped when no SurfaceView is found or its surface is invalid. The copy
         * rect is the view's size offset by the root view's position in the window: a root at (0,
         * 80) and a 1080x1920 view give (0, 80, 1080, 2000). The copy is asynchronous, and the
         * bitmap passes to onPixelsCopied, which recycles it.
         */
        public final void captureFrame() {
            SurfaceView surfaceView = findSurfaceView(window.getDecorView().getRootView());
            if (surfaceView == null) {
                LogUtils.e(TAG, "no surfaceView found");
                return;
            }
            if (!surfaceView.getHolder().getSurface().isValid()) {
                if (surfaceValid) {
                    LogUtils.w(TAG, "surface is invalid");
                }
                surfaceValid = false;
                return;
            }
            if (!surfaceValid) {
                surfaceValid = true;
                LogUtils.w(TAG, "surface recover valid");
            }
            View rootView = window.getDecorView().getRootView();
            int[] location = new int[2];
            rootView.getLocationInWindow(location);
            final Bitmap bitmap = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(),
                    Bitmap.Config.ARGB_8888);
            copyStartMs = System.currentTimeMillis();
            PixelCopy.request(surfaceView, new Rect(location[0], location[1], location[0] + surfaceView.getWidth(),
                    location[1] + surfaceView.getHeight()), bitmap, copyResult -> onPixelsCopied(bitmap, copyResult), handler);
            frameIndex++;
        }

        /**
         * Runs on the handler thread. The renderer is built on the first callback so that its
         * context belongs to this thread. The bitmap is recycled on every path, including the
         * early return when codec is null. Copy cost is measured from copyStartMs, which is the
         * start time of the latest request.
         */
        private void onPixelsCopied(Bitmap bitmap, int result) {
            int copiedFrameIndex = frameIndex;
            long copiedStartMs = copyStartMs;
            long drawStartMs = System.currentTimeMillis();
            try {
                if (codec == null) {
                    return;
                }
                if (frameWriter == null) {
                    frameWriter = new BitmapTextureRenderer();
                    frameWriter.initialize(inputSurface);
                }
                // Failed copies are logged and dropped.
                if (result == PixelCopy.SUCCESS) {
                    frameWriter.drawBitmap(bitmap);
                    onFrameWritten();
                } else {
                    LogUtils.e(TAG, "pixelCopyCallback result is fail. the copyResult is " + result);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "pixelCopyCallback occur exception. the error is " + e.getMessage());
            } finally {
                LogUtils.d(TAG, "get pixels finish, frameIdx is " + copiedFrameIndex +
                        "; the total cost is " +
                        (System.currentTimeMillis() - copiedStartMs) +
                        "; the egl cost is " +
                        (System.currentTimeMillis() - drawStartMs) +
                        "; the copy cost is " +
                        (drawStartMs - copiedStartMs));
                bitmap.recycle();
            }
        }

        /**
         * Pads each iteration to 40 ms, about 25 frames a second: a 15 ms capture sleeps 25 ms,
         * and a 50 ms capture does not sleep. An interrupt is logged and the loop carries on.
         */
        public final void throttle() {
            try {
                long frameTime = System.currentTimeMillis() - lastFrameStartMs;
                long sleepTime = 40L - frameTime;
                if (sleepTime <= 0L) {
                    return;
                }
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                LogUtils.e(TAG, "pixelCopyCallback occur sleep exception. the error is " + e.getMessage());
            }
        }

        /**
         * Searches depth-first and returns the first SurfaceView in child order, or null if the
         * tree has none.
         */
        public final SurfaceView findSurfaceView(View v) {
            if ((v instanceof SurfaceView)) {
                return (SurfaceView)v;
            }
            if ((v instanceof ViewGroup)) {
                ViewGroup viewGroup = (ViewGroup)v;
                int count = viewGroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    SurfaceView surfaceView = findSurfaceView(viewGroup.getChildAt(i));
                    if (surfaceView != null) {
                        return surfaceView;
                    }
                }
            }
            return null;
        }

        public final void release() {
            LogUtils.i(TAG, "stop ScreenThread.");
            window = null;
            // Copies already queued are drawn or recycled first; then the renderer is freed on the
            // thread that owns its context.
            handler.post(() -> {
                if (frameWriter != null) {
                    frameWriter.release();
                }
            });
            // quitSafely still runs messages that are already due, including the renderer release
            // just posted.
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }
}
