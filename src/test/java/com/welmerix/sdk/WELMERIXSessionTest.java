package com.welmerix.sdk;

import static com.welmerix.sdk.WelmerixTestSupport.await;
import static com.welmerix.sdk.WelmerixTestSupport.lastCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.helper.SwitchHelper;
import com.welmerix.sdk.listener.WELMERIXLogoutListener;
import com.welmerix.sdk.listener.WELMERIXSwitchAccountListener;
import com.welmerix.sdk.model.TSUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.StubServer;
import stubserver.WelmerixRoutes;

/** Jobs: init, login (reported to the welmerix server), switch account, through WELMERIX as a game calls it. */
@RunWith(RobolectricTestRunner.class)
public class WELMERIXSessionTest extends WelmerixTestSupport {

    @Test
    public void initReachesTheInitListenerAfterTheStartReport() throws Exception {
        int before = StubServer.requests.size();
        WelmerixTestSupport.init(game, WelmerixRoutes.GAME_KEY);
        StubServer.Request start = lastCall(before, "api.game-sdk.example", "/Config/StartSdk");
        assertNotNull("the start reached the welmerix server", start);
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
        assertEquals(Evrelio.getInstance().getUserId(), user.getChannelUID());
        assertEquals(Evrelio.getInstance().getUserToken(), user.getChannelUserToken());
        Map<String, String> reported = WelmerixRoutes.logins.get(String.valueOf(user.getChannelUID()));
        assertNotNull("the login reached the welmerix server", reported);
        assertEquals(account, reported.get("Account"));
        assertEquals(user.getChannelUserToken(), reported.get("ChannelUserToken"));
    }

    @Test
    public void aLoginSignedWithAnotherGameKeyIsRefused() throws Exception {
        String account = WelmerixTestSupport.newPlayer("wk");
        WelmerixTestSupport.init(game, "not-the-game-key");

        WelmerixTestSupport.Heard login = WelmerixTestSupport.logIn(game, account);

        assertEquals("签名错误", login.failure);
        assertNull(WelmerixRoutes.logins.get(String.valueOf(Evrelio.getInstance().getUserId())));
    }

    @Test
    public void switchAccountLogsOutAndReportsTheNextLogin() throws Exception {
        String first = WelmerixTestSupport.newPlayer("wa");
        String second = WelmerixTestSupport.newPlayer("wb");
        WelmerixTestSupport.init(game, WelmerixRoutes.GAME_KEY);
        WelmerixTestSupport.Heard login = WelmerixTestSupport.logIn(game, first);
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
            await(() -> logouts[0] > 0);
            Intent loginScreen = WelmerixTestSupport.openedScreen(SwitchHelper.FRAME_TYPE_LOGIN);
            assertEquals(0, Evrelio.getInstance().getUserId());

            WelmerixTestSupport.logInOnScreen(loginScreen, second);
            await(() -> switched[0] != null);
        } finally {
            WELMERIX.removeLogoutListener(logoutListener);
        }

        assertEquals(second, switched[0].getAccount());
        assertTrue(switched[0].getChannelUID() != firstId);
        assertEquals("the game's login listener is not told the switch twice", false, login.success);
        assertNotNull(WelmerixRoutes.logins.get(String.valueOf(switched[0].getChannelUID())));
    }
}
