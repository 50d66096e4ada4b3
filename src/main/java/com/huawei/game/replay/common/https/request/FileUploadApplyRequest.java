/*
 * Gateway request that applies for a file upload, describing the file by name, size and SHA-256
 * digest. The reply carries a file id and the upload target.
 */
package com.huawei.game.replay.common.https.request;

import com.huawei.game.replay.common.annotation.Field;
import com.huawei.game.replay.common.constants.Constants;

public class FileUploadApplyRequest extends BaseRequest {
    @Field("fileName")
    public String fileName;

    /**
     * Sent as a string, so the caller formats the byte count, for example "1048576".
     */
    @Field("fileSize")
    public String fileSize;

    @Field("fileSha256")
    public String fileSha256;

    public FileUploadApplyRequest() {
        super(Constants.APPLY_FILE_UPLOAD_METHOD);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Expects the digest in whatever text form the gateway checks the uploaded bytes against.
     */
    public void setFileSha256(String fileSha256) {
        this.fileSha256 = fileSha256;
    }
}
