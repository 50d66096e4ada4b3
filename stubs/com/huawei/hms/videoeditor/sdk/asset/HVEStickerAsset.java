// Stand-in for the video editor SDK (not served by any registry): a sticker asset.
package com.huawei.hms.videoeditor.sdk.asset;

public class HVEStickerAsset extends HVEAsset {
}
