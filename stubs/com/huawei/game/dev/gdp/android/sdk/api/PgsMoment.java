// Stand-in for the game community (moments) SDK (not served by any registry): a plain stand-in
// that keeps which page is open. The scenes it knows are listed in the settings file
// pgs-moment.properties; status 1 is a valid scene.
package com.huawei.game.dev.gdp.android.sdk.api;

import com.huawei.game.dev.gdp.android.sdk.api.bean.InstantPublishBean;
import com.huawei.game.dev.gdp.android.sdk.api.bean.MomentInitParam;
import com.huawei.game.dev.gdp.android.sdk.api.bean.Response;
import com.huawei.game.dev.gdp.android.sdk.api.callback.CheckAdultCallback;
import com.huawei.game.dev.gdp.android.sdk.api.callback.CheckSceneIdCallback;
import com.huawei.game.dev.gdp.android.sdk.api.callback.InstantPublishCallback;
import com.huawei.game.dev.gdp.android.sdk.api.callback.PgsCloseCallback;
import com.huawei.game.dev.gdp.android.sdk.api.callback.PgsInitCallback;
import com.huawei.game.dev.gdp.android.sdk.api.callback.PgsOpenCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class PgsMoment {
    public static final String COMMUNITY = "community";

    public static final int NOT_INITIALIZED = 1;

    public static final int EMPTY_POST = 2;

    private static volatile MomentInitParam initParam;

    private static volatile String openPage;

    public static void init(MomentInitParam param, PgsInitCallback callback) {
        initParam = param;
        callback.onSuccess(new Response(0, "success"));
    }

    /**
     * @return the open page (COMMUNITY or a scene id), or null
     */
    public static String getOpenPage() {
        return openPage;
    }

    private static boolean open(String page, PgsOpenCallback callback) {
        if (initParam == null) {
            callback.onFailure(new Response(NOT_INITIALIZED, "not initialized"));
            return false;
        }
        openPage = page;
        callback.onSuccess(new Response(0, "opened " + page));
        return true;
    }

    public static void open(PgsOpenCallback callback) {
        open(COMMUNITY, callback);
    }

    public static void checkScene(String sceneId, CheckSceneIdCallback callback) {
        Properties settings = new Properties();
        try (InputStream in = PgsMoment.class.getResourceAsStream("/pgs-moment.properties")) {
            settings.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<String> scenes = Arrays.asList(settings.getProperty("scenes", "").split(","));
        callback.onSuccess(sceneId, scenes.contains(sceneId) ? 1 : 0);
    }

    public static void openScene(String sceneId, PgsOpenCallback callback) {
        open(sceneId, callback);
    }

    public static void publish(InstantPublishBean bean, InstantPublishCallback callback) {
        boolean empty = (bean.content == null || bean.content.isEmpty()) && (bean.paths == null || bean.paths.length == 0);
        if (empty) {
            callback.onFailure(new Response(EMPTY_POST, "nothing to publish"));
        } else {
            callback.onSuccess(new Response(0, "published"));
        }
    }

    public static void closeWithConfirm(String sceneId, PgsCloseCallback callback) {
        openPage = null;
        callback.onResult(new Response(0, "closed"));
    }

    public static void checkAdult(CheckAdultCallback callback) {
        callback.onSuccess(1);
    }
}
