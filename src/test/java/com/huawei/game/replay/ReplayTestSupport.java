/*
 * Shares setup between the replay tests. start launches a ReplayGatewayServer, points the two
 * gateway system properties at its URL and creates a GameReplayManager with this object as the
 * callback; stop undoes that. Every callback appends its name and result to the static calls list,
 * and result waits, through await, for the first entry with a given name. Tests call start in
 * setUp and stop in tearDown.
 */
package com.huawei.game.replay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.game.replay.callback.ReplayCallback;
import com.huawei.game.replay.common.cache.SDKContextCache;
import com.huawei.game.replay.common.model.CommonResult;
import com.huawei.game.replay.common.model.InitParam;
import com.huawei.game.replay.common.model.InitResult;
import com.huawei.game.replay.common.model.RecordResult;
import com.huawei.game.replay.common.model.ShareResult;
import com.huawei.game.replay.common.model.TemplateResult;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.ReplayGatewayServer;

/**
 * Starts the replay gateway stand-in, points the SDK at it, and records the callbacks.
 */
public class ReplayTestSupport implements ReplayCallback {
    /**
     * One log folder for the whole run: the log settings of the first init stay for the process.
     */
    public static final File LOG_DIR = createLogDir();

    /**
     * Each callback's name with its result, in the order they came. Static, since the record
     * manager keeps the callback it got when the process first loaded it.
     */
    public static final List<Map.Entry<String, CommonResult>> calls = new CopyOnWriteArrayList<>();

    /**
     * Values from onExportProgress, kept apart from calls since they are plain ints rather than
     * results.
     */
    public static final List<Integer> progress = new CopyOnWriteArrayList<>();

    public ReplayGatewayServer gateway;

    private static File createLogDir() {
        try {
            return Files.createTempDirectory("replay-log").toFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public GameReplayManager start() throws Exception {
        // Both lists are static, so they are cleared here, or the previous test's callbacks would
        // answer result() first.
        calls.clear();
        progress.clear();
        gateway = new ReplayGatewayServer();
        gateway.start();
        // Both properties are set before GameReplayManager.create runs, each to the freshly
        // started server's URL.
        System.setProperty("grs.gameReplay.PGRS", gateway.getUrl());
        System.setProperty("replay.pgsGateWay", gateway.getUrl());
        return GameReplayManager.create(RuntimeEnvironment.getApplication(), this);
    }

    public void stop() {
        // The init flag and the cache are static, so without this reset a test left initialised
        // would carry its session into the next one.
        GameReplayManager.inited = false;
        SDKContextCache.getInstance().clear();
        gateway.stop();
    }

    /**
     * @return init parameters with the log and output folders, and no credentials
     */
    public static InitParam paths() {
        // Output goes to an out folder inside LOG_DIR.
        return new InitParam().setApiKey("YOUR_API_KEY").setLogPath(LOG_DIR.getPath()).setOutputPath(new File(LOG_DIR, "out").getPath());
    }

    public static InitParam credentials() {
        return paths().setClientAppId("YOUR_APP_ID").setClientId("YOUR_CLIENT_ID")
                .setClientSecret("YOUR_CLIENT_SECRET").setOpenId("open-1");
    }

    /**
     * Waits up to 10 s, running the main looper, until the condition holds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // Each pass runs what is queued on the main looper, so callbacks posted there can arrive,
        // then sleeps 10 ms to let background threads move on.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so one that turns true at the
        // deadline still passes; otherwise the test fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * @return whether the named callback was called
     */
    public static boolean heard(String name) {
        // Looks without waiting, unlike result.
        return calls.stream().anyMatch(call -> call.getKey().equals(name));
    }

    /**
     * @return the first result given to the named callback, waiting for it
     */
    @SuppressWarnings("unchecked")
    public <T extends CommonResult> T result(String name) throws InterruptedException {
        await(() -> heard(name));
        // Only the first match is returned, so callers clear calls before repeating a callback.
        // The cast is unchecked: asking for the wrong result type fails with a ClassCastException
        // where the value is assigned.
        return (T) calls.stream().filter(call -> call.getKey().equals(name)).findFirst().get().getValue();
    }

    private void add(String name, CommonResult result) {
        // Map.entry rejects null, so a callback given a null result throws here instead of
        // recording it.
        calls.add(Map.entry(name, result));
    }

    @Override
    public void onInit(InitResult initResult) {
        add("onInit", initResult);
    }

    @Override
    public void onStart(RecordResult recordResult) {
        add("onStart", recordResult);
    }

    @Override
    public void onStop(RecordResult recordResult) {
        add("onStop", recordResult);
    }

    @Override
    public void onVideoClipped(RecordResult recordResult) {
        add("onVideoClipped", recordResult);
    }

    @Override
    public void onVideoExported(RecordResult recordResult) {
        add("onVideoExported", recordResult);
    }

    @Override
    public void onWarning(RecordResult recordResult) {
        add("onWarning", recordResult);
    }

    @Override
    public void onExportProgress(int value) {
        progress.add(value);
    }

    @Override
    public void onQueryTemplates(TemplateResult templateResult) {
        add("onQueryTemplates", templateResult);
    }

    @Override
    public void onApplyShare(ShareResult result) {
        add("onApplyShare", result);
    }
}
