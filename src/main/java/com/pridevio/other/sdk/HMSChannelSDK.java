/*
 * Connects the game to Huawei Mobile Services as one channel implementation. Application start-up
 * loads agconnect-services.json and queries install attribution. Activity init checks for updates,
 * starts the game-service plugin and fetches a push token. Login is deferred until plugin
 * initialisation succeeds: login sets isLogin, and the init success listener calls login again.
 * The sign-in result comes back through onActivityResult with request code 8188 and ends with
 * HMSCode receiving the authorization code and player. Payments open HMSPayActivity, subscription
 * checks and replenishment query owned purchases from the IAP client, the buoy window follows
 * onResume and onPause, and exitBox shows a dialog that ends the process.
 */
package com.pridevio.other.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.fenmevel.core.YLManager;
import com.fenmevel.core.YLPayParams;
import com.fenmevel.core.YLUserExtraData;
import com.fenmevel.core.model.PayBean;
import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.AGConnectOptionsBuilder;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayersClientImpl;
import com.huawei.hms.push.HmsMessaging;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.pridevio.other.sdk.activity.HMSPayActivity;
import com.pridevio.other.sdk.view.SubscriptionAgreementDialog;
import com.pridevio.sdk.base.MWChannels;
import com.pridevio.sdk.base.ReportData;
import com.pridevio.sdk.callback.ExitCallBack;
import com.pridevio.sdk.callback.LoginCallBack;
import com.pridevio.sdk.callback.MethodPasserCallback;
import com.pridevio.sdk.callback.PayStatusCallBack;
import com.pridevio.sdk.callback.StatusCallBack;
import com.pridevio.sdk.utils.LogUtil;
import com.pridevio.sdk.utils.MappingDerUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 华为SDK
 */

public class HMSChannelSDK implements MWChannels {

    /**
     * Content provider queried by setTrackId with this app's package name as the selection
     * argument; the returned row is read by column position using the INDEX_ constants below.
     */
    private static final String PROVIDER_URI = "content://com.huawei.appmarket.commondata/item/5";

    /**
     * Column positions in the attribution cursor. setTrackId reads none of them unless the column
     * count exceeds both INDEX_TRACKID and INDEX_REFERRER_EX, which means at least 6 columns.
     */
    private static final int INDEX_ENTER_AG_TIME = 1;

    private static final int INDEX_INSTALLED_FINISH_TIME = 2;

    private static final int INDEX_START_DOWNLOAD_TIME = 3;

    private static final int INDEX_TRACKID = 4;

    private static final int INDEX_REFERRER_EX = 5;

    /**
     * Replaced by init and login, then used by dialogs, IAP, player and buoy calls, so init has to
     * run before any of those.
     */
    private Activity activity;
    /**
     * Stored by onApplicationInit; init reads it to get the update client, so onApplicationInit
     * must run first.
     */
    private Application application;

    /**
     * Set to true only in the plugin init success listener, which is also where buoyClient is
     * created; login, onResume and onPause skip all buoy work until then.
     */
    private boolean isInit = false;

    /**
     * Records that a login was requested and is never reset. Each later successful initPlugin,
     * retries included, therefore calls login again.
     */
    private boolean isLogin = false;

    /**
     * Tracks whether the buoy window is shown, so that showFloatWindow and hideFloatWindow are
     * called only when the state actually changes.
     */
    private boolean isShowFloatWindow = false;

    private AppUpdateClient appUpdateClient;

    private BuoyClient buoyClient;

    private String TAG = "PRIDEVIO_HMSChannelSDK";

    /**
     * Fallback for the int extras read from the update intent when a key is absent.
     */
    private final int DEFAULT_VALUE = -1;

    private SubscriptionAgreementDialog subscriptionAgreementDialog;

    /**
     * Filled from the "client" object of agconnect-services.json. Any field not reached before a
     * read or parse error stays null; appId is later passed to the push token request and to the
     * forum.
     */
    String appId, clientId, clientSecret, apiKey;

    /**
     * Event sink; every report here uses the channel key "huawei" with a "point_position" entry
     * naming the step.
     */
    private ReportData reportData;

    public HMSChannelSDK() {
    }

