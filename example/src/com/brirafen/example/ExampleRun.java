/*
 * Runs one whole play session inside Robolectric. It starts the two local HTTP servers, points the
 * SDK and replay URLs at them through system properties, builds GameActivity, and then plays the
 * host's part at each step. After each step it waits for the game's printed callback before going
 * on. The steps must stay in this order: init finishes before login, login before recording, and a
 * recording must have produced a clip before the clip is exported and the montage shared.
 */
package com.brirafen.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fenmevel.core.YJAPI;
import com.huawei.game.replay.replayrecord.RecordingHost;
import com.pridevio.other.sdk.HMSGameReplay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import server.ReplayGatewayServer;
import server.SdkServer;

/**
 * The example: Robolectric is the Android host, the two server stand-ins run on this machine,
 * and this class does the host's part (the player's taps, the sign-in screen's and the capture
 * prompt's answers) while the game plays.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    private GameActivity game;

    /**
     * Polls for up to 20 seconds and returns the first line heard so far that starts with prefix.
     * Each pass runs the main looper's pending tasks, then scans the whole list. A line heard
     * before the call stays in the list, so it matches at once; that is why the test clears the
     * list before waiting again for a prefix it has already seen.
     */
    private String await(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks queued on the main looper on this thread, which is how callbacks
            // posted to the main thread reach the game while the test waits.
            shadowOf(Looper.getMainLooper()).idle();
            for (String line : game.heard) {
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the game never heard " + prefix);
    }

    @Test
    public void play() throws Exception {
        SdkServer sdkServer = new SdkServer();
        sdkServer.start();
        ReplayGatewayServer gateway = new ReplayGatewayServer();
        gateway.start();
        // Each URL names one of the two servers started above, and all are set before
        // RecordingHost, the application and the activity are touched below.
        System.setProperty("yj.sdk_url", sdkServer.getUrl() + "/sdk/");
        System.setProperty("yj.pay_url", sdkServer.getUrl() + "/pay/");
        System.setProperty("yj.report_url", sdkServer.getUrl() + "/report/");
        System.setProperty("grs.gameReplay.PGRS", gateway.getUrl());
        System.setProperty("replay.pgsGateWay", gateway.getUrl());
        System.setProperty("grs.gameReplay.LandingPage", gateway.getUrl() + "/landing");
        System.out.println("[host] SDK server at " + sdkServer.getUrl() + ", replay gateway at " + gateway.getUrl());

        RecordingHost.setUp();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start and resume, so GameActivity.onCreate
        // has started both SDKs before the awaits.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        await("onInitResult:0");
        await("onInitialized:0");

        YJAPI.getInstance().login(game);
        // login starts an activity for a result; the test takes that intent and answers it with
        // RESULT_OK, which comes back through GameActivity.onActivityResult to YJAPI.
        Intent signIn = shadowOf(game).getNextStartedActivityForResult().intent;
        System.out.println("[host] the player signs in");
        shadowOf(game).receiveResult(signIn, Activity.RESULT_OK, signIn);
        await("onLoginResult:");

        HMSGameReplay.getInstance().startAutoRecord(game);
        System.out.println("[host] the player allows the screen capture");
        RecordingHost.answerCapturePrompt(app, Activity.RESULT_OK);
        await("onRecordStarted:");
        Thread.sleep(500);
        HMSGameReplay.getInstance().clipVideo(3, "highlight.mp4", "boss");
        // The line has the form "onVideoClipped:code:path"; a split limit of 3 keeps a path that
        // contains colons whole, so "onVideoClipped:0:/a:b.mp4" yields "/a:b.mp4".
        String clip = await("onVideoClipped:").split(":", 3)[2];
        HMSGameReplay.getInstance().stopRecord();
        await("onRecordStopped:");
        await("onShareApplied:");

        HMSGameReplay.getInstance().queryTemplates();
        await("onQueryTemplates:");
        HMSGameReplay.getInstance().exportVideo("montage.mp4", "1", Collections.singletonList(clip),
                Collections.singletonList("GG"), null, null);
        String montage = await("onVideoExported:").split(":", 3)[2];
        // Drops the onShareApplied line heard after stopRecord, so the next await waits for the
        // montage's share instead of matching that older line.
        game.heard.clear();
        HMSGameReplay.getInstance().shareReplay(montage, "1");
        await("onShareApplied:");

        gateway.stop();
        sdkServer.stop();
    }
}
