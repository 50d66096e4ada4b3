/*
 * Runs GameReplayManager.init, and a few calls that follow it, against the local gateway server
 * that ReplayTestSupport starts. The tests check which login method the gateway receives, what
 * ends up in SDKContextCache and which result codes reach the callbacks. They also check which
 * client events reach the gateway and the log file. setUp gives each test a fresh server and
 * manager, and tearDown resets the static init flag and the cache, since both outlive a test.
 * support.result waits for the first call of a named callback, so a test that repeats a callback
 * clears the shared call list in between. One test drives HttpsUtils.getHttpResponse directly with
 * a connection whose body throws.
 */
package com.huawei.game.replay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.huawei.game.replay.common.cache.SDKContextCache;
import com.huawei.game.replay.common.exceptions.ReplayErrorCode;
import com.huawei.game.replay.common.https.response.BaseResponse;
import com.huawei.game.replay.common.https.response.HttpBaseResponse;
import com.huawei.game.replay.common.model.InitResult;
import com.huawei.game.replay.common.model.ShareParam;
import com.huawei.game.replay.common.model.ShareResult;
import com.huawei.game.replay.common.utils.HttpsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;

@RunWith(RobolectricTestRunner.class)
public class GameReplayInitTest {
    private final ReplayTestSupport support = new ReplayTestSupport();

    private GameReplayManager manager;

    @Before
    public void setUp() throws Exception {
        manager = support.start();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * True once the gateway has recorded a client event with both this eventId and this
     * resultCode; a match on only one field does not count.
     */
    private boolean gatewayHasEvent(int eventId, int resultCode) {
        for (JsonObject event : support.gateway.getEvents()) {
            if (event.get("eventId").getAsInt() == eventId && event.get("resultCode").getAsInt() == resultCode) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initWithCredentialsLogsInReportsEventsAndWritesLogs() throws Exception {
        // Client id, secret and open id are all set, so the gateway should see the credential
        // login rather than the token one.
        manager.init(ReplayTestSupport.credentials());

        InitResult result = support.result("onInit");
        assertEquals(ReplayErrorCode.SUCCESS.getCode(), result.getCode());
        assertTrue(support.gateway.getMethods().contains("client.replay.player.loginByCredential"));
        SDKContextCache cache = SDKContextCache.getInstance();
        assertNotNull(cache.getServiceToken());
        assertNotNull(cache.getAccessToken());
        assertEquals("player-1", cache.getPlayerId());

        // the init event, then a later callback, reach the gateway as client events
        ReplayTestSupport.await(() -> gatewayHasEvent(10001, 0));
        // No file exists at this path, so applyShare answers FILE_NOT_EXIST, and the event checked
        // below carries that same code.
        manager.applyShare(new ShareParam().setFilePath(ReplayTestSupport.LOG_DIR + "/none.mp4"));
        ShareResult share = support.result("onApplyShare");
        assertEquals(ReplayErrorCode.FILE_NOT_EXIST.getCode(), share.getCode());
        ReplayTestSupport.await(() -> gatewayHasEvent(10007, ReplayErrorCode.FILE_NOT_EXIST.getCode()));

        File logFile = new File(ReplayTestSupport.LOG_DIR, "Log.log");
        // The log is written in the background, so the file is polled until it exists and holds
        // the event's JSON.
        ReplayTestSupport.await(() -> logFile.isFile() && read(logFile).contains("\"eventId\":10007"));
    }

    /**
     * An unreadable file reads as the empty string, which keeps the await above polling instead of
     * throwing.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    @Test
    public void aResponseBodyThatFailsToReadIsAnException() {
        HttpBaseResponse<BaseResponse> response = new HttpBaseResponse<>();
        // Status 200 with a body stream whose every read throws; the other abstract methods of
        // HttpsURLConnection are stubbed only so the class can be instantiated.
        HttpsUtils.getHttpResponse(new HttpsURLConnection(null) {
            @Override
            public int getResponseCode() {
                return 200;
            }

            @Override
            public InputStream getInputStream() {
                return new InputStream() {
                    @Override
                    public int read() throws IOException {
                        throw new IOException("connection reset");
                    }
                };
            }

            @Override
            public String getCipherSuite() {
                return null;
            }

            @Override
            public Certificate[] getLocalCertificates() {
                return null;
            }

            @Override
            public Certificate[] getServerCertificates() {
                return null;
            }

            @Override
            public void disconnect() {
            }

            @Override
            public boolean usingProxy() {
                return false;
            }

            @Override
            public void connect() {
            }
        }, response, BaseResponse.class);
        // A read failure on a 200 response is expected to mark the response as an exception rather
        // than escape the call.
        assertTrue(response.isException());
    }

    @Test
    public void initWithAccessTokenTakesTheTokenLogin() throws Exception {
        // Only an access token and the paths are given, with no secret, so init takes the plain
        // login method and keeps the given token.
        manager.init(ReplayTestSupport.paths().setAccessToken("demo-access-token"));

        InitResult result = support.result("onInit");
        assertEquals(ReplayErrorCode.SUCCESS.getCode(), result.getCode());
        assertTrue(support.gateway.getMethods().contains("client.replay.player.login"));
        assertEquals("demo-access-token", SDKContextCache.getInstance().getAccessToken());
        assertNotNull(SDKContextCache.getInstance().getServiceToken());
    }

    @Test
    public void loginFailuresReachOnInit() throws Exception {
        manager.init(ReplayTestSupport.credentials().setClientSecret("wrong"));
        InitResult wrongSecret = support.result("onInit");
        assertEquals(ReplayErrorCode.AUTH_FAILED.getCode(), wrongSecret.getCode());
        // A failed login leaves the static init flag false.
        assertFalse(GameReplayManager.inited);

        // Cleared because support.result returns the first onInit in the list, which would still
        // be the failure above.
        ReplayTestSupport.calls.clear();
        manager.init(ReplayTestSupport.paths().setAccessToken("expired"));
        InitResult badToken = support.result("onInit");
        assertEquals(ReplayErrorCode.TOKEN_INVALID.getCode(), badToken.getCode());
    }

    @Test
    public void initWithNeitherSecretNorTokenIsRefusedWithoutALogin() throws Exception {
        // A client id alone is neither a secret nor a token, so init refuses with PARAM_INVALID
        // and neither login method reaches the gateway.
        manager.init(ReplayTestSupport.paths().setClientId("YOUR_CLIENT_ID"));

        InitResult result = support.result("onInit");
        assertEquals(ReplayErrorCode.PARAM_INVALID.getCode(), result.getCode());
        assertFalse(support.gateway.getMethods().contains("client.replay.player.login"));
        assertFalse(support.gateway.getMethods().contains("client.replay.player.loginByCredential"));
    }

    @Test
    public void callsBeforeInitGiveNotInit() throws Exception {
        manager.applyShare(new ShareParam().setFilePath("/data/a.mp4"));
        ShareResult share = support.result("onApplyShare");
        assertEquals(ReplayErrorCode.NOT_INIT.getCode(), share.getCode());
        // with no route table yet, its client event goes to the fallback gateway (which refuses it:
        // there is no session)
        ReplayTestSupport.await(() -> support.gateway.getMethods().contains("client.replay.event.report"));
        // The record path also refuses before init, with the same NOT_INIT code.
        manager.startAutoRecord(new com.huawei.game.replay.common.model.RecordParam());
        assertEquals(ReplayErrorCode.NOT_INIT.getCode(), support.result("onStart").getCode());
    }
}
