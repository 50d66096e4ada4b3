// Stand-in for the video editor SDK (not served by any registry): the timeline of a template project.
package com.huawei.hms.videoeditor.sdk;

import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;

import java.util.ArrayList;
import java.util.List;

public class HVETimeLine {
    private final List<HVEStickerLane> stickerLanes = new ArrayList<>();

    private final List<HVEAudioLane> audioLanes = new ArrayList<>();

    public List<HVEStickerLane> getAllStickerLane() {
        return stickerLanes;
    }

    public List<HVEAudioLane> getAllAudioLane() {
        return audioLanes;
    }
}
