/*
 * Covers the YJAPI calls that FacadeTest leaves out: reward ads, sharing, the review page,
 * customer service, chat monitoring, game tasks, account deletion, switching server and the
 * recovery view callback. Each test starts from FacadeTestSupport.start. Where login matters, it
 * checks the call first without a login. Results are read from intents Robolectric recorded,
 * requests the server received, or the heard list filled by the SDK's callbacks.
 */
package com.fenmevel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.pridevio.sdk.ADParams;
import com.pridevio.sdk.XJGameTaskInfo;
import com.pridevio.sdk.XJMonitoringParams;
import com.pridevio.sdk.base.MWADs;
import com.pridevio.sdk.bean.XJShareUserExtraData;
import com.pridevio.sdk.callback.MethodPasserCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * YJAPI's remaining calls, with what Android was asked to start read back from Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class RemainingCallsTest {
    private final FacadeTestSupport support = new FacadeTestSupport();

    /**
     * Holds what the callbacks under test received, as strings in order; copy-on-write because
     * they may run off the test thread.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        support.start();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * The next activity Android was asked to start, past the sign-in screen.
     */
    private Intent started() throws InterruptedException {
        // Drops the HMS sign-in intent, which login also starts, so only the intent from the call
        // under test is returned.
        return support.nextStarted(next -> !"com.huawei.hms.account.SIGN_IN".equals(next.getAction()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void rewardVideoAdsGoToTheAdPluginOfTheSettings() throws Exception {
        // With only the channel router loaded there is no ad plug-in, so the ad fails at once with
        // FAILED and the message "no ad available".
        System.setProperty("yj.routers", "com.pridevio.sdk.routers.PrideVioChannel_HMSSDKRouters");
        support.init();
        support.api.showRewardVideoAd(new ADParams(), (code, msg) -> heard.add(code + ":" + msg));
        assertEquals(List.of(SdkPresenter.FAILED + ":no ad available"), heard);

        heard.clear();
        // Re-initializing with the default routers brings in an ad plug-in.
        System.clearProperty("yj.routers");
        support.api.initSDK(support.activity, support);
        // which activity the ad is shown in, seen from the presenter's ad map
        List<Activity> shownIn = new CopyOnWriteArrayList<>();
        // Reflection reaches YJAPI's mPresenter and its ads map, which maps plug-in names to
        // plug-ins.
        Field presenter = YJAPI.class.getDeclaredField("mPresenter");
        presenter.setAccessible(true);
        Field ads = SdkPresenter.class.getDeclaredField("ads");
        ads.setAccessible(true);
        ((HashMap<String, Object>) ads.get(presenter.get(support.api))).replaceAll((name, plugin) ->
                (MWADs) (activity, params, callback) -> {
                    shownIn.add(activity);
                    ((MWADs) plugin).showRewardVideoAd(activity, params, callback);
                });
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // handleIntent with a new activity makes it the activity that later ads are shown in.
        support.api.handleIntent(next);
        for (String placement : List.of("level-end", "shop")) {
            ADParams params = new ADParams();
            params.setPlacementId(placement);
            support.api.showRewardVideoAd(params, (code, msg) -> heard.add(code + ":" + msg));
        }
        // Each call is answered SUCCESS with its placement id as the message, in call order, and
        // both ads were shown in next.
        assertEquals(List.of(SdkPresenter.SUCCESS + ":level-end", SdkPresenter.SUCCESS + ":shop"), heard);
        assertEquals(List.of(next, next), shownIn);
    }

    @Test
    public void sharesGoToTheShareSheet() throws Exception {
        support.init();
        XJShareUserExtraData message = new XJShareUserExtraData();
        message.setTitle("Share");
        message.setText("Come and play");
        // A text share goes through a chooser that wraps ACTION_SEND carrying the message text.
        support.api.shareMessage(support.activity, message);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Come and play", send.getStringExtra(Intent.EXTRA_TEXT));

        File image = new File(support.activity.getFilesDir(), "shot.png");
        // Writes three bytes into the app's files directory; the share must expose them through a
        // content uri.
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        XJShareUserExtraData picture = new XJShareUserExtraData();
        picture.setImagePath(image.getPath());
        support.api.shareImage(support.activity, picture);
        Intent imageSend = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", imageSend.getType());
        Uri stream = imageSend.getParcelableExtra(Intent.EXTRA_STREAM);
        // The uri belongs to the app's FileProvider authority, and reading it back gives exactly
        // the 3 bytes, so it points at the written file.
        assertEquals("com.brirafen.huawei.yj.fileprovider", stream.getAuthority());
        assertEquals(3, support.activity.getContentResolver().openInputStream(stream).readAllBytes().length);
    }

    @Test
    public void tapTapReviewOpensTheGamesPage() throws Exception {
        support.init();
        // Opens a view intent on the game's review page, with the package id 10001 in its path.
        support.api.openTapTapReview();
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.taptap.cn/app/10001/review", view.getDataString());
    }

    @Test
    public void customerServiceOpensWithThePlayerAndRole() throws Exception {
        support.init();
        support.api.addCustomerServiceListener(heard::add);
        // Without a login, the page does not open and the listener hears nothing.
        support.api.openCustomerService(support.activity, new YLUserExtraData());
        assertTrue(heard.isEmpty());

        support.login();
        YLUserExtraData role = new YLUserExtraData();
        role.setRoleId("r1");
        role.setServerId("s1");
        support.api.openCustomerService(support.activity, role);
        // The page's query carries the logged-in uid and the role id, and the listener received
        // that same URL string.
        Uri page = started().getData();
        assertEquals(support.token.getUid(), page.getQueryParameter("uid"));
        assertEquals("r1", page.getQueryParameter("role_id"));
        assertEquals(List.of(page.toString()), heard);
    }

    @Test
    public void chatLinesGoToTheServersMonitoring() throws Exception {
        support.init();
        support.login();
        XJMonitoringParams line = new XJMonitoringParams();
        line.setRoleId("r1");
        line.setContent("hello");
        // The chat line reaches the server exactly once, with its content inside the body's data.
        support.api.chatMonitoring(line);
        FacadeTestSupport.await(() -> support.requests("/sdk/chat/monitor").size() == 1);
        JsonObject sent = support.requests("/sdk/chat/monitor").get(0).getAsJsonObject("data");
        assertEquals("hello", sent.get("content").getAsString());
    }

    @Test
    public void gameTasksGoToTheServerAndItsAnswerToTheCallback() throws Exception {
        support.init();
        XJGameTaskInfo task = new XJGameTaskInfo();
        task.setTaskId("t1");
        support.api.registerGameTaskCallback((code, data) -> heard.add(code + ":" + data));
        // Before login, the callback gets FAILED with null data. After login it gets SUCCESS with
        // the server's JSON for the task, here times 1.
        support.api.onGameTaskNotify(support.activity, task);
        FacadeTestSupport.await(() -> heard.size() == 1);
        assertEquals(SdkPresenter.FAILED + ":null", heard.get(0));

        support.login();
        support.api.onGameTaskNotify(support.activity, task);
        FacadeTestSupport.await(() -> heard.size() == 2);
        assertEquals(SdkPresenter.SUCCESS + ":{\"task_id\":\"t1\",\"times\":1}", heard.get(1));
    }

    @Test
    public void deleteAccountDeletesAtTheServerThenLogsOut() throws Exception {
        support.init();
        // Without a login, deletion answers through onLogoutResult with FAILED.
        support.api.deleteAccount();
        support.awaitEvent("logout:" + SdkPresenter.FAILED);

        support.login();
        String deleted = support.token.getUid();
        assertEquals(20, support.api.getAge());
        // Deleting after a login ends it: logout with SUCCESS, logged out, and age back to -1.
        support.api.deleteAccount();
        support.awaitEvent("logout:" + SdkPresenter.SUCCESS);
        assertFalse(support.api.isLogged());
        assertEquals(-1, support.api.getAge());

        // The token is reset so that login waits for a new one. The server then gives a different
        // uid, so the deleted account is not reused.
        support.token = null;
        support.login();
        assertNotEquals(deleted, support.token.getUid());
    }

    @Test
    public void switchServerReportsAndForgetsTheRole() throws Exception {
        support.init();
        YLUserExtraData role = new YLUserExtraData();
        role.setRoleId("r9");
        // The role submitted before the first switch appears in that switch's report.
        support.api.submitExtendData(support.activity, role);
        support.api.switchServer(support.activity);
        // the reports go out on connections of their own: the second call waits for the first report
        FacadeTestSupport.await(() -> switchReports().size() == 1);
        support.api.switchServer(support.activity);
        FacadeTestSupport.await(() -> switchReports().size() == 2);
        assertEquals("r9", switchReports().get(0).get("role_id").getAsString());
        // The second report has no role_id, so a switch forgets the role it reported.
        assertNull(switchReports().get(1).get("role_id"));
    }

    /**
     * Collects the data parts of the switchServer reports, in the order the server received them.
     */
    private List<JsonObject> switchReports() {
        List<JsonObject> found = new CopyOnWriteArrayList<>();
        for (JsonObject report : support.requests("/report/report")) {
            JsonObject data = report.getAsJsonObject("data");
            if (data.has("point_position") && data.get("point_position").getAsString().equals("switchServer")) {
                found.add(data);
            }
        }
        return found;
    }

    @Test
    public void theRecoveryViewCallbackHearsWhenTheChannelsScreenReturns() throws Exception {
        support.init();
        support.api.addChannelRecoveryViewCallback(new MethodPasserCallback() {
            @Override
            public void onPass() {
                heard.add("pass");
            }

            @Override
            public void onFail() {
                heard.add("fail");
            }
        });
        // neither the sign-in screen's result nor the game's own
        support.login();
        // Request code 4242 matches nothing the SDK listens for, so the callback hears nothing.
        support.api.onActivityResult(support.activity, 4242, Activity.RESULT_OK, null);
        assertTrue(heard.isEmpty());
        // 7018 with OK gives onPass and 7400 cancelled gives onFail, each once and in that order.
        support.api.onActivityResult(support.activity, 7018, Activity.RESULT_OK, null);
        support.api.onActivityResult(support.activity, 7400, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("pass", "fail"), heard);
    }
}
