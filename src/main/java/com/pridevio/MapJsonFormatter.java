/*
 * Turns a map of strings into the text of one org.json object.
 */
package com.pridevio;

import org.json.JSONObject;

import java.util.Map;

public final class MapJsonFormatter {
    private MapJsonFormatter() {
    }

    /**
     * @return the map as one JSON object, in the map's order
     */
    public static String format(Map<String, String> map) {
        return new JSONObject(map).toString();
    }
}
