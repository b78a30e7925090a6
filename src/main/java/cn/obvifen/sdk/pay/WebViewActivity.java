/*
 * Shows a payment web page and turns its redirect into a single result message. start() stores the
 * target Handler and message code in static fields, onCreate loads the URL, and the WebViewClient
 * checks each navigation for a pay_result query parameter. sendResult posts at most one message
 * per activity instance, so whichever comes first wins: the redirect's result or the "cancel" sent
 * from onDestroy.
 */
package cn.obvifen.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.obvifen.sdk.common.utils.ResUtil;

/**
 * 网页支付 (财付通): 打开支付页, 支付页跳到带 pay_result 的返回地址时结束,
 * 把结果 ("success" 或其他) 作为 Message.obj 发给发起支付的界面的 Handler
 */
public class WebViewActivity extends Activity implements View.OnClickListener {

	private static final String URL = "url";
	private static final String TITLE = "title";
	private static final String PAY_RESULT = "pay_result";

	/**
	 * Static so the new activity can reach the handler given to start(); a second start()
	 * overwrites it.
	 */
	private static Handler resultHandler;
	private static int resultWhat;

	private WebView webView;
	/**
	 * Set after the first message, so the "cancel" sent from onDestroy is skipped once a real
	 * result has been posted.
	 */
	private boolean resultSent = false;

	public static void start(Activity activity, Handler handler, int what, String url, String title) {
		resultHandler = handler;
		resultWhat = what;
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra(URL, url);
		intent.putExtra(TITLE, title);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(this, "obvifen_pay_web_activity"));
		TextView titleTv = (TextView) findViewById(ResUtil.getId(this, "obvifen_pay_web_title"));
		titleTv.setText(getIntent().getStringExtra(TITLE));
		findViewById(ResUtil.getId(this, "obvifen_pay_web_back")).setOnClickListener(this);

		webView = (WebView) findViewById(ResUtil.getId(this, "obvifen_pay_wv"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// getQueryParameter returns null when the parameter is absent, and returning false
				// then lets ordinary pages load normally.
				String result = Uri.parse(url).getQueryParameter(PAY_RESULT);
				if (result == null) {
					return false;
				}
				// 财付通返回地址: pay_result=0 为支付成功
				sendResult("0".equals(result) ? "success" : "fail");
				finish();
				// Returning true keeps the WebView from loading the return address.
				return true;
			}
		});
		webView.loadUrl(getIntent().getStringExtra(URL));
	}

	private void sendResult(String result) {
		if (resultSent || resultHandler == null) {
			return;
		}
		resultSent = true;
		// The message carries the result string as obj and resultWhat as what, and is handled on
		// the handler's thread.
		Message msg = resultHandler.obtainMessage(resultWhat, result);
		resultHandler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getId(this, "obvifen_pay_web_back")) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// 没等到支付结果就关闭了支付页
		sendResult("cancel");
		super.onDestroy();
	}
}
