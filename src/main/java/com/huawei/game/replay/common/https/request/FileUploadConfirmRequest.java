/*
 * Gateway request that confirms an upload by the file id the apply step returned.
 */
package com.huawei.game.replay.common.https.request;

import com.huawei.game.replay.common.annotation.Field;
import com.huawei.game.replay.common.constants.Constants;

public class FileUploadConfirmRequest extends BaseRequest {
    @Field("fileId")
    public String fileId;

    public FileUploadConfirmRequest(String fileId) {
        super(Constants.CONFIRM_FILE_UPLOAD_METHOD);
        this.fileId = fileId;
    }
}
