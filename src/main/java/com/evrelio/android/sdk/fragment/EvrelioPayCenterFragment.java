/*
 * Runs the payment screen for one game order. It loads the user's gold balance, vouchers and
 * payment channels from the server, lets the user pick a voucher and choose whether to spend gold,
 * and shows the amount still to pay. Submitting sends a create-order request, and the reply either
 * completes the payment with gold or hands off to a provider flow chosen by provider ID. Outcomes
 * come back by several routes: network replies keyed by gact 10, 11 and 15, onActivityResult for
 * request 1001, a local broadcast receiver, and status checks run in onResume. The success
 * outcomes recognised here all go through paySuccess, and both server requests first need
 * READ_PHONE_STATE through EasyPermissions.
 */
package com.evrelio.android.sdk.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.shengpay.express.smc.ExpressSmcClientActivity;
import com.shengpay.express.smc.enums.Stage;
import com.shengpay.express.smc.enums.TransStatus;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.switfpass.pay.handle.PayHandlerManager;
import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.fw2.utils.JsonHelper;
import com.renrelix.android.fw2.utils.NetworkHelper;
import com.ulopay.android.h5_library.manager.CheckOderManager;
import com.ulopay.android.h5_library.manager.WebViewManager;
import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.adapter.RechargeMethodAdapter;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.data.DataRequestCreator;
import com.evrelio.android.sdk.data.EvrelioCreateGameOrder;
import com.evrelio.android.sdk.data.EvrelioGameAssetsInfo;
import com.evrelio.android.sdk.data.EvrelioPayTrade;
import com.evrelio.android.sdk.entity.BaseEntity;
import com.evrelio.android.sdk.entity.ChannelInfoEntity;
import com.evrelio.android.sdk.entity.CreateGameOrder;
import com.evrelio.android.sdk.entity.GameAssetsInfo;
import com.evrelio.android.sdk.entity.GameOrderInfo;
import com.evrelio.android.sdk.entity.OrderResultEntity;
import com.evrelio.android.sdk.entity.VoucherInfoEntity;
import com.evrelio.android.sdk.helper.EvrelioHelper;
import com.evrelio.android.sdk.helper.UserInfoHelper;
import com.evrelio.android.sdk.loadretry.BaseEmptyView;
import com.evrelio.android.sdk.pay.AlipayHelper;
import com.evrelio.android.sdk.pay.OnPayListener;
import com.evrelio.android.sdk.utils.DecimalUtils;
import com.evrelio.android.sdk.utils.ResUtils;
import com.evrelio.android.sdk.utils.WeiXinPayUntils;
import com.evrelio.android.sdk.widget.RoundButton;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as click listener for the two arrow icons and the confirm button, and as item listener for
 * the channel grid; the confirm button and grid taps both end in goPay.
 */
