/*
 * Tests three jobs of WELMERIX for a player already logged in through
 * WelmerixTestSupport.loggedIn: reporting a role, paying an order, and opening the recharge page.
 * A report must reach both the welmerix routes, keyed by channel UID, and the evrelio account. A
 * payment opens the pay centre with the price converted from cents to yuan and an order number
 * that the welmerix server recorded, and closing the pay centre reaches the pay listener as a
 * cancel. An order priced at zero fails at once and opens nothing.
 */
package com.welmerix.sdk;

import static com.welmerix.sdk.WelmerixTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evrelio.android.sdk.activity.EvrelioFrameActivity;
import com.evrelio.android.sdk.entity.GameOrderInfo;
import com.evrelio.android.sdk.helper.SwitchHelper;
import com.evrelio.android.sdk.utils.ResUtils;
import com.welmerix.sdk.listener.WELMERIXPayListener;
import com.welmerix.sdk.listener.WELMERIXReportListener;
import com.welmerix.sdk.model.TSOrderInfo;
import com.welmerix.sdk.model.TSRoleInfo;
import com.welmerix.sdk.model.TSUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.EvrelioRoutes;
import stubserver.WelmerixRoutes;

/** Jobs: report the role, pay an order through the pay centre, open the recharge page. */
@RunWith(RobolectricTestRunner.class)
public class WELMERIXRoleAndPayTest extends WelmerixTestSupport {

    /** What a report or pay listener heard. */
    static final class Outcome implements WELMERIXReportListener, WELMERIXPayListener {
        String result;

        @Override
        public void onSuccess() {
            result = "success";
        }

        @Override
        public void onCancel() {
            result = "cancel";
        }

        @Override
        public void onFailed(String message) {
            result = "failed: " + message;
        }
    }

    /**
     * Builds a two-item order; unit price is total/2 by integer division, so 1200 gives 600 and 0
     * gives 0. nanoTime gives each call its own cp order number.
     */
    private static TSOrderInfo order(int totalCents) {
        TSOrderInfo order = new TSOrderInfo();
        order.setCpOrderNo("cp-" + System.nanoTime());
        order.setOrderTitle("60钻石");
        order.setItemCode("gem60");
        order.setItemName("钻石");
        order.setAmount(2);
        order.setUnitPrice(totalCents / 2);
        order.setTotalPrice(totalCents);
        return order;
    }

    @Test
    public void reportSendsTheRoleToBothServers() throws Exception {
        TSUserInfo user = WelmerixTestSupport.loggedIn(game);
        TSRoleInfo role = new TSRoleInfo();
        role.setAreaCode("s3");
        role.setAreaName("三区");
        role.setRoleCode("r1001");
        role.setRoleName("云中客");
        role.setRoleLevel("35");
        role.setProCode("mage");
        role.setPartyCode("guild-7");
        role.setPartyName("风云帮");
        Outcome outcome = new Outcome();

        WELMERIX.report(role, outcome);
        await(() -> outcome.result != null);

        assertEquals("success", outcome.result);
        // The welmerix server keys reported roles by the channel UID as a string.
        Map<String, String> sent = WelmerixRoutes.roles.get(String.valueOf(user.getChannelUID()));
        assertEquals("云中客", sent.get("RoleName"));
        assertEquals("mage", sent.get("ProCode"));
        assertEquals("guild-7", sent.get("PartyCode"));
        // The same report must also reach the evrelio account found by that UID.
        EvrelioRoutes.Account account = EvrelioRoutes.findAccount(user.getChannelUID());
        assertEquals("35", account.role.get("RoleLevel"));
        assertEquals("r1001", account.role.get("RoleCode"));
    }

    @Test
    public void payOpensThePayCentreForTheOrderAndItsCloseReachesThePayListener() throws Exception {
        WelmerixTestSupport.loggedIn(game);
        Outcome outcome = new Outcome();

        WELMERIX.pay(order(1200), outcome);
        await(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);

        Intent payCentre = WelmerixTestSupport.openedScreen(SwitchHelper.FRAME_TYPE_PAY_CENTER);
        GameOrderInfo shown = payCentre.getParcelableExtra("KEY_GAME_ORDER_INFO");
        // 1200 cents becomes 12.0 yuan; the unit price of 600 becomes 6.0.
        assertEquals("yuan, from 1200 cents", 12.0, shown.getTotalPrice(), 0.0);
        assertEquals(6.0, shown.getUnitPrice(), 0.0);
        Map<String, String> made = WelmerixRoutes.orders.get(shown.getGameOrderNo());
        assertNotNull("the order number is the welmerix server's", made);
        // The welmerix server stores the total as yuan with two decimals.
        assertEquals("12.00", made.get("TotalPrice"));
        // Opening the pay centre alone does not call the listener.
        assertNull(outcome.result);

        EvrelioFrameActivity screen = Robolectric.buildActivity(EvrelioFrameActivity.class, payCentre).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(ResUtils.getIdentifier("evrelio_imv_pager_right")).performClick();
        await(() -> outcome.result != null);
        assertEquals("cancel", outcome.result);
    }

    @Test
    public void anOrderWithoutAPriceIsRefusedAndNoPayCentreOpens() throws Exception {
        WelmerixTestSupport.loggedIn(game);
        Outcome outcome = new Outcome();

        // order(0) gives a total and unit price of 0, which the pay step refuses before any screen
        // starts.
        WELMERIX.pay(order(0), outcome);
        await(() -> outcome.result != null);

        assertEquals("failed: 订单金额错误", outcome.result);
        // getNextStartedActivity consumes the queue, so null means no pay centre was started.
        assertNull(shadowOf(game.getApplication()).getNextStartedActivity());
    }

    @Test
    public void rechargeOpensTheRechargePage() throws Exception {
        WelmerixTestSupport.loggedIn(game);
        WELMERIX.recharge();
        // openedScreen with the recharge frame type is the only check here.
        WelmerixTestSupport.openedScreen(SwitchHelper.FRAME_TYPE_RECHARGE);
    }
}
