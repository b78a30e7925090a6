/*
 * Takes a prepaid card's number, password, face value and carrier from a payment detail screen,
 * sends them off the UI thread as a card-pay request, and reports the outcome to the hosting
 * payment activity. A confirm click validates the two text fields, opens a waiting dialog and
 * starts ChargeCardTask. Its background step builds and posts the parameters, and can upload a
 * masked copy for logging. Its post step closes the dialog and maps the JSON "message" code to a
 * success callback or a failure toast. CarThread and the Handler build a ChargeResult from the
 * shared orderId and paymentId. They either call back success or show a failure.
 */
package cn.obvifen.sdk.pay.card;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.QdUploadLogManager;
import cn.obvifen.sdk.baseview.DialogView;
import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.common.utils.StringUtils;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.login.utils.Req;
import cn.obvifen.sdk.pay.PayActivity;
import cn.obvifen.sdk.pay.entity.ChargeResult;
import cn.obvifen.sdk.pay.entity.Pay;
import cn.obvifen.sdk.pay.entity.PayCallbackInfo;
import cn.obvifen.sdk.pay.utils.PayResultReturnThread;
import cn.obvifen.sdk.pay.utils.PayUtil;
import cn.obvifen.sdk.pay.view.AmountDialogHelper;
import cn.obvifen.sdk.pay.view.PayDetailView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡支付界面
 * 
 */
public class CardPayView extends PayDetailView implements View.OnClickListener {
	/**
	 * Each text is shown for the numeric message code of the same case in onPostExecute. The case
	 * labels, not the constant names, decide which text appears.
	 */
	private static String RESULT_CODE_101 = "md5 验证失败 ";
	private static String RESULT_CODE_102 = "订单号重复 ";
	private static String RESULT_CODE_103 = "恶意用户  ";
	private static String RESULT_CODE_104 = "序列号，密码简单验证失败或之前曾提交过的卡密已验证失败 ";
	private static String RESULT_CODE_105 = "密码正在处理中  ";
	private static String RESULT_CODE_106 = "系统繁忙，暂停提交  ";
	private static String RESULT_CODE_107 = "多次充值时卡内余额不足 ";
	private static String RESULT_CODE_109 = "des 解密失败  ";
	private static String RESULT_CODE_908 = "该笔订单已经处理完成 （订单状态已经为确定的状态： 成功 或者失败） ";
	private static String RESULT_CODE_911 = "订单号，不符合规范 ";
	private static String RESULT_CODE_912 = "非法订单 ";
	private static String RESULT_CODE_913 = "该地方卡暂时不支持  ";
	private static String RESULT_CODE_914 = "金额非法  ";
	private static String RESULT_CODE_915 = "卡面额非法 ";
	private static String RESULT_CODE_916 = "商户不支持该充值卡 ";
	private static String RESULT_CODE_917 = "参数格式不正确  ";
	private static String RESULT_CODE_0 = "网络连接失败 ";
	private static String RESULT_CODE_108 = "md5 验证失败 ";

	/**
	 * Shared waiting dialog: onClick opens it, and onPostExecute or CarThread's posted runnable
	 * closes it.
	 */
	private Dialog dialog;

	public CardPayView(PayActivity act, int paymentId) {
		super(act,paymentId);
	}

	@Override
	public void activityCreated() {
		// Listeners are attached here, so clicks reach onClick only after the hosting activity
		// reports creation.
		initView();
	}

	private String orderId;
	/**
	 * orderId and pay are read whenever a ChargeResult is built or reported.
	 */
	private Pay pay;

	private void initView() {
		detailConfirmBt.setOnClickListener(this);
		cardTypeIb.setOnClickListener(this);
		cardMoneyIb.setOnClickListener(this);
		cardNumEt.setHint(activity.getResources().getString(
				ResUtil.getStringId(activity, "obvifen_pay_cardnumhint")));
		cardPwdEt.setHint(activity.getResources().getString(
				ResUtil.getStringId(activity, "obvifen_pay_cardpwdhint")));
	}

	/**
	 * Time of the last accepted click. A click at 11200 ms after one accepted at 10000 ms is
	 * ignored and leaves this at 10000, so a click at 11500 passes.
	 */
	private long lasttime = 0;

	@Override
	public void onClick(View v) {
		long time = System.currentTimeMillis();
		// 防止重复点击
		if (time - lasttime >= 1500) {
			lasttime = time;
			int vid = v.getId();
			if (vid == ResUtil.getId(activity, "obvifen_paydetail_confirm")) {
				// The task, flag and open statistic happen only after both fields pass checkNum.
				if(checkNum()){
				
					dialog = DialogView.showWaitingDialog(activity);
					// Strings are read at click time, so editing the fields during the request
					// does not change this submission.
					new ChargeCardTask(getInputCardNum(),getInputCardPassward(), getInputCardMoney(), getInputCardType()).execute();
					// The flag is set as soon as the request starts, before any result is known.
					ObvifenBaseInfo.isObvifenCharge=true;
					HttpReq.doStatistics(activity, "charge", "open", "cardpay");
				}
			} else if (vid == ResUtil.getId(activity, "obvifen_chargecard")) {
				selectCardType();
			} else if (vid == ResUtil.getId(activity, "obvifen_cardmoney")) {
				selectAmount();
			}
		}
	}

