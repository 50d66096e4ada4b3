// Stand-in for the video editor SDK (not served by any registry): export. The output file is written from the
// inputs: each segment's video in order, then the audio and sticker files the timeline points at
// that exist on disk; progress is reported in bytes. Only an API key that the catalogue accepts exports.
package com.huawei.hms.videoeditor.sdk;

import android.net.Uri;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEVideoProperty;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;
import com.huawei.hms.videoeditor.template.HVETemplateElement;
import com.huawei.hms.videoeditor.template.HVETemplateManager;
import com.huawei.hms.videoeditor.template.TemplateCatalogue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class HVEExportManager {
    /**
     * A segment's video is empty and cannot be decoded.
     */
    public static final int ERROR_VIDEO_UNREADABLE = 30001;

    /**
     * The output file cannot be written.
     */
    public static final int ERROR_WRITE_FAILED = 30002;

    /**
     * The property is ignored and all work runs on the caller's thread, where the SDK encodes in
     * the background at the property's settings.
     */
    public void exportVideo(HuaweiVideoEditor editor, HVEExportVideoCallback callback, HVEVideoProperty property,
            String outputPath) {
        if (!TemplateCatalogue.acceptsApiKey()) {
            callback.onCompileFailed(HVETemplateManager.ERROR_AUTH_FAILED, "API key not accepted");
            return;
        }
        List<File> inputs = new ArrayList<>();
        for (HVETemplateElement element : editor.getElements()) {
            File video = new File(element.getUrl());
            if (video.length() == 0) {
                callback.onCompileFailed(ERROR_VIDEO_UNREADABLE, "cannot decode " + video);
                return;
            }
            inputs.add(video);
        }
        for (HVEAudioLane lane : editor.getTimeLine().getAllAudioLane()) {
            addFiles(inputs, lane.getAssets());
        }
        for (HVEStickerLane lane : editor.getTimeLine().getAllStickerLane()) {
            addFiles(inputs, lane.getAssets());
        }
        long total = 0;
        for (File input : inputs) {
            total += input.length();
        }
        long written = 0;
        try (OutputStream out = new FileOutputStream(outputPath)) {
            for (File input : inputs) {
                // Input files are appended byte for byte with no encoding, unlike the SDK, which
                // produces an encoded video.
                out.write(Files.readAllBytes(input.toPath()));
                written += input.length();
                callback.onCompileProgress(written, total);
            }
        } catch (IOException e) {
            callback.onCompileFailed(ERROR_WRITE_FAILED, e.getMessage());
            return;
        }
        callback.onCompileFinished(outputPath, null);
    }

    private static void addFiles(List<File> inputs, List<HVEAsset> assets) {
        for (HVEAsset asset : assets) {
            if (asset.getPath() != null && new File(asset.getPath()).isFile()) {
                inputs.add(new File(asset.getPath()));
            }
        }
    }

    public interface HVEExportVideoCallback {
        void onCompileProgress(long progressIndex, long duration);

        void onCompileFinished(String exportFilePath, Uri thumbNailUri);

        void onCompileFailed(int errCode, String errorMsg);
    }
}
