/*
 * Turns JSON text into an instance of the given class with one shared Gson, and turns parse errors
 * into a logged null instead of an exception.
 */
package com.huawei.game.replay.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Decodes a response body into its bean, by field name.
 */
public class JsonDecodeUtils {
    public static final String TAG = "JsonDecodeUtils";

    /**
     * Gson instances are thread-safe, so one static instance serves all callers.
     */
    private static final Gson GSON = new Gson();

    /**
     * @return the bean, or null when the text is not JSON of that shape
     */
    public static <T> T getObject(String json, Class<T> clazz) {
        try {
            // Gson also returns null for null or empty input, so callers must null-check on those
            // too.
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            LogUtils.e(TAG, "decode json failed by " + e.getMessage());
            return null;
        }
    }
}