	private String getInputCardNum() {
		return cardNumEt.getText().toString();
	}

	private String getInputCardPassward() {
		return cardPwdEt.getText().toString();
	}

	/**
	 * Checks the number before the password and toasts only for the first empty field. Text made
	 * only of spaces passes, because TextUtils.isEmpty tests length alone.
	 */
	public boolean checkNum() {
		boolean isOk = false;
	    if (TextUtils.isEmpty(getInputCardNum())) {
			PayUtil.toast(
					activity,
					activity.getResources().getString(
							ResUtil.getStringId(activity, "obvifen_pay_cardnum_not_null")));
		}else if(TextUtils.isEmpty(getInputCardPassward())){
			PayUtil.toast(
					activity,
					activity.getResources().getString(
							ResUtil.getStringId(activity, "obvifen_pay_cardpwd_not_null")));
		}else{
			isOk = true;
		}
		return isOk;
	}

	protected void selectCardType() {
		List<String> list = new ArrayList<String>();
		list.add("电信");
		list.add("联通");
		// The three carriers go to the same picker helper used for amounts, bound to
		// detailCardTypeEt.
		list.add("移动");
		AmountDialogHelper dlg = new AmountDialogHelper(activity, list,
				detailCardTypeEt);
		dlg.show();
	}

	@Override
	protected void selectAmount() {
		List<String> list = new ArrayList<String>();
		// Face values become strings for the picker, e.g. 10 becomes "10".
		int[] moneyArray = { 10, 20, 30, 50, 100, 300, 500 };
		for (int money : moneyArray) {
			list.add(money + "");
		}
		AmountDialogHelper dlg = new AmountDialogHelper(activity, list,
				detailMoneyTypeEt);
		dlg.show();
	}

	/**
	 * Fetches the given path on its own thread, then posts the result handling to carHandler so
	 * the dialog and toasts are touched on carHandler's thread.
	 */
	class CarThread extends Thread {
		String path;

		public CarThread(String path) {
			this.path = path;
		}