    /**
     * Runs once with the Application, before any activity-level call. It configures AGConnect,
     * copies the client credentials into the fields and starts the attribution lookup.
     */
    @Override
    public void onApplicationInit(Application application, String... params) {
        this.application = application;
        try {
            // 添加agconnect-services配置
            AGConnectOptionsBuilder builder = new AGConnectOptionsBuilder();
            // The builder consumes its own stream, so the same asset is opened a second time below
            // to read it as text.
            builder.setInputStream(application.getAssets().open("agconnect-services.json"));
            AGConnectInstance.initialize(application, builder);

            //从agconnect-services配置中读取client参数
            String input = convertStreamToString(application.getAssets().open("agconnect-services.json"));
            // getJSONObject and getString throw JSONException when a key is missing. Fields
            // assigned before that point keep their values; for example, a file without "api_key"
            // still sets appId, clientId and clientSecret.
            JSONObject jsonObject = new JSONObject(input);
            JSONObject client = jsonObject.getJSONObject("client");
            appId = client.getString("app_id");
            clientId = client.getString("client_id");
            clientSecret = client.getString("client_secret");
            apiKey = client.getString("api_key");

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        // Outside the try, so it runs even when the config could not be loaded.
        HuaweiMobileServicesUtil.setApplication(application);
        // The attribution query is keyed by this app's own package name.
        setTrackId(application.getPackageName());
    }

    @Override
    public void init(Activity activity, boolean isCpReward, ReportData reportData, String... params) {
        // HMSCode is given the activity before anything else, because later steps store callbacks
        // and results on that singleton.
        HMSCode.getInstance().init(activity);
        this.activity = activity;
        this.reportData = reportData;
        //添加检测更新实例&初始化监听
        appUpdateClient = JosApps.getAppUpdateClient(application.getApplicationContext());
        //检测是否在应用市场上有更新的版本
        appUpdateClient.checkAppUpdate(application.getApplicationContext(), new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent intent) {
                if (intent != null) {
                    int status = intent.getIntExtra("status", DEFAULT_VALUE);
                    int rtnCode = intent.getIntExtra("failcause", DEFAULT_VALUE);
                    String rtnMessage = intent.getStringExtra("failreason");
                    Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                    ApkUpgradeInfo apkUpgradeInfo = null;
                    // instanceof rejects both a missing extra (null) and any other type, so the
                    // update dialog is shown only when real upgrade info arrived. The status and
                    // fail fields are read but do not affect that choice.
                    if (info instanceof ApkUpgradeInfo) {
                        apkUpgradeInfo = (ApkUpgradeInfo) info;
                    }
                    if (apkUpgradeInfo != null) {
                        // 使用默认壳子显示更新
                        appUpdateClient.showUpdateDialog(application.getApplicationContext(), apkUpgradeInfo, true);
                    }
                }
            }

            // The market install and store error callbacks are empty, so these update-check
            // outcomes produce no action.
            @Override
            public void onMarketInstallInfo(Intent intent) {
                return;
            }

            @Override
            public void onMarketStoreError(int i) {
                return;
            }

            @Override
            public void onUpdateStoreError(int i) {
                return;
            }
        });
        // Must follow the assignments of activity and reportData above, because the listeners in
        // initPlugin use both fields.
        initPlugin();
        // The style is looked up by resource name. pay's subscription path uses this dialog, so
        // pay depends on init having run.
        subscriptionAgreementDialog = new SubscriptionAgreementDialog(activity,
            MappingDerUtil.getResource(activity, "style", "yj_common_dialog"));
        //开启推送自动初始化
        HmsMessaging.getInstance(activity).setAutoInitEnabled(true);
        //在子线程中获取推送token
        new Thread() {
            @Override
            public void run() {
                try {
                    String token = HmsInstanceId.getInstance(activity).getToken(appId, "HCM");
                    LogUtil.i("get token: " + token);
                    if (!TextUtils.isEmpty(token)) {
                        LogUtil.i("sending token to server. token:" + token);
                    }
                } catch (ApiException e) {
                    LogUtil.e("get token failed, " + e);
                }
            }
        }.start();
    }

    /**
     * Starts the game-service client and registers an anti-addiction callback. On success it marks
     * the SDK ready, creates the buoy client, replays a pending login and starts the forum. An
     * ApiException with code 7401 ends the app, and code 907135003 calls initPlugin again with no
     * attempt count. Failures that are not ApiException are neither reported nor retried.
     */
    private void initPlugin() {
        JosAppsClient appsClient = JosApps.getJosAppsClient(activity);
        AppParams param = new AppParams(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME, new AntiAddictionCallback() {
            @Override
            public void onExit() {
                // Type 0 gives the forced, non-cancelable exit dialog; its only button ends the
                // process.
                exitBox(0, "未成年人游戏时间已到。", null);
            }
        });
        //初始化华为渠道
        appsClient.init(param).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Map<String, String> map = new HashMap<>();
                map.put("point_position", "initSuccess");
                reportData.report("huawei", map);
                isInit = true;
                buoyClient = Games.getBuoyClient(activity);
                // Replays a login requested before init finished, using the callback that login
                // stored in HMSCode.
                if (isLogin) {
                    login(activity, HMSCode.getInstance().getLoginCallBack());
                }
                // Passes the credentials read in onApplicationInit, so this sees null values if
                // that config read failed.
                HMSForum.getInstance().init(activity, appId, clientId, clientSecret);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    int rtnCode = ((ApiException) e).getStatusCode();
                    if (7401 == rtnCode) {
                        activity.finish();
                        System.exit(0);
                    } else if (907135003 == rtnCode) {
                        //重新初始化
                        initPlugin();
                    }
                    // Reached for 7401 and 907135003 as well, so a retry is started before the
                    // failure is reported.
                    Map<String, String> map = new HashMap<>();
                    map.put("point_position", "initFailed");
                    map.put("message", "code:" + rtnCode);
                    reportData.report("huawei", map);
                    Log.e(TAG, "e:" + e.toString());
                }
            }
        });
    }

    /**
     * 未初始化时只记录登录请求，初始化成功后会自动登录
     */
    @Override
    public void login(Activity activity, LoginCallBack onLoginCallBack) {
        // Stores the callback and sets isLogin before the isInit check, so a call made too early
        // is replayed by initPlugin. When ready, it shows the buoy once, launches the sign-in
        // intent and reports before and after the launch. The sign-in result itself arrives later
        // in onActivityResult.
        this.activity = activity;
        HMSCode.getInstance().setLoginCallBack(onLoginCallBack);
        isLogin = true;
        if (!isInit) {
            //未初始化
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("point_position", "beforeLogin");
        reportData.report("huawei", map);
        if (!isShowFloatWindow) {
            isShowFloatWindow = true;
            buoyClient.showFloatWindow();

        }
        AccountAuthParamsHelper authParamsHelper = new AccountAuthParamsHelper(
            AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME);
        // Requests an authorization code in the sign-in result; getGamePlayer later hands it to
        // HMSCode.
        authParamsHelper.setAuthorizationCode();
        AccountAuthParams authParams = authParamsHelper.createParams();
        // Kept in a field because switchAccountLogin signs out through it, so account switching
        // depends on a completed login call.
        service = AccountAuthManager.getService(activity, authParams);
        Intent signInIntent = service.getSignInIntent();
        // Request code 8188 is the value onActivityResult matches to parse the sign-in result.
        activity.startActivityForResult(signInIntent, 8188);
        // Reported right after launching the sign-in screen, before the user finishes signing in.
        map = new HashMap<>();
        map.put("point_position", "afterLogin");
        reportData.report("huawei", map);
    }

    @Override
    public void pay(YLPayParams params, PayBean payBean, PayStatusCallBack payStatusCallBack) {
        // The pay callback is stored on HMSCode before any dialog or activity starts.
        HMSCode.getInstance().setPayStatusCallBack(payStatusCallBack);
        // Subscriptions go through the agreement dialog first: onPass starts the purchase and
        // onFail closes the payment. One-time purchases skip the dialog.
        if (params.isSubscription()) {
            //自动弹出订阅弹框
            subscriptionAgreementDialog.show(payBean.getChannel_data().getAuto_pay_protocol(),
                new MethodPasserCallback() {
                    @Override
                    public void onPass() {
                        purchaseGoods(params, payBean);
                    }

                    @Override
                    public void onFail() {
                        payStatusCallBack.closePay();
                    }
                });
        } else {
            purchaseGoods(params, payBean);
        }
    }


    /**
     * Starts HMSPayActivity with the channel product id, the merchant order number and the
     * subscription flag as extras; it uses the activity from the latest init or login.
     */
    private void purchaseGoods(YLPayParams params, PayBean payBean) {
        Intent intent = new Intent(activity, HMSPayActivity.class);
        intent.putExtra("goodsId", payBean.getChannel_data().getProductId());
        intent.putExtra("orderId", payBean.getOut_trade_no());
        intent.putExtra("isSubscription", params.isSubscription());
        activity.startActivity(intent);
    }

    /**
     * Queries owned subscriptions (priceType 2) and reports the result through statusCallBack.
     */
    @Override
    public void subscriptionProductStatus(Activity activity, YLPayParams params, StatusCallBack statusCallBack) {
        // HMSPayActivity reports subscription redeliveries to this callback through HMSCode
        HMSCode.getInstance().setStatusCallBack(statusCallBack);
        //查询订阅商品状态
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        // priceType: 0：消耗型商品；1：非消耗型商品；2：订阅型商品
        ownedPurchasesReq.setPriceType(2);
        Task<OwnedPurchasesResult> task =
            Iap.getIapClient(activity).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // A null result or list returns without calling statusCallBack at all, and so does
                // an empty list.
                if (result == null || result.getInAppPurchaseDataList() == null) {
                    return;
                }
                // The callback runs once per owned record and always with the requested product
                // id, so two owned subscriptions give two calls for the same id.
                for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                    String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                    String inAppSignature = result.getInAppSignature().get(i);
                    LogUtil.d("purchaseResultInfo.AppPurchaseData:%s", inAppPurchaseData);
                    InAppPurchaseData purchaseData = null;
                    try {
                        purchaseData = new InAppPurchaseData(inAppPurchaseData);
                        boolean subValid = purchaseData.isSubValid();
                        // Reports true only when the purchase state is 0 and the subscription is
                        // valid; any other combination reports false.
                        if (purchaseData.getPurchaseState() == 0 && subValid) {
                            statusCallBack.subscriptionStatus(params.getProductid(), true);
                        } else {
                            statusCallBack.subscriptionStatus(params.getProductid(), false);
                        }
                    } catch (Exception e) {
                        // A record that fails to parse is reported as false instead of being
                        // skipped.
                        e.printStackTrace();
                        statusCallBack.subscriptionStatus(params.getProductid(), false);
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The status values are read but discarded; every failure reports false for the
                // requested product.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    apiException.getStatus();
                    apiException.getStatusCode();
                }
                statusCallBack.subscriptionStatus(params.getProductid(), false);
            }
        });
    }

    /**
     * Each role login triggers a replenishment query.
     */
    @Override
    public void loginRole(YLUserExtraData ylUserExtraData) {
        replenishmentOrder();
    }

    @Override
    public void openForumPage(String sceneId) {
        HMSForum.getInstance().openForumPage(sceneId);
    }

    @Override
    public void closeForumPage(String sceneId) {
        HMSForum.getInstance().closeForumPage(sceneId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 8188 matches the sign-in launched by login. Success continues to getGamePlayer, and
        // failure is logged and reported as "loginFailed".
        if (requestCode == 8188) {
            //登录授权码处理
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
            if (authAccountTask.isSuccessful()) {
                AuthAccount authAccount = authAccountTask.getResult();
                getGamePlayer(authAccount);
            } else {
                //登录失败
                Log.e(TAG, "sign in failed:" + ((ApiException) authAccountTask.getException()).getMessage());
                Map<String, String> map = new HashMap<>();
                map.put("point_position", "loginFailed");
                map.put("message", ((ApiException) authAccountTask.getException()).getMessage());
                reportData.report("huawei", map);
            }
        } else if (requestCode == 7021) {
            exitBox(0, "未实名认证不可进入游戏", null);
        } else if (requestCode == 7400 || requestCode == 7018) {
            //重新初始化
            initPlugin();
        }
    }

    /**
     * Fetches the game player after sign-in. On success HMSCode receives the authorization code
     * together with the player, which ends the login path. On an ApiException failure it reports
     * the code and message, and re-initialises on 7400 or 7018.
     */
    private void getGamePlayer(AuthAccount authAccount) {
        Task<Player> playerTask = Games.getPlayersClient(activity).getGamePlayer();
        playerTask.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                //游戏角色获取成功
                String displayName = player.getDisplayName();
                String playerId = player.getUnionId();
                String openId = player.getOpenId();
                HMSCode.getInstance().setAuthorizationCode(authAccount.getAuthorizationCode(), player);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    //游戏角色获取失败
                    ApiException entity = (ApiException) e;
                    String message = "rtnCode:" + entity.getStatusCode();
                    Log.e(TAG, message);
                    Map<String, String> map = new HashMap<>();
                    map.put("point_position", "loginFailed");
                    map.put("message", entity.getStatusCode() + entity.getMessage());
                    reportData.report("huawei", map);
                    if (7400 == entity.getStatusCode() || 7018 == entity.getStatusCode()) {
                        //重新初始化
                        initPlugin();
                    }
                }
            }
        });
    }

    /**
     * Casts the players client to PlayersClientImpl to call getCurrentPlayer. A successful result
     * is ignored; its only effect is re-initialisation when the failure code is 7400 or 7018.
     */
    public void getCurrentPlayer() {
        PlayersClient client = Games.getPlayersClient(activity);
        Task<Player> playerTask = ((PlayersClientImpl) client).getCurrentPlayer();
        playerTask.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    //玩家获取失败
                    ApiException entity = (ApiException) e;
                    if (7400 == entity.getStatusCode() || 7018 == entity.getStatusCode()) {
                        //重新初始化
                        initPlugin();
                    }
                }
            }
        });
    }

    /**
     * Set by login and used by switchAccountLogin and cancelAuthorization.
     */
    private AccountAuthService service;

    /**
     * onComplete runs whether signOut succeeded or failed. switchAccount is then called at once,
     * without waiting for cancelAuthorization to finish.
     */
    @Override
    public void switchAccountLogin() {
        service.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                Log.e(TAG, "signOut complete");
                //注销完成，取消授权
                cancelAuthorization();
                HMSCode.getInstance().getLoginCallBack().switchAccount();
            }
        });
    }

    /**
     * Revokes the granted authorization; the outcome is only logged, with the status code when the
     * error is an ApiException.
     */
    private void cancelAuthorization() {
        service.cancelAuthorization().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.i(TAG, "onSuccess");
                } else {
                    Exception exception = task.getException();
                    if (exception instanceof ApiException) {
                        int statusCode = ((ApiException) exception).getStatusCode();
                        Log.i(TAG, "onFailure: " + statusCode);
                    }
                }
            }
        });
    }

    /**
     * Shows the buoy again after a pause, once init has succeeded.
     */
    @Override
    public void onResume(Activity activity) {
        if (!isInit) {
            //未初始化
            return;
        }
        if (!isShowFloatWindow) {
            isShowFloatWindow = true;
            buoyClient.showFloatWindow();
        }
    }

    /**
     * Hides the buoy while the activity is paused and clears the flag so onResume shows it again.
     */
    @Override
    public void onPause(Activity activity) {
        if (!isInit) {
            //未初始化
            return;
        }
        if (isShowFloatWindow) {
            isShowFloatWindow = false;
            buoyClient.hideFloatWindow();
        }
    }

    /**
     * Queries owned consumables (priceType 0) and passes each purchase to HMSCode together with
     * the order id HMSCode currently holds. All records get that same order id. Nothing is passed
     * when the stored id has one character or fewer, or when it is null, because the resulting
     * exception is caught per record.
     */
    private void replenishmentOrder() {
        //补单
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        // priceType: 0：消耗型商品；1：非消耗型商品；2：订阅型商品
        ownedPurchasesReq.setPriceType(0);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(activity).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                //必须参数检查
                if (result == null || result.getInAppPurchaseDataList() == null) {
                    return;
                }
                for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                    String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                    String inAppSignature = result.getInAppSignature().get(i);
                    try {
                        if (HMSCode.getInstance().getOrderId().length() > 1) {
                            HMSCode.getInstance().setReplenishmentOrder(inAppPurchaseData,
                                HMSCode.getInstance().getOrderId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    apiException.getStatus();
                    apiException.getStatusCode();
                }
            }
        });
    }

    /**
     * 从AppGallery查询安装归因信息，设置referrer参数和带oaid的trackId。
     */
    private void setTrackId(String packageName) {
        // Looks up AppGallery install attribution for the package, stores the referrer and builds
        // a promotion id from the track id plus the advertising id. Every error is swallowed, so
        // start-up continues without attribution.
        Uri uri = Uri.parse(PROVIDER_URI);
        ContentResolver resolver = this.application.getContentResolver();
        String[] selectionArgs = {packageName};
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, null, selectionArgs, null);
            if (cursor != null) {
                // The result of moveToFirst is not checked; on an empty cursor getString throws
                // and the outer catch ignores it.
                cursor.moveToFirst();
                Log.i(TAG, "packageName= " + packageName);
                //AppGallery支持归因查询
                if (cursor.getColumnCount() > INDEX_TRACKID && cursor.getColumnCount() > INDEX_REFERRER_EX) {
                    LogUtil.i("enter AppGallery time = " + cursor.getString(INDEX_ENTER_AG_TIME));
                    LogUtil.i("installed time = " + cursor.getString(INDEX_INSTALLED_FINISH_TIME));
                    LogUtil.i("download time = " + cursor.getString(INDEX_START_DOWNLOAD_TIME));
                    LogUtil.i("track id = " + cursor.getString(INDEX_TRACKID));

                    LogUtil.i("referrerex = " + cursor.getString(INDEX_REFERRER_EX));
                    Log.i(TAG, "track id");
                    // The referrer is stored before the track id check, so it is kept even when no
                    // track id exists.
                    YLManager.getInstance().setReferrerParams(cursor.getString(INDEX_REFERRER_EX));
                    //获取到huawei的appGalleryTrackId
                    String trackId = cursor.getString(INDEX_TRACKID);
                    if (trackId == null || trackId.length() <= 0) {
                        //appGalleryTrackId不存在
                        return;
                    }
                    // Getting the advertising id blocks, so it runs on a new thread. The track id
                    // must be JSON object text; otherwise JSONException is caught and no promotion
                    // id is set.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(trackId);
                                String oaid = AdvertisingIdClient.getAdvertisingIdInfo(application).getId();
                                jsonObject.put("oaid", oaid);
                                //附加oaid后设置为推广参数
                                YLManager.getInstance().setPromotionId(jsonObject.toString());
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                } else {
                    LogUtil.e("AppGallery not support");
                }
            }
        } catch (Exception e) {
            //查询失败时忽略
        } finally {
            // Also runs after the early return for an empty track id, so the cursor is closed on
            // every path.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void exitGame(ExitCallBack exitCallBack) {
        // Type 1 gives the cancelable confirmation dialog with a cancel button; the callback runs
        // only when the user confirms.
        exitBox(1, "确认要退出游戏吗？", exitCallBack);
    }

    /**
     * @param type 0为强制退出，1为用户自己点击退出
     */
    private void exitBox(int type, String msg, ExitCallBack exitCallBack) {
        // Type 0 is non-cancelable and has only a "退出游戏" button. Type 1 adds a cancel button. Any
        // other type gets a cancelable dialog with only the confirm button.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String quitStr = "确认";
        if (type == 0) {
            builder.setCancelable(false);
            quitStr = "退出游戏";
        }
        builder.setTitle("温馨提示");
        builder.setMessage(msg);
        builder.setPositiveButton(quitStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (exitCallBack != null) {
                    // The callback runs before the activity finishes and System.exit(0) ends the
                    // process, so it gets one chance to act.
                    exitCallBack.exit();
                }
                activity.finish();
                System.exit(0);
            }
        });
        if (type == 1) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.show();
    }

    /**
     * Reads the stream as UTF-8 and appends a newline after each line, including the last. It
     * always closes the stream. A read error returns the text read so far, which the caller's JSON
     * parse then rejects.
     */
    private String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            LogUtil.e("Error reading input stream: " + e.getMessage());
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                LogUtil.e("Error closing input stream: " + e.getMessage());
            }
        }
        return sb.toString();
    }


}
