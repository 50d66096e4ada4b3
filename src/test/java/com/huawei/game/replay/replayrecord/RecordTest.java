/*
 * Exercises recording through GameReplayManager: a rolling auto record that clips are cut from,
 * manual records with and without an activity, and the stop at a manual duration. It also checks
 * the error codes for bad parameters, a missing audio permission, a refused capture prompt and
 * calls made in the wrong state. setUp initialises the manager with credentials and an output
 * folder under the app's files, so each test starts past init. Progress is followed through the
 * muxer held by RecordManagerImpl.INSTANCE, which all tests share, so tearDown stops any recording
 * still running before the server goes away. Where the sound track must advance, the test writes
 * silent buffers into the audio encoder itself.
 */
package com.huawei.game.replay.replayrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.opengl.EGL14;

import com.huawei.game.replay.GameReplayManager;
import com.huawei.game.replay.ReplayTestSupport;
import com.huawei.game.replay.common.cache.SDKContextCache;
import com.huawei.game.replay.common.exceptions.ReplayErrorCode;
import com.huawei.game.replay.common.model.ClipParam;
import com.huawei.game.replay.common.model.InitResult;
import com.huawei.game.replay.common.model.RecordParam;
import com.huawei.game.replay.common.model.RecordResult;
import com.huawei.game.replay.replayrecord.encode.AudioEncoder;
import com.huawei.game.replay.replayrecord.encode.BitmapTextureRenderer;
import com.huawei.game.replay.replayrecord.encode.ReplayMuxer;
import com.huawei.game.replay.replayrecord.encode.WindowPixelEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Recording through GameReplayManager, on Robolectric's MediaCodec, MediaMuxer, virtual display,
 * PixelCopy and EGL. MediaProjection has no shadow: the screen-capture permission result carries a
 * projection binder made here, as the system's consent dialog would.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    private final ReplayTestSupport support = new ReplayTestSupport();

    private final Application app = RuntimeEnvironment.getApplication();

    private GameReplayManager manager;

    private File outputDir;

    @Before
    public void setUp() throws Exception {
        // RecordingHost is prepared before the manager exists. RECORD_AUDIO is granted up front
        // because a start without it is refused with NOT_RECORD_AUDIO.
        RecordingHost.setUp();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        manager = support.start();
        outputDir = new File(app.getFilesDir(), "replays");
        // Output goes to a replays folder under the app's files directory, and every file the
        // tests check is looked up there.
        manager.init(ReplayTestSupport.credentials().setOutputPath(outputDir.getPath()));
        assertEquals(0, support.<InitResult>result("onInit").getCode());
        // Cleared so that the lookups in each test see only that test's own callbacks.
        ReplayTestSupport.calls.clear();
    }

    @After
    public void tearDown() throws Exception {
        // The recorder is the shared RecordManagerImpl.INSTANCE, so a recording left running could
        // still be running when the next test starts; stopping it and waiting here prevents that.
        if (manager.isRecording()) {
            manager.stopRecord();
            ReplayTestSupport.await(() -> !manager.isRecording());
        }
        support.stop();
    }

    /**
     * Answers the capture prompt the recorder has launched; resultCode is the activity result,
     * RESULT_OK or RESULT_CANCELED.
     */
    private void answerCapturePrompt(int resultCode) throws Exception {
        RecordingHost.answerCapturePrompt(app, resultCode);
    }

    private static ReplayMuxer muxer() {
        // Read afresh on each call because the muxer belongs to the current recording, so polling
        // lambdas call this every time rather than keeping one muxer.
        return RecordManagerImpl.INSTANCE.mediaMuxer;
    }

    @Test
    public void autoRecordKeepsARingThatClipsCut() throws Exception {
        manager.startAutoRecord(new RecordParam());
        answerCapturePrompt(Activity.RESULT_OK);
        assertEquals(ReplayErrorCode.SUCCESS.getCode(), support.<RecordResult>result("onStart").getCode());
        assertTrue(manager.isRecording());
        File tmp = new File(outputDir, "tmp.mp4");
        assertTrue(tmp.exists());
        // Waits until the ring buffer's write index reaches 5, so something has been recorded
        // before a clip is cut.
        ReplayTestSupport.await(() -> muxer().buffer.writeIndex >= 5);

        // A 3-second clip named clip.mp4; the result echoes the tag and places the file in
        // outputDir.
        manager.clipVideo(new ClipParam().setDuration(3).setFileName("clip.mp4").setTag("boss"));
        RecordResult clip = support.result("onVideoClipped");
        assertEquals(ReplayErrorCode.SUCCESS.getCode(), clip.getCode());
        assertEquals("boss", clip.getTag());
        assertEquals(new File(outputDir, "clip.mp4").getPath(), clip.getFilePath());
        assertTrue(new File(clip.getFilePath()).length() > 0);

        manager.stopRecord();
        assertEquals(ReplayErrorCode.SUCCESS.getCode(), support.<RecordResult>result("onStop").getCode());
        assertFalse(manager.isRecording());
        // the ring's file is deleted on the recorder's thread
        ReplayTestSupport.await(() -> !tmp.exists());
    }

    @Test
    public void manualRecordOfAnActivityWritesItsFile() throws Exception {
        // With an activity in the parameters, the muxer's video encoder is a WindowPixelEncoder,
        // as asserted below.
        Activity game = Robolectric.buildActivity(RecordingHost.GameActivity.class).setup().get();
        manager.startManualRecord(new RecordParam().setDuration(60).setFileName("manual.mp4").setActivity(game));
        answerCapturePrompt(Activity.RESULT_OK);
        assertEquals(ReplayErrorCode.SUCCESS.getCode(), support.<RecordResult>result("onStart").getCode());
        assertTrue(muxer().videoEncoder instanceof WindowPixelEncoder);
        File manual = new File(outputDir, "manual.mp4");
        // the file gets sound once both tracks are in, so the test keeps handing over silence
        AudioEncoder audio = muxer().audioEncoder;
        ReplayTestSupport.await(() -> {
            // Each pass writes 1024 zero bytes, stamped with the encoder's own current timestamp,
            // and drains the encoder so the sound track moves forward.
            audio.writeSamples(ByteBuffer.allocate(1024), 1024, audio.getTimestampUs());
            audio.drain();
            return manual.length() > 0;
        });
        WindowPixelEncoder.CaptureThread capture = (WindowPixelEncoder.CaptureThread) muxer().videoEncoder.captureTask;
        // The capture thread creates its frame writer after onStart, so the test waits for it
        // before reading its EGL handles.
        ReplayTestSupport.await(() -> capture.frameWriter != null);
        BitmapTextureRenderer renderer = capture.frameWriter;
        // the shaders are GLSL ES 3.00, so the context is an ES 3 one
        int[] clientVersion = new int[1];
        EGL14.eglQueryContext(renderer.display, renderer.context, EGL14.EGL_CONTEXT_CLIENT_VERSION, clientVersion, 0);
        assertEquals(3, clientVersion[0]);

        manager.stopRecord();
        RecordResult stop = support.result("onStop");
        assertEquals(ReplayErrorCode.SUCCESS.getCode(), stop.getCode());
        assertEquals(new File(outputDir, "manual.mp4").getPath(), stop.getFilePath());
        assertTrue(new File(stop.getFilePath()).length() > 0);
        // The renderer's context is released asynchronously after stop, so the test polls until it
        // is EGL_NO_CONTEXT.
        ReplayTestSupport.await(() -> renderer.context == EGL14.EGL_NO_CONTEXT);
    }

    @Test
    public void anAutoStartAfterADeniedManualStartRecordsTheRing() throws Exception {
        manager.startManualRecord(new RecordParam().setDuration(60).setFileName("m.mp4"));
        answerCapturePrompt(Activity.RESULT_CANCELED);
        // A cancelled prompt ends the manual start with NOT_ALLOW.
        assertEquals(ReplayErrorCode.NOT_ALLOW.getCode(), support.<RecordResult>result("onStart").getCode());
        // the refused prompt stays in the started list; the next answer waits for the next launch
        shadowOf(app).clearNextStartedActivities();
        ReplayTestSupport.calls.clear();

        manager.startAutoRecord(new RecordParam());
        answerCapturePrompt(Activity.RESULT_OK);
        assertEquals(ReplayErrorCode.SUCCESS.getCode(), support.<RecordResult>result("onStart").getCode());
        assertTrue(new File(outputDir, "tmp.mp4").exists());
        // The refused manual start left no m.mp4 behind; only the auto record's ring file exists.
        assertFalse(new File(outputDir, "m.mp4").exists());
    }

    @Test
    public void manualRecordStopsAtItsDuration() throws Exception {
        // A one-second limit makes the recording end by itself, so onStop arrives with
        // REACH_MAX_DURATION rather than from stopRecord.
        manager.startManualRecord(new RecordParam().setDuration(1).setFileName("short.mp4"));
        answerCapturePrompt(Activity.RESULT_OK);
        assertEquals(ReplayErrorCode.SUCCESS.getCode(), support.<RecordResult>result("onStart").getCode());
        // Robolectric cannot capture sound (no audio policy service), so the test hands the sound
        // encoder buffers of silence itself until the recording reaches its duration.
        AudioEncoder audio = muxer().audioEncoder;
        // Silence is handed over only once the muxer has started, and writing stops as soon as
        // onStop is heard.
        ReplayTestSupport.await(() -> muxer().muxerStarted);
        ReplayTestSupport.await(() -> {
            if (!ReplayTestSupport.heard("onStop")) {
                audio.writeSamples(ByteBuffer.allocate(1024), 1024, audio.getTimestampUs());
                audio.drain();
            }
            return ReplayTestSupport.heard("onStop");
        });

        RecordResult stop = support.result("onStop");
        assertEquals(ReplayErrorCode.REACH_MAX_DURATION.getCode(), stop.getCode());
        assertEquals(new File(outputDir, "short.mp4").getPath(), stop.getFilePath());
        // a manual recording's onStop comes from the muxer, before the recorder clears its state
        ReplayTestSupport.await(() -> !manager.isRecording());
    }

    /**
     * @return the code the named callback gives for the action
     */
    private int codeOf(String callback, Runnable action) throws Exception {
        // Clearing first means the result read below belongs to this action and not to an earlier
        // call of the same callback.
        ReplayTestSupport.calls.clear();
        action.run();
        return support.result(callback).getCode();
    }

    @Test
    public void recordErrorsReachTheCallback() throws Exception {
        int paramInvalid = ReplayErrorCode.PARAM_INVALID.getCode();
        // With nothing recording, stop and clip both answer NOT_RECORDING.
        assertEquals(ReplayErrorCode.NOT_RECORDING.getCode(), codeOf("onStop", manager::stopRecord));
        assertEquals(ReplayErrorCode.NOT_RECORDING.getCode(), codeOf("onVideoClipped",
                () -> manager.clipVideo(new ClipParam().setDuration(5).setFileName("a.mp4"))));
        // Manual durations of 0 and 3601 seconds are refused, while 1 and 60 pass in other tests.
        // Names must end in .mp4 and may not climb out of the output folder with ../.
        assertEquals(paramInvalid, codeOf("onStart",
                () -> manager.startManualRecord(new RecordParam().setDuration(0).setFileName("a.mp4"))));
        assertEquals(paramInvalid, codeOf("onStart",
                () -> manager.startManualRecord(new RecordParam().setDuration(3601).setFileName("a.mp4"))));
        assertEquals(paramInvalid, codeOf("onStart",
                () -> manager.startManualRecord(new RecordParam().setDuration(5).setFileName("a.avi"))));
        assertEquals(paramInvalid, codeOf("onStart",
                () -> manager.startManualRecord(new RecordParam().setDuration(5).setFileName("../a.mp4"))));

        // The permission is denied only for this call and granted back at once, so the
        // cancelled-prompt case below gets as far as the capture prompt.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(ReplayErrorCode.NOT_RECORD_AUDIO.getCode(),
                codeOf("onStart", () -> manager.startAutoRecord(new RecordParam())));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // The lambda wraps the checked exception because Runnable cannot throw one; the start is
        // refused only once the prompt comes back cancelled.
        assertEquals(ReplayErrorCode.NOT_ALLOW.getCode(), codeOf("onStart", () -> {
            manager.startAutoRecord(new RecordParam());
            try {
                answerCapturePrompt(Activity.RESULT_CANCELED);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        assertFalse(manager.isRecording());
    }

    @Test
    public void clipAndStartErrorsWhileRecording() throws Exception {
        manager.startAutoRecord(new RecordParam());
        answerCapturePrompt(Activity.RESULT_OK);
        assertEquals(ReplayErrorCode.SUCCESS.getCode(), support.<RecordResult>result("onStart").getCode());

        // A second start while the ring is running is refused with IN_RECORDING.
        assertEquals(ReplayErrorCode.IN_RECORDING.getCode(),
                codeOf("onStart", () -> manager.startAutoRecord(new RecordParam())));
        int paramInvalid = ReplayErrorCode.PARAM_INVALID.getCode();
        // Clip durations of 2 and 21 seconds are refused, while 3 passes in the first test. The
        // file-name rules match those of a manual start.
        assertEquals(paramInvalid, codeOf("onVideoClipped",
                () -> manager.clipVideo(new ClipParam().setDuration(2).setFileName("a.mp4"))));
        assertEquals(paramInvalid, codeOf("onVideoClipped",
                () -> manager.clipVideo(new ClipParam().setDuration(21).setFileName("a.mp4"))));
        assertEquals(paramInvalid, codeOf("onVideoClipped",
                () -> manager.clipVideo(new ClipParam().setDuration(5).setFileName("a.avi"))));
        assertEquals(paramInvalid, codeOf("onVideoClipped",
                () -> manager.clipVideo(new ClipParam().setDuration(5).setFileName("../a.mp4"))));
        manager.stopRecord();
        support.result("onStop");
        ReplayTestSupport.await(() -> !manager.isRecording());

        // The manual start is launched before codeOf, which only clears the list and answers the
        // prompt; onStart comes after that answer.
        manager.startManualRecord(new RecordParam().setDuration(60).setFileName("m.mp4"));
        assertEquals(ReplayErrorCode.SUCCESS.getCode(), codeOf("onStart", () -> {
            try {
                answerCapturePrompt(Activity.RESULT_OK);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        // A clip needs the ring of an auto record, so it is refused during a manual one with
        // NOT_AUTO_RECORD.
        assertEquals(ReplayErrorCode.NOT_AUTO_RECORD.getCode(), codeOf("onVideoClipped",
                () -> manager.clipVideo(new ClipParam().setDuration(5).setFileName("a.mp4"))));
    }

    @Test
    public void destroyEndsTheSession() throws Exception {
        assertFalse(manager.isRecording());
        manager.destroy();
        // The cache gets the application context again before it is read.
        SDKContextCache.getInstance().setContext(app);
        // After destroy the cache holds no service token, and a start is refused just as it is
        // before init.
        assertNull(SDKContextCache.getInstance().getServiceToken());
        assertEquals(ReplayErrorCode.NOT_INIT.getCode(),
                codeOf("onStart", () -> manager.startAutoRecord(new RecordParam())));
    }
}
