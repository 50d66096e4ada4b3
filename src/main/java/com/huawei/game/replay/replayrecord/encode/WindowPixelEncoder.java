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

/**
 * Records the window's first SurfaceView by copying its pixels each frame and drawing them into
 * the encoder's input surface.
 */
public class WindowPixelEncoder extends SurfaceEncoder {
    public static final String TAG2 = "l";

    public volatile Window window;

    public WindowPixelEncoder(ReplayMuxer muxer, ScreenConfig screenConfig,
                              MediaProjection mediaProjection, Window windowParam) {
        super(muxer, screenConfig, mediaProjection);
        this.window = windowParam;
    }

    @Override
    public void configureEncoder() throws IOException {
        super.configureEncoder();
        // Created after the codec and its input surface exist. SurfaceEncoder.start2 starts it.
        captureTask = new CaptureThread();
    }

    public class CaptureThread extends CaptureTask {
        public boolean surfaceValid = true;

        public int frameIndex = 0;

        public Handler handler;

        public BitmapTextureRenderer frameWriter;

        public HandlerThread handlerThread;

        public long copyStartMs;

        public long lastFrameStartMs;

        @Override
        public void run() {
            try {
                // PixelCopy results arrive on this thread, so the renderer is created and used
                // only here.
                handlerThread = new HandlerThread("openglEncodeThread");
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper());
                // Loops until a stop is requested, the encoder is not started or is stopped, or
                // end of stream has been sent.
                while ((!stopped) && (WindowPixelEncoder.this.started) && (!WindowPixelEncoder.this.stopped)
                        && (!WindowPixelEncoder.this.eosSent)) {
                    lastFrameStartMs = System.currentTimeMillis();
                    captureFrame();
                    throttle();
                }

            } catch (Exception e) {
                LogUtils.e(TAG2, "ScreenThread occur exception. the error is " + e.getMessage());
            } finally {
                // Always quits the handler thread, even after an exception.
                release();
            }
        }

        public final void captureFrame() {
            // The first SurfaceView in depth-first order is captured. If there is none, the frame
            // is skipped.
            SurfaceView _mSurfaceView = findSurfaceView(window.getDecorView().getRootView());
            if (_mSurfaceView == null) {
                LogUtils.e(TAG2, "no surfaceView found");
                return;
            }
            boolean _surfaceValie = _mSurfaceView.getHolder().getSurface().isValid();
            if (!_surfaceValie) {
                // Logs only when the state changes, not on every skipped frame.
                if (surfaceValid) {
                    LogUtils.w(TAG2, "surface is invalid");
                }
                surfaceValid = false;
                return;
            }
            if (!surfaceValid) {
                surfaceValid = true;
                LogUtils.w(TAG2, "surface recover valid");
            }
            View rootView = window.getDecorView().getRootView();
            int[] sLoc = new int[2];
            // The copy rectangle has the SurfaceView's size, offset by the root view's position in
            // the window.
            rootView.getLocationInWindow(sLoc);
            final Bitmap bitmap = Bitmap.createBitmap(_mSurfaceView.getWidth(), _mSurfaceView.getHeight(),
                    Bitmap.Config.ARGB_8888);
            copyStartMs = System.currentTimeMillis();
            // The copy is asynchronous: the bitmap is drawn and recycled in onPixelsCopied.
            PixelCopy.request(_mSurfaceView, new Rect(sLoc[0], sLoc[1], sLoc[0] + _mSurfaceView.getWidth(),
                    sLoc[1] + _mSurfaceView.getHeight()), bitmap, copyResult -> onPixelsCopied(bitmap, copyResult), handler);
            frameIndex = (this.frameIndex + 1);
        }

        private void onPixelsCopied(Bitmap bitmap, int result) {
            int _frameIndex = frameIndex;
            long _copyStartMs = copyStartMs;
            long _egGDrawStart = System.currentTimeMillis();
            try {
                if (codec == null) {
                    return;
                }
                if (frameWriter == null) {
                    // Built lazily on the first callback, so it is bound to the handler thread.
                    frameWriter = new BitmapTextureRenderer();
                    frameWriter.initialize(inputSurface);
                }
                // 0 is PixelCopy.SUCCESS. Failed copies are logged and dropped.
                if (result == 0) {
                    frameWriter.drawBitmap(bitmap);
                    onFrameWritten();
                } else {
                    LogUtils.e(TAG2, "pixelCopyCallback result is fail. the copyResult is " + result);
                }
            } catch (Exception e) {
                LogUtils.e(TAG2, "pixelCopyCallback occur exception. the error is " + e.getMessage());
            } finally {
                LogUtils.d(TAG2, "get pixels finish, frameIdx is " + _frameIndex +
                        "; the total cost is " +
                        (System.currentTimeMillis() - _copyStartMs) +
                        "; the egl cost is " +
                        (System.currentTimeMillis() - _egGDrawStart) +
                        "; the copy cost is " +
                        (_egGDrawStart - _copyStartMs));
                // Recycled on every path, including a failed copy and a null codec.
                bitmap.recycle();
            }
        }

        public final void throttle() {
            try {
                long frameTime = System.currentTimeMillis() - lastFrameStartMs;
                // A 40 ms frame budget gives at most 25 frames per second. A 15 ms capture sleeps
                // 25 ms, and one of 40 ms or more does not sleep.
                long sleepTime = 40L - frameTime;
                if (sleepTime <= 0L) {
                    return;
                }
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                // An interrupt only cuts this wait short, and the loop continues.
                LogUtils.e(TAG2, "pixelCopyCallback occur sleep exception. the error is " + e.getMessage());
            }
        }

        public final SurfaceView findSurfaceView(View v) {
            // Searches depth-first with children in order, and returns null if no SurfaceView
            // exists at or below v.
            if ((v instanceof SurfaceView)) {
                return (SurfaceView)v;
            }
            if ((v instanceof ViewGroup)) {
                ViewGroup tvGroup = (ViewGroup)v;
                int count = tvGroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    SurfaceView surfaceView = findSurfaceView(tvGroup.getChildAt(i));
                    if (surfaceView != null) {
                        return surfaceView;
                    }
                }
            }
            return null;
        }

        public final void release() {
            LogUtils.i(TAG2, "stop ScreenThread.");
            window = null;
            // Copies already queued are drawn or recycled first; then the renderer is freed on the
            // thread that owns its context.
            handler.post(() -> {
                if (frameWriter != null) {
                    frameWriter.release();
                }
            });
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }
}
