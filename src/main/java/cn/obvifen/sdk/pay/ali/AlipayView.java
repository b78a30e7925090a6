/*
 * Runs Alipay payment from the detail pane. The confirm button goes through chargeOnConfirm, whose
 * ChargeTask builds the common pay parameters, asks the server for an order string and passes it
 * to the Alipay SDK's payV2 inside the background step. On the UI side the returned resultStatus
 * is compared with "9000" to report success or failure.
 */
package cn.obvifen.sdk.pay.ali;

import android.app.Activity;
import android.view.View;

import cn.obvifen.sdk.baseview.DialogView;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.pay.PayActivity;
import cn.obvifen.sdk.pay.view.PayDetailView;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import org.json.JSONObject;

/**
 * 支付宝支付: 确认后向服务器下单 (alipay_charge, message 为订单串), 交给支付宝 SDK 支付
 */
public class AlipayView extends PayDetailView implements View.OnClickListener {

	/** 支付宝 SDK 的支付成功状态 */
	private static final String ALIPAY_SUCCESS = "9000";

	public AlipayView(PayActivity activity, int paymentId) {
		super(activity, paymentId);
	}

	@Override
	public void activityCreated() {
		// Attached here because detailConfirmBt exists only after createView.
		detailConfirmBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		chargeOnConfirm(v, new ChargeTask(), "alipay");
	}

	class ChargeTask extends SdkAsyncTask<String> {
		@Override
		protected String doInBackground() {
			Map<String, String> params = ObvifenBaseInfo.getInstance().buildCommonPayParams(cppayment.getMoney(),
					cppayment.getItem_desc(), cppayment.getExt(), "alipay_charge", activity);
			// Null parameters, a non-zero server code or any exception all return null, which
			// onPostExecute treats as failure.
			if (params == null) {
				return null;
			}
			try {
				JSONObject js = new JSONObject(HttpReq.doPayRequest(params));
				if (js.getInt("code") != 0) {
					return null;
				}
				// 支付宝 SDK 在工作线程里支付
				Map<String, String> result = new PayTask(activity).payV2(js.getString("message"), true);
				// Null if the SDK result has no resultStatus entry, which also counts as failure.
				return result.get("resultStatus");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String status) {
			// Closes the wait dialog opened by chargeOnConfirm before reporting either outcome.
			DialogView.cancelDialog(dialog);
			if (ALIPAY_SUCCESS.equals(status)) {
				paySucceeded("alipay");
			} else {
				payFailed("alipay");
			}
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
