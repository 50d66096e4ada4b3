/*
 * Wraps the PgsMoment community API behind a lazily created singleton that remembers the host
 * activity and whether setup succeeded. init starts the asynchronous setup and sets isForumInit
 * only from its success callback, and until then opening, publishing and closing return silently.
 * Opening goes either to the main community page or, for a non-empty scene id, through a scene
 * check before that scene is opened. Failures are written to the log, and publish failures are
 * also reported to the caller.
 */
package com.pridevio.other.sdk;

import android.app.Activity;
import android.content.res.Configuration;

import com.fenmevel.core.utils.ToastUtils;
import com.huawei.game.dev.gdp.android.sdk.api.PgsMoment;
import com.huawei.game.dev.gdp.android.sdk.api.bean.InstantPublishBean;
import com.huawei.game.dev.gdp.android.sdk.api.bean.MomentInitParam;
import com.huawei.game.dev.gdp.android.sdk.api.bean.Response;
import com.huawei.game.dev.gdp.android.sdk.api.callback.CheckAdultCallback;
import com.huawei.game.dev.gdp.android.sdk.api.callback.CheckSceneIdCallback;
import com.huawei.game.dev.gdp.android.sdk.api.callback.InstantPublishCallback;
import com.huawei.game.dev.gdp.android.sdk.api.callback.PgsCloseCallback;
import com.huawei.game.dev.gdp.android.sdk.api.callback.PgsInitCallback;
import com.huawei.game.dev.gdp.android.sdk.api.callback.PgsOpenCallback;
import com.pridevio.sdk.callback.MethodPasserCallback;
import com.pridevio.sdk.utils.LogUtil;

public class HMSForum {
    //单例
    private static HMSForum instance = null;
    private Activity activity;
    /**
     * Set only from init's success callback, so calls made before that callback arrives, or after
     * a failed init, do nothing.
     */
    private boolean isForumInit = false;

    private HMSForum() {
    }

    /**
     * The lock is only taken when getInstance sees no instance, and the second null check inside
     * it stops two threads from both creating one.
     */
    private static HMSForum create() {
        synchronized (HMSForum.class) {
            if (instance == null) {
                instance = new HMSForum();
            }
        }
        return instance;
    }

    public static HMSForum getInstance() {
        return instance == null ? create() : instance;
    }

    /**
     * Stores the activity used later for toasts; the orientation is read once here, so a later
     * rotation is not passed to the SDK.
     */
    public void init(Activity activity, String appId, String channelCode, String areaCode) {
        this.activity = activity;
        // 当前屏幕方向：横屏为 0，竖屏为 1
        int screenOrientation = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? 0 : 1;
        PgsMoment.init(new MomentInitParam(activity, appId, channelCode, areaCode, null, screenOrientation),
                new PgsInitCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        isForumInit = true;
                    }

                    @Override
                    public void onFailure(Response response) {
                        LogUtil.e("初始化失败 RtnCode: " + response.getRtnCode() + "; Msg: " + response.getMsg());
                    }
                });
    }

    public void openForumPage(String sceneId) {
        if (!isForumInit) return;
        // A null or empty scene id opens the main community page; anything else is treated as a
        // scene to check and open.
        if (sceneId == null || sceneId.isEmpty()) {
            PgsMoment.open(new PgsOpenCallback() {
                @Override
                public void onSuccess(Response response) {
                    LogUtil.i("openForumPage " + response.getMsg());
                }

                @Override
                public void onFailure(Response response) {
                    LogUtil.e("打开内嵌社区失败" + "RtnCode: " + response.getRtnCode() + "; Msg: " + response.getMsg());
                }
            });
        } else {
            openScenePage(sceneId);
        }
    }

    /**
     * Called directly, this skips the isForumInit check made by openForumPage. Only a check status
     * of 1 opens the scene; any other status shows a toast asking to check the console data, and a
     * failed check is only logged.
     */
    public void openScenePage(String sceneId) {
        PgsMoment.checkScene(sceneId, new CheckSceneIdCallback() {
            @Override
            public void onSuccess(String scene, int status) {
                if (status == 1) {
                    PgsMoment.openScene(sceneId, new PgsOpenCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            LogUtil.i("场景跳转成功");
                        }

                        @Override
                        public void onFailure(Response response) {
                            LogUtil.e("场景跳转失败:" + "RtnCode: " + response.getRtnCode() + "; Msg: " + response.getMsg());
                        }
                    });
                } else {
                    ToastUtils.toastShow(activity, "场景无效, 请检查管理台数据");
                }
            }

            @Override
            public void onFailure(String scene, Response response) {
                LogUtil.e("获取场景状态失败:" + "RtnCode: " + response.getRtnCode() + "; Msg: " + response.getMsg());
            }
        });
    }

    /**
     * passerCallback gets onPass on success and onFail on failure, and is never called when the
     * forum isn't initialised, so a caller waiting on it gets no answer then.
     */
    public void onClickPublish(String[] paths, String content, MethodPasserCallback passerCallback) {
        if (!isForumInit) {
            return;
        }
        PgsMoment.publish(new InstantPublishBean(paths, content), new InstantPublishCallback() {
            @Override
            public void onSuccess(Response response) {
                passerCallback.onPass();
            }

            @Override
            public void onFailure(Response response) {
                LogUtil.e("发布失败:" + "RtnCode: " + response.getRtnCode() + "; Msg: " + response.getMsg());
                passerCallback.onFail();
            }
        });
    }

    /**
     * Only a result that isn't a success is logged; a successful close produces no output.
     */
    public void closeForumPage(String sceneId) {
        if (!isForumInit) {
            return;
        }
        PgsMoment.closeWithConfirm(sceneId, new PgsCloseCallback() {
            @Override
            public void onResult(Response response) {
                if (!response.isSuccess()) {
                    LogUtil.e("closeForumPage RtnCode: " + response.getRtnCode() + "; Msg: " + response.getMsg());
                }
            }

        });

    }

    /**
     * Not guarded by isForumInit; only a failure produces output, a log line with the return code
     * and message.
     */
    public void checkAdult() {
        PgsMoment.checkAdult(new CheckAdultCallback() {
            @Override
            public void onSuccess(int i) {

            }

            @Override
            public void onFailure(Response response) {
                LogUtil.e("检查过程中出现异常" + "RtnCode: RtnCode: " + response.getRtnCode() + "; Msg: " + response.getMsg());
            }
        });
    }


}