public class EvrelioPayCenterFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Order handed in through the arguments; goPay copies its title, order number, item code, item
     * name and unit price into the create-order request.
     */
    private GameOrderInfo mGameOrderInfo;
    /**
     * Starts as the order total from the arguments and is replaced by the server's OrderAmount
     * total once the assets reply arrives; voucher and gold amounts are subtracted from this base.
     */
    private double mPayPrice;

    /**
     * Holds the inflated voucher rows and the separator views between them; voucherChoice walks
     * these children to keep the check boxes in step with mCurrentVocher.
     */
    private LinearLayout mLinVoucherList;
    private RechargeMethodAdapter mAdapter;

    /**
     * Load/retry container for the voucher area: set to loading when the assets request is sent,
     * to content when any reply arrives, and to error or empty on failure.
     */
    private BaseEmptyView mBevVoucherContent;
    private TextView mTxvVoucherCounts;
    private TextView mTxvVoucherTotalValue;
    /**
     * Selected voucher, or null when none is checked; set to the first voucher when the list is
     * built and changed by check box clicks. Its value is subtracted from mPayPrice, and goPay
     * sends its ID, or 0 when it is null.
     */
    private VoucherInfoEntity mCurrentVocher;
    private LinearLayout mLinVoucherLayout;
    private TextView mTxvAccout;
    /**
     * Gold balance from the assets reply; it decides whether the gold check box is shown and how
     * much of the amount gold can cover.
     */
    private double mGoldValue;
    private TextView mTxvPayPrice;
    /**
     * goPay reads the gold-used and need-to-pay amounts back from the text of these views, so any
     * text written to them must keep the form "￥" followed by a number.
     */
    private TextView mTxvNeedPay;
    private TextView mTxvGoldUse;
    private LinearLayout mLinPayMethod;
    private CheckBox mCbUseGold;
    private RoundButton mTxvPayNow;
    private GridView mGvPayList;
    private ImageView mImvVoucherArrow;
    private ImageView mImvPayMethodArrow;
    /**
     * Discount and price data from the assets reply; it is null until that reply succeeds, and
     * goPay reads it directly, so it must be set before a payment is submitted.
     */
    private GameAssetsInfo.OrderAmount mOrderAmount;

    /**
     * Stores the order in the arguments under the key that obtainParams reads back in onCreate, so
     * both must use the same key.
     */
    public static EvrelioPayCenterFragment newInstance(GameOrderInfo gameOrderInfo) {
        Bundle args = new Bundle();
        args.putParcelable("KEY_GAME_ORDER_INFO", gameOrderInfo);
        EvrelioPayCenterFragment fragment = new EvrelioPayCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // obtainParams runs first so mGameOrderInfo and mPayPrice are set before any view or
        // request code reads them.
        super.onCreate(savedInstanceState);
        obtainParams();
        // The broadcast actions are the host package name plus a fixed suffix; mPayReceiver
        // rebuilds the same three strings to match them, so both places must change together.
        String packageName = Evrelio.getInstance().getPackageName();
        IntentFilter filter = new IntentFilter();
        filter.addAction(packageName.concat("_PAYMENT_WECHAT_SUCCESS"));
        filter.addAction(packageName.concat("_PAYMENT_WECHAT_CANCLE"));
        filter.addAction(packageName.concat("_PAYMENT_WECHAT_FAIL"));
        // Registered on the application context's LocalBroadcastManager, so only broadcasts sent
        // inside this app reach it; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(EvrelioApplication.getInstance()).registerReceiver(mPayReceiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getLayoutId("evrelio_frag_pay_center"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUI must run before the assets request, because that request path calls
        // mBevVoucherContent.showLoading and the reply fills the views bound here.
        initUI();
        // Registers mHandler with PayHandlerManager under 9; onDestroy later clears pending
        // callbacks and messages on this same handler.
        PayHandlerManager.registerHandler(9, mHandler);
        requestGameAssetsInfoTask(mPayPrice);
    }

    @Override
    public void onDestroy() {
        // Clearing mHandler drops a paySuccess runnable still waiting out its 500 ms delay, so the
        // success screen is not started after this fragment is destroyed.
        super.onDestroy();
        if (Helper.isNotNull(mPayReceiver)) {
            LocalBroadcastManager.getInstance(EvrelioApplication.getInstance()).unregisterReceiver(mPayReceiver);
        }
        if (Helper.isNotNull(mHandler)) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void retryRequest() {
        super.retryRequest();
        // A retry reuses mPayPrice, which after a successful load holds the server total rather
        // than the order's original total.
        requestGameAssetsInfoTask(mPayPrice);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001, started by payForSmcpay, is handled, and only with result code 1002;
        // any other pair is ignored without a message.
        if (requestCode == 1001 && resultCode == 1002) {
            String returnValue = data.getStringExtra("returnValue");
            // TransStatus sorts returnValue: success calls paySuccess, failure shows the fail
            // toast, and anything else, including a null extra, shows the cancel toast.
            if (TransStatus.isSuccess(returnValue)) {
                paySuccess();
            } else if (TransStatus.isFailed(returnValue)) {
                showShortToast(ResUtils.getString("evrelio_toast_recharge_fail"));
            } else {
                showShortToast(ResUtils.getString("evrelio_toast_recharge_cancle"));
            }
        }
    }

    @Override
    public boolean onResponseSuccess(int gact, String response, Object... extras) {
        // gact 10 is the assets reply, 11 the create-order reply and 15 the trade status query;
        // any other code goes straight to the superclass, whose return value is passed on.
        switch (gact) {
            case 10:
                responseGameAssetsInfo(response);
                break;
            case 11:
                responseGameOrder(response);
                break;
            case 15:
                responsePayTrade(response);
                break;
        }

        return super.onResponseSuccess(gact, response, extras);
    }

    @Override
    public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
        // For these three codes the screen reacts in its own way before the superclass handles the
        // error: an assets failure changes the content view, while order and trade failures show
        // toasts.
        if (gact == 10) {
            showError();
        } else if (gact == 11) {
            showShortToast(ResUtils.getString("evrelio_lable_request_no_network"));
        } else if (gact == 15) {
            showShortToast(ResUtils.getString("evrelio_toast_recharge_fail"));
        }
        return super.onResponseError(gact, response, error, extras);

    }

    @Override
    public void onClick(View view) {

        // View IDs are looked up by resource name at run time through ResUtils, so each name here
        // must match an ID in the inflated layout.
        int id = view.getId();
        if (id == ResUtils.getIdentifier("evrelio_imv_pay_method_arrow")) {
            showSubmenuPay();
        } else if (id == ResUtils.getIdentifier("evrelio_txv_go_pay")) {
            // The confirm button is visible only when the amount still to pay is 0 (gold and
            // voucher cover it), so it sends channel type and channel ID 0.
            goPay(0, 0);
        } else if (id == ResUtils.getIdentifier("evrelio_imv_voucher_arrow")) {
            showSubvoucherMenu();
        }
    }

    private void showError() {
        // With a network the error view is shown; without one the empty view is shown instead.
        if (NetworkHelper.isNetworkAvailable(EvrelioApplication.getInstance())) {
            mBevVoucherContent.showError();
        } else {
            mBevVoucherContent.showEmpty();
        }
    }

    private void goPay(int channelType, int channelId) {
        String orderTitle = mGameOrderInfo.getOrderTitle();
        String gameOrderNo = mGameOrderInfo.getGameOrderNo();
        String itemCode = mGameOrderInfo.getItemCode();
        String itemName = mGameOrderInfo.getItemName();
        double unitPrice = mGameOrderInfo.getUnitPrice();

        // 0 stands for no voucher in the create-order request.
        long voucherID = 0;
        if (Helper.isNotNull(mCurrentVocher)) {
            voucherID = mCurrentVocher.getVoucherID();
        }

        // Amounts are parsed from the text showNeedPay or showNeedPayForNeedCheck last wrote. For
        // example, "-￥3.5" splits on ￥ into "-" and "3.5", giving 3.5, and "￥0.0" gives 0.0.
        double goldValue = getDoublePrice(mTxvGoldUse.getText().toString());
        double payPrice = getDoublePrice(mTxvNeedPay.getText().toString());

        double originalPrice = mOrderAmount.getOriginalPrice();
        double totalPrice = mOrderAmount.getTotalPrice();
        int discountType = mOrderAmount.getDiscountType();
        String discountDesc = mOrderAmount.getDiscountDesc();

        requestGameOrderTask(orderTitle, channelType, channelId, gameOrderNo, itemCode, itemName, unitPrice, totalPrice, voucherID, goldValue, payPrice, originalPrice, discountType, discountDesc);
    }

    private double getDoublePrice(String value) {
        // Returns 0 for empty text; otherwise it parses the part after the first ￥, so non-empty
        // text must contain ￥ followed by a number.
        return Helper.isEmpty(value) ? 0 : Double.parseDouble(value.split("￥")[1]);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A tap on a payment channel submits the order with that channel's type and ID; a null
        // item does nothing.
        ChannelInfoEntity channelInfoEntity = mAdapter.getItem(position);
        if (Helper.isNotNull(channelInfoEntity)) {
            int channelId = channelInfoEntity.getChannelID();
            int channelType = channelInfoEntity.getChannelType();
            goPay(channelType, channelId);
        }
    }

    @Override
    public String setPagerTitle() {
        return ResUtils.getString("evrelio_title_pay_center");
    }

    @Override
    public void setPagerBack() {
        // Replaces the back arrow with a close icon on the right of the title bar. Because
        // onBackPressedSupport consumes the back key, this icon is the only way out of the screen.
        findView(ResUtils.getIdentifier("evrelio_imv_pager_back")).setVisibility(View.GONE);
        ImageView imvPagerRight = findView(ResUtils.getIdentifier("evrelio_imv_pager_right"));
        imvPagerRight.setVisibility(View.VISIBLE);
        imvPagerRight.setImageResource(ResUtils.getDrawableId("evrelio_ic_close"));
        imvPagerRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Before finishing, sends a broadcast on the package-prefixed message action with
                // code 10 and an empty bundle.
                EvrelioHelper.sendBroadcast(Evrelio.getInstance().getPackageName().concat("_EVRELIO_ACTION_MESSAGE_POSTFIX"), 10, EvrelioApplication.getInstance(), bundle);
                finish();
            }
        });
    }

    /**
     * 显示需要支付的金额
     */
    private void showNeedPay() {
        // Computes need-to-pay as mPayPrice minus the voucher, floored at 0, then spends gold
        // first. Example: price 10 with a 3 voucher gives 7. With 8 gold, gold-used shows "-￥7.0",
        // need-to-pay shows "￥0.0" and the confirm button replaces the channel list. With 5 gold,
        // gold-used shows "-￥5.0" and the remaining 2 is paid through a channel.
        double needPay = mPayPrice;
        if (Helper.isNotNull(mCurrentVocher)) {
            needPay = DecimalUtils.subtract(mPayPrice, mCurrentVocher.getVoucherValue()).doubleValue();
        }
        needPay = needPay < 0.0d ? 0.0d : needPay;//判断最终金额为0时
        if (mGoldValue > 0) { //账号拥有乐币
            // setChecked fires the check box listener, and so showNeedPayForNeedCheck, only when
            // the state changes; the texts this method writes afterwards are the ones that remain.
            mCbUseGold.setChecked(true);
            if (mGoldValue >= needPay) { //乐币>=需要支付的金额
                mTxvGoldUse.setText("-￥" + needPay);
                mTxvNeedPay.setText("￥0.0");
                mLinPayMethod.setVisibility(View.GONE);
                mTxvPayNow.setVisibility(View.VISIBLE);
            } else {//乐币+优惠券<需要支付的金额
                mTxvGoldUse.setText("-￥" + mGoldValue);
                mTxvNeedPay.setText("￥" + DecimalUtils.subtract(needPay, mGoldValue));
                mTxvPayNow.setVisibility(View.GONE);
                mLinPayMethod.setVisibility(View.VISIBLE);
            }
        } else {//账号没有乐币
            // With no gold, a voucher that covers the whole price still leads to the confirm
            // button, while any amount left shows the channel list, and subtracting the zero
            // balance leaves needPay unchanged.
            if (needPay == 0.0d) { //需要支付的金额等于0（确认支付按钮）
                mCbUseGold.setChecked(false);
                mTxvGoldUse.setText("-￥" + needPay);
                mTxvNeedPay.setText("￥0.0");
                mLinPayMethod.setVisibility(View.GONE);
                mTxvPayNow.setVisibility(View.VISIBLE);
            } else {//需要支付的金额不等于0(支付方式)
                mCbUseGold.setChecked(false);
                mTxvGoldUse.setText("-￥" + mGoldValue);
                mTxvNeedPay.setText("￥" + DecimalUtils.subtract(needPay, mGoldValue));
                mTxvPayNow.setVisibility(View.GONE);
                mLinPayMethod.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * CheckBox 选择计算是否使用乐币
     */
    private void showNeedPayForNeedCheck() {
        // Runs after each gold check box change and after each voucher change. When checked, it
        // spends gold the same way showNeedPay does. When unchecked, gold-used is always "-￥0.0",
        // and the voucher alone decides whether a channel is needed.
        boolean isChecked = mCbUseGold.isChecked();
        if (isChecked) {//勾中
            double needPay = mPayPrice;
            if (Helper.isNotNull(mCurrentVocher)) {
                needPay = DecimalUtils.subtract(mPayPrice, mCurrentVocher.getVoucherValue()).doubleValue();
            }
            needPay = needPay < 0.0d ? 0.0d : needPay;
            if (mGoldValue >= needPay) { //乐币>=需要支付的金额
                mTxvGoldUse.setText("-￥" + needPay);
                mTxvNeedPay.setText("￥0.0");
                mLinPayMethod.setVisibility(View.GONE);
                mTxvPayNow.setVisibility(View.VISIBLE);
            } else {//乐币+优惠券<需要支付的金额
                mTxvGoldUse.setText("-￥" + mGoldValue);
                mTxvNeedPay.setText("￥" + DecimalUtils.subtract(needPay, mGoldValue));
                mTxvPayNow.setVisibility(View.GONE);
                mLinPayMethod.setVisibility(View.VISIBLE);
            }
        } else {
            double needPay = mPayPrice;
            if (Helper.isNotNull(mCurrentVocher)) {
                needPay = DecimalUtils.subtract(mPayPrice, mCurrentVocher.getVoucherValue()).doubleValue();
            }
            // Example: price 10 with a 12 voucher gives needPay -2, which is not above 0, so
            // "￥0.0" and the confirm button are shown.
            if (needPay > 0) {
                mTxvGoldUse.setText("-￥0.0");
                mTxvNeedPay.setText("￥" + needPay);
                mTxvPayNow.setVisibility(View.GONE);
                mLinPayMethod.setVisibility(View.VISIBLE);
            } else {
                mTxvGoldUse.setText("-￥0.0");
                mTxvNeedPay.setText("￥0.0");
                mTxvPayNow.setVisibility(View.VISIBLE);
                mLinPayMethod.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示下级支付方式
     */
    private void showSubmenuPay() {
        // Toggles the channel grid, with the arrow pointing up while the grid is shown and down
        // while it is hidden.
        if (mGvPayList.getVisibility() == View.GONE) {
            mGvPayList.setVisibility(View.VISIBLE);
            mImvPayMethodArrow.setImageResource(ResUtils.getDrawableId("evrelio_arrow_up"));
        } else {
            mImvPayMethodArrow.setImageResource(ResUtils.getDrawableId("evrelio_arrow_down"));
            mGvPayList.setVisibility(View.GONE);
        }

    }

    /**
     * 显示下级优惠券
     */
    private void showSubvoucherMenu() {
        // Same toggle for the voucher list and its arrow.
        if (mLinVoucherList.getVisibility() == View.GONE) {
            mLinVoucherList.setVisibility(View.VISIBLE);
            mImvVoucherArrow.setImageResource(ResUtils.getDrawableId("evrelio_arrow_up"));
        } else {
            mLinVoucherList.setVisibility(View.GONE);
            mImvVoucherArrow.setImageResource(ResUtils.getDrawableId("evrelio_arrow_down"));
        }
    }

    private void obtainParams() {
        Bundle bundle = getArguments();
        // newInstance always sets arguments; without them mGameOrderInfo stays null and mPayPrice
        // stays 0.
        if (Helper.isNotNull(bundle)) {
            mGameOrderInfo = bundle.getParcelable("KEY_GAME_ORDER_INFO");
            mPayPrice = mGameOrderInfo.getTotalPrice();
        }
    }

    /**
     * Binds every view by resource name, attaches the channel adapter, and wires the listeners; it
     * must run after the layout is inflated, because findView searches that layout.
     */
    private void initUI() {

        mTxvVoucherCounts = findView(ResUtils.getIdentifier("evrelio_txt_order_voucher_count"));
        mBevVoucherContent = findView(ResUtils.getIdentifier("evrelio_bev_voucher_content"));
        mTxvVoucherTotalValue = findView(ResUtils.getIdentifier("evrelio_txt_voucher_total_value"));
        mLinVoucherList = findView(ResUtils.getIdentifier("evrelio_lin_voucher_list"));
        mLinVoucherLayout = findView(ResUtils.getIdentifier("evrelio_lin_voucher_layout"));
        mTxvAccout = findView(ResUtils.getIdentifier("evrelio_txt_accout"));
        mTxvPayPrice = findView(ResUtils.getIdentifier("evrelio_txt_order_money"));
        mGvPayList = findView(ResUtils.getIdentifier("evrelio_gv_pay_method_list"));
        mTxvPayNow = findView(ResUtils.getIdentifier("evrelio_txv_go_pay"));
        mCbUseGold = findView(ResUtils.getIdentifier("evrelio_ch_use_gold"));
        mLinPayMethod = findView(ResUtils.getIdentifier("evrelio_lin_pay_method"));
        mTxvGoldUse = findView(ResUtils.getIdentifier("evrelio_txt_order_gold_use"));
        mTxvNeedPay = findView(ResUtils.getIdentifier("evrelio_txt_order_need_pay"));
        mImvVoucherArrow = findView(ResUtils.getIdentifier("evrelio_imv_voucher_arrow"));
        mImvPayMethodArrow = findView(ResUtils.getIdentifier("evrelio_imv_pay_method_arrow"));
        mAdapter = new RechargeMethodAdapter(EvrelioApplication.getInstance());
        mGvPayList.setAdapter(mAdapter);
        mGvPayList.setOnItemClickListener(this);

        // Any orientation other than portrait or sensor portrait is treated as landscape and gets
        // 5 grid columns; the two portrait modes get 3.
        int screenOrientation = Evrelio.getInstance().getScreenOrientation();
        //横屏
        if (screenOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && screenOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            mGvPayList.setNumColumns(5);
        } else {
            mGvPayList.setNumColumns(3);
        }

        // Because the listener fires on programmatic changes too, showNeedPay calling setChecked
        // also triggers a recomputation here.
        mCbUseGold.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                showNeedPayForNeedCheck();
            }
        });

        mImvVoucherArrow.setOnClickListener(this);
        mTxvPayNow.setOnClickListener(this);
        mImvPayMethodArrow.setOnClickListener(this);
    }

    /**
     * Merchant number saved by payForWX; onResume sends it in the trade status query while
     * isWeiPay is true.
     */
    private String mTradeNo;

    private void responseGameOrder(String response) {
        // Dismisses the progress dialog that requestGameOrder showed, before any branch runs.
        dismissProgressDialog();

        BaseEntity<CreateGameOrder> baseEntity = JsonHelper.fromJson(response, (new TypeToken<BaseEntity<CreateGameOrder>>() {
        }).getType());

        String resultCode = baseEntity.getResultCode();
        String resultMessage = baseEntity.getResultMessage();

        // Result codes are matched as exact literals. Input, asset and pay errors only show the
        // server message; "PayBank" starts a provider flow; "PaySucess" means gold and voucher
        // covered the order; "ReLogin" also logs the user out and opens login.
        if (resultCode.equals("InputError")) {//"InputError" | 输入错误
            showShortToast(resultMessage);
        } else if (resultCode.equals("RefreshAssets")) {//"RefreshAssets" | 刷新用户资产
            showShortToast(resultMessage);
        } else if (resultCode.equals("PayError")) {//"PayError" | 下单失败
            showShortToast(resultMessage);
        } else if (resultCode.equals("PayBank")) {//"PayBank" | 转接支付渠道
            CreateGameOrder createGameOrder = baseEntity.getData();
            if (Helper.isNotNull(createGameOrder)) {
                int providerId = createGameOrder.getProviderID();
                // The provider ID picks the payment flow; IDs not listed, such as 2, 3 or 7, fall
                // through without any feedback to the user.
                switch (providerId) {
                    case 1:
                        payForAlipayOfficial(createGameOrder);//支付宝
                        break;
                    case 4:
                        payForYeepay(createGameOrder);//易宝支付
                        break;
                    case 5:
                        payForCiticpay(createGameOrder);//中信支付
                        break;
                    case 6:
                        payForSmcpay(createGameOrder);//盛发银联
                        break;
                    case 8:
                        payForULopay(createGameOrder);//优乐支付
                        break;
                    case 9:
                        payForWX(createGameOrder);//威富通微信支付
                        break;

                    default:
                        break;
                }
            }

        } else if (resultCode.equals("PaySucess")) {//"PaySucess" | 乐币支付成功
            paySuccess();
        } else if ("ReLogin".equals(resultCode)) {
            showShortToast(resultMessage);
            logout();
            goLogin();
        } else {
            showShortToast(resultMessage);
        }
    }

    private void payForWX(CreateGameOrder createGameOrder) {
        // Gson turns an untyped JSON object into a LinkedTreeMap, which is why pay data arrives as
        // a map here; the web view is opened with its "Weburl" entry.
        LinkedTreeMap<String, String> payData = (LinkedTreeMap<String, String>) createGameOrder.getPayData();

        mTradeNo = createGameOrder.getMerchantNo();
        new WeiXinPayUntils(getActivity(), true).showWeiXinView(payData.get("Weburl"));
        // Setting this flag makes every later onResume send a trade status query until that query
        // reports status 1.
        isWeiPay = true;

    }


    /**
     * prepay_url and prepay_id are saved by payForULopay and passed to CheckOderManager on the
     * next onResume.
     */
    private String prepay_url;
    private String prepay_id;
    /**
     * isPaying is set when the prepay web flow is launched and cleared after CheckOderManager
     * reports any state, so that check runs once per launch.
     */
    private boolean isPaying = false;
    /**
     * isWeiPay is set by payForWX and cleared only in responsePayTrade when the trade status is 1.
     */
    private boolean isWeiPay = false;

    private void payForULopay(CreateGameOrder createGameOrder) {
        try {
            // In this flow the pay data is a JSON string, not a map. getString throws
            // JSONException for any missing key, so the unused reads of mch_id, trade_type and
            // sign still require those keys; if one is missing, control jumps to the catch and
            // nothing is launched.
            JSONObject dataJson = new JSONObject((String) createGameOrder.getPayData());
            String mResult_code = dataJson.getString("result_code");
            String mPrepay_url = dataJson.getString("prepay_url");
            dataJson.getString("mch_id");
            dataJson.getString("trade_type");
            String mReturn_code = dataJson.getString("return_code");
            dataJson.getString("sign");
            String mPrepay_id = dataJson.getString("prepay_id");
            //android 方式请求
            if ("SUCCESS".equalsIgnoreCase(mReturn_code) && "SUCCESS".equalsIgnoreCase(mResult_code) && !TextUtils.isEmpty(mPrepay_id)) {
                prepay_id = mPrepay_id;
                prepay_url = mPrepay_url + "&type=android";
                new WebViewManager(getActivity(), true).showWeiXinView(prepay_url);
                isPaying = true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        //求请结果回调,如果有则判断此次需要调用交易查询
        if (isPaying) {
            // The reported state maps as follows: "SUCCESS" calls paySuccess; "NOTPAY" and
            // "CLOSED" show the cancel toast; "PAYERROR" and any other value show the fail toast.
            new CheckOderManager().checkState(getActivity(), prepay_url, prepay_id, new CheckOderManager.QueryPayListener() {
                @Override
                public void getPayState(String payState) {
                    if ("SUCCESS".equalsIgnoreCase(payState)) {
                        //交易成功
                        paySuccess();
                    } else if ("NOTPAY".equalsIgnoreCase(payState)) {
                        //未支付
                        showShortToast(ResUtils.getString("evrelio_toast_recharge_cancle"));
                    } else if ("CLOSED".equalsIgnoreCase(payState)) {
                        //交易已关闭
                        showShortToast(ResUtils.getString("evrelio_toast_recharge_cancle"));
                    } else if ("PAYERROR".equalsIgnoreCase(payState)) {
                        //交易失败
                        showShortToast(ResUtils.getString("evrelio_toast_recharge_fail"));
                    } else {
                        showShortToast(ResUtils.getString("evrelio_toast_recharge_fail"));
                    }
                    isPaying = false;
                }
            });

        }
        // A payment started through payForWX triggers a trade status query on each resume,
        // answered as gact 15, until the trade is found paid.
        if (isWeiPay) {
            new DataRequestCreator().setRequestQT(new EvrelioPayTrade(mTradeNo)).setResponseListener(this).commit();
        }
    }

    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs the
     * fragment; paySuccess uses it for the delayed switch to the success screen.
     */
    private Handler mHandler = new Handler();

    private void paySuccess() {
        if (Helper.isNotNull(mHandler)) {
            // Each call posts its own runnable that opens the success screen after 500 ms;
            // onDestroy removes any runnable still pending.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    start(EvrelioPaySuccessFragment.newInstance());
                }
            }, 500);
        }
    }

    private void payForAlipayOfficial(CreateGameOrder createGameOrder) {
        String payData = (String) createGameOrder.getPayData();
        if (Helper.isNotEmpty(payData)) {
            // The progress dialog stays up while the payment SDK runs and is dismissed in both the
            // success and the failure callback; empty pay data skips the flow without a message.
            showProgressDialog();
            //使用支付宝官方SDK进行支付
            new AlipayHelper().pay(mActivity, payData, new OnPayListener() {
                @Override
                public void onPaySuccess() {
                    dismissProgressDialog();
                    paySuccess();
                }

                @Override
                public void onPayFail(String code, String msg) {
                    dismissProgressDialog();

                    // Shows only the part of msg before its first "(".
                    showShortToast(msg.substring(0, msg.indexOf("(")));
                }
            });
        }
    }


    private void payForYeepay(CreateGameOrder createGameOrder) {
        String payData = (String) createGameOrder.getPayData();
        if (Helper.isNotEmpty(payData)) {
            // Opens the web recharge fragment with the fixed title and the pay data string; empty
            // pay data does nothing.
            start(EvrelioRechargeWebFragment.newInstance("收银台", payData));
        }
    }

    private void payForCiticpay(CreateGameOrder createGameOrder) {
        LinkedTreeMap<String, String> payData = (LinkedTreeMap<String, String>) createGameOrder.getPayData();
        // Builds the plugin request from the map's "TokenID" and "Services" entries and starts the
        // plugin with the host activity.
        if (Helper.isNotEmpty(payData)) {
            RequestMsg msg = new RequestMsg();
            msg.setTokenId(payData.get("TokenID"));//将从服务器端获取的TN赋值,必填参数
            msg.setTradeType(payData.get("Services"));//服务列表中提供服务的名字,必填字段
            PayPlugin.unifiedH5Pay(mActivity, msg);
        }

    }


    private void payForSmcpay(CreateGameOrder createGameOrder) {
        LinkedTreeMap<String, String> payData = (LinkedTreeMap<String, String>) createGameOrder.getPayData();
        if (Helper.isNotEmpty(payData)) {
            // Copies each pay data entry into a JSON object by name. A key missing from the map
            // yields null, and JSONObject.put with a null value leaves that key out of the JSON.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("signMsg", payData.get("signMsg"));//签名
                jsonObject.put("outMemberRegistIP", payData.get("outMemberRegistIP"));//会员注册IP
                jsonObject.put("outMemberMobile", payData.get("outMemberMobile"));//会员手机号
                jsonObject.put("outMemberVerifyStatus", payData.get("outMemberVerifyStatus"));//会员实名认证状态
                jsonObject.put("merchantNo", payData.get("merchantNo"));//商户号
                jsonObject.put("merchantOrderNo", payData.get("merchantOrderNo"));//商户订单号
                jsonObject.put("outMemberId", payData.get("outMemberId"));//商家会员ID
                jsonObject.put("outMemberName", payData.get("outMemberName"));//会员名称
                jsonObject.put("outMemberRegistTime", payData.get("outMemberRegistTime"));//会员注册时间
                jsonObject.put("notifyUrl", payData.get("notifyUrl"));//异步回调地址
                jsonObject.put("userIP", payData.get("userIP"));
                jsonObject.put("amount", payData.get("amount"));
                jsonObject.put("signType", payData.get("signType"));
                jsonObject.put("charset", payData.get("charset"));
                jsonObject.put("productName", payData.get("productName"));
                jsonObject.put("currency", payData.get("currency"));
                jsonObject.put("requestTime", payData.get("requestTime"));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // If a put throws, the exception is printed and the partly filled JSON is still sent.
            Intent intent = new Intent();
            intent.putExtra("orderInfo", jsonObject.toString());
            intent.putExtra("stage", Stage.PROD.toString());
            intent.putExtra("isDebug", true);
            intent.setClass(mActivity, ExpressSmcClientActivity.class);

            // Request code 1001 pairs with the check in onActivityResult, where the outcome is
            // read.
            startActivityForResult(intent, 1001);
        }
    }

    private void responseGameAssetsInfo(String response) {
        // The content view is shown for every reply, including non-zero result codes, which then
        // only show a toast.
        mBevVoucherContent.showContent();

        BaseEntity<GameAssetsInfo> baseEntity = JsonHelper.fromJson(response, (new TypeToken<BaseEntity<GameAssetsInfo>>() {
        }).getType());
        String resultCode = baseEntity.getResultCode();
        String resultMessage = baseEntity.getResultMessage();
        if ("0".equals(resultCode)) {
            GameAssetsInfo gameAssetsInfo = baseEntity.getData();
            if (Helper.isNotNull(gameAssetsInfo)) {

                mGoldValue = gameAssetsInfo.getGoldValue();
                mOrderAmount = gameAssetsInfo.getOrderAmount();
                // From here on, the server's total, not the order's original total, is the base
                // for the voucher and gold arithmetic.
                mPayPrice = mOrderAmount.getTotalPrice();
                ArrayList<ChannelInfoEntity> channelInfoEntityList = gameAssetsInfo.getChannelInfo();
                ArrayList<VoucherInfoEntity> voucherEntityList = gameAssetsInfo.getVoucherInfo();
                if (mGoldValue > 0) {
                    mCbUseGold.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE hides the check box without giving up its layout space.
                    mCbUseGold.setVisibility(View.INVISIBLE);
                }

                // Prints up to two decimals and drops trailing zeros, for example 10.0 as "10",
                // 12.5 as "12.5" and 3.456 as "3.46".
                DecimalFormat df = new DecimalFormat("0.00");
                df.setMinimumFractionDigits(0);
                df.setMaximumFractionDigits(2);
                // Discount type 0 shows just the total. Any other type shows the original price
                // struck through, in gray and at 0.8 size, then the total, then the discount text
                // in brackets when present.
                if (mOrderAmount.getDiscountType() == 0) {
                    mTxvPayPrice.setText(String.format("￥%s", df.format(mOrderAmount.getTotalPrice())));
                } else {
                    String originalStr = String.format("￥%s", df.format(mOrderAmount.getOriginalPrice()));
                    String totalStr = String.format("￥%s", df.format(mOrderAmount.getTotalPrice()));
                    String priceStr = originalStr + " " + totalStr;
                    String discountStr = mOrderAmount.getDiscountDesc();
                    if (discountStr != null && !"".equals(discountStr)) {
                        discountStr = String.format("(%s)", discountStr);
                        priceStr += " " + discountStr;
                    }
                    SpannableString ss = new SpannableString(priceStr);
                    // Spans are placed by searching for each part; originalStr starts priceStr, so
                    // its span always begins at 0. Example: original 12, total 10 and text "sale"
                    // give "￥12 ￥10 (sale)", with spans over "￥12" and "(sale)".
                    ss.setSpan(new ForegroundColorSpan(ResUtils.getColor("evrelio_gray_2")), priceStr.indexOf(originalStr), priceStr.indexOf(originalStr) + originalStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new RelativeSizeSpan(0.8f), priceStr.indexOf(originalStr), priceStr.indexOf(originalStr) + originalStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new StrikethroughSpan(), priceStr.indexOf(originalStr), priceStr.indexOf(originalStr) + originalStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (discountStr != null && !"".equals(discountStr)) {
                        ss.setSpan(new ForegroundColorSpan(ResUtils.getColor("evrelio_gray_2")), priceStr.indexOf(discountStr), priceStr.indexOf(discountStr) + discountStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new RelativeSizeSpan(0.8f), priceStr.indexOf(discountStr), priceStr.indexOf(discountStr) + discountStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    mTxvPayPrice.setText(ss);
                }
                // The balance is concatenated as a raw double, so 5 gold appears as "5.0".
                mTxvAccout.setText(UserInfoHelper.getInstance().getUserInfo().getNickName() + "，您的账号余额：" + mGoldValue + "乐币");


                if (Helper.isNotEmpty(voucherEntityList)) {
                    mLinVoucherLayout.setVisibility(View.VISIBLE);
                    int voucherSize = voucherEntityList.size();
                    mTxvVoucherCounts.setText(voucherSize + "张可用");
                    for (int i = 0; i < voucherSize; i++) {//创建优惠券列表
                        VoucherInfoEntity voucherInfoEntity = voucherEntityList.get(i);
                        View itemVoucher = View.inflate(mActivity, ResUtils.getLayoutId("evrelio_item_voucher"), null);
                        // The voucher is stored as the row's tag so voucherChoice can match rows
                        // by voucher ID.
                        itemVoucher.setTag(voucherInfoEntity);
                        TextView txvVoucherName = (TextView) itemVoucher.findViewById(ResUtils.getIdentifier("evrelio_txv_voucher_name"));
                        TextView txvVocherRestrictValue = (TextView) itemVoucher.findViewById(ResUtils.getIdentifier("evrelio_txv_voucher_restrict_value"));
                        TextView txvVoucherValue = (TextView) itemVoucher.findViewById(ResUtils.getIdentifier("evrelio_txt_voucher_value"));
                        CheckBox chVoucherUse = (CheckBox) itemVoucher.findViewById(ResUtils.getIdentifier("evrelio_ch_use_voucher"));
                        txvVoucherName.setText(voucherInfoEntity.getVoucherName());
                        // A restrict value above 0 shows the formatted restriction label; 0 or
                        // below shows the no-restriction label.
                        if (voucherInfoEntity.getRestrictValue() > 0) {
                            //有限制条件的优惠券金额，去掉小数点后面的‘.00’
                            String value = EvrelioHelper.doubleFormat(voucherInfoEntity.getRestrictValue());
                            txvVocherRestrictValue.setText(ResUtils.getString("evrelio_lable_voucher_restrict_value", value));
                        } else {
                            txvVocherRestrictValue.setText(ResUtils.getString("evrelio_lable_voucher_no_restrict_value"));
                        }
                        txvVoucherValue.setText("￥" + String.valueOf(voucherInfoEntity.getVoucherValue()));
                        mLinVoucherList.addView(itemVoucher); //将优惠券布局加如优惠券列表中

                        // Separators are added between rows only, so n vouchers give n rows and n
                        // - 1 lines.
                        if (i != voucherSize - 1) {
                            View line = View.inflate(mActivity, ResUtils.getLayoutId("evrelio_item_voucher_line"), null);//优惠券之间的分隔线，最后一个之后不加
                            mLinVoucherList.addView(line);
                        }
                        // The first voucher starts checked and current, so showNeedPay applies it
                        // from the start.
                        if (i == 0) { //选中第一个优惠券
                            chVoucherUse.setChecked(true);
                            mCurrentVocher = voucherInfoEntity;
                            mTxvVoucherTotalValue.setText("-￥" + mCurrentVocher.getVoucherValue());
                        } else {
                            chVoucherUse.setChecked(false);
                        }

                        chVoucherUse.setTag(voucherInfoEntity);
                        chVoucherUse.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CheckBox checked = (CheckBox) view;
                                // CompoundButton toggles its checked state before the click
                                // listener runs, so isChecked already holds the new state here.
                                if (checked.isChecked()) {
                                    mCurrentVocher = (VoucherInfoEntity) checked.getTag();
                                } else {
                                    mCurrentVocher = null;
                                }
                                voucherChoice();
                            }
                        });
                    }
                } else {
                    mLinVoucherLayout.setVisibility(View.GONE);
                }
                //创建GridView列表
                if (Helper.isNotEmpty(channelInfoEntityList)) {
                    mAdapter.clear();
                    mAdapter.addHead(channelInfoEntityList);
                }
                // Runs last, after the gold value, voucher and total have all been updated.
                showNeedPay();
            }

        } else if ("ReLogin".equals(resultCode)) {
            showShortToast(resultMessage);
            logout();
            goLogin();
        } else {
            showShortToast(resultMessage);
        }
    }

    //是否已支付
    private void responsePayTrade(String response) {
        BaseEntity<OrderResultEntity> baseEntity = JsonHelper.fromJson(response, (new TypeToken<BaseEntity<OrderResultEntity>>() {
        }).getType());
        // Only result code "0" is acted on. Status 0 shows the cancel toast and leaves isWeiPay
        // set, so the next resume queries again; status 1 clears the flag and calls paySuccess;
        // any other status or code does nothing.
        OrderResultEntity orderRsult = baseEntity.getData();
        String resultCode = baseEntity.getResultCode();
        baseEntity.getResultMessage();
        if ("0".equals(resultCode)) {//成功
            if (orderRsult.getTradeStatus() == 0) {
                showShortToast(ResUtils.getString("evrelio_toast_recharge_cancle"));
            } else if (orderRsult.getTradeStatus() == 1) {
                isWeiPay = false;
                paySuccess();

            }
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true consumes the back key, so the screen stays open until the close icon is
        // used.
        return true;
    }

    /**
     * 选中优惠券及滑动优惠券获取当前优惠券实体类
     */
    private void voucherChoice() {
        // Keeps a single voucher selected. With none current, every row is unchecked and the total
        // shows "-￥0.0". Otherwise only the row whose tag has the current voucher's ID stays
        // checked. setChecked does not fire the click listeners, so this loop does not call itself
        // again.
        if (Helper.isNull(mCurrentVocher)) {
            int count = mLinVoucherList.getChildCount();
            for (int i = 0; i < count; i++) {
                View layout = mLinVoucherList.getChildAt(i);
                // Only children that are RelativeLayout instances are treated as voucher rows; any
                // other child is skipped.
                if (layout instanceof RelativeLayout) {
                    RelativeLayout voucherLayout = (RelativeLayout) layout;
                    CheckBox chVoucherUser = (CheckBox) voucherLayout.findViewById(ResUtils.getIdentifier("evrelio_ch_use_voucher"));
                    chVoucherUser.setChecked(false);
                }
            }
            mTxvVoucherTotalValue.setText("-￥0.0");
        } else {
            int count = mLinVoucherList.getChildCount();
            for (int i = 0; i < count; i++) {
                View layout = mLinVoucherList.getChildAt(i);
                if (layout instanceof RelativeLayout) {
                    RelativeLayout voucherLayout = (RelativeLayout) layout;
                    VoucherInfoEntity voucherInfoEntity = (VoucherInfoEntity) voucherLayout.getTag();
                    if (Helper.isNotNull(mCurrentVocher) && mCurrentVocher.getVoucherID() == voucherInfoEntity.getVoucherID()) {
                        CheckBox chVoucherUser = (CheckBox) voucherLayout.findViewById(ResUtils.getIdentifier("evrelio_ch_use_voucher"));
                        chVoucherUser.setChecked(true);
                    } else {
                        CheckBox chVoucherUser = (CheckBox) voucherLayout.findViewById(ResUtils.getIdentifier("evrelio_ch_use_voucher"));
                        chVoucherUser.setChecked(false);
                    }
                }
            }

            if (Helper.isNotNull(mCurrentVocher)) {
                mTxvVoucherTotalValue.setText("-￥" + mCurrentVocher.getVoucherValue());
            }
        }
        // Recomputes gold-used and need-to-pay with the new voucher, using the current state of
        // the gold check box.
        showNeedPayForNeedCheck();
    }

    private BroadcastReceiver mPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored; actions other than the three registered ones fall through
            // every branch without effect.
            if (Helper.isNull(intent)) {
                return;
            }
            String action = intent.getAction();

            if (Evrelio.getInstance().getPackageName().concat("_PAYMENT_WECHAT_SUCCESS").equals(action)) {//微信支付成功
                paySuccess();
            } else if (Evrelio.getInstance().getPackageName().concat("_PAYMENT_WECHAT_FAIL").equals(action)) {//微信支付失败
                showShortToast(ResUtils.getString("evrelio_toast_recharge_fail"));
            } else if (Evrelio.getInstance().getPackageName().concat("_PAYMENT_WECHAT_CANCLE").equals(action)) {//微信支付取消
                showShortToast(ResUtils.getString("evrelio_toast_recharge_cancle"));
            }
        }
    };

    //---------------------------------------------请求 Task,使用注解一般在Activity或Fragment（建议）中使用---------------------------------------

    @AfterPermissionGranted(120)
    private void requestGameAssetsInfoTask() {
        requestGameAssetsInfoTask(mPayPrice);
    }

    private void requestGameAssetsInfoTask(double payPrice) {
        // 120 is the request code paired with @AfterPermissionGranted(120), so granting
        // READ_PHONE_STATE calls this method again with mPayPrice. Until then, no assets request is sent.
        if (EasyPermissions.hasPermissions(EvrelioApplication.getInstance(), Manifest.permission.READ_PHONE_STATE)) {
            requestGameAssetsInfo(payPrice);
        } else {
            //第二个参数是被拒绝后再次申请该权限的解释
            //第三个参数是请求码
            //第四个参数是要申请的权限
            EasyPermissions.requestPermissions(this, ResUtils.getString("evrelio_permission_read_phone_state"), 120, Manifest.permission.READ_PHONE_STATE);
        }
    }

    /**
     * Sends the create-order request only when READ_PHONE_STATE is held; otherwise it asks for
     * that permission under request code 121, and this call sends no order.
     */
    @AfterPermissionGranted(121)
    private void requestGameOrderTask(String orderTitle, int channelType, int channelID, String gameOrderNo, String itemCode, String itemName, double unitPrice, double totalPrice, long voucherID, double goldValue, double payPrice, double originalPrice, int discountType, String discountDesc) {

        if (EasyPermissions.hasPermissions(EvrelioApplication.getInstance(), Manifest.permission.READ_PHONE_STATE)) {
            requestGameOrder(orderTitle, channelType, channelID, gameOrderNo, itemCode, itemName, unitPrice, totalPrice, voucherID, goldValue, payPrice, originalPrice, discountType, discountDesc);
        } else {
            //第二个参数是被拒绝后再次申请该权限的解释
            //第三个参数是请求码
            //第四个参数是要申请的权限
            EasyPermissions.requestPermissions(this, ResUtils.getString("evrelio_permission_read_phone_state"), 121, Manifest.permission.READ_PHONE_STATE);
        }
    }

    private void requestGameAssetsInfo(double payPrice) {
        // Switches the voucher area to loading; the reply or the error for gact 10 replaces this
        // state.
        mBevVoucherContent.showLoading();

        new DataRequestCreator().setRequestQT(new EvrelioGameAssetsInfo(payPrice)).setResponseListener(this).commit();
    }

    private void requestGameOrder(String orderTitle, int channelType, int channelID, String gameOrderNo, String itemCode, String itemName, double unitPrice, double totalPrice, long voucherID, double goldValue, double payPrice, double originalPrice, int discountType, String discountDesc) {
        // The progress dialog shown here is dismissed at the start of responseGameOrder when the
        // reply for gact 11 arrives.
        showProgressDialog();

        new DataRequestCreator().setRequestQT(new EvrelioCreateGameOrder(orderTitle, channelType, channelID, gameOrderNo, itemCode, itemName, unitPrice, totalPrice, voucherID, goldValue, payPrice, originalPrice, discountType, discountDesc)).setResponseListener(this).commit();
    }
}
