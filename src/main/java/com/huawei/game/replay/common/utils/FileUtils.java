/*
 * Path and file-name helpers. It wraps library path checks so that an IOException becomes false,
 * and checks existence and readability with null or empty paths treated as false. It also tests
 * path characters against a whitelist, deletes files on a best-effort basis, and adjusts strings
 * for trailing separators and extensions.
 */
package com.huawei.game.replay.common.utils;

import android.text.TextUtils;

import com.huawei.secure.android.common.util.FileUtil;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    public static final String TAG = "FileUtils";

    /**
     * Here and in filePathIsValidNew, an IOException from the library check is logged and reported
     * as an invalid path rather than thrown.
     */
    public static boolean filePathIsValid(String filePath, String rootPath) {
        try {
            return FileUtil.filePathIsValid(filePath, rootPath);
        } catch (IOException e) {
            LogUtils.e(TAG, "filePath verification error");
            return false;
        }
    }

    public static boolean filePathIsValidNew(String filePath) {
        try {
            return FileUtil.filePathIsValidNew(filePath);
        } catch (IOException e) {
            LogUtils.e(TAG, "filePath verification error");
            return false;
        }
    }

    public static boolean isPathExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).exists();
    }

    /**
     * Accepts only letters, digits, '-' and '_', so "clip_01-a" passes while "a/b" or "a.mp4"
     * fails. Character.isLetter also admits non-ASCII letters.
     */
    public static boolean isValid(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        for (char c : path.toCharArray()) {
            if (!isContainValidChar(c)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isContainValidChar(Character c) {
        return Character.isDigit(c) || Character.isLetter(c) || (c == '-') || (c == '_');
    }

    public static boolean canRead(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).canRead();
    }

    /**
     * The boolean from delete is ignored, so a file that cannot be removed goes unreported. A
     * thrown exception, such as from a null path, is only logged.
     */
    public static void deleteFile(String filePath) {
        try {
            File currentFile = new File(filePath);
            if (currentFile.exists()) {
                currentFile.delete();  // NOSONAR
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "delete file failed. filePath:" + filePath);
        }
    }

    /**
     * Adds the separator only when it is missing: "/data" becomes "/data/", while "/data/" is
     * returned unchanged.
     */
    public static String normalizePath(String filePath) {
        if (filePath == null) {
            return null;
        }

        if (!filePath.endsWith(File.separator)) {
            filePath += File.separator;
        }
        return filePath;
    }

    /**
     * Returns the text from the last dot onward, dot included: "a.tar.gz" gives ".gz", "noext"
     * gives "" and ".hidden" gives ".hidden".
     */
    public static String getFileSuffix(String fileName) {
        if (fileName == null || fileName.length() == 0) {
            return "";
        }
        int index = fileName.lastIndexOf('.');
        if (index >= 0) {
            return fileName.substring(index);
        }
        return "";
    }
}
