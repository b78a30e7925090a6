/*
 * Runs the tenpay charge for the pay detail screen. A click on the confirm button shows a waiting
 * dialog and starts ChargeTask, which sends the common pay parameters off the UI thread. On a
 * reply code of 0 it opens WebViewActivity at the returned url and hands it this view's handler,
 * which later turns the outcome into a PayCallbackInfo or a failure notice. Open, success and fail
 * are each reported through HttpReq.doStatistics.
 */
package cn.obvifen.sdk.pay.tenpay;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.QdUploadLogManager;
import cn.obvifen.sdk.baseview.DialogView;
import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.pay.PayActivity;
import cn.obvifen.sdk.pay.WebViewActivity;
import cn.obvifen.sdk.pay.entity.Pay;
import cn.obvifen.sdk.pay.entity.PayCallbackInfo;
import cn.obvifen.sdk.pay.view.PayDetailView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TenpayServiceView extends PayDetailView implements OnClickListener{

	private Pay pay ;
	private String orderId ;
	 
	public TenpayServiceView(PayActivity activity,int paymentId) {
		super(activity,paymentId);
	}

	@Override
	public void activityCreated() {
		initView();
	}

	public void initView() {
		detailConfirmBt.setOnClickListener(this);
	}

	/**
	 * Passed to WebViewActivity.start as the result channel. obj is compared to "success" ignoring
	 * case, so "SUCCESS" also counts, and only then is statusCode 0 with the chosen money sent
	 * back to the activity.
	 */
	private Handler hander = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj.toString().equalsIgnoreCase("success")) {
				Resources resources = activity.getResources();
				HttpReq.doStatistics(activity, "charge", "success", "tenpay");
				PayCallbackInfo callback = new PayCallbackInfo();
				callback.statusCode = 0;
				callback.money = cppayment.getMoney();
				callback.desc = resources.getString(ResUtil.getStringId(activity, "obvifen_pay_success_des"));
				activity.callback(callback);
			} else {
				showfailInfo(activity.getResources().getString(ResUtil.getStringId(activity, "obvifen_pay_fail")));
				HttpReq.doStatistics(activity, "charge", "fail", "tenpay");
			}
		}
	};

	class ChargeTask extends SdkAsyncTask<String>{
		public ChargeTask() {
		}

		@Override
		protected String doInBackground() {
			Map<String, String>params = ObvifenBaseInfo.getInstance().buildCommonPayParams(cppayment.getMoney(), cppayment.getItem_desc(),cppayment.getExt(), "tenpay_charge",activity);
			String resultStr = null;
			if (params != null) {
				resultStr = HttpReq.doPayRequest(params);
				Log.d("tenpay 订单", resultStr+"");
				if (resultStr == null) {
					resultStr = "";
				}
				if (QdSdkManager.open_log.equals("1")) {
					QdUploadLogManager.Upload(activity,params.toString(), resultStr,
							"tenpay_charge");
				}
			}
			return resultStr;
		}
		@Override
		protected void onPostExecute(String resultstr) {
			// The waiting dialog from onClick is dismissed before the result is checked, so it
			// closes on failure too.
			DialogView.cancelDialog(dialog);
			if (resultstr == null || "".equals(resultstr)) {
				HttpReq.doStatistics(activity, "charge", "fail", "tenpay");
				return;
			}
			
			JSONObject js ;
			try {
				js = new JSONObject(resultstr);
				if (js!=null) {
					int code = js.getInt("code");
					String msg = js.getString("message");
					if(code == 0) {
						JSONObject jResult = new JSONObject(msg);
						String payurl = jResult.getString("url");
						if (!payurl.startsWith("http://") && !payurl.startsWith("https://")) {
							payurl = "http://"+payurl;
						}
						WebViewActivity.start(activity, hander, 1, payurl,cppayment.getTitleStr());
					} else {
						Logger.e("pay error", msg+"");
						HttpReq.doStatistics(activity, "charge", "fail", "tenpay");
					}
				}
			} catch (JSONException e) {
				// Malformed JSON or a missing code, message or url key ends here and is counted as
				// a failed charge.
				e.printStackTrace();
				HttpReq.doStatistics(activity, "charge", "fail", "tenpay");
			}
		}
		@Override
		public Activity getOwnerActivity() {
			return activity;
		}
		@Override
		protected void onCancelled() {
		}
	}

	private long lasttime = 0;
	@Override
	public void onClick(View v) {
		// lasttime moves only on accepted clicks, so clicks at 1000, 2200 and 2600 ms run the
		// first and third, since 2600 - 1000 = 1600.
		long clicktime = System.currentTimeMillis();
		// 防止重复点击
		if (clicktime-lasttime<1500) {
			return ;
		}
		lasttime = clicktime;
		int vid = v.getId();
		if (vid==ResUtil.getId(activity, "obvifen_paydetail_confirm")) {
			dialog = DialogView.showWaitingDialog(activity);
			new ChargeTask().execute();
			ObvifenBaseInfo.isObvifenCharge = true;
			HttpReq.doStatistics(activity, "charge", "open", "tenpay");
		} else if (vid == ResUtil.getId(activity, "obvifen_pay_chargemoney")) {
			selectAmount();
		}
	}
}
