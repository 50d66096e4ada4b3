/*
 * Drives HMSGameReplay through its game-facing API under Robolectric, with a local gateway server
 * answering the replay library's network calls. Every callback this class receives is stored as a
 * "kind:code[:detail]" string, and tests poll that list by prefix because the library answers from
 * other threads. setUp starts the gateway, points the replay properties at it, grants permissions,
 * builds the game activity, registers the callback and waits for a successful init. tearDown stops
 * any recording still running, waits out its share, and resets the library's static state so the
 * next test in the class initializes from scratch.
 */
package com.pridevio.other.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.fenmevel.core.YJAPI;
import com.huawei.game.replay.GameReplayManager;
import com.huawei.game.replay.ReplayTestSupport;
import com.huawei.game.replay.common.cache.SDKContextCache;
import com.huawei.game.replay.replayrecord.RecordManagerImpl;
import com.huawei.game.replay.replayrecord.RecordingHost;
import com.pridevio.sdk.callback.XJGameReplayCallback;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.ReplayGatewayServer;

/**
 * The game-facing replay wrapper, with the real replay library beneath and the replay gateway
 * stand-in. Each test class runs in a JVM of its own, so the library's managers take this
 * wrapper's callback when they load.
 */
@RunWith(RobolectricTestRunner.class)
public class HMSGameReplayTest implements XJGameReplayCallback {
    /**
     * Copy-on-write so callbacks can append from library threads while the test thread streams
     * over the list without a ConcurrentModificationException; entries stay in arrival order,
     * which is the order event() searches.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    /**
     * Used to grant and deny permissions and to answer the capture prompt, all at application
     * level.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private ReplayGatewayServer gateway;

    private Activity game;

    private HMSGameReplay replay;

    @Before
    public void setUp() throws Exception {
        RecordingHost.setUp();
        gateway = new ReplayGatewayServer();
        gateway.start();
        // Set before init below, so the addresses are in place when initialization runs; the
        // landing page host set here is the start of every share URL that awaitShareOf expects.
        System.setProperty("grs.gameReplay.PGRS", gateway.getUrl());
        System.setProperty("replay.pgsGateWay", gateway.getUrl());
        System.setProperty("grs.gameReplay.LandingPage", "https://landing.localhost");
        // Everything a recording needs is granted up front; tests that need a missing permission
        // deny it again themselves.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start and resume; it is the activity passed
        // to every record call, and its external files folder holds outputDir().
        game = Robolectric.buildActivity(RecordingHost.GameActivity.class).setup().get();
        replay = HMSGameReplay.getInstance();
        // The callback must be in place before init, or onInitialized would not reach this class
        // and the wait for "initialized:0" (code 0) would never end.
        replay.setSimpleCallback(this);
        replay.init(game, "open-1");
        await("initialized:0");
    }

    @After
    public void tearDown() throws Exception {
        // Cleared before the stop so that a share event heard earlier in the test cannot satisfy
        // the wait below.
        if (RecordManagerImpl.INSTANCE.isRecording()) {
            heard.clear();
            replay.stopRecord();
            ReplayTestSupport.await(() -> !RecordManagerImpl.INSTANCE.isRecording());
            // the share that follows the stop, so that it does not reach the next test
            await("shared:");
        }
        // Tests in one class share these statics, so without the reset the next setUp would find
        // the library already initialized and holding this test's context.
        GameReplayManager.inited = false;
        SDKContextCache.getInstance().clear();
        // Stopped last, after any share has reached it.
        gateway.stop();
    }

    private void await(String prefix) throws InterruptedException {
        ReplayTestSupport.await(() -> heard.stream().anyMatch(event -> event.startsWith(prefix)));
    }

    /**
     * First matching event in arrival order, or null when none has arrived; callers await the
     * prefix first.
     */
    private String event(String prefix) {
        return heard.stream().filter(item -> item.startsWith(prefix)).findFirst().orElse(null);
    }

    /**
     * Waits for the share of the file and checks that the gateway holds exactly its bytes.
     */
    private void awaitShareOf(File file) throws Exception {
        String prefix = "shared:0:https://landing.localhost/replay/share/";
        await(prefix);
        String fileId = gateway.getSharedFile(event(prefix).substring(prefix.length()));
        assertArrayEquals(Files.readAllBytes(file.toPath()), gateway.getConfirmedFile(fileId));
    }

    /**
     * Each callback becomes one string; msg is dropped so tests match on codes and paths alone.
     */
    @Override
    public void onInitialized(int code, String msg) {
        heard.add("initialized:" + code);
    }

    @Override
    public void onRecordStarted(int code, String msg) {
        heard.add("started:" + code);
    }

    @Override
    public void onRecordStopped(int code, String msg) {
        heard.add("stopped:" + code);
    }

    @Override
    public void onVideoClipped(int code, String msg, String filePath) {
        heard.add("clipped:" + code + ":" + filePath);
    }

    @Override
    public void onError(String msg) {
        // No code here, so the message itself is the detail matched, as in "error:encoder fault".
        heard.add("error:" + msg);
    }

    @Override
    public void onQueryTemplates(int code, String msg, String templates) {
        heard.add("templates:" + code + ":" + templates);
    }

