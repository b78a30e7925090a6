/*
 * Tests QdSdkManager.pay for a logged-in payer, using a fresh game id and user name per test and a
 * plain Activity as the game's activity. The superclass setup runs first and initialises the SDK
 * with that activity via host(); addThePayer then seeds the account. Each test logs in and calls
 * pay, and the server's pay check either shows a toast or starts PayActivity from the game
 * activity. choose and confirm drive the method list, every pay callback is collected in paid, and
 * orders are found in QdRoutes.orders by user and ac. Static switches that tests flip are reset in
 * tearDown.
 */
package cn.obvifen.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import cn.obvifen.sdk.CommMessage;
import cn.obvifen.sdk.PayWebView;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.QdLoginTestSupport;
import cn.obvifen.sdk.pay.entity.PayCallbackInfo;

import com.switfpass.pay.activity.H5PayActivity;
import com.switfpass.pay.activity.PayPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.QdRoutes;
import stubserver.StubServer;

/** QdSdkManager.pay after logging in: the server's pay check, the pay screen and its methods, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class QdPayTest extends QdLoginTestSupport {

    /**
     * This field is set inside host(), which the base setup calls during init, so it is filled
     * before any test body runs.
     */
    private Activity game;
    /**
     * The base setup clears only five per-game maps, so a new id per test keeps rules such as
     * payClosed, payCheckDown and anwPay from reaching later tests.
     */
    private final String gameId = "gp" + System.nanoTime();
    /**
     * The remainder keeps the suffix to at most five digits: a nanoTime of 123456789012 gives
     * "payer89012".
     */
    private final String user = "payer" + System.nanoTime() % 100000;
    private final List<PayCallbackInfo> paid = new ArrayList<>();
    private final QdPayCallback payCallback = new QdPayCallback() {
        @Override
        public void callback(int resultCode, PayCallbackInfo info) {
            // Every pay callback also checks that its code matches the info's statusCode.
            assertEquals(info.statusCode, resultCode);
            paid.add(info);
        }
    };

    @Override
    protected String game() {
        return gameId;
    }

    /** The SDK is initialised with the game's activity, as the common SDK does. */
    @Override
    protected Context host() {
        // A real built activity is used, so started intents can be read from it with
        // shadowOf(game).
        game = Robolectric.buildActivity(Activity.class).setup().get();
        return game;
    }

    @Before
    public void addThePayer() {
        // JUnit runs the superclass @Before first, so the server is already running when the
        // account is added.
        QdRoutes.addAccount(user, StubServer.md5("pw123456"));
    }

    /** Logs in on the login screen; the login asks the channel switch, whose anwpay picks WeChat's web pay. */
    private void payerLogsIn() throws Exception {
        logIn(user, "pw123456");
        // The wait lasts until the pay flag matches the rule: true when anwPay is "1", and false
        // when it is unset, since "1".equals(null) is false.
        waitFor(() -> CommMessage.GetPayFlag() == "1".equals(QdRoutes.anwPay.get(gameId)));
    }

    @After
    public void tearDown() {
        // PayPlugin.nextResultCode and nextCardTaken are static, so they are reset here to keep
        // one test's setting out of the next.
        PayPlugin.nextResultCode = "NOTPAY";
        QdRoutes.nextCardTaken = false;
    }

    private Intent waitForStarted(final Activity from, final Class<?> cls) throws Exception {
        // A one-element array lets the lambda hand back the intent it found.
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            // Started intents of other classes are taken off the queue and dropped while waiting.
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(cls.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** The real-name screen the pay check sent the player to. */
    private Activity realNameScreen() throws Exception {
        // The pay check starts the real-name screen from the game's activity, not from the
        // application.
        Intent real = waitForStarted(game, cn.obvifen.sdk.login.RealCerterActivity.class);
        return Robolectric.buildActivity(cn.obvifen.sdk.login.RealCerterActivity.class, real).setup().get();
    }

    private Map<String, String> order(String ac) {
        // The order list is locked while it is walked, as the server's threads may add to it.
        synchronized (QdRoutes.orders) {
            for (Map<String, String> order : QdRoutes.orders) {
                if (user.equals(order.get("plat_user_name")) && ac.equals(order.get("ac"))) {
                    // The first order of this user with the given action wins; null means none was
                    // recorded.
                    return order;
                }
            }
        }
        return null;
    }

    /** pay → the server's check lets the user pay → the pay screen, the method list on the left. */
    private PayActivity openPayScreen() throws Exception {
        payerLogsIn();
        return payScreen();
    }

    /** The logged-in payer pays 6 yuan: the server's check lets him, the pay screen opens. */
    private PayActivity payScreen() throws Exception {
        QdSdkManager.getInstance().pay(game, "p1", "云风", 6, "60元宝", "60元宝", "ext-" + user, payCallback);
        Intent intent = waitForStarted(game, PayActivity.class);
        // The amount passed to pay (6) must arrive unchanged in the pay screen's intent.
        assertEquals(6, intent.getIntExtra("money", 0));
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    private void choose(PayActivity pay, int paymentId) {
        ListView list = (ListView) pay.findViewById(ResUtil.getId(pay, "obvifen_paylist"));
        // Positions are found by payment id, because the list's order can change: the last method
        // used is shown first. An id not in the list clicks nothing.
        for (int i = 0; i < pay.chargeLists.length; i++) {
            if (pay.chargeLists[i].getPaymentId() == paymentId) {
                // The item is clicked with its position also used as its id.
                list.performItemClick(null, i, i);
            }
        }
    }

    private void confirm(PayActivity pay) {
        pay.findViewById(ResUtil.getId(pay, "obvifen_paydetail_confirm")).performClick();
    }

    /** Types a card's number and password into the card view and submits them. */
    private void submitCard(PayActivity pay) {
        ((EditText) pay.findViewById(ResUtil.getId(pay, "obvifen_pay_cardnumEt"))).setText("1234567890123");
        ((EditText) pay.findViewById(ResUtil.getId(pay, "obvifen_pay_cardpwdEt"))).setText("98765432");
        // Confirming is the same click for every method; the card view reads the two fields when
        // it is confirmed.
        confirm(pay);
    }

    @Test
    public void checkRefusesWithTheServersMessage() throws Exception {
        QdRoutes.payClosed.put(gameId, "充值系统维护中");
        payerLogsIn();
        QdSdkManager.getInstance().pay(game, "p1", "云风", 6, "60元宝", "60元宝", "ext", payCallback);
        waitFor(() -> "充值系统维护中".equals(ShadowToast.getTextOfLatestToast()));
        // A refused check must start no activity.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void aFailedCheckTellsThePlayer() throws Exception {
        // With the check failing, the player sees the same no-network message as when the device
        // is offline.
        QdRoutes.payCheckDown.add(gameId);
        payerLogsIn();
        QdSdkManager.getInstance().pay(game, "p1", "云风", 6, "60元宝", "60元宝", "ext", payCallback);
        waitFor(() -> "当前网络无连接".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void withoutTheRightToReadTheDeviceIdsThePayScreenStillOpens() throws Exception {
        payerLogsIn();
        // since Android 10 only system apps may read the IMEI and the SIM's serial number
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        // payScreen itself asserts that PayActivity starts with money 6.
        payScreen();
    }

    @Test
    public void antiAddictionCountsWhatWasPaidTodayAndRefusesOverTheDailyLimit() throws Exception {
        // The limit is kept in the units of the order's money field, where 6 yuan is "600", so 600
        // allows exactly one 6-yuan payment.
        QdRoutes.minorDailyLimit.put(gameId + "/" + user, 600);
        PayActivity pay = openPayScreen();
        // Opening the pay screen for a player with a limit shows the moderation notice.
        assertEquals("适度游戏，享受健康生活", ShadowToast.getTextOfLatestToast());
        choose(pay, 2);
        confirm(pay);
        waitForStarted(pay, WebViewActivity.class);

        // the tenpay order was not paid: it does not count
        pay = payScreen();
        QdRoutes.nextCardTaken = true;
        choose(pay, 4);
        submitCard(pay);
        // The card payment counts, bringing today's total to 600, so any further 6-yuan payment
        // exceeds the limit.
        waitFor(() -> !paid.isEmpty());

        QdSdkManager.getInstance().pay(game, "p1", "云风", 6, "60元宝", "60元宝", "ext", payCallback);
        waitFor(() -> "您今日充值金额已达上限".equals(ShadowToast.getTextOfLatestToast()));
        // Over the limit, the refusal is a toast and no pay screen is started.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void realNameFirstThenOnToPay() throws Exception {
        QdRoutes.payRealName.put(gameId, 1);
        payerLogsIn();
        QdSdkManager.getInstance().pay(game, "p7", "云风", 30, "300元宝", "300元宝", "ext7", payCallback);
        Activity realScreen = realNameScreen();
        // The real-name screen is marked as started for a charge, so its outcome leads back to
        // paying.
        assertEquals("charge", CommMessage.getRealType());
        // The pay request is kept while real-name runs, with the amount stored as the string "30".
        assertEquals("30", ObvifenBaseInfo.getInstance().GetPayAuMess().get("money"));

        // real-name may be skipped here (authenticate 1): its cancel goes on to pay (RealAfterPay)
        realScreen.findViewById(ResUtil.getId(realScreen, "obvifen_real_cancle")).performClick();
        // The pay screen is started from the application here, so its intent is read from the
        // application's queue.
        Intent pay = shadowOf(app).getNextStartedActivity();
        while (pay != null && !pay.getComponent().getClassName().equals(PayActivity.class.getName())) {
            pay = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(pay);
        assertEquals(30, pay.getIntExtra("money", 0));
        // Money and ext must survive the detour through real-name.
        assertEquals("ext7", pay.getStringExtra("ext"));
    }

    @Test
    public void aPlayerWhoPassedRealNameAtThePayCheckPaysWithoutItNextTime() throws Exception {
        QdRoutes.payRealName.put(gameId, 2);
        payerLogsIn();
        QdSdkManager.getInstance().pay(game, "p8", "云风", 6, "60元宝", "60元宝", "ext8", payCallback);
        // Passing real-name must lead on to the pay screen of this same payment.
        giveRealName(realNameScreen(), "李云", "110101199003071233");
        waitForStarted(game, PayActivity.class);

        // The second payment must reach the pay screen too.
        payScreen();
    }

    @Test
    public void payScreenListsTheMethodsAndShowsHelpFirst() throws Exception {
        PayActivity pay = openPayScreen();
        ListView list = (ListView) pay.findViewById(ResUtil.getId(pay, "obvifen_paylist"));
        // The screen offers five pay methods.
        assertEquals(5, list.getAdapter().getCount());
        assertNotNull(pay.findViewById(ResUtil.getId(pay, "obvifen_pay_help")));
        // The pay screen records itself in PayActivity.staticmContext.
        assertEquals(pay, PayActivity.staticmContext);
    }

    @Test
    public void cardPaymentIsSubmittedAndTheResultReachesTheCallback() throws Exception {
        PayActivity pay = openPayScreen();
        choose(pay, 4);
        // the view's own check: an empty card number is refused
        confirm(pay);
        // The empty card number is refused by the view itself, so no order reaches the server.
        assertEquals("充值卡卡号不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(order("szf_charge"));

        // the card service refuses the card unless it is set to take it
        Thread.sleep(1600);
        submitCard(pay);
        // The refusal message is matched by its start only, since more text follows it.
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("序列号，密码简单验证失败"));
        assertTrue(paid.isEmpty());
        assertNull(order("szf_charge"));

        QdRoutes.nextCardTaken = true;
        Thread.sleep(1600);
        // The card fields keep what was typed, so confirming again resubmits the same card.
        confirm(pay);
        waitFor(() -> !paid.isEmpty());
        assertEquals(0, paid.get(0).statusCode);
        // The callback reports the amount in yuan (6), while the order below stores it as "600".
        assertEquals(6, paid.get(0).money);
        assertEquals("订单已提交，审核中", paid.get(0).desc);
        Map<String, String> order = order("szf_charge");
        assertEquals("电信", order.get("card_type"));
        assertEquals("10", order.get("cardMoney"));
        assertEquals("600", order.get("money"));
        assertTrue(pay.isFinishing());
        // the method that paid is shown first next time
        assertEquals(4, cn.obvifen.sdk.pay.utils.PayUtil.getLastPaymentID(pay));
    }

    @Test
    public void tenpayOpensItsPageAndThePagesResultReachesTheView() throws Exception {
        PayActivity pay = openPayScreen();
        choose(pay, 2);
        confirm(pay);
        Intent page = waitForStarted(pay, WebViewActivity.class);
        String url = page.getStringExtra("url");
        // The tenpay page is served by the stub server, and its URL carries an order number that
        // starts with QD.
        assertTrue(url, url.startsWith("http://" + QdRoutes.HOST + "/pay/tenpay.php?order=QD"));
        Map<String, String> order = order("tenpay_charge");
        String html = page(url);
        // The served page must show this order's number, the amount ￥6.00 and that it is unpaid.
        assertTrue(html, html.contains(order.get("order")) && html.contains("￥6.00") && html.contains("未支付"));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView webView = (WebView) web.findViewById(ResUtil.getId(web, "obvifen_pay_wv"));
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // the pay page ends at its return address with pay_result=0: paid
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url + "&pay_result=0");
        // Idling the main looper runs whatever the client posted, so the callback has arrived
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, paid.size());
        assertEquals(0, paid.get(0).statusCode);
        assertEquals("支付成功", paid.get(0).desc);
    }

    @Test
    public void weixinPluginModeReachesThePluginAndItsNotPaidAnswerIsAFailure() throws Exception {
        PayActivity pay = openPayScreen();
        // anwPay is unset for this game, so WeChat goes through the plug-in rather than the web
        // page.
        choose(pay, 5);
        confirm(pay);
        Intent plugin = waitForStarted(pay, H5PayActivity.class);
        Map<String, String> order = order("weixin_charge");
        // The plug-in's token is the order number with TK in front.
        assertEquals("TK" + order.get("order"),
                ((com.switfpass.pay.bean.RequestMsg) plugin.getSerializableExtra(H5PayActivity.EXTRA_REQUEST)).getTokenId());

        // the plug-in's answer (not paid unless set) comes back through the pay screen's result
        Activity page = Robolectric.buildActivity(H5PayActivity.class, plugin).setup().get();
        // The plug-in's result is delivered back to the pay screen as an activity result, as
        // Android would.
        shadowOf(pay).receiveResult(plugin, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertTrue(paid.isEmpty());
        // A not-paid answer gives no callback, only the failure toast.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        PayPlugin.nextResultCode = "success";
        // A new plug-in activity is built, so it reads the changed result code.
        page = Robolectric.buildActivity(H5PayActivity.class, plugin).setup().get();
        shadowOf(pay).receiveResult(plugin, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(1, paid.size());
        assertEquals(0, paid.get(0).statusCode);
    }

    @Test
    public void weixinWebModeOpensPayWebViewWhichFailsWithoutWeChat() throws Exception {
        // With anwPay "1", the pay flag is set at login and WeChat pay opens PayWebView.
        QdRoutes.anwPay.put(gameId, "1");
        PayActivity pay = openPayScreen();
        choose(pay, 5);
        confirm(pay);
        Intent web = waitForStarted(pay, PayWebView.class);
        Map<String, String> order = order("and_wx_web_charge");
        assertEquals("http://" + QdRoutes.HOST + "/pay/wxweb.php?order=" + order.get("order"), web.getStringExtra("url"));
        // The order stores 6 yuan as "600".
        assertEquals("600", order.get("money"));

        // the page sends the player on to WeChat, which this device does not have
        shadowOf(app).checkActivities(true);
        PayWebView page = Robolectric.buildActivity(PayWebView.class, web).setup().get();
        WebView webView = (WebView) page.findViewById(ResUtil.getId(page, "obvifen_new_pay_wv"));
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=" + order.get("order"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // After the failure toast, the pay page closes itself.
        assertTrue(page.isFinishing());
    }
}
