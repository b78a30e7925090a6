/*
 * Runs the recharge screen from end to end under Robolectric. setUp asks Evrelio to open recharge,
 * builds the recharge frame and waits until the package grid has items. Each test then goes from
 * the info page to the method page and on to the in-app cashier or an external pay page. It checks
 * what the server recorded through EvrelioPayRoutes. chooseMethod is the shared middle step: it
 * returns the order the server made for screens.user, which the tests read for its merchantNo,
 * price and gold.
 */
package com.evrelio.android.sdk;

import static com.evrelio.android.sdk.EvrelioPayScreens.awaitLater;
import static com.evrelio.android.sdk.EvrelioPayScreens.clickItem;
import static com.evrelio.android.sdk.EvrelioPayScreens.text;
import static com.evrelio.android.sdk.EvrelioPayScreens.top;
import static com.evrelio.android.sdk.EvrelioPayScreens.view;
import static com.evrelio.android.sdk.ScreenSupport.lastToast;
import static com.evrelio.android.sdk.EvrelioTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.evrelio.android.sdk.activity.EvrelioFrameActivity;
import com.evrelio.android.sdk.entity.ChannelInfoEntity;
import com.evrelio.android.sdk.fragment.EvrelioRechargeInfoFragment;
import com.evrelio.android.sdk.fragment.EvrelioRechargeMethodFragment;
import com.evrelio.android.sdk.fragment.EvrelioRechargeSuccessFragment;
import com.evrelio.android.sdk.fragment.EvrelioRechargeWebFragment;
import com.evrelio.android.sdk.helper.SwitchHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stubserver.EvrelioPayRoutes;

