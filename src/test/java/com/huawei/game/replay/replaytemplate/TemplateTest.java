/*
 * Runs GameReplayManager's template features end to end against the test support's fake gateway
 * and editor: listing templates, exporting a video filled from a template, and applying a share
 * that uploads the file. Each test calls the manager and reads the callback result recorded in
 * ReplayTestSupport.calls, looked up by callback name, so calls is cleared before each action.
 * Export refuses calls made too close together, so the export timestamp in
 * TemplateManagerImpl.INSTANCE is zeroed before exports. Gateway events are matched by event id,
 * result code and editor error code.
 */
package com.huawei.game.replay.replaytemplate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.google.gson.JsonObject;
import com.huawei.game.replay.GameReplayManager;
import com.huawei.game.replay.ReplayTestSupport;
import com.huawei.game.replay.common.cache.SDKContextCache;
import com.huawei.game.replay.common.exceptions.ReplayErrorCode;
import com.huawei.game.replay.common.model.CommonResult;
import com.huawei.game.replay.common.model.ExportParam;
import com.huawei.game.replay.common.model.InitResult;
import com.huawei.game.replay.common.model.RecordResult;
import com.huawei.game.replay.common.model.ShareParam;
import com.huawei.game.replay.common.model.ShareResult;
import com.huawei.game.replay.common.model.TemplateDetail;
import com.huawei.game.replay.common.model.TemplateResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class TemplateTest {
    private final ReplayTestSupport support = new ReplayTestSupport();

    private GameReplayManager manager;

    /**
     * Exports are written here, inside the log folder.
     */
    private File outputDir;

    @Before
    public void setUp() throws Exception {
        // The manager's network calls need the INTERNET permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        manager = support.start();
        // The share landing page comes from this property, and applyShare's URL must start with
        // it.
        System.setProperty("grs.gameReplay.LandingPage", "https://landing.localhost");
        outputDir = new File(ReplayTestSupport.LOG_DIR, "out");
        // Every test runs only after an init that returned code 0.
        manager.init(ReplayTestSupport.credentials());
        assertEquals(0, support.<InitResult>result("onInit").getCode());
        // Zeroing the last export time keeps the rate limit from refusing the first export.
        TemplateManagerImpl.INSTANCE.lastExportVideoTimestamp = 0;
        // Clears init's callbacks so that a test's lookups see only its own.
        ReplayTestSupport.calls.clear();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * Writes UTF-8 content to a file in the log folder. Exports concatenate these bytes, so each
     * input's content identifies it in the output.
     */
    private File file(String name, String content) throws Exception {
        File file = new File(ReplayTestSupport.LOG_DIR, name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Clears earlier callbacks, runs the action, and returns the result recorded for the named
     * callback, typed by the caller.
     */
    private <T extends CommonResult> T call(String callback, Runnable action) throws Exception {
        ReplayTestSupport.calls.clear();
        action.run();
        return support.result(callback);
    }

    /**
     * True once the gateway has recorded an event with this id, result code and editor error code.
     * It is used inside await because events are reported later.
     */
    private boolean gatewayHasEvent(int eventId, int resultCode, int hveErrorCode) {
        for (JsonObject event : support.gateway.getEvents()) {
            if (event.get("eventId").getAsInt() == eventId && event.get("resultCode").getAsInt() == resultCode
                    && event.get("hveErrorCode").getAsInt() == hveErrorCode) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void queryTemplatesListsTheEffectiveGameTemplates() throws Exception {
        TemplateResult result = call("onQueryTemplates", manager::queryTemplates);

        assertEquals(ReplayErrorCode.SUCCESS.getCode(), result.getCode());
        // 21 is on the editor's second page; 30 is in another column; 99 is not in the editor
        assertEquals(Arrays.asList("1", "2", "3", "21"),
                result.getTemplates().stream().map(TemplateDetail::getTemplateId).collect(Collectors.toList()));
        // Template 1 has two segments, which is why the export test passes two import files.
        assertEquals(2, result.getTemplates().get(0).getSegmentsCount());
    }

    @Test
    public void exportVideoFillsTheTemplateAndWritesTheVideo() throws Exception {
        File first = file("first.mp4", "FIRST");
        File second = file("second.mp4", "SECOND");
        File audio = file("music.mp3", "MUSIC");
        File sticker = file("logo.png", "LOGO");
        ExportParam param = new ExportParam().setTemplateId("1").setFileName("export.mp4")
                .setImportFilePaths(Arrays.asList(first.getPath(), second.getPath()))
                .setReplaceWords(Collections.singletonList("GG"))
                .setReplaceAudioPaths(Collections.singletonList(audio.getPath()))
                .setReplaceStickerPaths(Collections.singletonList(sticker.getPath()));

        RecordResult result = call("onVideoExported", () -> manager.exportVideo(param));

        assertEquals(ReplayErrorCode.SUCCESS.getCode(), result.getCode());
        File exported = new File(outputDir, "export.mp4");
        assertEquals(exported.getPath(), result.getFilePath());
        // the segments in order, then the replaced audio and sticker
        assertEquals("FIRSTSECONDMUSICLOGO", new String(Files.readAllBytes(exported.toPath()), StandardCharsets.UTF_8));
        // The last progress value reported must be 100.
        assertEquals(Integer.valueOf(100), ReplayTestSupport.progress.get(ReplayTestSupport.progress.size() - 1));
        // The export event's extra counts each replaced kind: two videos, one audio, one sticker
        // and one word. Each lookahead requires one of these counts, in any order.
        ReplayTestSupport.await(() -> support.gateway.getEvents().stream().anyMatch(event ->
                event.get("eventId").getAsInt() == 10006 && event.has("eventExtra")
                        && event.get("eventExtra").getAsString().matches(
                        "(?=.*\"video\":2)(?=.*\"audio\":1)(?=.*\"sticker\":1)(?=.*\"word\":1).*")));
    }

    @Test
    public void applyShareUploadsTheFileAndGivesALandingPage() throws Exception {
        File video = file("share.mp4", "VIDEO-BYTES");

        ShareResult result = call("onApplyShare",
                () -> manager.applyShare(new ShareParam().setFilePath(video.getPath()).setTemplateId("1")));

        assertEquals(ReplayErrorCode.SUCCESS.getCode(), result.getCode());
        // The URL is the landing page, then a fixed path, then a share id; the gateway maps that
        // id to the uploaded file's id.
        String prefix = "https://landing.localhost/replay/share/";
        assertTrue(result.getUrl(), result.getUrl().startsWith(prefix));
        String fileId = support.gateway.getSharedFile(result.getUrl().substring(prefix.length()));
        // The confirmed upload must hold exactly the video's bytes.
        assertArrayEquals(Files.readAllBytes(video.toPath()), support.gateway.getConfirmedFile(fileId));
    }

    @Test
    public void queryFailuresGiveQueryTemplatesFailed() throws Exception {
        int failed = ReplayErrorCode.QUERY_TEMPLATES_FAILED.getCode();
        // With a service token that the gateway turns down, the listing fails.
        SDKContextCache.getInstance().setServiceToken("expired");
        assertEquals(failed, this.<TemplateResult>call("onQueryTemplates", manager::queryTemplates).getCode());
    }

    @Test
    public void anApiKeyTheEditorDoesNotKnowIsRefused() throws Exception {
        // Restarting gives a manager that can be initialized again, this time with a different API
        // key.
        support.stop();
        manager = support.start();
        manager.init(ReplayTestSupport.credentials().setApiKey("other-key"));
        // Only waits for init to finish; its code is not checked.
        support.result("onInit");
        // the listing and the export each fail, and the editor's error code goes to the gateway
        int failed = ReplayErrorCode.QUERY_TEMPLATES_FAILED.getCode();
        assertEquals(failed, this.<TemplateResult>call("onQueryTemplates", manager::queryTemplates).getCode());
        // The listing failure is reported as event 10005 with the editor's code 20003.
        ReplayTestSupport.await(() -> gatewayHasEvent(10005, failed, 20003));
        int getFailed = ReplayErrorCode.GET_TEMPLATE_FAIL.getCode();
        // With the same key the export fails at fetching the template, and this is reported as
        // event 10006.
        assertEquals(getFailed, exportCode("onVideoExported", new ExportParam().setTemplateId("1")
                .setFileName("a.mp4").setImportFilePaths(Collections.singletonList(file("v.mp4", "V").getPath()))));
        ReplayTestSupport.await(() -> gatewayHasEvent(10006, getFailed, 20003));
    }

    private int exportCode(String callback, ExportParam param) throws Exception {
        // Resetting the last export time before each export keeps several exports in one test from
        // being refused as too frequent.
        TemplateManagerImpl.INSTANCE.lastExportVideoTimestamp = 0;
        RecordResult result = call(callback, () -> manager.exportVideo(param));
        return result.getCode();
    }

    @Test
    public void exportParameterChecks() throws Exception {
        String video = file("v.mp4", "V").getPath();
        List<String> videos = Collections.singletonList(video);
        int invalid = ReplayErrorCode.PARAM_INVALID.getCode();
        String exported = "onVideoExported";
        // No template id is set.
        assertEquals(invalid, exportCode(exported, new ExportParam().setFileName("a.mp4").setImportFilePaths(videos)));
        // The file name must end in .mp4.
        assertEquals(invalid, exportCode(exported, new ExportParam().setTemplateId("1").setFileName("a.avi")
                .setImportFilePaths(videos)));
        // A file name with a parent-folder step is refused.
        assertEquals(invalid, exportCode(exported, new ExportParam().setTemplateId("1").setFileName("../a.mp4")
                .setImportFilePaths(videos)));
        // No import files are given.
        assertEquals(invalid, exportCode(exported, new ExportParam().setTemplateId("1").setFileName("a.mp4")));
        // An import path that does not exist gives FILE_NOT_EXIST instead of PARAM_INVALID.
        assertEquals(ReplayErrorCode.FILE_NOT_EXIST.getCode(), exportCode(exported, new ExportParam()
                .setTemplateId("1").setFileName("a.mp4").setImportFilePaths(Collections.singletonList(video + ".x"))));
        // The setters return the same object, so base is changed in place, and each later case
        // adds one fault to an otherwise valid request.
        ExportParam base = new ExportParam().setTemplateId("1").setFileName("a.mp4").setImportFilePaths(videos);
        // A 31-character word is refused. The 30-character word set next is accepted, so the audio
        // check is what fails after it.
        assertEquals(invalid, exportCode(exported, base.setReplaceWords(
                Collections.singletonList("0123456789012345678901234567890"))));
        base.setReplaceWords(Collections.singletonList("012345678901234567890123456789"));
        // A .wav replacement audio is refused.
        assertEquals(invalid, exportCode(exported, base.setReplaceAudioPaths(
                Collections.singletonList(file("a.wav", "W").getPath()))));
        // Clearing the audio leaves the missing sticker as the only fault, and a missing sticker
        // gives PARAM_INVALID rather than FILE_NOT_EXIST.
        base.setReplaceAudioPaths(null);
        assertEquals(invalid, exportCode(exported, base.setReplaceStickerPaths(
                Collections.singletonList(new File(ReplayTestSupport.LOG_DIR, "none.png").getPath()))));
    }

    @Test
    public void exportFailuresOfTheGatewayAndTheEditor() throws Exception {
        List<String> videos = Collections.singletonList(file("v.mp4", "V").getPath());
        String exported = "onVideoExported";
        // Template 5 gives TEMPLATE_NOT_VALID.
        assertEquals(ReplayErrorCode.TEMPLATE_NOT_VALID.getCode(), exportCode(exported,
                new ExportParam().setTemplateId("5").setFileName("a.mp4").setImportFilePaths(videos)));
        int getFailed = ReplayErrorCode.GET_TEMPLATE_FAIL.getCode();
        // Template 99 is not in the editor, so fetching it fails with editor code 20001.
        assertEquals(getFailed, exportCode(exported,
                new ExportParam().setTemplateId("99").setFileName("a.mp4").setImportFilePaths(videos)));
        ReplayTestSupport.await(() -> gatewayHasEvent(10006, getFailed, 20001));
        // Template 3 fails while being prepared.
        assertEquals(ReplayErrorCode.PREPARE_TEMPLATE_FAIL.getCode(), exportCode(exported,
                new ExportParam().setTemplateId("3").setFileName("a.mp4").setImportFilePaths(videos)));
        int exportFailed = ReplayErrorCode.EXPORT_VIDEO_FAIL.getCode();
        // An empty input video fails the export itself, with editor code 30001.
        List<String> empty = Collections.singletonList(file("empty.mp4", "").getPath());
        assertEquals(exportFailed, exportCode(exported,
                new ExportParam().setTemplateId("2").setFileName("a.mp4").setImportFilePaths(empty)));
        ReplayTestSupport.await(() -> gatewayHasEvent(10006, exportFailed, 30001));

        // a template with nothing to replace warns, then exports
        ExportParam plain = new ExportParam().setTemplateId("2").setFileName("b.mp4").setImportFilePaths(videos)
                .setReplaceWords(Collections.singletonList("GG"));
        // exportCode returns the result of the callback it asks for, which here is the warning.
        assertEquals(ReplayErrorCode.NO_REPLACEABLE_RESOURCE.getCode(), exportCode("onWarning", plain));
        // calls is not cleared here, so this reads the same export's finished result.
        assertEquals(ReplayErrorCode.SUCCESS.getCode(), support.<RecordResult>result(exported).getCode());
        // and a second export within five seconds is refused: the window starts right before it
        TemplateManagerImpl.INSTANCE.lastExportVideoTimestamp = System.currentTimeMillis();
        // call is used directly instead of exportCode, because exportCode would zero the timestamp
        // and let the export through.
        assertEquals(ReplayErrorCode.EXPORT_VIDEO_TOO_FREQUENT.getCode(),
                this.<RecordResult>call(exported, () -> manager.exportVideo(plain)).getCode());
    }

    @Test
    public void shareFailuresEachGiveTheirCode() throws Exception {
        String share = "onApplyShare";
        String video = file("s.mp4", "S").getPath();
        String avi = file("s.avi", "S").getPath();
        // Only .mp4 files are shared.
        assertEquals(ReplayErrorCode.PARAM_INVALID.getCode(), this.<ShareResult>call(share,
                () -> manager.applyShare(new ShareParam().setFilePath(avi))).getCode());
        // Appending .mp4 names a file that does not exist.
        assertEquals(ReplayErrorCode.FILE_NOT_EXIST.getCode(), this.<ShareResult>call(share,
                () -> manager.applyShare(new ShareParam().setFilePath(video + ".mp4"))).getCode());
        // An empty file is refused as invalid.
        String empty = file("e.mp4", "").getPath();
        assertEquals(ReplayErrorCode.PARAM_INVALID.getCode(), this.<ShareResult>call(share,
                () -> manager.applyShare(new ShareParam().setFilePath(empty))).getCode());
        // Template 5 makes the share application fail.
        assertEquals(ReplayErrorCode.APPLY_SHARE_FAILED.getCode(), this.<ShareResult>call(share,
                () -> manager.applyShare(new ShareParam().setFilePath(video).setTemplateId("5"))).getCode());
        // a file that can't be read for its hash (here a folder) fails the upload apply
        File folder = new File(ReplayTestSupport.LOG_DIR, "d.mp4");
        // The folder has a video's name and is not empty.
        assertTrue(folder.mkdir() && new File(folder, "clip").createNewFile());
        assertEquals(ReplayErrorCode.APPLY_UPLOAD_FILE_FAILED.getCode(), this.<ShareResult>call(share,
                () -> manager.applyShare(new ShareParam().setFilePath(folder.getPath()).setTemplateId("1"))).getCode());
        // With a token that the gateway rejects, the upload application fails too.
        SDKContextCache.getInstance().setServiceToken("expired");
        assertEquals(ReplayErrorCode.APPLY_UPLOAD_FILE_FAILED.getCode(), this.<ShareResult>call(share,
                () -> manager.applyShare(new ShareParam().setFilePath(video).setTemplateId("1"))).getCode());
    }
}
