/*
 * Turns an HTTP response wrapper into an RtnCode and logs why any call failed. The checks go from
 * the outer layer inward: missing response, request exception, HTTP status, unparsed body, then
 * the server's own success flag. The first check that fails decides the result, and only a
 * response that passes all of them yields SUCCESS.
 */
package com.huawei.game.replay.common.utils;

import com.huawei.game.replay.common.exceptions.HttpErrorCode;
import com.huawei.game.replay.common.exceptions.ReplayErrorCode;
import com.huawei.game.replay.common.https.response.BaseResponse;
import com.huawei.game.replay.common.https.response.HttpBaseResponse;
import com.huawei.game.replay.common.model.RtnCode;

/**
 * 错误码
 */
public class RtnCodeUtils {
    public static final String TAG = "RtnCodeUtils";



    public static RtnCode getRtn(HttpBaseResponse<? extends BaseResponse> response) {
        RtnCode rtnCode;
        if (response == null) {
            // Builds NET_ERROR directly with the message "NET_ERROR", whereas the unparsed-body
            // case below uses toRtnCode for the same error.
            rtnCode = new RtnCode(ReplayErrorCode.NET_ERROR.getCode(), "NET_ERROR");
            LogUtils.e(TAG, "call request failed by response is null!");
        } else if (response.isException()) {
            rtnCode = ReplayErrorCode.INNER_ERR.toRtnCode();
            // getException is read only after isException confirms that an exception exists.
            LogUtils.e(TAG, "call request failed by request exception! , exceptionMsg is " + response.getException().getMessage());
        } else if (!response.isHttpSuccess()) {
            // The HTTP status is translated by HttpErrorCode rather than by ReplayErrorCode.
            rtnCode = HttpErrorCode.getCovertedRtnCode(response.getHttpCode());
            LogUtils.e(TAG, "call request failed by http error! httpCode is " + response.getHttpCode() + ", errMsg is " + response.getHttpErrorMsg());
        } else if (response.getResponse() == null) {
            rtnCode = ReplayErrorCode.NET_ERROR.toRtnCode();
            LogUtils.e(TAG, "call request failed by parse json error!");
        } else if (!response.getResponse().isSuccess()) {
            // The server's return code is mapped to a ReplayErrorCode, while the log keeps the
            // original code and message.
            rtnCode = ReplayErrorCode.getConvertedErrorCode(response.getResponse().getRtnCode()).toRtnCode();
            LogUtils.e(TAG, "call request failed by failed! srcCode is " + response.getResponse().getRtnCode() + ", failedMsg is " + response.getResponse().getMsg());
        } else {
            rtnCode = new RtnCode(ReplayErrorCode.SUCCESS.getCode(), "SUCCESS");
        }
        return rtnCode;
    }
}
