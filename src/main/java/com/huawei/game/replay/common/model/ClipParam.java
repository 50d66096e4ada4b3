/*
 * Parameters for one clip, set through chained setters such as new
 * ClipParam().setDuration(30).setFileName(name); the fields are also public.
 */
package com.huawei.game.replay.common.model;

/**
 * What to clip from the ring of recorded frames: the last seconds, the file name and a tag.
 */
public class ClipParam {
    /**
     * Length in seconds, counted back from the newest recorded frame.
     */
    public int duration;

    public String fileName;

    public String tag;

    public int getDuration() {
        return duration;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTag() {
        return tag;
    }

    public ClipParam setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public ClipParam setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ClipParam setTag(String tag) {
        this.tag = tag;
        return this;
    }
}
