package cn.obvifen.sdk.pay.ali;

import android.app.Activity;
import android.view.View;

import cn.obvifen.sdk.baseview.DialogView;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.pay.PayActivity;
import cn.obvifen.sdk.pay.entity.PayCallbackInfo;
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
	private long lasttime = 0;

	public AlipayView(PayActivity activity, int paymentId) {
		super(activity, paymentId);
	}

	@Override
	public void activityCreated() {
		detailConfirmBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		long time = System.currentTimeMillis();
		if (time - lasttime < 1500) {
			return;
		}
		lasttime = time;
		if (v.getId() == ResUtil.getId(activity, "obvifen_paydetail_confirm")) {
			dialog = DialogView.showWaitingDialog(activity);
			new ChargeTask().execute();
			ObvifenBaseInfo.isObvifenCharge = true;
			HttpReq.doStatistics(activity, "charge", "open", "alipay");
		}
	}

	class ChargeTask extends SdkAsyncTask<String> {
		@Override
		protected String doInBackground() {
			Map<String, String> params = ObvifenBaseInfo.getInstance().buildCommonPayParams(cppayment.getMoney(),
					cppayment.getItem_desc(), cppayment.getExt(), "alipay_charge", activity);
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
				return result.get("resultStatus");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String status) {
			DialogView.cancelDialog(dialog);
			if (ALIPAY_SUCCESS.equals(status)) {
				HttpReq.doStatistics(activity, "charge", "success", "alipay");
				PayCallbackInfo callback = new PayCallbackInfo();
				callback.statusCode = 0;
				callback.money = cppayment.getMoney();
				callback.desc = activity.getResources().getString(ResUtil.getStringId(activity, "obvifen_pay_success_des"));
				activity.callback(callback);
			} else {
				HttpReq.doStatistics(activity, "charge", "fail", "alipay");
				showfailInfo(activity.getResources().getString(ResUtil.getStringId(activity, "obvifen_pay_fail")));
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
