// Stand-in for the secure-components file helper (not served by any registry): path checks.
package com.huawei.secure.android.common.util;

import java.io.File;
import java.io.IOException;

public final class FileUtil {
    private FileUtil() {
    }

    /**
     * A path is valid when it is not empty and has no ".." part.
     */
    public static boolean filePathIsValidNew(String filePath) throws IOException {
        if (filePath == null || filePath.isEmpty()) {
            return false;
        }
        for (String part : filePath.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Valid when the path is valid and, resolved, stays inside the root folder.
     */
    public static boolean filePathIsValid(String filePath, String rootPath) throws IOException {
        if (!filePathIsValidNew(filePath) || rootPath == null || rootPath.isEmpty()) {
            return false;
        }
        String root = new File(rootPath).getCanonicalPath();
        String path = new File(filePath).getCanonicalPath();
        return path.equals(root) || path.startsWith(root + File.separator);
    }
}
