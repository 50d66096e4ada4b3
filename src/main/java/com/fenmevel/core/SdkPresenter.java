/*
 * Carries out the SDK operations behind YJAPI. initSDK reads the settings, creates each listed
 * router class and lets it fill the channel, ad and statistics registries, then picks the
 * configured channel and initializes it; most later calls need that channel and return early or
 * fail without it. Login and payment data from the channel go to the SDK server, and only the
 * server's answer sets the token or reports success. Every network call goes through send, and
 * results reach the game through onMain, which posts them to the main thread and drops them while
 * no callback is set.
 */
package com.fenmevel.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.fenmevel.core.common.Log;
import com.fenmevel.core.model.PayBean;
import com.google.gson.Gson;
import com.pridevio.MapJsonFormatter;
import com.pridevio.PermissionRequester;
import com.pridevio.Presenter;
import com.pridevio.sdk.ADParams;
import com.pridevio.sdk.XJGameTaskInfo;
import com.pridevio.sdk.XJMonitoringParams;
import com.pridevio.sdk.base.BaseModel;
import com.pridevio.sdk.base.MWADs;
import com.pridevio.sdk.base.MWChannels;
import com.pridevio.sdk.base.ReportData;
import com.pridevio.sdk.bean.XJShareUserExtraData;
import com.pridevio.sdk.callback.ADCallback;
import com.pridevio.sdk.callback.LoginCallBack;
import com.pridevio.sdk.callback.MethodPasserCallback;
import com.pridevio.sdk.callback.PayStatusCallBack;
import com.pridevio.sdk.callback.StatusCallBack;
import com.pridevio.sdk.callback.XJGameTaskCallback;
import com.pridevio.sdk.connector.IRouteLoad;
import com.pridevio.sdk.listener.CustomerServiceListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.function.Consumer;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * What YJAPI's calls do: loads the channel plug-in named in the settings through its router,
 * drives it, and verifies its results at the SDK server. Results reach the game's SDKCallBack on
 * the main thread.
 */
public class SdkPresenter implements Presenter {
    /**
     * Result codes given to SDKCallBack; send also compares the server answer's "code" field
     * against SUCCESS.
     */
    public static final int SUCCESS = 0;

    public static final int FAILED = -1;

    /**
     * The player closed the payment.
     */
    public static final int CANCEL = -2;

    /**
     * Codes given to ServerModel to choose its base URL: SDK_URL for login, account, chat and task
     * calls, PAY_URL for orders, LOG_URL for reports.
     */
    public static final int SDK_URL = 1;

    public static final int PAY_URL = 2;

    public static final int LOG_URL = 3;

    private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");

    /**
     * Bound to the main looper, so every posted game callback runs on the main thread whatever
     * thread the network answer came on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Registries filled by the routers in initSDK. channels is looked up by the "channel" setting,
     * and ads is searched for the first MWADs; statistics is only filled.
     */
    private final HashMap<String, Object> channels = new HashMap<>();

    private final HashMap<String, Object> ads = new HashMap<>();

    private final HashMap<String, Object> statistics = new HashMap<>();

    /**
     * The activity seen last; almost every entry point overwrites it, and onDestroy clears it only
     * when that same activity is destroyed. getDevId reads it for every server call.
     */
    private volatile Activity activity;

    private volatile YJAPI.SDKCallBack callBack;

    private volatile MWChannels channel;

    /**
     * Set only after the server accepts a login and cleared by clearLogin; isLogged, pay,
     * switchAccount and deleteAccount test it.
     */
    private volatile YJToken token;

    /**
     * -1 means unknown; getAge reports it only while a token exists.
     */
    private volatile int age = -1;

    private volatile YLUserExtraData roleData;

    /**
     * Set by setScreenOrientation and read in getConfigurationContext; AUTO leaves the context's
     * own orientation unchanged.
     */
    private int orientation = YJAPI.SCREEN_ORIENTATION_AUTO;

    private CustomerServiceListener customerServiceListener;

    private XJGameTaskCallback gameTaskCallback;

    private MethodPasserCallback recoveryViewCallback;

