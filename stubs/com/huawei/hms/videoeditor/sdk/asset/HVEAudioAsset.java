// Stand-in for the video editor SDK (not served by any registry): a audio asset.
package com.huawei.hms.videoeditor.sdk.asset;

public class HVEAudioAsset extends HVEAsset {
}
