/*
 * Drives YJAPI the way a game would, against a local SdkServer, through FacadeTestSupport. It
 * covers init, login with the sign-in result fed back, logout and switching account, role reports,
 * exit, resume and pause, permissions, the device and store ids, and the failure paths. Each test
 * starts fresh in setUp and stops the server in tearDown. Results are read from the events the
 * support records from SDKCallBack and from the JSON requests the server received. Anything that
 * happens asynchronously is waited for with await rather than read at once.
 */
package com.fenmevel.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.huawei.hms.jos.games.Games;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/**
 * The facade through YJAPI, with the real channel plug-in, the HMS stand-ins and the SDK server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FacadeTest {
    /**
     * JUnit builds a new instance per test, so events, token and server never carry over between
     * tests.
     */
    private final FacadeTestSupport support = new FacadeTestSupport();

    @Before
    public void setUp() throws Exception {
        // Starts the server and points the SDK's URLs at it before any YJAPI call, so this must
        // run first.
        support.start();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * True once any /report/report request has a data.point_position equal to point; reports
     * without that key are skipped.
     */
    private boolean reported(String point) {
        for (JsonObject report : support.requests("/report/report")) {
            if (report.getAsJsonObject("data").has("point_position")
                    && report.getAsJsonObject("data").get("point_position").getAsString().equals(point)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initLoadsTheChannelThroughItsRouterAndReportsIt() throws Exception {
        support.init();
        // The init report goes out asynchronously, so it is awaited rather than looked for at
        // once.
        FacadeTestSupport.await(() -> reported("initSuccess"));
        assertEquals("10001", support.api.getPkgId());
    }

    @Test
    public void loginVerifiesTheSignInAtTheServer() throws Exception {
        support.init();
        support.login();

        // These values exist only after the server verified the sign-in. The verify request
        // carries the HMS account's openId in data and the channel name at the top level.
        assertTrue(support.api.isLogged());
        assertTrue(support.token.getUid().startsWith("uid-"));
        assertEquals("3", support.token.getChannelId());
        assertEquals(20, support.api.getAge());
        JsonObject verify = support.requests("/sdk/login/verify").get(0);
        assertEquals("demo-open-id", verify.getAsJsonObject("data").get("openId").getAsString());
        assertEquals("huawei", verify.get("channel_name").getAsString());
    }

    @Test
    public void logoutAndSwitchAccountEndTheLogin() throws Exception {
        support.init();
        support.login();
        // Logout answers through onLogoutResult, and age returns to -1 once no one is logged in.
        support.api.logout(support.activity);
        support.awaitEvent("logout:" + SdkPresenter.SUCCESS);
        assertFalse(support.api.isLogged());
        assertEquals(-1, support.api.getAge());

        // Clearing events and token makes the second half wait for a fresh logout event and a
        // fresh login token, not the ones from the first half.
        support.events.clear();
        support.token = null;
        support.login();
        support.api.switchAccount(support.activity);
        support.awaitEvent("logout:" + SdkPresenter.SUCCESS);
        assertFalse(support.api.isLogged());
    }

    @Test
    public void submitExtendDataReportsTheRole() throws Exception {
        support.init();
        support.login();
        YLUserExtraData role = new YLUserExtraData();
        role.setRoleId("role-7");
        role.setServerId("s1");
        // The role goes out as a report, which is found by the role_id in its data.
        support.api.submitExtendData(support.activity, role);
        FacadeTestSupport.await(() -> support.requests("/report/report").stream().anyMatch(report ->
                report.getAsJsonObject("data").has("role_id")
                        && report.getAsJsonObject("data").get("role_id").getAsString().equals("role-7")));
    }

    @Test
    public void exitAsksAndConfirmingGivesOnExit() throws Exception {
        support.init();
        support.api.exit(support.activity);
        // Exit only asks at this point; the dialog is read back through Robolectric's latest
        // AlertDialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确认要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        // the confirm button ends the process: run it with System.exit refused
        SecurityManager previous = System.getSecurityManager();
        // checkPermission does nothing, so installing this manager and every other check pass.
        // Only checkExit throws, which turns System.exit into a SecurityException that the test
        // catches.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling the main looper runs anything the click posted, so the asserts see its
            // effects.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        } catch (SecurityException expected) {
            // System.exit(0) was reached
        } finally {
            // Restored in finally, so the refusing manager never outlives this test, even if an
            // assert fails.
            System.setSecurityManager(previous);
        }
        // Both checks hold even though exit threw, so onExit and finishing the activity happen
        // before System.exit is reached.
        assertTrue(support.events.contains("exit"));
        assertTrue(support.activity.isFinishing());
    }

    @Test
    public void resumeAndPauseShowAndHideTheFloatWindow() throws Exception {
        support.init();
        support.api.onResume(support.activity);
        // onResume shows the float window of the buoy client for this activity, and onPause hides
        // it again.
        assertTrue(Games.getBuoyClient(support.activity).isShown());
        support.api.onPause(support.activity);
        assertFalse(Games.getBuoyClient(support.activity).isShown());
    }

    @Test
    public void permissionsAreCheckedAndRequested() throws Exception {
        support.init();
        // A fresh Robolectric app has not been granted RECORD_AUDIO.
        assertFalse(support.api.hasPermission(Manifest.permission.RECORD_AUDIO));
        List<Integer> answers = new ArrayList<>();
        // The game's callback receives the game's request code, 42. The request that Android
        // actually received is read back on the next lines.
        support.api.requestPermission(support.activity, 42, answers::add, Manifest.permission.RECORD_AUDIO);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
                shadowOf(support.activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        shadowOf(support.activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The result is passed back with whatever code Android used; the callback still gets 42,
        // exactly once.
        support.api.onRequestPermissionsResult(support.activity, request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of(42), answers);
        assertTrue(support.api.hasPermission(Manifest.permission.RECORD_AUDIO));
    }

    /**
     * AppGallery's attribution provider: the row's fourth value is the track id, the fifth the
     * referrer.
     */
    public static class AppGalleryProvider extends FacadeTestSupport.StoreProvider {
        @Override
        protected String[] columns() {
            // StoreProvider uses this same array for both the column names and the row values, so
            // only the positions matter to the reader. The referrer position holds JSON.
            return new String[] {"x", "1", "2", "3", "{\"campaign\":\"spring\"}", "ref-1"};
        }
    }

    @Test
    public void idsComeFromTheDeviceTheStoreAndTheSettings() throws Exception {
        // Registers the provider under the store's authority, so the SDK's query reaches this
        // class.
        Robolectric.setupContentProvider(AppGalleryProvider.class, "com.huawei.appmarket.commondata");
        Settings.Secure.putString(support.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        support.init();

        assertEquals("device-1", support.api.getDevId());
        assertEquals("10001", support.api.getPkgId());
        // The promotion id fills in asynchronously. It comes back as the referrer's JSON with an
        // oaid key added, so both the campaign and the oaid are checked.
        FacadeTestSupport.await(() -> support.api.getPromotionId() != null);
        JsonObject promotion = com.google.gson.JsonParser.parseString(support.api.getPromotionId()).getAsJsonObject();
        assertEquals("spring", promotion.get("campaign").getAsString());
        assertNotNull(promotion.get("oaid"));

        // getConfigurationContext returns a context whose orientation follows the most recent
        // setScreenOrientation call.
        support.api.setScreenOrientation(YJAPI.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(Configuration.ORIENTATION_LANDSCAPE,
                support.api.getConfigurationContext(support.activity).getResources().getConfiguration().orientation);
        support.api.setScreenOrientation(YJAPI.SCREEN_ORIENTATION_PORTRAIT);
        assertEquals(Configuration.ORIENTATION_PORTRAIT,
                support.api.getConfigurationContext(support.activity).getResources().getConfiguration().orientation);
    }

    @Test
    public void initFailsWhenTheNamedChannelIsNotRegistered() throws Exception {
        // Names a router class that does not exist; stop clears this property so later tests load
        // the default routers.
        System.setProperty("yj.routers", "com.example.MissingRouter");
        // Called directly because support.init would wait for an init success that never comes.
        support.api.initSDK(support.activity, support);
        support.awaitEvent("init:" + SdkPresenter.FAILED);
    }

    @Test
    public void loginBeforeInitStartsNoSignIn() throws Exception {
        // Without init, login must start no sign-in activity and must leave the player logged out.
        support.api.login(support.activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(support.activity).peekNextStartedActivityForResult());
        assertFalse(support.api.isLogged());
    }

    @Test
    public void theServerRefusesASignInUsedTwice() throws Exception {
        support.init();
        support.api.login(support.activity);
        Intent signIn = support.signInScreen();
        // This is the same request code support.login uses; the sign-in intent doubles as its own
        // result data.
        support.api.onActivityResult(support.activity, 8188, Activity.RESULT_OK, signIn);
        FacadeTestSupport.await(() -> support.token != null);

        // Feeding the identical sign-in result again sends the same sign-in to the server a second
        // time. The server refuses it, and the game hears loginFailed with FAILED.
        support.api.onActivityResult(support.activity, 8188, Activity.RESULT_OK, signIn);
        support.awaitEvent("loginFailed:" + SdkPresenter.FAILED);
    }

    @Test
    public void aSecondLoginTapWithinASecondIsIgnored() throws Exception {
        support.init();
        // Two taps with no clock advance between them. The first starts the sign-in screen, which
        // signInScreen then takes off the queue. The second falls within a second and starts
        // nothing, so the queue stays empty.
        support.api.login(support.activity);
        support.api.login(support.activity);
        support.signInScreen();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(support.activity).peekNextStartedActivityForResult());
    }

    @Test
    public void aCancelledSignInIsReportedAsLoginFailed() throws Exception {
        support.init();
        support.api.login(support.activity);
        support.signInScreen();
        // A cancelled result with no data fails the login and also sends a loginFailed report,
        // awaited next.
        support.api.onActivityResult(support.activity, 8188, Activity.RESULT_CANCELED, null);
        support.awaitEvent("loginFailed:" + SdkPresenter.FAILED);
        FacadeTestSupport.await(() -> reported("loginFailed"));
    }
}
