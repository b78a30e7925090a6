/*
 * Tests the pay centre the game opens with Evrelio.openPayCenter. setUp logs in a fresh player
 * through EvrelioPayScreens. Each test grants gold and vouchers on the pay routes, opens the
 * centre for an order and reads the frame built from the SDK's start intent. The page takes the
 * voucher, then gold, off the price. When nothing is left to pay the channel list stays hidden;
 * otherwise a channel from the grid creates an order and hands off to its payment page. Results
 * come from the routes' records and the game listener's codes: 8 on returning from success, 10 on
 * closing.
 */
package com.evrelio.android.sdk;

import static com.evrelio.android.sdk.EvrelioPayScreens.text;
import static com.evrelio.android.sdk.EvrelioPayScreens.top;
import static com.evrelio.android.sdk.EvrelioPayScreens.view;
import static com.evrelio.android.sdk.ScreenSupport.lastToast;
import static com.evrelio.android.sdk.EvrelioTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.evrelio.android.sdk.activity.EvrelioFrameActivity;
import com.evrelio.android.sdk.entity.GameOrderInfo;
import com.evrelio.android.sdk.fragment.EvrelioPaySuccessFragment;
import com.evrelio.android.sdk.helper.SwitchHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.switfpass.pay.activity.H5PayActivity;
import com.switfpass.pay.activity.PayPlugin;

import stubserver.EvrelioPayRoutes;

/** Job: Evrelio.openPayCenter shows the game order with the player's gold and vouchers, pays and closes. */
@RunWith(RobolectricTestRunner.class)
public class PayCenterTest {

    private final EvrelioPayScreens screens = new EvrelioPayScreens();

    @Before
    public void setUp() throws Exception {
        screens.start("pay");
    }

    @After
    public void tearDown() {
        EvrelioTestSupport.tearDown();
    }

    private EvrelioFrameActivity openPayCenter(double price) throws Exception {
        EvrelioFrameActivity frame = openPayCenterNow(price);
        // The account line fills once the order's answer has landed, so after this wait the page's
        // figures can be read.
        await(() -> !text(frame, R.id.evrelio_txt_accout).isEmpty());
        return frame;
    }

    /** The game opens the pay centre for an order of price; returns the frame before the order's answer. */
    private EvrelioFrameActivity openPayCenterNow(double price) throws Exception {
        GameOrderInfo order = new GameOrderInfo();
        order.setOrderTitle("60钻石");
        order.setGameOrderNo("G" + System.nanoTime());
        order.setItemCode("diamond60");
        order.setItemName("钻石");
        order.setUnitPrice(price);
        order.setTotalPrice(price);
        Evrelio.getInstance().openPayCenter(order);
        return screens.openedFrame(SwitchHelper.FRAME_TYPE_PAY_CENTER);
    }

    @Test
    public void theOrderShowsOnceThePlayerGrantsThePhoneState() throws Exception {
        // Without the phone state the centre prompts first. The price shows only after the grant,
        // and this field shows it as ￥6, with no decimals.
        ScreenSupport.withoutPhoneState();
        EvrelioFrameActivity frame = openPayCenterNow(6);
        ScreenSupport.answerPermissionPrompt(frame, true);
        await(() -> "￥6".equals(text(frame, R.id.evrelio_txt_order_money)));
    }