    @Override
    public void onShareApplied(int code, String msg, String url) {
        heard.add("shared:" + code + ":" + url);
    }

    @Override
    public void onExportProgress(int progress) {
        heard.add("progress:" + progress);
    }

    @Override
    public void onVideoExported(int code, String msg, String filePath, String tag) {
        // The tag is dropped; tests compare code and path only.
        heard.add("exported:" + code + ":" + filePath);
    }

    /**
     * Clipped and exported files are expected in this folder under the exact name the test passes.
     */
    private File outputDir() {
        return new File(game.getExternalFilesDir(android.os.Environment.DIRECTORY_DCIM), "xj_game_replays");
    }

    @Test
    public void autoRecordClipsThenStops() throws Exception {
        replay.startAutoRecord(game);
        // Recording starts only once the capture prompt raised by the start is answered;
        // "started:0" is awaited after it.
        RecordingHost.answerCapturePrompt(app, Activity.RESULT_OK);
        await("started:0");
        // At least five writes into the muxer's buffer before clipping, so the clip has recorded
        // content behind it.
        ReplayTestSupport.await(() -> RecordManagerImpl.INSTANCE.mediaMuxer.buffer.writeIndex >= 5);

        replay.clipVideo(3, "clip.mp4", "boss");
        await("clipped:");
        // The path is outputDir() plus the name given to clipVideo; the "boss" argument does not
        // appear in the event.
        assertEquals("clipped:0:" + new File(outputDir(), "clip.mp4").getPath(), event("clipped:"));

        replay.stopRecord();
        await("stopped:0");
        // every stop asks for a share; an auto recording has no file to share
        await("shared:1001");
    }

    @Test
    public void manualRecordStopsAndIsShared() throws Exception {
        replay.startManualRecord(game, 60);
        RecordingHost.answerCapturePrompt(app, Activity.RESULT_OK);
        await("started:0");
        // The library picks the recording's file name, so it is read back after the start.
        File recording = new File(outputDir(), RecordManagerImpl.INSTANCE.fileName);
        // Waits for bytes on disk before stopping, so the shared upload has content to compare.
        ReplayTestSupport.await(() -> recording.length() > 0);

        replay.stopRecord();
        await("stopped:0");
        awaitShareOf(recording);
    }

    @Test
    public void templatesAreListedAsJson() throws Exception {
        replay.queryTemplates();
        await("templates:");
        // The cut assumes code 0; what remains is the JSON array passed to onQueryTemplates.
        String templates = event("templates:").substring("templates:0:".length());
        JSONArray list = new JSONArray(templates);
        assertEquals("1", list.getJSONObject(0).getString("templateId"));
        assertEquals(2, list.getJSONObject(0).getInt("segmentsCount"));
        assertEquals(4, list.length());
    }

    @Test
    public void exportAndShareAVideo() throws Exception {
        // Three known bytes in internal storage; the share at the end compares the gateway's copy
        // against exactly these.
        File video = new File(game.getFilesDir(), "v.mp4");
        Files.write(video.toPath(), new byte[] {1, 2, 3});
        replay.exportVideo("export.mp4", "2", Collections.singletonList(video.getPath()), null, null, null);
        await("exported:");
        assertEquals("exported:0:" + new File(outputDir(), "export.mp4").getPath(), event("exported:"));
        // Checked after the export event has arrived, so progress 100 must have been reported
        // before or alongside it.
        assertTrue(heard.contains("progress:100"));

        // Shares the source file rather than the export, so awaitShareOf compares against the
        // three bytes written above.
        replay.shareReplay(video.getPath(), "1");
        awaitShareOf(video);
    }

    @Test
    public void permissionsAreAskedOneByOneAndAnsweredThroughYJAPI() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        replay.checkPermissionsAndProceed();
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // Two permissions are denied but the first request holds RECORD_AUDIO at index zero.
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        // The request code from the recorded request lets YJAPI route the answer to the replay;
        // one grant result matches the single permission asked for.
        YJAPI.getInstance().onRequestPermissionsResult(game, request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The outcome is seen only through this log tag and message.
        assertTrue(ShadowLog.getLogsForTag("PRIDEVIO_SDK").stream().anyMatch(item ->
                item.msg.equals("ReplayCallback: Permission granted for " + Manifest.permission.RECORD_AUDIO)));
    }

    @Test
    public void aMissingAudioPermissionAndRecorderErrorsAreToasted() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        replay.startAutoRecord(game);
        // With audio denied, the start reports 400003 instead of starting.
        await("started:400003");
        // The toast is posted to the main looper and is visible only after it runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("无音频录制权限,为了更好的游戏体验，请允许应用获取必要的权限", ShadowToast.getTextOfLatestToast());

        // a device whose sound encoder fails
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> {
            throw new IllegalStateException("encoder fault");
        }));
        // Audio granted again so the second start gets past the permission check to the encoder.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        replay.startManualRecord(game, 60);
        RecordingHost.answerCapturePrompt(app, Activity.RESULT_OK);
        await("started:0");
        await("error:encoder fault");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("录制出错，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
