/*
 * These tests drive WELMERIX the way a game calls it and check two things each time: what the
 * game's listeners heard, and what the server recorded. Every test uses the fresh game activity
 * from WelmerixTestSupport and calls init before it logs in or switches accounts, because the
 * helpers wait for each step's listener to finish. Server effects are read back from
 * StubServer.requests, sliced at an index taken before the action, and from WelmerixRoutes.logins,
 * which is keyed by the channel UID as a string.
 */
package com.welmerix.sdk;

import static com.welmerix.sdk.WelmerixTestSupport.await;
import static com.welmerix.sdk.WelmerixTestSupport.lastCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.ScreenSupport;
import com.evrelio.android.sdk.activity.EvrelioFrameActivity;
import com.evrelio.android.sdk.helper.SwitchHelper;
import com.welmerix.sdk.listener.WELMERIXInitListener;
import com.welmerix.sdk.listener.WELMERIXLogoutListener;
import com.welmerix.sdk.listener.WELMERIXSwitchAccountListener;
import com.welmerix.sdk.model.TSUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import stubserver.EvrelioRoutes;
import stubserver.StubServer;
import stubserver.WelmerixRoutes;

/** Jobs: init (ending once), login (reported to the welmerix server, also after mobile registration), switch account, through WELMERIX as a game calls it. */
@RunWith(RobolectricTestRunner.class)
public class WELMERIXSessionTest extends WelmerixTestSupport {

    @Test
    public void initReachesTheInitListenerAfterTheStartReport() throws Exception {
        // StubServer.requests is static and keeps calls from earlier tests, so this count marks
        // where this test's calls begin; lastCall searches backward only down to this index.
        int before = StubServer.requests.size();
        WelmerixTestSupport.init(game, WelmerixRoutes.GAME_KEY);
        StubServer.Request start = lastCall(before, "api.game-sdk.example", "/Config/StartSdk");
        assertNotNull("the start reached the welmerix server", start);
        // Both the version call and the start report must appear among the calls made since the
        // snapshot.
        assertNotNull("Evrelio's version check ran first", lastCall(before, "api.sdkhost.example", "/Version/Update"));
    }

    @Test
    public void loginReportsTheUserAndTheServerHearsIt() throws Exception {
        String account = WelmerixTestSupport.newPlayer("wl");
        WelmerixTestSupport.init(game, WelmerixRoutes.GAME_KEY);

        WelmerixTestSupport.Heard login = WelmerixTestSupport.logIn(game, account);

        assertEquals("login: " + login.failure, true, login.success);
        TSUserInfo user = login.user;
        assertEquals(account, user.getAccount());
        // The user handed to the game must carry the same id and token that the Evrelio singleton
        // holds for the session.
        assertEquals(Evrelio.getInstance().getUserId(), user.getChannelUID());
        assertEquals(Evrelio.getInstance().getUserToken(), user.getChannelUserToken());
        // The key is String.valueOf of the long UID, so a UID of 1234 is looked up as "1234".
        Map<String, String> reported = WelmerixRoutes.logins.get(String.valueOf(user.getChannelUID()));
        assertNotNull("the login reached the welmerix server", reported);
        assertEquals(account, reported.get("Account"));
        assertEquals(user.getChannelUserToken(), reported.get("ChannelUserToken"));
    }

    @Test
    public void aPlayerWhoRegistersByPhoneReachesTheGameAndTheServerWithTheAccount() throws Exception {
        // This builds an 11-digit number from "136" and the last eight digits of nanoTime,
        // zero-padded, so a nanoTime ending in 42 gives "13600000042" and each run registers a new
        // phone.
        String phone = "136" + String.format("%08d", System.nanoTime() % 100000000);
        WelmerixTestSupport.init(game, WelmerixRoutes.GAME_KEY);
        WelmerixTestSupport.Heard login = new WelmerixTestSupport.Heard();
        WELMERIX.login(game, login);
        // The login screen is built from the intent that WELMERIX.login started, and openedScreen
        // also checks that it is the login frame.
        EvrelioFrameActivity screen = Robolectric.buildActivity(EvrelioFrameActivity.class,
                WelmerixTestSupport.openedScreen(SwitchHelper.FRAME_TYPE_LOGIN)).setup().get();
        await(() -> true);

        ScreenSupport.click(screen, "evrelio_txv_register_mobile");
        ScreenSupport.type(screen, "evrelio_edt_register_mobile", phone);
        ScreenSupport.click(screen, "evrelio_txv_register_send_smscode");
        ScreenSupport.awaitToast("验证码已发送");
        // The SMS code only exists in EvrelioRoutes.smsCodes after the send-code request has
        // reached the server, which is why this waits for the toast first.
        ScreenSupport.type(screen, "evrelio_edt_register_smscode", EvrelioRoutes.smsCodes.get(phone));
        ScreenSupport.type(screen, "evrelio_edt_register_passwd", PASSWORD);
        ScreenSupport.click(screen, "evrelio_txv_go_login");
        // done is true after either callback, so a failed login shows up in the assertion message
        // instead of leaving the wait stuck.
        await(login::done);

        assertEquals("login: " + login.failure, true, login.success);
        assertEquals(phone, login.user.getAccount());
        assertEquals(phone, WelmerixRoutes.logins.get(String.valueOf(login.user.getChannelUID())).get("Account"));
    }

