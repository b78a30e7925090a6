/*
 * Lets the user pick a payment channel from a grid, asks the server to create an order for it, and
 * hands the returned pay data to the payment integration that the order's provider ID selects.
 * Results come back along several routes: network responses through onResponseSuccess and
 * onResponseError, activity results, a local broadcast receiver for the package-prefixed
 * _PAYMENT_WECHAT_ actions, and status checks that onResume starts while isPaying or isWeiPay is
 * set. Each success outcome handled here ends in rechargeSuccess, which posts the switch to the
 * success page on mHandler. For that reason onDestroy unregisters the receiver and clears the
 * handler's pending callbacks.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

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
import com.ulopay.android.h5_library.manager.CheckOderManager;
import com.ulopay.android.h5_library.manager.WebViewManager;
import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.adapter.RechargeMethodAdapter;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.data.DataRequestCreator;
import com.evrelio.android.sdk.data.EvrelioCreateOrder;
import com.evrelio.android.sdk.data.EvrelioPayTrade;
import com.evrelio.android.sdk.entity.BaseEntity;
import com.evrelio.android.sdk.entity.ChannelInfoEntity;
import com.evrelio.android.sdk.entity.CreateOrderEntity;
import com.evrelio.android.sdk.entity.OrderResultEntity;
import com.evrelio.android.sdk.pay.AlipayHelper;
import com.evrelio.android.sdk.pay.OnPayListener;
import com.evrelio.android.sdk.utils.ResUtils;
import com.evrelio.android.sdk.utils.WeiXinPayUntils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 充值方式Fragment
 *
 */
public class EvrelioRechargeMethodFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Bundle keys shared by newInstance and obtainParams. Both must use the same names, or the
     * arguments read back as Bundle defaults: 0 for the ints and null for the list.
     */
    private static final String KEY_PAY_PRICE = "KEY_PAY_PRICE";
    private static final String KEY_RECHARGE_ID = "KEY_RECHARGE_ID";
    private static final String KEY_PAY_CHANNEL_INFO = "KEY_PAY_CHANNEL_INFO";
    private GridView mGvMethodList;
    private RechargeMethodAdapter mAdapter;
    private int mRechargeId;
    /**
     * Decides the order type in onItemClick. A zero price sends rechargeMethod 0 with mRechargeId
     * as the product. Any other value is itself sent as the product argument, with rechargeMethod
     * 1.
     */
    private int mPayPrice;
    // 支付渠道数据
    private ArrayList<ChannelInfoEntity> mChannelList;
    // 交易编号
    private String mTradeNo;

    /**
     * Puts the channel list into the arguments as a parcelable list, next to the ID and price, so
     * obtainParams can restore all three from the Bundle.
     */
    public static EvrelioRechargeMethodFragment newInstance(int rechargeID, int payPrice, ArrayList<ChannelInfoEntity> list) {
        Bundle args = new Bundle();
        args.putInt(KEY_RECHARGE_ID, rechargeID);
        args.putInt(KEY_PAY_PRICE, payPrice);
        args.putParcelableArrayList(KEY_PAY_CHANNEL_INFO, list);
        EvrelioRechargeMethodFragment fragment = new EvrelioRechargeMethodFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取传入参数
        obtainParams();
        // The action names are prefixed with the host package name. mPayReceiver rebuilds the same
        // three strings to tell the actions apart.
        String packageName = Evrelio.getInstance().getPackageName();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(packageName.concat("_PAYMENT_WECHAT_SUCCESS"));
        intentFilter.addAction(packageName.concat("_PAYMENT_WECHAT_CANCLE"));
        intentFilter.addAction(packageName.concat("_PAYMENT_WECHAT_FAIL"));
        // mPayReceiver is a field initializer, so it already exists here even though it is
        // declared at the bottom of the class. It is registered with the application context's
        // LocalBroadcastManager and removed again in onDestroy.
        LocalBroadcastManager.getInstance(EvrelioApplication.getInstance()).registerReceiver(mPayReceiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getLayoutId("evrelio_frag_recharge_method"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 初始化UI
        initUI();
        // Registers mHandler with PayHandlerManager under key 9. mHandler is created at
        // construction, so it is non-null by this point.
        PayHandlerManager.registerHandler(9, mHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in onCreate. Removing all queued callbacks
        // drops any pending rechargeSuccess post, so the success page is not started after
        // destruction.
        if (Helper.isNotNull(mPayReceiver)) {
            LocalBroadcastManager.getInstance(EvrelioApplication.getInstance()).unregisterReceiver(mPayReceiver);
        }
        if (Helper.isNotNull(mHandler)) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public String setPagerTitle() {
        return ResUtils.getString("evrelio_title_recharge_method");
    }

    @Override
    public boolean onResponseSuccess(int gact, String response, Object... objects) {
        // gact 15 is treated as the trade-status query result and gact 16 as the order-creation
        // result. Other codes fall through to the base class unchanged.
        switch (gact) {
            case 15:
                // 轮询订单支付结果
                responsePayTrade(response);
                break;
            case 16:
                // 创建订单
                responseCreateOrder(response);
                break;
            default:
                break;
        }
        return super.onResponseSuccess(gact, response, objects);
    }

    @Override
    public boolean onResponseError(int gact, String response, VolleyError error, Object... objects) {
        // The progress dialog is dismissed for every failed request. Only a failed gact 15 also
        // shows the failure toast.
        dismissProgressDialog();
        if (gact == 15) {
            showShortToast(ResUtils.getString("evrelio_toast_recharge_fail"));
        }
        return super.onResponseError(gact, response, error, objects);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Both branches go through the permission check in requestCreateOrderTask before any order
        // is sent. The channel's type and ID are passed along unchanged.
        ChannelInfoEntity channelInfoEntity = mAdapter.getItem(position);
        if (Helper.isNotNull(channelInfoEntity)) {
            if (mPayPrice == 0) {
                // 本地渠道
                requestCreateOrderTask(0, mRechargeId, channelInfoEntity.getChannelType(), channelInfoEntity.getChannelID());
            } else {
                // 第三方渠道
                requestCreateOrderTask(1, mPayPrice, channelInfoEntity.getChannelType(), channelInfoEntity.getChannelID());
            }
        }
    }

    // 调用SDK需要在此回调方法写入相应处理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1001 is the request code used by payForSmcpay. With result code 1002 the outcome is read
        // from the returnValue extra. TransStatus sorts it into success or failure, and any other
        // value counts as a cancel.
        if (requestCode == 1001 && resultCode == 1002) {
            String returnValue = data.getStringExtra("returnValue");
            if (TransStatus.isSuccess(returnValue)) {
                rechargeSuccess();
            } else if (TransStatus.isFailed(returnValue)) {
                showShortToast(ResUtils.getString("evrelio_toast_recharge_fail"));
            } else {
                showShortToast(ResUtils.getString("evrelio_toast_recharge_cancle"));
            }
        } else {
            // Any other result that carries data is read through its resultCode extra. Only a
            // case-insensitive "success" counts as paid. Everything else, including an empty or
            // missing code, shows the not-paid toast.
            if (data != null) {
                //结果关键字
                String respCode = data.getExtras().getString("resultCode");
                if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {

                    rechargeSuccess();
                    Toast.makeText(mActivity, "支付成功", Toast.LENGTH_LONG).show();
                } else {

                    Toast.makeText(mActivity, "未支付", Toast.LENGTH_LONG).show();

                }
            }
        }
    }

    // 微信支付：轮询相关参数
    private boolean isPaying = false;
    /**
     * isWeiPay is set by payForWX and cleared only when a trade query reports status 1. prepay_id
     * and prepay_url are filled by payForULopay and used by the state check in onResume.
     */
    private boolean isWeiPay = false;
    private String prepay_id;
    private String prepay_url;

    /**
     * Bound to the looper of the thread that constructs the fragment. rechargeSuccess posts to it,
     * and onDestroy clears it.
     */
    private Handler mHandler = new Handler();

    /**
     * 初始化UI层
     */
    private void initUI() {
        mGvMethodList = findView(ResUtils.getIdentifier("evrelio_gv_recharge_method_list"));
        // 根据横屏竖屏设置显示列数
        int screenOrientation = Evrelio.getInstance().getScreenOrientation();
        // Any orientation other than the two portrait constants gets six columns. For example,
        // SCREEN_ORIENTATION_LANDSCAPE gives 6 and SCREEN_ORIENTATION_PORTRAIT gives 3.
        if (screenOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT &&
                screenOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            mGvMethodList.setNumColumns(6);
        } else {
            mGvMethodList.setNumColumns(3);
        }
        mAdapter = new RechargeMethodAdapter(EvrelioApplication.getInstance());
        mGvMethodList.setAdapter(mAdapter);
        // mChannelList was read in onCreate, which runs before onViewCreated. The list from the
        // arguments is therefore available when the adapter is filled.
        mAdapter.addHead(mChannelList);
        mGvMethodList.setOnItemClickListener(this);
    }

    /**
     * 获取传入参数
     */
    private void obtainParams() {
        Bundle bundle = getArguments();
        // Without arguments the fields keep their defaults: 0 for the ID and price, and null for
        // the channel list.
        if (Helper.isNotNull(bundle)) {
            mRechargeId = bundle.getInt(KEY_RECHARGE_ID);
            mPayPrice = bundle.getInt(KEY_PAY_PRICE);
            mChannelList = bundle.getParcelableArrayList(KEY_PAY_CHANNEL_INFO);
        }
    }

    /**
     * 处理 -- 轮询订单支付结果
     */
    private void responsePayTrade(String response) {
        BaseEntity<OrderResultEntity> baseEntity = JsonHelper.fromJson(response,
                new TypeToken<BaseEntity<OrderResultEntity>>() {
                }.getType());
        OrderResultEntity orderRsult = baseEntity.getData();
        String resultCode = baseEntity.getResultCode();
        String resultMessage = baseEntity.getResultMessage();
        // Only resultCode "0" is acted on. tradeStatus 0 shows the cancel toast. Status 1 clears
        // isWeiPay, so later resumes stop querying, and then shows success. Any other status is
        // ignored and leaves isWeiPay set, so the query repeats on the next resume.
        if ("0".equals(resultCode)) {
            if (orderRsult.getTradeStatus() == 0) {
                showShortToast(ResUtils.getString("evrelio_toast_recharge_cancle"));
            } else if (orderRsult.getTradeStatus() == 1) {
                // 充值成功
                isWeiPay = false;
                rechargeSuccess();
            }
        }
    }

    /**
     * 处理 -- 请求 创建订单
     */
    private void responseCreateOrder(String response) {
        // Dismissed first, so the dialog opened by requestCreateOrder closes whatever the result
        // code turns out to be.
        dismissProgressDialog();
        BaseEntity<CreateOrderEntity> baseEntity = JsonHelper.fromJson(response,
                new TypeToken<BaseEntity<CreateOrderEntity>>() {
                }.getType());
        String resultCode = baseEntity.getResultCode();
        String resultMessage = baseEntity.getResultMessage();
        // PayBank means the order must be paid through an external provider, and the provider ID
        // picks the method. IDs other than 1, 4, 5, 6, 8 and 9 do nothing, and so does a null data
        // object.
        if ("PayBank".equals(resultCode)) {
            CreateOrderEntity createOrderEntity = baseEntity.getData();
            if (Helper.isNotNull(createOrderEntity)) {
                int providerId = createOrderEntity.getProviderID();
                switch (providerId) {
                    case 1:
                        payForAlipayOfficial(createOrderEntity);
                        break;
                    case 4:
                        payForYeepay(createOrderEntity);
                        break;
                    case 5:
                        payForCiticpay(createOrderEntity);
                        break;
                    case 6:
                        payForSmcpay(createOrderEntity);
                        break;
                    case 8:
                        payForULopay(createOrderEntity);
                        break;
                    case 9:
                        payForWX(createOrderEntity);
                        break;
                }
            }
        } else if ("PayMessage".equals(resultCode)) {
            // 本地充值功能

        } else if ("PayError ".equals(resultCode)) {
            // 充值失败
            showShortToast(resultMessage);
        } else if ("ReLogin".equals(resultCode)) {
            // 重新登录状态
            showShortToast(resultMessage);
            // The server message is shown first, then the session is logged out and the login page
            // is opened, in that order.
            logout();
            goLogin();
        } else {
            // 充值失败
            showShortToast(resultMessage);
        }
    }

    /**
     * 微信支付
     *
     * @param createOrderEntity
     */
    private void payForWX(CreateOrderEntity createOrderEntity) {
        // Here the pay data arrives as a Gson LinkedTreeMap rather than a string. The merchant
        // number is kept in mTradeNo for the trade query that onResume sends while isWeiPay is
        // true.
        LinkedTreeMap<String, String> payData = (LinkedTreeMap<String, String>) createOrderEntity.getPayData();

        // 交易编号
        mTradeNo = createOrderEntity.getMerchantNo();

        // 微信扫码支付
        new WeiXinPayUntils(getActivity(), true).showWeiXinView(payData.get("Weburl"));
        isWeiPay = true;
    }

    /**
     * ULOPAY 利美付
     *
     * @param createOrderEntity
     */
    private void payForULopay(CreateOrderEntity createOrderEntity) {
        try {
            // Here the pay data is a JSON string. getString throws JSONException if any of the
            // seven keys is missing; the exception is only printed, and isPaying is not set.
            JSONObject dataJson = new JSONObject((String) createOrderEntity.getPayData());
            String mResult_code = dataJson.getString("result_code");
            String mPrepay_url = dataJson.getString("prepay_url");
            String mMch_id = dataJson.getString("mch_id");
            String mTrade_type = dataJson.getString("trade_type");
            String mReturn_code = dataJson.getString("return_code");
            String mSign = dataJson.getString("sign");
            String mPrepay_id = dataJson.getString("prepay_id");
            // Goes on only when both return_code and result_code equal SUCCESS in any letter case
            // and prepay_id is non-empty. The URL gets "&type=android" appended, so for example
            // ".../pay?id=7" becomes ".../pay?id=7&type=android".
            if ("SUCCESS".equalsIgnoreCase(mReturn_code) && "SUCCESS".equalsIgnoreCase(mResult_code)) {
                if (!TextUtils.isEmpty(mPrepay_id)) {
                    prepay_id = mPrepay_id;
                    prepay_url = mPrepay_url + "&type=android";
                    new WebViewManager(getActivity(), true).showWeiXinView(prepay_url);
                    isPaying = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 微信支付状态查询
        if (isPaying) {
            CheckOderManager checkOderManager = new CheckOderManager();
            checkOderManager.checkState(getActivity(), prepay_url, prepay_id, new CheckOderManager.QueryPayListener() {
                @Override
                public void getPayState(String PayState) {
                    // SUCCESS leads to the success page. NOTPAY and CLOSED show the cancel toast.
                    // PAYERROR and any unknown state show the failure toast.
                    if ("SUCCESS".equalsIgnoreCase(PayState)) {
                        rechargeSuccess();
                    } else if ("NOTPAY".equalsIgnoreCase(PayState)) {
                        showShortToast(ResUtils.getString("evrelio_toast_recharge_cancle"));
                    } else if ("CLOSED".equalsIgnoreCase(PayState)) {
                        showShortToast(ResUtils.getString("evrelio_toast_recharge_cancle"));
                    } else if ("PAYERROR".equalsIgnoreCase(PayState)) {
                        showShortToast(ResUtils.getString("evrelio_toast_recharge_fail"));
                    } else {
                        showShortToast(ResUtils.getString("evrelio_toast_recharge_fail"));
                    }
                    isPaying = false;
                }
            });
        }
        // While isWeiPay holds, each resume sends a trade query for mTradeNo. The reply reaches
        // responsePayTrade through onResponseSuccess.
        if (isWeiPay) {
            new DataRequestCreator()
                    .setRequestQT(new EvrelioPayTrade(mTradeNo))
                    .setResponseListener(this)
                    .commit();
        }
    }

    /**
     * 支付宝
     *
     * @param createOrderEntity
     */
    private void payForAlipayOfficial(CreateOrderEntity createOrderEntity) {
        String payData = (String) createOrderEntity.getPayData();
        // An empty order string skips payment and leaves the user on this page with no message.
        if (Helper.isNotEmpty(payData)) {
            // 支付宝官方进行充值操作
            showProgressDialog();
            new AlipayHelper()
                    .pay(mActivity, payData, new OnPayListener() {
                        @Override
                        public void onPaySuccess() {
                            dismissProgressDialog();
                            rechargeSuccess();
                        }

                        @Override
                        public void onPayFail(String resultCode, String msg) {
                            dismissProgressDialog();
                            // for example: 操作失败（失败原因如下：操作失败(401)）
                            int index = msg.indexOf("(");
                            showShortToast(index >= 0 ? msg.substring(0, index) : msg);
                        }
                    });
        }
    }

    /**
     * 易宝支付
     */
    private void payForYeepay(CreateOrderEntity createOrderEntity) {
        String payData = (String) createOrderEntity.getPayData();
        if (Helper.isNotEmpty(payData)) {
            // Opens the web fragment with a title and the pay data string. What happens after
            // payment is up to that fragment.
            start(EvrelioRechargeWebFragment.newInstance("收银台", payData));
        }
    }

    /**
     * 中信支付
     */
    private void payForCiticpay(CreateOrderEntity createOrderEntity) {
        LinkedTreeMap<String, String> payData = (LinkedTreeMap<String, String>) createOrderEntity.getPayData();
        // Only TokenID and Services are passed on, as the token ID and trade type. A null or empty
        // map launches nothing.
        if (Helper.isNotEmpty(payData)) {
            RequestMsg msg = new RequestMsg();
            msg.setTokenId(payData.get("TokenID"));
            msg.setTradeType(payData.get("Services"));
            PayPlugin.unifiedH5Pay(mActivity, msg);
        }
    }

    /**
     * 盛付通
     */
    private void payForSmcpay(CreateOrderEntity createOrderEntity) {
        LinkedTreeMap<String, String> payData = (LinkedTreeMap<String, String>) createOrderEntity.getPayData();
        if (Helper.isNotEmpty(payData)) {
            // Copies each listed key one-to-one into the order JSON. A key missing from the map
            // yields null, and JSONObject.put then leaves that key out.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("signMsg", payData.get("signMsg"));
                jsonObject.put("outMemberRegistIP", payData.get("outMemberRegistIP"));
                jsonObject.put("outMemberMobile", payData.get("outMemberMobile"));
                jsonObject.put("outMemberVerifyStatus", payData.get("outMemberVerifyStatus"));
                jsonObject.put("merchantNo", payData.get("merchantNo"));
                jsonObject.put("merchantOrderNo", payData.get("merchantOrderNo"));
                jsonObject.put("outMemberId", payData.get("outMemberId"));
                jsonObject.put("outMemberName", payData.get("outMemberName"));
                jsonObject.put("outMemberRegistTime", payData.get("outMemberRegistTime"));
                jsonObject.put("notifyUrl", payData.get("notifyUrl"));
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
            Intent in = new Intent();
            in.putExtra("orderInfo", jsonObject.toString());
            in.putExtra("stage", Stage.PROD.toString()); //现网版本
            in.putExtra("isDebug", true);
            in.setClass(mActivity, ExpressSmcClientActivity.class);
            // Request code 1001 is what onActivityResult matches before it reads the returnValue
            // extra.
            startActivityForResult(in, 1001);
        }
    }

    /**
     * 请求 创建充值订单 任务
     */
    @AfterPermissionGranted(120)
    private void requestCreateOrderTask(int rechargeMethod, int productId, int paychannletype, int paychannleId) {
        // READ_PHONE_STATE must be granted before any order is created. Without it, the permission
        // is requested with code 120, the same code as the annotation, and no order is sent on
        // this call.
        if (EasyPermissions.hasPermissions(EvrelioApplication.getInstance(), Manifest.permission.READ_PHONE_STATE)) {
            // 有权限，请求接口
            requestCreateOrder(rechargeMethod, productId, paychannletype, paychannleId);
        } else {
            // 申请权限
            EasyPermissions.requestPermissions(this,
                    ResUtils.getString("evrelio_permission_read_phone_state"),
                    120,
                    Manifest.permission.READ_PHONE_STATE);
        }
    }

    /**
     * 请求 创建充值订单
     *
     * @param rechargeMethod 本地（游米）/ 第三方（云支付）
     * @param productId      充值产品id
     * @param paychannletype 充值的渠道类型
     * @param paychannleId   充值的渠道id
     */
    private void requestCreateOrder(int rechargeMethod, int productId, int paychannletype, int paychannleId) {
        // Shows the dialog that responseCreateOrder or onResponseError dismisses. The response
        // comes back to this fragment through its response listener methods.
        showProgressDialog();
        new DataRequestCreator()
                .setRequestQT(new EvrelioCreateOrder(rechargeMethod, productId, paychannletype, paychannleId))
                .setResponseListener(this)
                .commit();
    }

    /**
     * 充值成功的动作：延时显示充值成功页面
     */
    private void rechargeSuccess() {
        // Waits 500 ms before switching to the success page. Each call posts its own switch, and
        // any posts still pending are removed in onDestroy.
        if (Helper.isNotNull(mHandler)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    start(EvrelioRechargeSuccessFragment.newInstance());
                }
            }, 500);
        }
    }

    //**********************************************************************************************
    private BroadcastReceiver mPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares the action against the same prefixed strings registered in onCreate. Any
            // other action, or a null intent, is ignored.
            if (!Helper.isNull(intent)) {
                String action = intent.getAction();
                String packageName = Evrelio.getInstance().getPackageName();
                // 充值成功
                if (packageName.concat("_PAYMENT_WECHAT_SUCCESS").equals(action)) {
                    rechargeSuccess();
                } else
                    // 充值失败
                    if (packageName.concat("_PAYMENT_WECHAT_FAIL").equals(action)) {
                        showShortToast(ResUtils.getString("evrelio_toast_recharge_fail"));
                    } else
                        // 充值取消
                        if (packageName.concat("_PAYMENT_WECHAT_CANCLE").equals(action)) {
                            showShortToast(ResUtils.getString("evrelio_toast_recharge_cancle"));
                        }
            }
        }
    };
}