/** Job: Evrelio.openRecharge lists the packages, takes a custom amount within the page's rule, orders through a method. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    /**
     * screens carries the session that the tests read later: user for looking up orders and gold,
     * and frameController for pause and resume.
     */
    private final EvrelioPayScreens screens = new EvrelioPayScreens();
    private EvrelioFrameActivity frame;

    @Before
    public void setUp() throws Exception {
        // start must come before openRecharge, and openedFrame then builds the frame activity that
        // openRecharge asked for, checking that its type is recharge.
        screens.start("rc");
        Evrelio.getInstance().openRecharge();
        frame = screens.openedFrame(SwitchHelper.FRAME_TYPE_RECHARGE);
        // The packages arrive from the server after the frame is built, so every test waits here
        // before it counts or clicks grid items.
        await(() -> ((GridView) view(frame, R.id.evrelio_gv_recharge_list)).getAdapter().getCount() > 0);
    }

    @After
    public void tearDown() {
        EvrelioTestSupport.tearDown();
    }

    /** Picks the pay method named channelName on the method page; returns the order the server made. */
    private EvrelioPayRoutes.Order chooseMethod(int position, String channelName) throws Exception {
        // The method page is pushed only after the previous page's click is handled, so its grid
        // can't be read until that page is on top.
        awaitLater(() -> top(frame) instanceof EvrelioRechargeMethodFragment);
        GridView methods = (GridView) view(frame, R.id.evrelio_gv_recharge_method_list);
        // Checking the name at the position means a change in the server's method order fails
        // here, instead of silently ordering through another channel.
        assertEquals(channelName, ((ChannelInfoEntity) methods.getAdapter().getItem(position)).getChannelName());
        clickItem(methods, position);
        // The server makes the order in answer to the click, so lastOrder for this user stays null
        // until then; poll first, then read it once more to return it.
        await(() -> EvrelioPayRoutes.lastOrder(screens.user.getUserID()) != null);
        return EvrelioPayRoutes.lastOrder(screens.user.getUserID());
    }

    @Test
    public void listsThePackagesRefusesTooMuchAndOrdersACustomAmountAtTheCashier() throws Exception {
        GridView packages = (GridView) view(frame, R.id.evrelio_gv_recharge_list);
        // Five packages are expected, and the one at index 2 is flagged hot; its label puts the
        // price and the gold on two lines, 98 and 98.
        assertEquals(5, packages.getAdapter().getCount());
        View hot = packages.getAdapter().getView(2, null, packages);
        assertEquals("98.0元\n98金币", ((android.widget.TextView) hot.findViewById(R.id.evrelio_txv_recharge_item)).getText().toString());
        assertEquals(View.VISIBLE, hot.findViewById(R.id.evrelio_imv_recharge_hot).getVisibility());

        EditText amount = (EditText) view(frame, R.id.umgame_edt_recharge_input_money);
        // 60000 is over the page's single-recharge limit of 50000 (the toast's 5万). The click must
        // only show that toast, leaving the info page on top.
        amount.setText("60000");
        view(frame, R.id.evrelio_txv_go_recharge).performClick();
        awaitLater(() -> "单次最多充值5万".equals(lastToast()));
        assertTrue("the page stays", top(frame) instanceof EvrelioRechargeInfoFragment);

        amount.setText("50");
        // Typing 50 shows 50 gold at once, the same one-to-one rate as the package labels.
        assertEquals("50", text(frame, R.id.umgame_txv_recharge_input_gold));
        view(frame, R.id.evrelio_txv_go_recharge).performClick();
        // Index 2 is the bank channel, which goes to the in-app cashier page rather than starting
        // an outside view intent.
        EvrelioPayRoutes.Order order = chooseMethod(2, "网银支付");
        // The order must be marked as a recharge, carry PayPrice exactly as typed ("50") and
        // credit 50.0 gold.
        assertTrue(order.recharge);
        assertEquals("50", order.params.get("PayPrice"));
        assertEquals(50.0, order.gold, 0.001);

        awaitLater(() -> top(frame) instanceof EvrelioRechargeWebFragment);
        assertEquals("收银台", text(frame, R.id.evrelio_txv_pager_title));
        WebView cashier = (WebView) view(frame, R.id.evrelio_wv_common_webview);
        // The cashier address is made from the order's merchantNo passed as TradeNo.
        assertEquals("https://api.sdkhost.example/Pay/Cashier?TradeNo=" + order.merchantNo,
                shadowOf(cashier).getLastLoadedUrl());
    }

    @Test
    public void aPackagePaidByWeChatReachesTheSuccessPageAndAddsTheGold() throws Exception {
        // Package 1 is the one that, once paid, raises the user's gold to 30.
        clickItem((GridView) view(frame, R.id.evrelio_gv_recharge_list), 1);
        EvrelioPayRoutes.Order order = chooseMethod(1, "微信支付");
        // This channel leaves the app: the pay address goes out in an ACTION_VIEW intent built
        // from the same merchantNo.
        Intent payPage = screens.nextStarted(intent -> Intent.ACTION_VIEW.equals(intent.getAction()));
        assertEquals("https://api.sdkhost.example/Pay/WeixinH5?TradeNo=" + order.merchantNo, payPage.getDataString());

        // back from the pay page without paying: the trade is asked for and found not paid
        screens.frameController.pause().resume();
        awaitLater(() -> "充值已取消".equals(lastToast()));

        // The server now reports the trade paid, so the next resume pushes the success page and
        // credits the package's 30 gold.
        EvrelioPayRoutes.confirmPaid(order.merchantNo);
        screens.frameController.pause().resume();
        awaitLater(() -> top(frame) instanceof EvrelioRechargeSuccessFragment);
        assertEquals(30.0, EvrelioPayRoutes.goldOf(screens.user.getUserID()), 0.001);

        // back in the game and again on the success page: it shows once
        screens.frameController.pause().resume();
        // runAWhile lets any further trade query finish; a third resume must not push a second
        // success page.
        EvrelioPayScreens.runAWhile();
        assertEquals(1, EvrelioPayScreens.pages(frame, EvrelioRechargeSuccessFragment.class));
    }

    @Test
    public void theCashiersCopyAndUploadLinksAreTakenAndTheCashierStays() throws Exception {
        clickItem((GridView) view(frame, R.id.evrelio_gv_recharge_list), 1);
        EvrelioPayRoutes.Order order = chooseMethod(2, "网银支付");
        awaitLater(() -> top(frame) instanceof EvrelioRechargeWebFragment);
        WebView cashier = (WebView) view(frame, R.id.evrelio_wv_common_webview);
        // The loaded cashier URL is the base for the page commands. The client= parameters added
        // to it go through webCommand, which asserts that the web client takes over the load.
        String page = shadowOf(cashier).getLastLoadedUrl();

        // Copy puts copyvalue on the clipboard and loads nothing new, so the last loaded URL stays
        // the cashier page.
        ScreenSupport.webCommand(frame, page + "&client=copy&copyvalue=" + order.merchantNo);
        ClipboardManager clipboard = (ClipboardManager) frame.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(order.merchantNo, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(page, shadowOf(cashier).getLastLoadedUrl());

        // a receipt picture: the page's callback gets its address as one string
        ScreenSupport.webCommand(frame, page + "&client=uploadfile&callback=setReceipt");
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lay_container)).getChildAt(0).performClick();
        // The apostrophe in the file name checks that the uploaded address reaches the page quoted
        // as a JSON string, not pasted raw into the javascript: URL.
        File picture = new File(frame.getCacheDir(), "bob's.png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // The upload dialog's first choice started a picker for a result; answering it with this
        // file's URI plays the player choosing the picture.
        Intent pick = shadowOf(frame).getNextStartedActivityForResult().intent;
        shadowOf(frame).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload ends asynchronously, and its end shows as a javascript: load that calls
        // window["setReceipt"] with the server's Upload address.
        await(() -> shadowOf(cashier).getLastLoadedUrl().startsWith("javascript:"));
        assertEquals("javascript:window[\"setReceipt\"](" + JSONObject.quote("https://api.sdkhost.example/Upload/bob's.png") + ")",
                shadowOf(cashier).getLastLoadedUrl());
    }
}