		@Override
		public void run() {
			try {
				final List<String> list = Req.getInstance(activity).URLGet(path);
				carHandler.post(new Runnable() {

					@Override
					public void run() {
						DialogView.cancelDialog(dialog);
						ChargeResult chargeResult = new ChargeResult();
						chargeResult.setOrderId(orderId);
						chargeResult.setPaymentId(chargeIntem.getPaymentId());
						if (list != null && list.size() > 0) {
							chargeResult.setDesc(list.toString());
							// The code is cut from the list's toString() between "r1_Code=" and
							// ",". Only exactly "1" counts as success.
							String reCode = StringUtils.substringStatusStr(list.toString(), "r1_Code=", ",");
							chargeResult.setResultCode(reCode);
							if ("1".equals(reCode)) {

								chargeResult.setStatusCode("0");
								PayCallbackInfo callback = new PayCallbackInfo();
								callback.statusCode=0;
								callback.money=cppayment.getMoney();
								callback.desc=activity.getResources().getString(ResUtil.getStringId(activity, "obvifen_pay_success_des"));
								activity.callback(callback);
							}else{
								chargeResult.setStatusCode("-1");
								PayUtil.toast(
										activity,
										activity.getResources().getString(
												ResUtil.getStringId(activity, "obvifen_pay_card_sumit_fail")));
							}
						} else {
							chargeResult.setStatusCode("-1");

							PayUtil.toast(
									activity,
									activity.getResources().getString(
											ResUtil.getStringId(activity, "obvifen_pay_card_sumit_fail")));
						}
						// The result is reported in every branch, success or failure.
						new PayResultReturnThread(activity,pay,chargeResult).start();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 点卡充值任务
	 */
	class ChargeCardTask extends SdkAsyncTask<String> {

		/**
		 * sn and code also serve as the strings masked in paramsForLog.
		 */
		String sn = "";
		String code = "";
		String money = "";
		String type = "";

		public ChargeCardTask(String sn, String code, String money, String type) {
			this.sn = sn;
			this.code = code;
			this.money = money;
			this.type = type;
		}

		@Override
		protected void onCancelled() {

		}
		@Override
		protected String doInBackground() {
			// 调SDK服务充值
			Map<String, String> params = ObvifenBaseInfo.getInstance().buildCardPayParams(activity,
					sn, code,money, type,cppayment.getMoney(),cppayment.getItem_desc(),cppayment.getExt());
			String resultstr = null;
			// With no parameters the method returns null, which onPostExecute treats like an empty
			// reply.
			if (params != null) {
				resultstr = HttpReq.doPayRequest(params);
				Logger.e("cardpay 订单", resultstr + "");
				// A null reply becomes "" so the log upload always gets a string. onPostExecute
				// treats "" and null alike.
				if (resultstr == null) {
					resultstr = "";
				}
				// The upload runs only when the log switch is exactly "1".
				if (QdSdkManager.open_log.equals("1")) {
					// 上传日志
					QdUploadLogManager.Upload(activity, paramsForLog(params), resultstr, "szf_charge");
				}
			}
			return resultstr;
		}

		/**
		 * Works on a copy so the request map stays unchanged, keeping its iteration order. The
		 * password is replaced first, then the serial. E.g. "sn=123&pwd=456" with sn "123" and
		 * code "456" becomes "sn=***&pwd=***". Empty values are skipped because replacing "" would
		 * insert the mask between every character.
		 */
		private String paramsForLog(Map<String, String> params) {
			Map<String, String> copy = new LinkedHashMap<String, String>(params);
			for (Map.Entry<String, String> entry : copy.entrySet()) {
				String value = entry.getValue();
				if (value == null) {
					continue;
				}
				if (!TextUtils.isEmpty(code)) {
					value = value.replace(code, "***");
				}
				if (!TextUtils.isEmpty(sn)) {
					value = value.replace(sn, "***");
				}
				entry.setValue(value);
			}
			return copy.toString();
		}

		@Override
		protected void onPostExecute(String resultstr) {
			DialogView.cancelDialog(dialog);
			// A null or empty reply records a failure statistic without showing a toast.
			if (resultstr != null && !"".equals(resultstr)) {
				JSONObject js;
				try {
					js = new JSONObject(resultstr);
					if (js != null) {
						// A reply that is not JSON, or whose "message" is missing or not an int,
						// throws into the catch below. The user then gets no toast.
						int msg = js.getInt("message");
						String failStr = "未知错误!";
						switch (msg) {
						// Code 200 means the request was accepted, not completed, hence the
						// "submitted, under review" description. The early return skips the
						// failure toast and failure statistic.
						case 200:// 充值申请成功
							PayCallbackInfo callback = new PayCallbackInfo();
							callback.statusCode=0;
							callback.money=cppayment.getMoney();
							callback.desc="订单已提交，审核中";
							activity.callback(callback);
							HttpReq.doStatistics(activity, "charge", "success", "cardpay");
							return;
						case 101:
							failStr = (RESULT_CODE_101);
							break;
						case 102:
							failStr = (RESULT_CODE_102);
							break;
						case 103:
							failStr = (RESULT_CODE_103);
							break;
						case 104:
							failStr = (RESULT_CODE_104);
							break;
						case 0:
							failStr = (RESULT_CODE_0);
							break;
						case 105:
							failStr = (RESULT_CODE_105);
							break;
						case 106:
							failStr = (RESULT_CODE_106);
							break;
						case 107:
							failStr = (RESULT_CODE_107);
							break;
						case 109:
							failStr = (RESULT_CODE_109);
							break;
						case 908:
							failStr = (RESULT_CODE_908);
							break;
						case 911:
							failStr = (RESULT_CODE_911);
							break;
						case 912:
							failStr = (RESULT_CODE_912);
							break;

						case 913:
							failStr = (RESULT_CODE_913);
							break;
						case 914:
							failStr = (RESULT_CODE_914);
							break;
						case 915:
							failStr = (RESULT_CODE_915);
							break;
						case 916:
							failStr = (RESULT_CODE_916);
							break;
						case 917:
							failStr = (RESULT_CODE_917);
							break;
						}
						// A code matching no case keeps the default unknown-error text.
						PayUtil.toast(activity, failStr);
						HttpReq.doStatistics(activity, "charge", "fail", "cardpay");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					HttpReq.doStatistics(activity, "charge", "fail", "cardpay");
				}
			} else {
				HttpReq.doStatistics(activity, "charge", "fail", "cardpay");
			}

		}
		@Override
		public Activity getOwnerActivity() {
			// Supplies the hosting activity to the task base class.
			return activity;
		}
	}



	/**
	 * Expects msg.obj to be non-null. Only "success", in any letter case, leads to the success
	 * callback. Unlike CarThread, this path does not start PayResultReturnThread.
	 */
	private Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ChargeResult chargeResult = new ChargeResult();
			chargeResult.setOrderId(orderId);
			chargeResult.setPaymentId(chargeIntem.getPaymentId());
			String des = msg.obj.toString();
			chargeResult.setDesc(des);
			if (des.equalsIgnoreCase("success")) {
				chargeResult.setStatusCode("0");
				PayCallbackInfo callback = new PayCallbackInfo();
				callback.statusCode=0;
				callback.money=cppayment.getMoney();
				callback.desc=activity.getResources().getString(ResUtil.getStringId(activity, "obvifen_pay_success_des"));
				activity.callback(callback);
			}else{
				chargeResult.setStatusCode("-1");
				showfailInfo(activity.getResources().getString(
						ResUtil.getStringId(activity, "obvifen_pay_fail")));
			}	
		}
	};

	/**
	 * Created with the view, so it binds to the looper of the thread that constructs this object.
	 */
	Handler carHandler = new Handler();

}
