/*
 * A shared harness for the facade tests. Start resets the static state and wires the SDK to a
 * fresh SdkServer through system properties. Init and login drive YJAPI until its callbacks
 * answer. The other helpers wait for started activities, events and server requests. The support
 * itself is the SDKCallBack, so tests read its events list and its token directly. Call start
 * before anything else and stop after each test.
 */
package com.fenmevel.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.huawei.game.replay.ReplayTestSupport;
import com.huawei.hms.iap.Iap;
import com.pridevio.ClickUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import server.SdkServer;

/**
 * Starts the SDK server stand-in, points the SDK settings at it, gives a fresh YJAPI and a game
 * activity, and records the SDKCallBack's calls as "name:value".
 */
public class FacadeTestSupport implements YJAPI.SDKCallBack {
    /**
     * Written from SDK callbacks that may run off the test thread while await polls, hence a
     * copy-on-write list.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();

    public SdkServer server;

    public YJAPI api;

    public Activity activity;

    /**
     * Volatile for the same reason. Login waits for this to become non-null, so set it back to
     * null before a second login.
     */
    public volatile YJToken token;

    public void start() throws Exception {
        server = new SdkServer();
        server.start();
        // Each base URL ends in a slash, as Retrofit requires, so the relative call paths append
        // below it, for example /sdk/login/verify.
        System.setProperty("yj.sdk_url", server.getUrl() + "/sdk/");
        System.setProperty("yj.pay_url", server.getUrl() + "/pay/");
        System.setProperty("yj.report_url", server.getUrl() + "/report/");
        // YJAPI keeps a static singleton. Clearing it makes getInstance build a new one, so no
        // init or login from the previous test remains.
        Field singleton = YJAPI.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        api = YJAPI.getInstance();
        api.setLogDebug(true);
        // setup takes the activity through to resumed, as a game's activity would be when it calls
        // the SDK.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Other static holders are emptied too, so nothing from a previous test's purchases or
        // store attribution carries over.
        Iap.clear();
        YLManager.getInstance().setPromotionId(null);
        // the clock starts again with each test: forget the last test's login tap
        Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
    }

    public void stop() {
        server.stop();
        // Tests that pick their own routers set yj.routers; clearing it returns the next test to
        // the default routers. The URL properties are simply overwritten by the next start.
        System.clearProperty("yj.routers");
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Polling is left to ReplayTestSupport.await, so conditions must be cheap to check
        // repeatedly.
        ReplayTestSupport.await(condition);
    }

    /**
     * An app store's install attribution provider, as the store app on a device serves it: one
     * row of the given columns.
     */
    public abstract static class StoreProvider extends ContentProvider {
        protected abstract String[] columns();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Each query ignores its arguments and returns exactly one row, whose values are the
            // column names themselves.
            MatrixCursor cursor = new MatrixCursor(columns());
            cursor.addRow(columns());
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * @return the next activity the game activity started that the filter accepts, waiting for it
     */
    public Intent nextStarted(Predicate<Intent> filter) throws InterruptedException {
        // A one-slot array, so the lambda can hand out the matching intent.
        Intent[] found = new Intent[1];
        await(() -> {
            // getNextStartedActivity takes intents off Robolectric's queue. Intents the filter
            // rejects are dropped for good and are not kept for a later call.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && filter.test(next)) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    public void awaitEvent(String event) throws InterruptedException {
        await(() -> events.contains(event));
    }

    public void init() throws InterruptedException {
        api.initSDK(activity, this);
        awaitEvent("init:" + SdkPresenter.SUCCESS);
    }

    /**
     * @return the sign-in screen's intent, which carries the account as its result would
     */
    public Intent signInScreen() throws InterruptedException {
        // Waits with peek, which leaves the intent queued, then takes it with get, so the next
        // call sees the following intent.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /**
     * Lets more than a second pass, as between two taps of the player (login and pay ignore
     * a second tap within a second).
     */
    public static void nextTap() {
        // Advances Robolectric's clock, not the wall clock, by two seconds, so the next tap counts
        // as a new one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    public void login() throws InterruptedException {
        // nextTap comes first, so a login made after an earlier tap in the same test is not
        // ignored as a double tap.
        nextTap();
        api.login(activity);
        // The sign-in intent is fed back as RESULT_OK data; the token only arrives after the
        // server has verified it.
        api.onActivityResult(activity, 8188, Activity.RESULT_OK, signInScreen());
        await(() -> token != null);
    }

    /**
     * @return the requests the server got on that path
     */
    public List<JsonObject> requests(String path) {
        // Each recorded request carries its path; the matches keep the order in which the server
        // received them.
        List<JsonObject> found = new CopyOnWriteArrayList<>();
        for (JsonObject request : server.getRequests()) {
            if (request.get("path").getAsString().equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    @Override
    public void onInitResult(int result) {
        events.add("init:" + result);
    }

    @Override
    public void onLoginResult(YJToken token) {
        // The token is set before the event is added, so a wait on the login event also finds the
        // token.
        this.token = token;
        events.add("login:" + token.getUid());
    }

    @Override
    public void onLoginFAILEDResult(int result) {
        events.add("loginFailed:" + result);
    }

    @Override
    public void onPayResult(int result) {
        events.add("pay:" + result);
    }

    @Override
    public void onLogoutResult(int result) {
        events.add("logout:" + result);
    }

    @Override
    public void onExit() {
        events.add("exit");
    }
}
