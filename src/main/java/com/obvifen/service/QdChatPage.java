/*
 * Full-screen web page for the online chat. start checks that a uid is stored, then launches the
 * page with the chat URL and title as extras. onCreate shows a cancellable waiting dialog, wires
 * the close and reload buttons, and loads the URL with a signed query built from QdUserInfo
 * values. Page loads show and hide the dialog, and the page's script can call QdJSLinker. The
 * static mContext is set by start and read by onCreate for animations, so start must run before
 * the activity is created.
 */
package com.obvifen.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class QdChatPage extends Activity implements View.OnClickListener {
	private static String TAG = QdChatPage.class.getSimpleName();
	private Dialog dialog;
	private Button closebtn, reloadbtn;
	private WebView webView;
	private String homepage;
	private static final String URL = "https://sdk.support.example/api/get_qq.php";
	private static final String TITLE = "会话页";
	
	/**
	 * Set by start and used by onCreate to look up the transition animations.
	 */
	private static Context mContext;

	@SuppressWarnings("static-access")
	static void start(Context context) {

		mContext = context;

		// An empty uid only logs and shows a not-yet-available toast; no page opens.
		if (QdUserInfo.output("uid").equals("")) {
			QdMakeLog.e(TAG, "uid is empty, check it out and try again");
			Toast.makeText(mContext, "功能暂未开放，敬请期待", Toast.LENGTH_SHORT).show();
		} else {
			QdMakeLog.d(TAG, "start");
			Intent intent = new Intent();
			intent.putExtra("url", URL);
			intent.putExtra("title", TITLE);
			// NEW_TASK lets a context that is not an activity start this activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(context, QdChatPage.class);
			context.startActivity(intent);
		}
	}

	@SuppressLint({ "InlinedApi", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(QdResUtil.getLayoutId(this,
				"webus_single_page"));

		overridePendingTransition(QdResUtil.getAnimId(mContext,
				"webus_in_from_right"), QdResUtil.getAnimId(mContext,
				"webus_out_to_right"));

		// Cancelling the waiting dialog with Back closes the whole page.
		dialog = QdLoding.showWaitingDialog(this,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});

		closebtn = (Button) findViewById(QdResUtil.getId(this,
				"webus_btn_close"));
		closebtn.setOnClickListener(this);

		reloadbtn = (Button) findViewById(QdResUtil.getId(this,
				"webus_btn_reload"));
		reloadbtn.setOnClickListener(this);

		webView = (WebView) findViewById(QdResUtil.getId(this,
				"webview_single_page"));

		homepage = getIntent().getStringExtra("url");

		initView();
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void initView() {

		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);

		WebSettings ws = webView.getSettings();
		ws.setSupportZoom(false);
		ws.setAllowFileAccess(true);
		ws.setDatabaseEnabled(false);
		ws.setJavaScriptEnabled(true);
		ws.setAppCacheEnabled(false);
		ws.setDomStorageEnabled(false);
		ws.setLoadWithOverviewMode(true);
		ws.setDefaultTextEncodingName("UTF-8");

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

		ws.setJavaScriptCanOpenWindowsAutomatically(true);

		// Pages can call QdJSLinker under the name "ObvifenClientService".
		webView.addJavascriptInterface(new QdJSLinker(this),
				"ObvifenClientService");

		// The loaded address is homepage, a question mark, then the signed parameter string from
		// returnStringRoleMessage.
		webView.loadUrl(homepage + "?" + returnStringRoleMessage());
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// One dialog is reused for every page load; hide keeps it available for the next
				// load, where dismiss would not.
				dialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dialog.hide();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}

		});
	}

	/**
	 * Finishes and dismisses the dialog without calling super, so Back never steps through the
	 * WebView's history.
	 */
	public void onBackPressed() {
		finish();
		if (dialog != null)
			dialog.dismiss();
		QdMakeLog.d(TAG, "closed");
	}
	public void onStop(){
		super.onStop();
	}

	private String returnStringRoleMessage() {
		Map<String, String> map = new HashMap<String, String>();

		String _gameid = QdUserInfo.output(map, "gameid", "gameid");
		String _platformid = QdUserInfo.output(map, "pid", "platformid");
		String _ditchid = QdUserInfo.output(map, "ditchid", "ditchid");
		String _key = QdUserInfo.output(map, "key");

		// The sign is the md5 of the gameid, platformid and ditchid values and the key, joined in
		// that order; it is added to map, and the whole map is encoded by genUrlString.
		String sign = QdHttpReq.md5(_gameid + _platformid + _ditchid + _key);
		map.put("sign", sign);

		return QdHttpReq.genUrlString(map);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == QdResUtil.getId(this, "webus_btn_close")) {
			/* 清空webview的返回历史 */
			webView.clearHistory();
			onBackPressed();
		} else if (v.getId() == QdResUtil.getId(this, "webus_btn_reload")) {
			/* 重新加载网页 */
			webView.reload();
		}
	}

}