    /**
     * The SDK server, at one of the base URLs BaseModel picks.
     */
    static class ServerModel extends BaseModel {
        /**
         * loadUrlCode selects the base URL in BaseModel; each method below only builds the call,
         * which goes out when send enqueues it.
         */
        ServerModel(int loadUrlCode) {
            super(loadUrlCode);
        }

        Call<ResponseBody> verifyLogin(RequestBody body) {
            return requestAPI.verifyLogin(body);
        }

        Call<ResponseBody> report(RequestBody body) {
            return requestAPI.report(body);
        }

        Call<ResponseBody> createOrder(RequestBody body) {
            return requestAPI.createOrder(body);
        }

        Call<ResponseBody> verifyOrder(RequestBody body) {
            return requestAPI.verifyOrder(body);
        }

        Call<ResponseBody> chatMonitoring(RequestBody body) {
            return requestAPI.chatMonitoring(body);
        }

        Call<ResponseBody> gameTask(RequestBody body) {
            return requestAPI.gameTask(body);
        }

        Call<ResponseBody> deleteAccount(RequestBody body) {
            return requestAPI.deleteAccount(body);
        }
    }

    /**
     * Every data point from the channel is first forwarded to the report server. The init and
     * login-failure points are then also turned into game callbacks, and every other point is only
     * reported.
     */
    private final ReportData reportData = (channelName, data) -> {
        report(channelName, data);
        String point = data.get("point_position");
        if ("initSuccess".equals(point)) {
            onMain(() -> callBack.onInitResult(SUCCESS));
        } else if ("initFailed".equals(point)) {
            onMain(() -> callBack.onInitResult(FAILED));
        } else if ("loginFailed".equals(point)) {
            onMain(() -> callBack.onLoginFAILEDResult(FAILED));
        }
    };

    /**
     * The channel's login data is not a result by itself: it goes to verifyLogin, and the game
     * hears onLoginResult only after the server answers.
     */
    private final LoginCallBack loginCallBack = new LoginCallBack() {
        @Override
        public void loginData(String channelId, String channelName, String json) {
            verifyLogin(channelId, channelName, json);
        }

        @Override
        public void verificationData(int type, String json) {
            verifyOrder(json);
        }

        @Override
        public void switchAccount() {
            clearLogin();
            onMain(() -> callBack.onLogoutResult(SUCCESS));
        }
    };

    private final PayStatusCallBack payStatusCallBack = new PayStatusCallBack() {
        @Override
        public void verificationData(int type, String json) {
            verifyOrder(json);
        }

        @Override
        public void payFailed() {
            onMain(() -> callBack.onPayResult(FAILED));
        }

        @Override
        public void closePay() {
            onMain(() -> callBack.onPayResult(CANCEL));
        }
    };

    /**
     * Results are dropped, not queued, while no callback is set. The posted lambdas read the
     * callBack field when they run, not when they are posted.
     */
    private void onMain(Runnable action) {
        if (callBack != null) {
            mainHandler.post(action);
        }
    }

    /**
     * Parameters every call to the SDK server carries.
     */
    private SortedMap<String, Object> params() {
        // TreeMap keeps the keys sorted, so the common parameters always reach conversionData in
        // the same key order.
        SortedMap<String, Object> params = new TreeMap<>();
        params.put("pkg_id", getPkgId());
        params.put("dev_id", getDevId());
        params.put("time", System.currentTimeMillis());
        YJToken current = token;
        // uid and token are added only while logged in, so the verifyLogin call for a first login
        // goes out without them.
        if (current != null) {
            params.put("uid", current.getUid());
            params.put("token", current.getToken());
        }
        return params;
    }

    private RequestBody body(ServerModel server, SortedMap<String, Object> params, String data) {
        // The body is whatever conversionData builds from the parameters and the data string, sent
        // with the JSON media type.
        return RequestBody.create(JSON, server.conversionData(params, data));
    }

