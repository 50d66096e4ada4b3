/*
 * A log node that appends lines to a file. init takes the folder, prefix, size limit and count
 * from the settings and creates the folder. println adds one line, rotating files first if the new
 * line would push the current file past the limit. Each call opens the file in append mode and
 * closes it again, so no handle is kept between lines.
 */
package com.huawei.game.replay.common.log.nodes;

import android.content.Context;
import android.util.Log;

import com.huawei.game.replay.common.log.LogNode;
import com.huawei.game.replay.common.log.LogParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes log lines to PREFIX.log in the log folder. A file that would grow past the size limit
 * is moved to PREFIX.1.log (older ones to .2, .3 ...), and only the given count of files is kept.
 */
public class FileNode implements LogNode {
    public static final String TAG = "FileNode";

    public static final String SUFFIX = ".log";

    private File dir;

    private String prefix;

    private int fileSize;

    private int fileCount;

    @Override
    public void init(Context context, LogParam param) {
        dir = new File(param.getLogDir());
        prefix = param.getFilePrefix();
        fileSize = param.getFileSize();
        fileCount = param.getFileCount();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.e(TAG, "Failed to create log folder " + dir);
        }
    }

    @Override
    public void println(String logLine, int level, String tag, String message, Throwable throwable) {
        // Lines arriving before init are dropped silently.
        if (dir == null) {
            return;
        }
        // Without a built line, only "tag: message" is written; the throwable argument is not
        // written, so a stack reaches the file only inside logLine.
        String line = logLine != null ? logLine : tag + ": " + message;
        byte[] bytes = (line + System.lineSeparator()).getBytes(StandardCharsets.UTF_8);
        File current = getFile(0);
        // Example: with a limit of 1000 bytes, a 900-byte file and a 150-byte line rotate first.
        // An empty file never rotates, so a line longer than the limit is still written whole.
        if (current.length() > 0 && current.length() + bytes.length > fileSize) {
            rotate();
        }
        // After a rotation this path no longer exists, so opening it starts a fresh file.
        try (FileOutputStream out = new FileOutputStream(current, true)) {
            out.write(bytes);
        } catch (IOException e) {
            Log.e(TAG, "Failed to write log file " + current, e);
        }
    }

    private File getFile(int index) {
        // Example: prefix app gives app.log for index 0 and app.2.log for index 2.
        return new File(dir, index == 0 ? prefix + SUFFIX : prefix + "." + index + SUFFIX);
    }

    private void rotate() {
        // The last kept slot is deleted first to make room; with a count of 3 that is
        // prefix.2.log.
        File oldest = getFile(fileCount - 1);
        if (oldest.exists() && !oldest.delete()) {
            Log.e(TAG, "Failed to delete log file " + oldest);
        }
        // Walks from high to low so no rename lands on a file not yet moved. With a count of 3, .1
        // becomes .2 and then the current file becomes .1; a count of 1 only deletes the current
        // file.
        for (int index = fileCount - 2; index >= 0; index--) {
            File file = getFile(index);
            // Failed renames are logged and skipped, so rotation goes on with the rest.
            if (file.exists() && !file.renameTo(getFile(index + 1))) {
                Log.e(TAG, "Failed to move log file " + file);
            }
        }
    }
}
