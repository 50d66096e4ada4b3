/*
 * Holds one event report whose public fields each carry a Field name, which differs from the Java
 * name for desc (msg) and timestamp (eventTime). Both constructors stamp the current wall-clock
 * time in milliseconds. hveErrorCode, desc and recordErrorNum start at 0 or null and are set
 * through setters that return this for chaining, while setEventId, setResultCode and setTimestamp
 * return void and cannot be chained.
 */
package com.huawei.game.replay.common.https.request;

import com.huawei.game.replay.common.annotation.Field;

public class ReportEventData {

    @Field("eventId")
    public int eventId;

    @Field("hveErrorCode")
    public int hveErrorCode;

    @Field("msg")
    public String desc;

    @Field("eventTime")
    public long timestamp;

    @Field("resultCode")
    public int resultCode;

    @Field("recordErrorNum")
    public int recordErrorNum;

    @Field("eventExtra")
    public String eventExtra;

    /**
     * Leaves eventExtra null; the three-argument form or setEventExtra fills it.
     */
    public ReportEventData(int eventId, int resultCode) {
        this.eventId = eventId;
        this.timestamp = System.currentTimeMillis();
        this.resultCode = resultCode;
    }

    public ReportEventData(int eventId, int resultCode, String eventExtra) {
        this.eventId = eventId;
        this.timestamp = System.currentTimeMillis();
        this.resultCode = resultCode;
        this.eventExtra = eventExtra;
    }

    public String getDesc() {
        return desc;
    }

    public String getEventExtra() {
        return eventExtra;
    }

    public int getEventId() {
        return eventId;
    }

    public int getHveErrorCode() {
        return hveErrorCode;
    }

    public int getRecordErrorNum() {
        return recordErrorNum;
    }

    public int getResultCode() {
        return resultCode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ReportEventData setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public ReportEventData setEventExtra(String eventExtra) {
        this.eventExtra = eventExtra;
        return this;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public ReportEventData setHveErrorCode(int hveErrorCode) {
        this.hveErrorCode = hveErrorCode;
        return this;
    }

    public ReportEventData setRecordErrorNum(int recordErrorNum) {
        this.recordErrorNum = recordErrorNum;
        return this;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Replaces the milliseconds value taken at construction.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
