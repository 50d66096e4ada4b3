/*
 * Receives the replay library's outcomes: each step answers with a code and a message. Clipping
 * and exporting also give the file path, and an export also gives its tag. Export progress arrives
 * on its own, before the export's result.
 */
package com.pridevio.sdk.callback;

/**
 * The game's replay listener: codes and messages of the replay library's results.
 */
public interface XJGameReplayCallback {
    void onInitialized(int code, String msg);

    void onRecordStarted(int code, String msg);

    void onRecordStopped(int code, String msg);

    void onVideoClipped(int code, String msg, String filePath);

    /**
     * Unlike the other results, an error comes with a message only.
     */
    void onError(String msg);

    void onQueryTemplates(int code, String msg, String templates);

    void onShareApplied(int code, String msg, String url);

    void onExportProgress(int progress);

    void onVideoExported(int code, String msg, String filePath, String tag);
}
