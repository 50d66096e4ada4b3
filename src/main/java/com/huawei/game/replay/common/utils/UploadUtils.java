/*
 * Uploads a local file synchronously, using the URL, HTTP method and headers taken from an
 * upload-apply response.
 */
package com.huawei.game.replay.common.utils;

import com.huawei.game.replay.common.https.request.FileRequest;
import com.huawei.game.replay.common.https.response.BaseResponse;
import com.huawei.game.replay.common.https.response.FileUploadApplyResponse;
import com.huawei.game.replay.common.https.response.HttpBaseResponse;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Uploads a file to the target that the gateway gave when the upload was applied for.
 */
public class UploadUtils {
    public static HttpBaseResponse<BaseResponse> fileUpload(File file,
            FileUploadApplyResponse.FileUploadInfo uploadInfo, int timeoutMs) {
        // Every target detail comes from uploadInfo, so the upload goes exactly where the apply
        // step said, with its headers unchanged.
        FileRequest request = new FileRequest(file, uploadInfo.getUrl(), uploadInfo.getMethod(),
                uploadInfo.getHeaders());
        // The call is synchronous: the calling thread blocks for up to timeoutMs before the
        // response or failure comes back.
        return HttpsUtils.getSyncUploadFileResponse(request, timeoutMs, TimeUnit.MILLISECONDS);
    }
}