    @Test
    public void aVoucherWorthMoreThanThePriceLeavesNoGoldToPay() throws Exception {
        long userId = screens.user.getUserID();
        EvrelioPayRoutes.grantGold(userId, 100);
        EvrelioPayRoutes.Voucher voucher = EvrelioPayRoutes.grantVoucher(userId, "大额券", 10, 0);
        EvrelioFrameActivity frame = openPayCenter(6);
        View voucherBox = view(frame, R.id.evrelio_ch_use_voucher);
        voucherBox.performClick(); // the player takes the voucher off and puts it back
        // With the voucher off, gold covers all 6. Put back, the voucher's 10 is more than the
        // price, so no gold is used and nothing is left to pay.
        assertEquals("-￥6.0", text(frame, R.id.evrelio_txt_order_gold_use));
        voucherBox.performClick();
        assertEquals("-￥0.0", text(frame, R.id.evrelio_txt_order_gold_use));
        assertEquals("￥0.0", text(frame, R.id.evrelio_txt_order_need_pay));

        view(frame, R.id.evrelio_txv_go_pay).performClick();
        EvrelioPayScreens.awaitLater(() -> top(frame) instanceof EvrelioPaySuccessFragment);
        // Gold stays at 100 while the voucher is spent, since the voucher alone paid the order.
        assertEquals(100.0, EvrelioPayRoutes.goldOf(userId), 0.001);
        assertTrue(voucher.used);
    }

    @Test
    public void showsTheOrderWithGoldAndVoucherPaysInFullWithGoldAndReports8() throws Exception {
        long userId = screens.user.getUserID();
        EvrelioPayRoutes.grantGold(userId, 100);
        EvrelioPayRoutes.Voucher voucher = EvrelioPayRoutes.grantVoucher(userId, "新人券", 10, 0);

        EvrelioFrameActivity frame = openPayCenter(30);
        assertEquals("￥30", text(frame, R.id.evrelio_txt_order_money));
        assertTrue(text(frame, R.id.evrelio_txt_accout).endsWith("您的账号余额：100.0乐币"));
        assertEquals("1张可用", text(frame, R.id.evrelio_txt_order_voucher_count));
        assertEquals("-￥10.0", text(frame, R.id.evrelio_txt_voucher_total_value));
        // 30 less the 10 voucher leaves 20 for gold, which the player's 100 covers, so nothing is
        // left to pay and the channel list stays hidden.
        assertEquals("-￥20.0", text(frame, R.id.evrelio_txt_order_gold_use));
        assertEquals("￥0.0", text(frame, R.id.evrelio_txt_order_need_pay));
        assertEquals(View.GONE, view(frame, R.id.evrelio_lin_pay_method).getVisibility());

        view(frame, R.id.evrelio_txv_go_pay).performClick();
        EvrelioPayScreens.awaitLater(() -> top(frame) instanceof EvrelioPaySuccessFragment);
        // After paying, gold drops from 100 to 80, the voucher is spent and the order's trade
        // status is 1.
        assertEquals(80.0, EvrelioPayRoutes.goldOf(userId), 0.001);
        assertTrue("the voucher was used", voucher.used);
        assertEquals(1, EvrelioPayRoutes.lastOrder(userId).tradeStatus);

        // Going back to the game from the success page reports 8 to the game's listener and
        // finishes the frame.
        view(frame, R.id.evrelio_txv_back_game).performClick();
        await(() -> !screens.messages.codes.isEmpty());
        assertEquals(Integer.valueOf(8), screens.messages.codes.get(0));
        assertTrue(frame.isFinishing());
    }

    @Test
    public void theCloseIconReports10() throws Exception {
        EvrelioFrameActivity frame = openPayCenter(6);
        // The right icon of the page bar closes the centre and reports 10.
        view(frame, R.id.evrelio_imv_pager_right).performClick();
        await(() -> !screens.messages.codes.isEmpty());
        assertEquals(Integer.valueOf(10), screens.messages.codes.get(0));
        assertTrue(frame.isFinishing());
    }

    private EvrelioFrameActivity chooseChannel(double price, double needPay, int position, String channelName) throws Exception {
        EvrelioFrameActivity frame = openPayCenter(price);
        // needPay is a double, so 6 is expected here as ￥6.0.
        assertEquals("￥" + needPay, text(frame, R.id.evrelio_txt_order_need_pay));
        assertEquals(View.VISIBLE, view(frame, R.id.evrelio_lin_pay_method).getVisibility());
        GridView channels = (GridView) view(frame, R.id.evrelio_gv_pay_method_list);
        assertEquals(channelName, ((com.evrelio.android.sdk.entity.ChannelInfoEntity) channels.getAdapter().getItem(position)).getChannelName());
        EvrelioPayScreens.clickItem(channels, position);
        // Choosing a channel makes the routes record an order for the player, and the test waits
        // for that order before the payment hand-off.
        await(() -> EvrelioPayRoutes.lastOrder(screens.user.getUserID()) != null);
        return frame;
    }

