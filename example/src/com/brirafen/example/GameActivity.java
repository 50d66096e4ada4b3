/*
 * The example game's activity. It starts the game SDK and the replay wrapper when created, passes
 * activity results on to YJAPI so the sign-in answer reaches the channel, and turns each callback
 * from either SDK into one text line. Every line is printed and appended to heard, which
 * ExampleRun polls to learn when a step has finished.
 */
package com.brirafen.example;

import android.content.Intent;
import android.os.Bundle;

import com.fenmevel.core.YJAPI;
import com.fenmevel.core.YJToken;
import com.huawei.game.replay.replayrecord.RecordingHost;
import com.pridevio.other.sdk.HMSGameReplay;
import com.pridevio.sdk.callback.XJGameReplayCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A small game: it starts the game SDK and the replay wrapper, forwards its activity results to
 * YJAPI, and prints every callback it gets. Its view has a game SurfaceView (RecordingHost's).
 */
public class GameActivity extends RecordingHost.GameActivity implements YJAPI.SDKCallBack, XJGameReplayCallback {
    /**
     * What the game heard, as "callback:values", in order.
     */
    public final List<String> heard = new CopyOnWriteArrayList<>();

    /**
     * heard is a copy-on-write list, so the test can iterate it while lines are appended without a
     * ConcurrentModificationException.
     */
    private void print(String line) {
        heard.add(line);
        System.out.println("[game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The outcome arrives later as onInitResult and onInitialized; ExampleRun waits for code 0
        // on both before logging in.
        YJAPI.getInstance().initSDK(this, this);
        HMSGameReplay.getInstance().setSimpleCallback(this);
        HMSGameReplay.getInstance().init(this, "player-open-id");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, then YJAPI, so the result ExampleRun injects with receiveResult
        // reaches the SDK's channel.
        YJAPI.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onInitResult(int result) {
        print("onInitResult:" + result);
    }

    @Override
    public void onLoginResult(YJToken token) {
        print("onLoginResult:" + token.getUid());
    }

    @Override
    public void onLoginFAILEDResult(int result) {
        print("onLoginFAILEDResult:" + result);
    }

    @Override
    public void onPayResult(int result) {
        print("onPayResult:" + result);
    }

    @Override
    public void onLogoutResult(int result) {
        print("onLogoutResult:" + result);
    }

    @Override
    public void onExit() {
        print("onExit");
    }

    @Override
    public void onInitialized(int code, String msg) {
        print("onInitialized:" + code + ":" + msg);
    }

    @Override
    public void onRecordStarted(int code, String msg) {
        print("onRecordStarted:" + code + ":" + msg);
    }

    @Override
    public void onRecordStopped(int code, String msg) {
        print("onRecordStopped:" + code + ":" + msg);
    }

    @Override
    public void onVideoClipped(int code, String msg, String filePath) {
        // Only code and filePath are kept; msg is dropped, and ExampleRun reads the path as the
        // third colon-separated field.
        print("onVideoClipped:" + code + ":" + filePath);
    }

    @Override
    public void onError(String msg) {
        print("onError:" + msg);
    }

    @Override
    public void onQueryTemplates(int code, String msg, String templates) {
        print("onQueryTemplates:" + code + ":" + templates);
    }

    @Override
    public void onShareApplied(int code, String msg, String url) {
        print("onShareApplied:" + code + ":" + url);
    }

    @Override
    public void onExportProgress(int progress) {
        print("onExportProgress:" + progress);
    }

    @Override
    public void onVideoExported(int code, String msg, String filePath, String tag) {
        // msg and tag are left out; ExampleRun passes the exported path on to shareReplay.
        print("onVideoExported:" + code + ":" + filePath);
    }
}
