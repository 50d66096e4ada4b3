// Stand-in for the video editor SDK (not served by any registry): an editor holding a template project: its
// video segments and the timeline of sticker, word and audio lanes laid out in the catalogue.
package com.huawei.hms.videoeditor.sdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEStickerAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;
import com.huawei.hms.videoeditor.template.HVETemplateElement;
import com.huawei.hms.videoeditor.template.TemplateCatalogue;

import java.util.List;

public class HuaweiVideoEditor {
    private final List<HVETemplateElement> elements;

    private final JsonObject template;

    private HVETimeLine timeLine;

    private HuaweiVideoEditor(JsonObject template, List<HVETemplateElement> elements) {
        this.template = template;
        this.elements = elements;
    }

    public static HuaweiVideoEditor create(String templateId, List<HVETemplateElement> elements) {
        return new HuaweiVideoEditor(TemplateCatalogue.find(templateId), elements);
    }

    /**
     * Lays out the template's timeline; needs an API key that the catalogue accepts.
     */
    public void initEnvironment() {
        if (!TemplateCatalogue.acceptsApiKey() || template == null) {
            throw new IllegalStateException("editor environment not ready");
        }
        timeLine = new HVETimeLine();
        JsonArray stickerLanes = template.has("stickerLanes") ? template.getAsJsonArray("stickerLanes") : new JsonArray();
        for (int lane = 0; lane < stickerLanes.size(); lane++) {
            HVEStickerLane stickerLane = new HVEStickerLane();
            fill(stickerLane.getAssets(), stickerLanes.get(lane).getAsJsonArray(), lane);
            timeLine.getAllStickerLane().add(stickerLane);
        }
        JsonArray audioLanes = template.has("audioLanes") ? template.getAsJsonArray("audioLanes") : new JsonArray();
        for (int lane = 0; lane < audioLanes.size(); lane++) {
            HVEAudioLane audioLane = new HVEAudioLane();
            fill(audioLane.getAssets(), audioLanes.get(lane).getAsJsonArray(), lane);
            timeLine.getAllAudioLane().add(audioLane);
        }
    }

    private static void fill(List<HVEAsset> assets, JsonArray entries, int lane) {
        for (int index = 0; index < entries.size(); index++) {
            JsonObject entry = entries.get(index).getAsJsonObject();
            String type = entry.get("type").getAsString();
            HVEAsset asset = "word".equals(type) ? new HVEWordAsset()
                    : "audio".equals(type) ? new HVEAudioAsset() : new HVEStickerAsset();
            JsonElement path = entry.get("path");
            asset.place(entry.get("startTime").getAsLong(), lane, index, path == null ? null : path.getAsString());
            if (asset instanceof HVEWordAsset) {
                ((HVEWordAsset) asset).setText(entry.get("text").getAsString());
            }
            assets.add(asset);
        }
    }

    /**
     * Switch of the SDK build the code uses (named a there); the caller passes true, and this
     * stand-in has nothing that it switches.
     */
    public void a(boolean enable) {
    }

    public HVETimeLine getTimeLine() {
        return timeLine;
    }

    List<HVETemplateElement> getElements() {
        return elements;
    }
}
