/*
 * Describes a raw upload: which file, and the target URL, HTTP method and headers to send it with.
 * These match the fields of FileUploadInfo in the upload-apply reply.
 */
package com.huawei.game.replay.common.https.request;

import java.io.File;
import java.util.Map;

/**
 * A file to send as the whole body of a request to an upload target.
 */
public class FileRequest {
    public final File file;

    public final String url;

    public final String method;

    public final Map<String, String> headers;

    public FileRequest(File file, String url, String method, Map<String, String> headers) {
        this.file = file;
        this.url = url;
        this.method = method;
        // The map is stored as given, not copied, so later changes to it reach this request.
        this.headers = headers;
    }

    /**
     * Returns the file whose bytes form the whole request body.
     */
    public File getUploadLoadFile() {
        return file;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
