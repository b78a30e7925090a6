/*
 * Drives the Weixin payment detail screen. A confirm click takes one of two paths. If the pay flag
 * is set, a plain thread asks CommMessage for a web charge URL and opens it in PayWebView.
 * Otherwise a waiting dialog is shown and ChargeTask posts the common pay parameters through
 * HttpReq, and its reply's token and order go to PayPlugin.unifiedH5Pay. payResult turns the
 * returned status into a statistic and then either a success PayCallbackInfo for the activity or
 * the failure text. A click within 1.5 seconds of the last accepted one is dropped.
 */
package cn.obvifen.sdk.pay.weixin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.obvifen.sdk.CommMessage;
import cn.obvifen.sdk.PayWebView;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.QdUploadLogManager;
import cn.obvifen.sdk.baseview.DialogView;
import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.pay.PayActivity;
import cn.obvifen.sdk.pay.entity.PayCallbackInfo;
import cn.obvifen.sdk.pay.view.PayDetailView;

import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinPayView  extends PayDetailView implements View.OnClickListener{
	String TAG ="WeixinPayView";
	PayActivity payactivity;
	/**
	 * Time in milliseconds of the last accepted click; starting at 0 lets the first click through.
	 */
	private long lasttime = 0;

	public WeixinPayView(PayActivity activity, int paymentId) {
		super(activity, paymentId);
		payactivity = activity;
	}

	@Override
	public void activityCreated() {
		initView();
	}

	public void initView() {
		detailConfirmBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Debounce example: with lasttime 1000, a click at 2400 (gap 1400) is ignored and lasttime
		// stays 1000; a click at 2500 is accepted and becomes the new lasttime.
		long time = System.currentTimeMillis();
		if (time - lasttime >= 1500) {
			lasttime = time;
		} else {
			return;
		}
		int vid = v.getId();
		if(vid == ResUtil.getId(activity, "obvifen_paydetail_confirm")) {
			if(CommMessage.GetPayFlag()) {
					// Money, order and description are read here, before the thread starts, into
					// final locals the Runnable can use.
					final Context paycontext = PayActivity.staticmContext;
					final int paymoney = payactivity.cppayment.getMoney();
					final String payorder = payactivity.cppayment.getExt();
					final String paydesc = payactivity.cppayment.getItem_desc();
					// GetPayUrl runs on a worker thread. A parse or network exception shows the
					// pay failure on the UI thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								String payrequset = CommMessage.GetPayUrl(paycontext,"and_wx_web_charge",paymoney,paydesc,payorder);
								JSONObject json = new JSONObject(payrequset);
								if(json!=null) {
									int code = json.getInt("code");
									// A non-zero code ends with nothing shown to the user; only an
									// exception, such as a missing code or message key, reaches
									// the catch and shows the failure.
									if(code==0) {
										String url = json.getString("message");
										if(url!=null){
											PayWebView.start(paycontext, url,"");
										}
									}
								}
							}catch(Exception e){
								e.printStackTrace();
								payactivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showfailInfo(activity.getResources().getString(ResUtil.getStringId(activity,"obvifen_pay_fail")));
									}
								});
							}
						}
					}).start();
			}else {
				// Stored in the inherited dialog field so ChargeTask.onPostExecute can cancel it.
				dialog = DialogView.showWaitingDialog(activity);
				new ChargeTask().execute();
				ObvifenBaseInfo.isObvifenCharge = true;
				HttpReq.doStatistics(activity,"charge","open","weixinpay");
			}
		}else if(vid == ResUtil.getId(activity, "obvifen_pay_chargemoney")) {
			selectAmount();
		}
	}
	
	/**
	 * Only a non-empty status equal to success, ignoring case, counts as paid; null, empty or any
	 * other value records the fail statistic and shows the failure text. On success the callback
	 * carries statusCode 0 and the payment's money.
	 */
	public void payResult(String status) {
		Logger.e(TAG, status);
		Boolean isPaySucess = false;
		if (!TextUtils.isEmpty(status) && status.equalsIgnoreCase("success")) {
			isPaySucess = true ;
			HttpReq.doStatistics(activity,"charge","success","weixinpay");
		}else{
			HttpReq.doStatistics(activity,"charge","fail","weixinpay");
		}
		
		
		if (isPaySucess) {
			PayCallbackInfo callback = new PayCallbackInfo();
			callback.statusCode = 0;
			callback.money = cppayment.getMoney();
			callback.desc = activity.getResources().getString(ResUtil.getStringId(activity,"obvifen_pay_success_des"));
			activity.callback(callback);
		} else {
			showfailInfo(activity.getResources().getString(ResUtil.getStringId(activity,"obvifen_pay_fail")));
		}
	}
/**
 * 请求pay
 **/
	class ChargeTask extends  SdkAsyncTask<String>{
		@Override
		protected String doInBackground() {
			// Uses charge type weixin_charge; if the params come back null the request is skipped
			// and null is returned, which onPostExecute treats like an empty reply.
			Map<String,String> params = ObvifenBaseInfo.getInstance().buildCommonPayParams(cppayment.getMoney(),cppayment.getItem_desc(),cppayment.getExt(),"weixin_charge",activity);
			String s = null; 
			if(params!=null) {
				s = HttpReq.doPayRequest(params);
				Logger.e("weixinpay 订单", ""+s);
				// A null reply becomes an empty string so the log upload below has a value;
				// onPostExecute handles null and empty the same way.
				if(s==null) {
					s="";
				}
				// Params and reply are uploaded only when open_log is the string 1.
				if(QdSdkManager.open_log.equals("1")) {
					QdUploadLogManager.Upload(activity, params.toString(), s,"weixinpay_charge");
				}
			}
			return s;
		}
		@Override
		protected void onPostExecute(String resultstr) {
			DialogView.cancelDialog(dialog);
			// Every failure path records the "fail" statistic and shows the pay failure.
			if (resultstr==null||resultstr.equals("")) {
				//网络请求失败confirm直接失败一次
				payFailed("weixinpay");
			} else {
				JSONObject js = null;
				try {
					js = new JSONObject(resultstr);
					if(js!=null) {
						int code = js.getInt("code");
						// Expected reply: code plus a message object holding money, token_id and
						// order; any missing key throws JSONException and fails the payment.
						JSONObject msgJs = js.getJSONObject("message");
						int money=msgJs.getInt("money");
						String token_id = msgJs.getString("token_id");
						String order_no = msgJs.getString("order");
						// Both checks must pass: code 0 with an empty token_id still fails.
						if(code==0&&!token_id.isEmpty()) {
							RequestMsg msg = new RequestMsg();
							msg.setMoney(money);
							msg.setTokenId(token_id);
							msg.setOutTradeNo(order_no);
							msg.setTradeType(MainApplication.PAY_WX_WAP);
							PayPlugin.unifiedH5Pay(activity, msg);
						}else {
							payFailed("weixinpay");
						}
					}else {
						payFailed("weixinpay");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					payFailed("weixinpay");
				}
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
