/*
 * Holds the inputs for a recording: the duration, the output file name and the Activity in the
 * foreground. It uses public fields with chainable setters.
 */
package com.huawei.game.replay.common.model;

import android.app.Activity;

/**
 * 录制参数
 */
public class RecordParam {
    /**
     * 录制时间
     */
    public int duration;

    /**
     * 录制文件名
     */
    public String fileName;

    /**
     * 当前活跃页
     */
    public Activity activity;

    public Activity getActivity() {
        return activity;
    }

    public int getDuration() {
        return duration;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Setters return this for chaining.
     */
    public RecordParam setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public RecordParam setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public RecordParam setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }
}
