/*
 * Reply to an upload application: the new file's id and the target for its bytes.
 */
package com.huawei.game.replay.common.https.response;

import java.util.Map;

public class FileUploadApplyResponse extends BaseResponse {
    /**
     * Null when the reply had no data; check isSuccess before reading it.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String fileId;

        private FileUploadInfo fileUploadInfo;

        public String getFileId() {
            return fileId;
        }

        public FileUploadInfo getFileUploadInfo() {
            return fileUploadInfo;
        }
    }

    /**
     * Where and how to send the file's bytes.
     */
    public static class FileUploadInfo {
        private String url;

        private String method;

        /**
         * Headers to send with the raw upload as given; may be null when the reply has none.
         */
        private Map<String, String> headers;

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
}