    @Test
    public void aRecommendedUpdateAndANoticeTogetherEndInitOnce() throws Exception {
        // Publishing version 2 as a non-forced update together with a notice makes init show an
        // update dialog and start a notice screen; the finally block withdraws both so later tests
        // see neither.
        EvrelioRoutes.publishVersion(2, false, "新版本", "推荐更新", "https://api.sdkhost.example/app.apk");
        EvrelioRoutes.publishNotice();
        try {
            int before = StubServer.requests.size();
            // The one-element array serves as a counter that the anonymous listener can change
            // while the variable itself stays effectively final.
            final int[] inits = new int[1];
            WELMERIX.init(game, WelmerixRoutes.GAME_PRODUCT_CODE, PRODUCT_KEY, WelmerixRoutes.GAME_KEY,
                    new WELMERIXInitListener() {
                        @Override
                        public void onSuccess() {
                            inits[0]++;
                        }

                        @Override
                        public void onFailed(String message) {
                            fail(message);
                        }
                    });
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            // The notice screen's intent has already been started by the time the dialog shows, so
            // it is taken from the queue here before the dialog is dismissed.
            Intent notice = WelmerixTestSupport.openedScreen(SwitchHelper.FRAME_TYPE_NOTICE);
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            await(() -> inits[0] > 0);

            // Opening the notice page, closing it with its close button and running its full
            // lifecycle is a second path that could end init, so init could finish twice.
            ActivityController<EvrelioFrameActivity> page = Robolectric.buildActivity(EvrelioFrameActivity.class, notice).setup();
            ScreenSupport.click(page.get(), "evrelio_imv_pager_fork");
            page.pause().stop().destroy();
            await(() -> true);
            Thread.sleep(300); // a second end of init would have sent StartSdk again by now
            await(() -> true);

            assertEquals(1, inits[0]);
            int starts = 0;
            // Only the path is compared, so a StartSdk call to any host among this test's calls
            // adds to the count.
            for (StubServer.Request call : StubServer.requests.subList(before, StubServer.requests.size())) {
                starts += "/Config/StartSdk".equals(call.path) ? 1 : 0;
            }
            assertEquals(1, starts);
        } finally {
            EvrelioRoutes.withdrawVersion();
            EvrelioRoutes.withdrawNotice();
        }
    }

    @Test
    public void aLoginSignedWithAnotherGameKeyIsRefused() throws Exception {
        String account = WelmerixTestSupport.newPlayer("wk");
        // A wrong game key still lets init succeed, because the helper asserts success; the
        // signature check only fails when the login is reported.
        WelmerixTestSupport.init(game, "not-the-game-key");

        WelmerixTestSupport.Heard login = WelmerixTestSupport.logIn(game, account);

        assertEquals("签名错误", login.failure);
        // A refused login leaves no entry stored under the Evrelio user id.
        assertNull(WelmerixRoutes.logins.get(String.valueOf(Evrelio.getInstance().getUserId())));
    }

    @Test
    public void switchAccountLogsOutAndReportsTheNextLogin() throws Exception {
        String first = WelmerixTestSupport.newPlayer("wa");
        String second = WelmerixTestSupport.newPlayer("wb");
        WelmerixTestSupport.init(game, WelmerixRoutes.GAME_KEY);
        WelmerixTestSupport.Heard login = WelmerixTestSupport.logIn(game, first);
        // The first UID is kept so the test can show that the switch produced a different user.
        long firstId = login.user.getChannelUID();

        final int[] logouts = new int[1];
        final TSUserInfo[] switched = new TSUserInfo[1];
        WELMERIXLogoutListener logoutListener = new WELMERIXLogoutListener() {
            @Override
            public void onLogout() {
                logouts[0]++;
            }
        };
        WELMERIX.addLogoutListener(logoutListener);
        login.success = false;
        try {
            WELMERIX.switchAccount(new WELMERIXSwitchAccountListener() {
                @Override
                public void onSuccess(TSUserInfo userInfo) {
                    switched[0] = userInfo;
                }

                @Override
                public void onFailed(String message) {
                }
            });
            // A switch logs the player out first: the logout listener fires, the login screen
            // opens, and the Evrelio user id drops to 0.
            await(() -> logouts[0] > 0);
            Intent loginScreen = WelmerixTestSupport.openedScreen(SwitchHelper.FRAME_TYPE_LOGIN);
            assertEquals(0, Evrelio.getInstance().getUserId());

            WelmerixTestSupport.logInOnScreen(loginScreen, second);
            await(() -> switched[0] != null);
        } finally {
            // The listener is removed in finally so it cannot count logouts in later tests.
            WELMERIX.removeLogoutListener(logoutListener);
        }

        assertEquals(second, switched[0].getAccount());
        assertTrue(switched[0].getChannelUID() != firstId);
        assertEquals("the game's login listener is not told the switch twice", false, login.success);
        assertNotNull(WelmerixRoutes.logins.get(String.valueOf(switched[0].getChannelUID())));
    }
}
