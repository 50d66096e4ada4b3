// Stand-in for the video editor SDK (not served by any registry): the template catalogue, read from the settings
// file video-templates.json: the API keys it accepts, columns, and templates with their column, segments and lanes.
package com.huawei.hms.videoeditor.template;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hms.videoeditor.sdk.MediaApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public final class TemplateCatalogue {
    private static JsonObject catalogue;

    private TemplateCatalogue() {
    }

    public static synchronized JsonObject get() {
        if (catalogue == null) {
            try (InputStream in = TemplateCatalogue.class.getResourceAsStream("/video-templates.json")) {
                catalogue = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return catalogue;
    }

    /**
     * @return whether the catalogue lists the API key that the app set
     */
    public static boolean acceptsApiKey() {
        String apiKey = MediaApplication.getInstance().getApiKey();
        for (JsonElement key : get().getAsJsonArray("apiKeys")) {
            if (key.getAsString().equals(apiKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the template with this id, or null
     */
    public static JsonObject find(String id) {
        for (JsonElement template : get().getAsJsonArray("templates")) {
            if (template.getAsJsonObject().get("id").getAsString().equals(id)) {
                return template.getAsJsonObject();
            }
        }
        return null;
    }
}
