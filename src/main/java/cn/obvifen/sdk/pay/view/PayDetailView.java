/*
 * Base class for right-pane payment views. The constructor copies the order and looks up the list
 * entry for its payment id, createView inflates the shared detail layout and keeps references to
 * its inputs, and subclasses attach the confirm button in activityCreated. Confirming goes through
 * chargeOnConfirm, which ignores repeat clicks, shows a wait dialog and starts the subclass task.
 * The task then calls paySucceeded or payFailed, and only paySucceeded passes a result to
 * PayActivity.callback, which closes the screen.
 */
package cn.obvifen.sdk.pay.view;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.obvifen.sdk.baseview.DialogView;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.pay.ChargeAbstractView;
import cn.obvifen.sdk.pay.PayActivity;
import cn.obvifen.sdk.pay.entity.ChargeListsResult;
import cn.obvifen.sdk.pay.entity.Pay;
import cn.obvifen.sdk.pay.entity.PayCallbackInfo;
import cn.obvifen.sdk.pay.utils.PayUtil;

/**
 * 右栏: 一种支付方式的详情 (账号, 金额, 充值卡时的卡类型/面额/卡号/密码, 确认按钮); 子类在 activityCreated 里接上按钮
 */
public abstract class PayDetailView extends ChargeAbstractView {

	/** 充值卡的支付方式 id, 只有它显示卡的输入项 */
	private static final int PAYMENT_CARD = 4;

	protected PayActivity activity;
	protected Pay cppayment;
	/**
	 * Null when no list entry has this id; with duplicate ids the last match wins.
	 */
	protected ChargeListsResult chargeIntem;
	/**
	 * Set by chargeOnConfirm; subclasses close it when their task finishes.
	 */
	protected Dialog dialog;

	protected View detailConfirmBt;
	protected View cardTypeIb;
	protected View cardMoneyIb;
	protected EditText cardNumEt;
	protected EditText cardPwdEt;
	protected TextView detailCardTypeEt;
	protected TextView detailMoneyTypeEt;

	private int paymentId;
	private long lastConfirmTime = 0;

	public PayDetailView(PayActivity activity, int paymentId) {
		this.activity = activity;
		this.paymentId = paymentId;
		// Reads activity.cppayment, so the view must be created after PayActivity.onCreate has
		// run.
		this.cppayment = activity.cppayment;
		for (ChargeListsResult charge : activity.chargeLists) {
			if (charge.getPaymentId() == paymentId) {
				chargeIntem = charge;
			}
		}
	}

	public int getPaymentId() {
		return paymentId;
	}

	@Override
	public View createView() {
		View view = LayoutInflater.from(activity).inflate(
				ResUtil.getLayoutId(activity, "obvifen_pay_detail"), null);
		TextView username = (TextView) view.findViewById(ResUtil.getId(activity, "obvifen_paydetail_username"));
		username.setText(ObvifenBaseInfo.getInstance().getUserName());
		TextView money = (TextView) view.findViewById(ResUtil.getId(activity, "obvifen_paydetail_money"));
		money.setText(cppayment.getMoney() + "元");

		detailConfirmBt = view.findViewById(ResUtil.getId(activity, "obvifen_paydetail_confirm"));
		cardTypeIb = view.findViewById(ResUtil.getId(activity, "obvifen_chargecard"));
		cardMoneyIb = view.findViewById(ResUtil.getId(activity, "obvifen_cardmoney"));
		cardNumEt = (EditText) view.findViewById(ResUtil.getId(activity, "obvifen_pay_cardnumEt"));
		cardPwdEt = (EditText) view.findViewById(ResUtil.getId(activity, "obvifen_pay_cardpwdEt"));
		detailCardTypeEt = (TextView) view.findViewById(ResUtil.getId(activity, "obvifen_paydetail_cardtype"));
		detailMoneyTypeEt = (TextView) view.findViewById(ResUtil.getId(activity, "obvifen_paydetail_cardmoney"));

		View cardLayout = view.findViewById(ResUtil.getId(activity, "obvifen_pay_card_layout"));
		// The card inputs are found for every payment method but are shown only for the card
		// method.
		cardLayout.setVisibility(paymentId == PAYMENT_CARD ? View.VISIBLE : View.GONE);
		return view;
	}

	/** 金额由游戏的订单定好, 只有充值卡要选面额 (CardPayView 覆盖) */
	protected void selectAmount() {
	}

	/**
	 * 确认按钮下单 (支付宝、银联): 1.5 秒内的再次点击不算; 显示等待框, 执行 chargeTask, 统计 open
	 */
	protected void chargeOnConfirm(View v, SdkAsyncTask<?> chargeTask, String channel) {
		long time = System.currentTimeMillis();
		// E.g. clicks at 10000 ms and 11200 ms: the second is 1200 ms later and ignored, while a
		// click at 11600 ms is 1600 ms after the last accepted one and goes through.
		if (time - lastConfirmTime < 1500) {
			return;
		}
		// The time is recorded before the id check, so a click on any other view also restarts the
		// 1.5-second window.
		lastConfirmTime = time;
		if (v.getId() == ResUtil.getId(activity, "obvifen_paydetail_confirm")) {
			dialog = DialogView.showWaitingDialog(activity);
			chargeTask.execute();
			// Static flag that is set each time a charge is started here.
			ObvifenBaseInfo.isObvifenCharge = true;
			HttpReq.doStatistics(activity, "charge", "open", channel);
		}
	}

	/** 已支付: 统计 success, 把订单金额交给游戏 */
	protected void paySucceeded(String channel) {
		HttpReq.doStatistics(activity, "charge", "success", channel);
		PayCallbackInfo callback = new PayCallbackInfo();
		callback.statusCode = 0;
		callback.money = cppayment.getMoney();
		// The success text is read from string resources on each call.
		callback.desc = activity.getResources().getString(ResUtil.getStringId(activity, "obvifen_pay_success_des"));
		activity.callback(callback);
	}

	/** 未支付: 统计 fail, 提示支付失败 */
	protected void payFailed(String channel) {
		HttpReq.doStatistics(activity, "charge", "fail", channel);
		// Only a toast is shown and the screen stays open, so the user can choose again.
		showfailInfo(activity.getResources().getString(ResUtil.getStringId(activity, "obvifen_pay_fail")));
	}

	public void showfailInfo(String msg) {
		PayUtil.toast(activity, msg);
	}

	/**
	 * Returns the text as currently displayed, which may be empty until a value is chosen.
	 */
	public String getInputCardMoney() {
		return detailMoneyTypeEt.getText().toString();
	}

	public String getInputCardType() {
		return detailCardTypeEt.getText().toString();
	}
}
