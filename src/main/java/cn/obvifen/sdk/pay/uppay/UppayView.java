/*
 * UnionPay flow from the detail pane. The confirm button runs ChargeTask, whose background step
 * only fetches the server reply; the UI step parses it and, when code is 0, starts the UnionPay
 * plugin with the returned transaction number. The plugin's answer returns through
 * PayActivity.onActivityResult to payResult, which maps it to success or failure.
 */
package cn.obvifen.sdk.pay.uppay;

import android.app.Activity;
import android.view.View;

import cn.obvifen.sdk.baseview.DialogView;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.pay.PayActivity;
import cn.obvifen.sdk.pay.view.PayDetailView;

import com.unionpay.UPPayAssistEx;

import java.util.Map;

import org.json.JSONObject;

/**
 * 银联支付: 确认后向服务器下单 (uppay_charge, message 为交易流水号 tn), 交给银联控件;
 * 控件的结果经 PayActivity.onActivityResult 到 payResult
 */
public class UppayView extends PayDetailView implements View.OnClickListener {

	/** 银联控件的正式环境 */
	private static final String UPPAY_MODE = "00";

	public UppayView(PayActivity activity, int paymentId) {
		super(activity, paymentId);
	}

	@Override
	public void activityCreated() {
		detailConfirmBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		chargeOnConfirm(v, new ChargeTask(), "uppay");
	}

	/**
	 * 银联控件的结果: "success" 为支付成功, "fail"/"cancel" 为未支付
	 */
	public void payResult(String status) {
		// equalsIgnoreCase accepts a null argument, so a missing pay_result counts as failure.
		if ("success".equalsIgnoreCase(status)) {
			paySucceeded("uppay");
		} else {
			payFailed("uppay");
		}
	}

	class ChargeTask extends SdkAsyncTask<String> {
		@Override
		protected String doInBackground() {
			Map<String, String> params = ObvifenBaseInfo.getInstance().buildCommonPayParams(cppayment.getMoney(),
					cppayment.getItem_desc(), cppayment.getExt(), "uppay_charge", activity);
			// Null parameters skip the request and return null.
			return params == null ? null : HttpReq.doPayRequest(params);
		}

		@Override
		protected void onPostExecute(String resultstr) {
			DialogView.cancelDialog(dialog);
			try {
				// A null or non-JSON reply throws here, and the flow ends in payFailed.
				JSONObject js = new JSONObject(resultstr);
				if (js.getInt("code") == 0) {
					UPPayAssistEx.startPay(activity, null, null, js.getString("message"), UPPAY_MODE);
					// Returning here skips payFailed; the outcome arrives later through payResult.
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			payFailed("uppay");
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		public Activity getOwnerActivity() {
			return activity;
		}
	}
}
