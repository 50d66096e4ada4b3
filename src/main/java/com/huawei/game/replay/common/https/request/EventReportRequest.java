/*
 * Gateway request that reports a batch of client events in a single call.
 */
package com.huawei.game.replay.common.https.request;

import com.huawei.game.replay.common.annotation.Field;
import com.huawei.game.replay.common.constants.Constants;

import java.util.List;

public class EventReportRequest extends BaseRequest {
    @Field("events")
    public List<ReportEventData> events;

    public EventReportRequest(List<ReportEventData> events) {
        super(Constants.CLINT_EVENT);
        // The list is held by reference, so changing it before the send changes what is sent.
        this.events = events;
    }
}
