package com.huawei.game.replay.common;

/**
 * Do not modify these content manually
 *
 */
public final class BuildConfig {

    public static final boolean DEBUG = false;

    public static final String LIBRARY_PACKAGE_NAME = "com.huawei.game.replay.common";

    public static final String BUILD_TYPE = "release";

    public static final int VERSION_CODE = -1;

    public static final String VERSION_NAME = "14.1.1.301";

    public static final String SDK_VERSION_CODE = "140101301";

    public static final String pgsGateWay = "https://pgrs-drcn.game.dbankcloud.cn";

    public static final String GRS_SERVICE_NAME = "gameReplay";
}