    @Test
    public void anAlipayOrderReachesTheAlipaySdkAndACancelledOneKeepsTheGoldAndVoucher() throws Exception {
        long userId = screens.user.getUserID();
        EvrelioPayRoutes.grantGold(userId, 5);
        EvrelioPayRoutes.Voucher voucher = EvrelioPayRoutes.grantVoucher(userId, "新人券", 1, 0);
        // A price of 12 less the 1 voucher and 5 gold leaves 6 to pay through the first channel.
        chooseChannel(12, 6, 0, "支付宝");
        // The payment ends with a user-cancel toast. The order keeps trade status 0 and a pay
        // price of 6 on channel 1, and neither gold nor voucher is spent.
        await(() -> "用户取消".equals(lastToast()));
        EvrelioPayRoutes.Order order = EvrelioPayRoutes.lastOrder(userId);
        assertEquals(6.0, order.payPrice, 0.001);
        assertEquals("1", order.params.get("ChannelID"));
        assertEquals(0, order.tradeStatus);
        assertEquals(5.0, EvrelioPayRoutes.goldOf(userId), 0.001);
        assertFalse(voucher.used);
    }

    @Test
    public void aWeChatOrderPaidShowsTheSuccessPageOnce() throws Exception {
        EvrelioFrameActivity frame = chooseChannel(18, 18, 1, "微信支付");
        // The WeChat step starts a view intent. Waiting for it passes over any earlier starts
        // before the order is marked paid.
        screens.nextStarted(intent -> Intent.ACTION_VIEW.equals(intent.getAction()));
        EvrelioPayRoutes.confirmPaid(EvrelioPayRoutes.lastOrder(screens.user.getUserID()).merchantNo);
        // Pausing and resuming the frame acts as the return from the payment app, which brings up
        // the success page once the order is paid.
        screens.frameController.pause().resume();
        EvrelioPayScreens.awaitLater(() -> top(frame) instanceof EvrelioPaySuccessFragment);

        // back in the game and again on the success page: it shows once
        screens.frameController.pause().resume();
        // A second return plus two seconds of looper time gives a late duplicate a chance to
        // appear, yet exactly one success page must remain.
        EvrelioPayScreens.runAWhile();
        assertEquals(1, EvrelioPayScreens.pages(frame, EvrelioPaySuccessFragment.class));
    }

    @Test
    public void aCiticOrderGoesThroughTheSwiftPassPageWhoseAnswersReachThePage() throws Exception {
        EvrelioFrameActivity frame = chooseChannel(18, 18, 3, "中信微信");
        Intent started = screens.nextStarted(intent -> intent.getComponent() != null
                && H5PayActivity.class.getName().equals(intent.getComponent().getClassName()));

        // The SwiftPass page is created and its result fed back to the frame as if it had
        // returned; with the default result code the frame toasts a cancelled top-up.
        Activity page = Robolectric.buildActivity(H5PayActivity.class, started).create().get();
        shadowOf(frame).receiveResult(started, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        await(() -> "充值已取消".equals(lastToast()));

        // The result code is static, so it is set to success only for the second page and put back
        // to NOTPAY in finally, even if that step throws.
        PayPlugin.nextResultCode = "success";
        try {
            page = Robolectric.buildActivity(H5PayActivity.class, started).create().get();
            shadowOf(frame).receiveResult(started, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        } finally {
            PayPlugin.nextResultCode = "NOTPAY";
        }
        EvrelioPayScreens.awaitLater(() -> top(frame) instanceof EvrelioPaySuccessFragment);
    }
}