    /**
     * Sends the call; onSuccess gets the answer's data (an empty object when it has none), and
     * onFailure runs for a network error or an answer whose code is not 0.
     */
    private void send(Call<ResponseBody> call, Consumer<JSONObject> onSuccess, Runnable onFailure) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // try-with-resources closes the response body on every path and accepts a null
                // resource.
                try (ResponseBody body = response.body()) {
                    // A missing body becomes "", which makes JSONObject throw, so the answer
                    // counts as bad and onFailure runs.
                    JSONObject answer = new JSONObject(body == null ? "" : body.string());
                    // Both the HTTP status and the answer's code must pass, and a missing code
                    // counts as FAILED; for example, HTTP 200 with {"code":3} logs the msg and
                    // fails.
                    if (response.isSuccessful() && answer.optInt("code", FAILED) == SUCCESS) {
                        JSONObject data = answer.optJSONObject("data");
                        onSuccess.accept(data == null ? new JSONObject() : data);
                        return;
                    }
                    Log.w("server refused " + call.request().url() + ": " + answer.optString("msg"));
                } catch (IOException | JSONException e) {
                    Log.w("bad answer from " + call.request().url() + ": " + e.getMessage());
                }
                // Reached after a refusal or a parse error, so onFailure runs exactly once for
                // each answer that is not a success.
                onFailure.run();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.w("call to " + call.request().url() + " failed: " + t.getMessage());
                onFailure.run();
            }
        });
    }

    /**
     * Results are ignored both ways, so a failed report never reaches the game.
     */
    private void report(String channelName, Map<String, String> data) {
        ServerModel server = new ServerModel(LOG_URL);
        SortedMap<String, Object> params = params();
        params.put("channel", channelName);
        send(server.report(body(server, params, MapJsonFormatter.format(data))), answer -> { }, () -> { });
    }

    private void verifyLogin(String channelId, String channelName, String json) {
        ServerModel server = new ServerModel(SDK_URL);
        SortedMap<String, Object> params = params();
        params.put("channel_id", channelId);
        params.put("channel_name", channelName);
        // referrer is sent only when YLManager has one.
        if (YLManager.getInstance().getReferrerParams() != null) {
            params.put("referrer", YLManager.getInstance().getReferrerParams());
        }
        send(server.verifyLogin(body(server, params, json)), data -> {
            // A missing uid or token becomes "" through optString, and a missing age becomes -1.
            // The token is stored before the game is told, so isLogged is already true inside
            // onLoginResult.
            YJToken verified = new YJToken(data.optString("uid"), data.optString("token"), channelId, channelName);
            token = verified;
            age = data.optInt("age", -1);
            onMain(() -> callBack.onLoginResult(verified));
        }, () -> onMain(() -> callBack.onLoginFAILEDResult(FAILED)));
    }

    private void verifyOrder(String json) {
        ServerModel server = new ServerModel(PAY_URL);
        // Success means only that the server accepted the order data; the answer's contents are
        // not used.
        send(server.verifyOrder(body(server, params(), json)), data -> onMain(() -> callBack.onPayResult(SUCCESS)),
                () -> onMain(() -> callBack.onPayResult(FAILED)));
    }

    private void clearLogin() {
        token = null;
        age = -1;
        roleData = null;
    }

    @Override
    public void initSDK(Activity activity, YJAPI.SDKCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        // When the settings cannot be read, FAILED is reported at once and channel stays null, so
        // later login and pay calls fail.
        if (!YLManager.getInstance().init(activity)) {
            Log.w("SDK settings " + YLManager.SETTINGS_FILE + " cannot be read");
            onMain(() -> callBack.onInitResult(FAILED));
            return;
        }
        String routers = YLManager.getInstance().get("routers");
        // routers is a comma-separated list of class names, each trimmed; "a.R1, b.R2" loads a.R1
        // then b.R2, and no setting gives no routers. A class that cannot be created or is not an
        // IRouteLoad is logged and skipped, and a later router can overwrite keys an earlier one
        // put in.
        for (String router : routers == null ? new String[0] : routers.split(",")) {
            try {
                IRouteLoad routeLoad = (IRouteLoad) Class.forName(router.trim()).getDeclaredConstructor().newInstance();
                routeLoad.onInitChannels(channels);
                routeLoad.onInitADs(ads);
                routeLoad.onInitStatistics(statistics);
            } catch (ReflectiveOperationException | ClassCastException e) {
                Log.w("router " + router + " cannot be loaded: " + e);
            }
        }
        // Success is not reported here: the channel's initSuccess or initFailed data point,
        // through reportData, becomes onInitResult.
        Object named = channels.get(YLManager.getInstance().get("channel"));
        if (!(named instanceof MWChannels)) {
            Log.w("channel " + YLManager.getInstance().get("channel") + " is not registered");
            onMain(() -> callBack.onInitResult(FAILED));
            return;
        }
        channel = (MWChannels) named;
        channel.onApplicationInit(activity.getApplication());
        channel.init(activity, Boolean.parseBoolean(YLManager.getInstance().get("cp_reward")), reportData);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults) {
        PermissionRequester.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public boolean hasPermission(String permission) {
        return PermissionRequester.getInstance().hasPermission(activity, permission);
    }

    @Override
    public void requestPermission(Activity activity, String requestCode, PermissionRequester.ResultCallback callback,
            String rationale, String... permissions) {
        PermissionRequester.getInstance().request(activity, requestCode, callback, rationale, permissions);
    }

    @Override
    public void login(Activity activity) {
        // channel is null unless initSDK got as far as picking a registered channel.
        if (channel == null) {
            Log.w("login before initSDK");
            onMain(() -> callBack.onLoginFAILEDResult(FAILED));
            return;
        }
        this.activity = activity;
        channel.login(activity, loginCallBack);
    }

    @Override
    public void logout(Activity activity) {
        clearLogin();
        onMain(() -> callBack.onLogoutResult(SUCCESS));
    }

    @Override
    public boolean isLogged() {
        return token != null;
    }

    @Override
    public void switchAccount(Activity activity) {
        // Returns without any callback to the game.
        if (channel == null || token == null) {
            Log.w("switchAccount needs a logged-in player");
            return;
        }
        this.activity = activity;
        channel.switchAccountLogin();
    }

    @Override
    public String getDevId() {
        Activity current = activity;
        // Null until an activity has been seen, and params then sends a null dev_id.
        return current == null ? null
                : Settings.Secure.getString(current.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public String getPromotionId() {
        return YLManager.getInstance().getPromotionId();
    }

    @Override
    public void submitExtendData(Activity activity, YLUserExtraData extraData) {
        this.activity = activity;
        roleData = extraData;
        // The role is stored and reported even when no channel is set.
        if (channel != null) {
            channel.loginRole(extraData);
        }
        Map<String, String> data = new TreeMap<>();
        data.put("point_position", "roleData");
        data.put("role_id", extraData.getRoleId());
        data.put("role_name", extraData.getRoleName());
        data.put("role_level", String.valueOf(extraData.getRoleLevel()));
        data.put("server_id", extraData.getServerId());
        data.put("server_name", extraData.getServerName());
        report("game", data);
    }

    @Override
    public void openCommunity(Activity activity) {
        this.activity = activity;
        openForumPage("");
    }

    private static void view(Activity from, String url) {
        from.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void openTapTapReview() {
        Activity current = activity;
        String id = YLManager.getInstance().get("taptap_id");
        // Both an activity and the taptap_id setting are needed; otherwise only a warning is
        // logged.
        if (current == null || id == null) {
            Log.w("openTapTapReview needs initSDK and taptap_id in the settings");
            return;
        }
        view(current, "https://www.taptap.cn/app/" + id + "/review");
    }

    @Override
    public void chatMonitoring(XJMonitoringParams params) {
        ServerModel server = new ServerModel(SDK_URL);
        Map<String, String> data = new TreeMap<>();
        data.put("role_id", params.getRoleId());
        data.put("server_id", params.getServerId());
        data.put("chat_channel", params.getChatChannel());
        data.put("content", params.getContent());
        send(server.chatMonitoring(body(server, params(), MapJsonFormatter.format(data))), answer -> { },
                () -> Log.w("chat line not monitored"));
    }

    @Override
    public void openCustomerService(Activity activity, YLUserExtraData extras) {
        this.activity = activity;
        String base = YLManager.getInstance().get("customer_service_url");
        YJToken current = token;
        if (base == null || current == null) {
            Log.w("openCustomerService needs a logged-in player and customer_service_url in the settings");
            return;
        }
        // uid is always appended; role_id and server_id are added only when extras are given.
        Uri.Builder url = Uri.parse(base).buildUpon().appendQueryParameter("uid", current.getUid());
        if (extras != null) {
            url.appendQueryParameter("role_id", extras.getRoleId()).appendQueryParameter("server_id",
                    extras.getServerId());
        }
        String opened = url.build().toString();
        view(activity, opened);
        if (customerServiceListener != null) {
            customerServiceListener.onOpened(opened);
        }
    }

    @Override
    public void subscriptionProductStatus(Activity activity, YLPayParams payParams, StatusCallBack statusCallBack) {
        if (channel != null) {
            channel.subscriptionProductStatus(activity, payParams, statusCallBack);
        }
    }

    @Override
    public void addCustomerServiceListener(CustomerServiceListener listener) {
        customerServiceListener = listener;
    }

    @Override
    public void showRewardVideoAd(ADParams params, ADCallback callback) {
        // The first MWADs in HashMap iteration order is used; that order is unspecified, so with
        // several ad plug-ins which one shows is not fixed. With none, the callback gets FAILED at
        // once.
        for (Object plugin : ads.values()) {
            if (plugin instanceof MWADs) {
                ((MWADs) plugin).showRewardVideoAd(activity, params, callback);
                return;
            }
        }
        callback.onADResult(FAILED, "no ad available");
    }

    @Override
    public void addChannelRecoveryViewCallback(MethodPasserCallback callback) {
        recoveryViewCallback = callback;
    }

    @Override
    public void onGameTaskNotify(Activity activity, XJGameTaskInfo taskInfo) {
        this.activity = activity;
        ServerModel server = new ServerModel(SDK_URL);
        Map<String, String> data = new TreeMap<>();
        data.put("task_id", taskInfo.getTaskId());
        data.put("task_name", taskInfo.getTaskName());
        // Captured now, so a callback registered while the call is in flight does not get this
        // answer.
        XJGameTaskCallback callback = gameTaskCallback;
        send(server.gameTask(body(server, params(), MapJsonFormatter.format(data))), answer -> {
            if (callback != null) {
                mainHandler.post(() -> callback.onTaskResult(SUCCESS, answer.toString()));
            }
        }, () -> {
            if (callback != null) {
                mainHandler.post(() -> callback.onTaskResult(FAILED, null));
            }
        });
    }

    @Override
    public void exit(Activity activity) {
        this.activity = activity;
        if (channel != null) {
            // The game's onExit is called directly from the channel's callback, not posted through
            // onMain.
            channel.exitGame(() -> callBack.onExit());
        }
    }

    @Override
    public void closeForumPage(String sceneId) {
        if (channel != null) {
            channel.closeForumPage(sceneId);
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    @Override
    public void onStart(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onRestart(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResume(Activity activity) {
        this.activity = activity;
        if (channel != null) {
            channel.onResume(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        this.activity = activity;
    }

    @Override
    public void onPause(Activity activity) {
        if (channel != null) {
            channel.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        // Only the current activity is forgotten, so destroying an older activity leaves a newer
        // one in place.
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    @Override
    public void openForumPage(String sceneId) {
        if (channel != null) {
            channel.openForumPage(sceneId);
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        this.activity = activity;
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        this.activity = activity;
        // The channel always sees the result first; the recovery callback then hears only about
        // its own two request codes.
        if (channel != null) {
            channel.onActivityResult(requestCode, resultCode, data);
        }
        MethodPasserCallback callback = recoveryViewCallback;
        // only the channel's recovery screens, on whose return the channel inits again
        if (callback != null && (requestCode == 7400 || requestCode == 7018)) {
            if (resultCode == Activity.RESULT_OK) {
                callback.onPass();
            } else {
                callback.onFail();
            }
        }
    }

    @Override
    public void registerGameTaskCallback(XJGameTaskCallback callback) {
        gameTaskCallback = callback;
    }

    @Override
    public void pay(Activity activity, YLPayParams payParams) {
        this.activity = activity;
        // Checked before any order is created, so a logged-out player never reaches the server.
        if (channel == null || token == null) {
            Log.w("pay needs a logged-in player");
            onMain(() -> callBack.onPayResult(FAILED));
            return;
        }
        ServerModel server = new ServerModel(PAY_URL);
        Map<String, String> data = new TreeMap<>();
        data.put("product_id", payParams.getProductid());
        data.put("product_name", payParams.getProductName());
        data.put("price", String.valueOf(payParams.getPrice()));
        data.put("cp_order_id", payParams.getCpOrderId());
        data.put("subscription", String.valueOf(payParams.isSubscription()));
        send(server.createOrder(body(server, params(), MapJsonFormatter.format(data))), order -> {
            // Gson maps the order's data onto PayBean, and channel.pay then runs on the main
            // thread.
            PayBean payBean = new Gson().fromJson(order.toString(), PayBean.class);
            mainHandler.post(() -> channel.pay(payParams, payBean, payStatusCallBack));
        }, () -> onMain(() -> callBack.onPayResult(FAILED)));
    }

    @Override
    public void deleteAccount() {
        if (token == null) {
            Log.w("deleteAccount needs a logged-in player");
            onMain(() -> callBack.onLogoutResult(FAILED));
            return;
        }
        ServerModel server = new ServerModel(SDK_URL);
        // The data is an empty object; the uid and token in the common parameters identify the
        // account.
        send(server.deleteAccount(body(server, params(), "{}")), answer -> {
            clearLogin();
            onMain(() -> callBack.onLogoutResult(SUCCESS));
        }, () -> onMain(() -> callBack.onLogoutResult(FAILED)));
    }

    @Override
    public String getPkgId() {
        return YLManager.getInstance().getPkgId();
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        this.activity = activity;
    }

    @Override
    public Context getConfigurationContext(Context context) {
        // Works on a copy, so the context's own configuration is left untouched; AUTO or any other
        // value keeps the orientation as it is.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        if (orientation == YJAPI.SCREEN_ORIENTATION_PORTRAIT) {
            configuration.orientation = Configuration.ORIENTATION_PORTRAIT;
        } else if (orientation == YJAPI.SCREEN_ORIENTATION_LANDSCAPE) {
            configuration.orientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        return context.createConfigurationContext(configuration);
    }

    /**
     * The player goes back to choosing a game server: the role played so far is reported as left
     * and forgotten until the next submitExtendData.
     */
    @Override
    public void switchServer(Activity activity) {
        this.activity = activity;
        // The role is read and then cleared first, so a report is sent even when no role was
        // submitted, just without role_id and server_id.
        YLUserExtraData role = roleData;
        roleData = null;
        Map<String, String> data = new TreeMap<>();
        data.put("point_position", "switchServer");
        if (role != null) {
            data.put("role_id", role.getRoleId());
            data.put("server_id", role.getServerId());
        }
        report("game", data);
    }

    @Override
    public void setScreenOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * The activity was started with a new intent (a notification or a link): it is the current
     * activity from now on, as with onNewIntent.
     */
    @Override
    public void handleIntent(Activity activity) {
        onNewIntent(activity, activity.getIntent());
    }

    @Override
    public int getAge() {
        // Gives -1 whenever no player is logged in.
        return token == null ? -1 : age;
    }

    @Override
    public void shareMessage(Activity activity, XJShareUserExtraData data) {
        this.activity = activity;
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, data.getTitle()).putExtra(Intent.EXTRA_TEXT, data.getText());
        activity.startActivity(Intent.createChooser(send, data.getTitle()));
    }

    @Override
    public void shareImage(Activity activity, XJShareUserExtraData data) {
        this.activity = activity;
        // The authority is the package name plus ".yj.fileprovider"; if no FileProvider with that
        // authority covers the path, getUriForFile throws IllegalArgumentException.
        Uri image = FileProvider.getUriForFile(activity, activity.getPackageName() + ".yj.fileprovider",
                new File(data.getImagePath()));
        // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read the content URI.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, image)
                .putExtra(Intent.EXTRA_TEXT, data.getText()).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(send, data.getTitle()));
    }
}
