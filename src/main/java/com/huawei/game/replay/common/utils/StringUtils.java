/*
 * Null-tolerant string checks, plus a case-insensitive test of a path against a list of file
 * suffixes.
 */
package com.huawei.game.replay.common.utils;

import java.util.Locale;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Whether the path ends with one of the suffixes (each with its dot), ignoring case.
     */
    public static boolean checkSuffixIgnoreCase(String path, String[] suffixes) {
        if (isEmpty(path) || suffixes == null) {
            return false;
        }
        // Locale.ROOT keeps lowercasing independent of the device language. Example: "clip.MP4"
        // with {".mp4"} becomes "clip.mp4" and matches. A null path, null array or null entries
        // never match.
        String lowerPath = path.toLowerCase(Locale.ROOT);
        for (String suffix : suffixes) {
            if (suffix != null && lowerPath.endsWith(suffix.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}
