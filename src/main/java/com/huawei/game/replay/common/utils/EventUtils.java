/*
 * Sends one client event report per call, asynchronously, and logs a warning when the reply's code
 * is not success.
 */
package com.huawei.game.replay.common.utils;

import com.huawei.game.replay.common.https.request.ReportEventData;
import com.huawei.game.replay.common.https.service.PgsEdgeService;

import java.util.Collections;

/**
 * Sends the SDK's client events to the replay gateway.
 */
public class EventUtils {
    public static final String TAG = "EventUtils";

    public static void reportClientEvent(ReportEventData data) {
        // The single event is wrapped in a one-element list. Only a success listener is attached,
        // so a request that fails outright is not logged here.
        PgsEdgeService.getInstance().clientEventReport(Collections.singletonList(data))
                .addOnSuccessListener(response -> {
                    if (!RtnCodeUtils.getRtn(response).isSuccess()) {
                        LogUtils.w(TAG, "report event " + data.getEventId() + " failed");
                    }
                });
    }
}
