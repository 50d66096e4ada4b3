/*
 * Tests the channel plug-in through FacadeTestSupport, with JosApps, PgsMoment and HmsInstanceId
 * as stubs that the tests steer and inspect. Each test starts the support and triggers init or an
 * activity result through support.api. It then checks the stubs' counters, the dialogs and toasts
 * shown, and the plug-in's log lines under the tag PRIDEVIO_SDK. tearDown resets the stub's init
 * failures and upgrade info so that one test's setup does not reach the next.
 */
package com.pridevio.other.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;

import com.fenmevel.core.FacadeTestSupport;
import com.fenmevel.core.SdkPresenter;
import com.huawei.game.dev.gdp.android.sdk.api.PgsMoment;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.jos.JosApps;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.pridevio.sdk.callback.MethodPasserCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/**
 * The channel plug-in's own jobs: its init results, the forum, push and install attribution.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    private final FacadeTestSupport support = new FacadeTestSupport();

    /**
     * The init count before the test, so that only the test's own inits are counted.
     */
    private int countBefore;

    @Before
    public void setUp() throws Exception {
        support.start();
    }

    @After
    public void tearDown() {
        // Called with no codes, and the upgrade info set to null, so the next test starts without
        // queued failures or an update.
        JosApps.failNextInits();
        JosApps.setUpgradeInfo(null);
        support.stop();
    }

    /**
     * True if any captured log line under the plug-in's tag contains the text.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("PRIDEVIO_SDK").stream().anyMatch(item -> item.msg.contains(text));
    }

    private static String latestAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog was shown or the latest one was dismissed; otherwise its message.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void anAvailableUpdateShowsTheUpdateDialog() throws Exception {
        ApkUpgradeInfo update = new ApkUpgradeInfo("2.0");
        JosApps.setUpgradeInfo(update);
        support.init();
        // The update dialog shows the very upgrade info the stub returned.
        assertSame(update, JosApps.getShownUpdate());
    }

    @Test
    public void initFailuresRetryOrEndTheApp() throws Exception {
        countBefore = JosApps.getInitCount();
        // One init fails with this code: the plug-in reports failure, retries and succeeds, so two
        // inits are counted.
        JosApps.failNextInits(907135003);
        support.api.initSDK(support.activity, support);
        support.awaitEvent("init:" + SdkPresenter.FAILED);
        support.awaitEvent("init:" + SdkPresenter.SUCCESS);
        assertEquals(2, JosApps.getInitCount() - countBefore);

        // 7401 finishes the activity and ends the process: run it with System.exit refused
        JosApps.failNextInits(7401);
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything, so only exit is refused, and checkExit throws to turn
        // the exit into an exception that the test catches.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        boolean exited = false;
        try {
            // Request code 7400 runs init again. The queued 7401 failure then finishes the
            // activity and tries to exit in work posted to the main looper, which idle runs.
            support.api.onActivityResult(support.activity, 7400, 0, null);
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException expected) {
            exited = true;
        } finally {
            // The previous security manager is restored even if the exit never happened.
            System.setSecurityManager(previous);
        }
        assertTrue(exited);
        assertTrue(support.activity.isFinishing());
    }

    @Test
    public void exitDialogsOfTheChannel() throws Exception {
        support.init();
        JosApps.playTimeUp();
        // The play-time alert must not be cancelable, and it is dismissed so that the next check
        // sees only a new alert.
        assertEquals("未成年人游戏时间已到。", latestAlert());
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Request code 7021 shows its own alert.
        support.api.onActivityResult(support.activity, 7021, 0, null);
        assertEquals("未实名认证不可进入游戏", latestAlert());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        int inits = JosApps.getInitCount();
        // Request code 7018 runs init once more.
        support.api.onActivityResult(support.activity, 7018, 0, null);
        assertEquals(inits + 1, JosApps.getInitCount());
    }

    @Test
    public void theForumOpensTheCommunityOrAValidScene() throws Exception {
        support.init();
        // An empty scene opens the community page, and closing with an empty scene closes it.
        support.api.openForumPage("");
        assertEquals(PgsMoment.COMMUNITY, PgsMoment.getOpenPage());
        support.api.closeForumPage("");
        assertNull(PgsMoment.getOpenPage());
        support.api.openForumPage("scene-1");
        assertEquals("scene-1", PgsMoment.getOpenPage());
        // An unknown scene posts a toast, which appears once the main looper runs, and scene-1
        // stays open.
        support.api.openForumPage("scene-9");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("场景无效, 请检查管理台数据", ShadowToast.getTextOfLatestToast());
        assertEquals("scene-1", PgsMoment.getOpenPage());
        support.api.closeForumPage("scene-1");
        support.api.openCommunity(support.activity);
        assertEquals(PgsMoment.COMMUNITY, PgsMoment.getOpenPage());

        List<String> published = new ArrayList<>();
        MethodPasserCallback passer = new MethodPasserCallback() {
            @Override
            public void onPass() {
                published.add("pass");
            }

            @Override
            public void onFail() {
                published.add("fail");
            }
        };
        // Non-empty text passes and empty text fails, in that order.
        HMSForum.getInstance().onClickPublish(new String[0], "GG", passer);
        HMSForum.getInstance().onClickPublish(new String[0], "", passer);
        assertEquals(List.of("pass", "fail"), published);
        HMSForum.getInstance().checkAdult();
        // checkAdult must run without logging its exception message.
        assertFalse(logged("检查过程中出现异常"));
    }

    @Test
    public void thePushTokenIsFetchedAtInitAndRefreshedByTheService() throws Exception {
        support.init();
        String token = HmsInstanceId.getInstance(support.activity).getToken("YOUR_APP_ID", "HCM");
        // The token is fetched asynchronously during init, so the test waits for its log line.
        FacadeTestSupport.await(() -> logged("get token: " + token));

        MessageService service = Robolectric.buildService(MessageService.class).create().get();
        // The service logs a new token as received and as being sent to the server.
        service.onNewToken("new-token", new Bundle());
        assertTrue(logged("have received refresh token"));
        assertTrue(logged("sending token to server."));
    }

    /**
     * An app store whose attribution provider has fewer columns than AppGallery's.
     */
    public static class OldStoreProvider extends FacadeTestSupport.StoreProvider {
        @Override
        protected String[] columns() {
            // Three columns, fewer than the plug-in expects from the attribution provider.
            return new String[] {"1", "2", "3"};
        }
    }

    @Test
    public void aStoreWithoutAttributionIsNotSupported() throws Exception {
        // Registered under the authority that the plug-in queries for install attribution.
        Robolectric.setupContentProvider(OldStoreProvider.class, "com.huawei.appmarket.commondata");
        support.init();
        assertTrue(logged("AppGallery not support"));
        // Without attribution there is no promotion id.
        assertNull(support.api.getPromotionId());
    }
}
