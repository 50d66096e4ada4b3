/*
 * Stands in for the device during recording tests under Robolectric. setUp must run first: it
 * disables the projection callback requirement and registers pass-through video/avc and
 * audio/mp4a-latm encoders, with the codec infos that MediaCodecList lookups find. Once the
 * library has asked for capture, answerCapturePrompt plays the system's part. It runs the
 * permission activity, hands it a projection binder built here and, on RESULT_OK, starts the
 * record service. GameActivity gives recording a SurfaceView whose holder returns a real Surface.
 */
package com.huawei.game.replay.replayrecord;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppCompatCallbacks;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.huawei.game.replay.ReplayTestSupport;
import com.huawei.game.replay.replayrecord.service.ScreenRecordService;
import com.huawei.game.replay.replayrecord.ui.PermissionActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.lang.reflect.Proxy;

/**
 * The device's part of a recording under Robolectric: encoders for Robolectric's MediaCodec, and
 * the user's answer to the screen-capture prompt. MediaProjection has no shadow: the prompt's
 * result carries a projection binder made here, as the system's consent dialog would.
 */
public final class RecordingHost {
    /**
     * MediaProjection's "requires a callback" change, which a device leaves off for apps
     * targeting SDK 33 like this library's manifest; Robolectric turns every change on.
     */
    private static final long MEDIA_PROJECTION_REQUIRES_CALLBACK = 269849258L;

    /**
     * Holds only static helpers and is never instantiated.
     */
    private RecordingHost() {
    }

    public static void setUp() {
        // The first array lists the changes to disable, so a projection works without a registered
        // callback; no changes are listed in the second.
        AppCompatCallbacks.install(new long[] {MEDIA_PROJECTION_REQUIRES_CALLBACK}, new long[0]);
        // Each encoder copies its input buffer to its output unchanged, so the encoded bytes equal
        // the bytes fed in.
        ShadowMediaCodec.CodecConfig.Codec copy = (in, out) -> out.put(in);
        // Video gets 1 << 16 = 65536-byte input and output buffers; audio gets 4096.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, copy));
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(4096, 4096, copy));
        // ShadowMediaCodec supplies only codec behaviour; lookups through MediaCodecList also need
        // these infos, here a 1920x1080 video format and a 44100 Hz mono audio format.
        addCodecInfo(MediaFormat.createVideoFormat("video/avc", 1920, 1080));
        addCodecInfo(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1));
    }

    /**
     * Registers an encoder info named after the format's MIME type, whose capabilities advertise
     * that format.
     */
    private static void addCodecInfo(MediaFormat format) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder capabilities =
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(true);
        // Only video gets COLOR_FormatSurface, the color format an encoder needs to take its input
        // from a Surface; audio stays buffer-fed.
        if (mime.startsWith("video/")) {
            capabilities.setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface});
        }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(mime).setIsEncoder(true)
                .setCapabilities(capabilities.build()).build());
    }

    /**
     * Answers the screen-capture prompt that the record manager opens, and starts the record
     * service the way Android would.
     */
    public static void answerCapturePrompt(Application app, int resultCode) throws Exception {
        // The manager launches the permission activity asynchronously, so this waits until the
        // application has started an activity before taking it.
        ReplayTestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent launch = shadowOf(app).getNextStartedActivity();
        // setup() drives the activity through create, start and resume, and during these it asks
        // for capture with startActivityForResult.
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, launch).setup().get();
        Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
        Binder binder = new Binder();
        // A dynamic proxy implements IMediaProjection without the system service.
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(
                IMediaProjection.class.getClassLoader(), new Class<?>[] {IMediaProjection.class},
                (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    // asBinder must return the binder that carries this proxy, so the projection
                    // can be unwrapped from it.
                    if (method.getName().equals("asBinder")) {
                        return binder;
                    }
                    if (type == boolean.class) {
                        // Boolean methods answer false, except canProjectAudio, so audio capture
                        // is allowed.
                        return method.getName().equals("canProjectAudio");
                    }
                    // The (Object) casts keep each branch in its own box. Without them the int 0
                    // and the long 0L would be promoted to long, and an int-returning method would
                    // get a Long that fails to unbox. Void and object methods get null.
                    return type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : null;
                });
        // attachInterface makes queryLocalInterface on the binder return the proxy, so the
        // projection is used in-process without IPC.
        binder.attachInterface(projection, IMediaProjection.class.getName());
        // The projection binder travels in the same result extra that the system's consent dialog
        // fills.
        Intent data = new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        // Delivers the prompt's result, with the caller's result code, to the activity's
        // onActivityResult.
        shadowOf(activity).receiveResult(prompt, resultCode, data);
        // Only an accepted prompt leads to a service start. Robolectric records the start without
        // running it, so the service is built here, created and sent one start command with flags
        // 0 and start id 1.
        if (resultCode == Activity.RESULT_OK) {
            Intent service = shadowOf(app).getNextStartedService();
            Robolectric.buildService(ScreenRecordService.class, service).create().startCommand(0, 1);
        }
    }

    /**
     * A game activity whose SurfaceView has a drawable surface.
     */
    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A Surface over a SurfaceTexture gives getSurface a drawable surface to return.
            Surface surface = new Surface(new SurfaceTexture(false));
            setContentView(new SurfaceView(this) {
                @Override
                public SurfaceHolder getHolder() {
                    SurfaceHolder holder = super.getHolder();
                    // Each call wraps the real holder: getSurface answers with the one surface
                    // above, and every other method goes to the real holder, so callbacks and
                    // sizes behave as usual.
                    return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                            new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) ->
                                    method.getName().equals("getSurface") ? surface : method.invoke(holder, args));
                }
            });
        }
    }
}
