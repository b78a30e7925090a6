/*
 * Drives WELMERIXBridgeImpl the way a game would and checks each step through its callback: init,
 * login on the opened login screen, a payment cancelled by tapping the pay centre's close control,
 * then logout. Each callback appends to heard, and the last assertion fixes both the set of events
 * and their order. The game activity and the screen and await helpers come from
 * WelmerixTestSupport. The callback is installed in setUp, and onDestroy runs on the game in
 * tearDown.
 */
package com.welmerix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evrelio.android.sdk.activity.EvrelioFrameActivity;
import com.evrelio.android.sdk.helper.SwitchHelper;
import com.evrelio.android.sdk.utils.ResUtils;
import com.welmerix.bridge.WELMERIXBridge;
import com.welmerix.bridge.WELMERIXBridgeCallback;
import com.welmerix.bridge.WELMERIXBridgeImpl;
import com.welmerix.sdk.model.TSOrderInfo;
import com.welmerix.sdk.model.TSUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.WelmerixRoutes;

/** Job: a game drives the SDK through the bridge and hears init, login, pay and logout on its callback. */
@RunWith(RobolectricTestRunner.class)
public class WELMERIXBridgeImplTest extends WelmerixTestSupport {

    private final WELMERIXBridge bridge = new WELMERIXBridgeImpl();
    /**
     * Callbacks append in the order they arrive; the final assertion compares the whole list as a
     * string.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Set by onLoginFinished and compared with getUserInfo afterwards.
     */
    private TSUserInfo loggedIn;

    @Before
    public void setUp() {
        bridge.setCallback(new WELMERIXBridgeCallback() {
            @Override
            public void onInitFinished() {
                heard.add("init");
            }

            @Override
            public void onLoginFinished(TSUserInfo userInfo) {
                loggedIn = userInfo;
                heard.add("login");
            }

            @Override
            public void onLogoutFinished() {
                heard.add("logout");
            }

            @Override
            public void onPayFinished(String platform, String callbackInfo) {
                heard.add("paid " + platform + " " + callbackInfo);
            }

            @Override
            public void onPayCancel(String callbackInfo) {
                heard.add("cancel " + callbackInfo);
            }
        });
    }

    @After
    public void tearDown() {
        bridge.onDestroy(game);
    }

    @Test
    public void theBridgeReportsInitLoginPayAndLogoutThroughItsCallback() throws Exception {
        String account = WelmerixTestSupport.newPlayer("wbr");
        Map<String, String> params = new HashMap<>();
        params.put(WELMERIXBridgeImpl.PARAM_GAME_KEY, WelmerixRoutes.GAME_KEY);
        // The game key travels in the params map under PARAM_GAME_KEY.
        bridge.init(game, WelmerixRoutes.GAME_PRODUCT_CODE, "yf7c2a9e4b1d", params);
        WelmerixTestSupport.await(() -> heard.contains("init"));

        bridge.login();
        // openedScreen takes the login screen the bridge started, and logInOnScreen signs the new
        // account in on it.
        WelmerixTestSupport.logInOnScreen(WelmerixTestSupport.openedScreen(SwitchHelper.FRAME_TYPE_LOGIN), account);
        WelmerixTestSupport.await(() -> heard.contains("login"));
        assertEquals(account, loggedIn.getAccount());
        assertEquals(loggedIn, bridge.getUserInfo());

        TSOrderInfo order = new TSOrderInfo();
        order.setCpOrderNo("cp-bridge");
        order.setOrderTitle("月卡");
        // Amount 1 at unit price 3000 matches total price 3000.
        order.setAmount(1);
        order.setUnitPrice(3000);
        order.setTotalPrice(3000);
        // "slot-9" comes back as the callbackInfo of onPayCancel.
        bridge.pay(order, "slot-9");
        // The pay centre starts only after the order step, so the test waits until an intent is
        // queued.
        WelmerixTestSupport.await(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);
        Intent payCentre = WelmerixTestSupport.openedScreen(SwitchHelper.FRAME_TYPE_PAY_CENTER);
        EvrelioFrameActivity screen = Robolectric.buildActivity(EvrelioFrameActivity.class, payCentre).setup().get();
        // Idling lets the screen's queued setup run before the click.
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping this control closes the pay centre, which the bridge reports as a cancel.
        screen.findViewById(ResUtils.getIdentifier("evrelio_imv_pager_right")).performClick();
        WelmerixTestSupport.await(() -> heard.contains("cancel slot-9"));

        bridge.logout();
        WelmerixTestSupport.await(() -> heard.contains("logout"));
        // Logout clears the user info the bridge holds.
        assertTrue(bridge.getUserInfo() == null);
        // No "paid" entry may appear, and the events must come in exactly this order.
        assertEquals("[init, login, cancel slot-9, logout]", heard.toString());
    }
}
