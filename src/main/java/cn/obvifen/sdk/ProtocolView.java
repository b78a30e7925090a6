/*
 * Full-screen activity that shows the page at a given URL in a WebView, under a back button and an
 * optional title. Callers use start, which passes the URL and title as intent extras. onCreate
 * reads those extras and looks up every view by resource name through ResUtil.
 */
package cn.obvifen.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.obvifen.sdk.common.utils.ResUtil;

/**
 * 用户协议页面: 以网页显示注册协议
 */
public class ProtocolView extends Activity implements View.OnClickListener {

	public static final String EXTRA_URL = "protocol_url";
	public static final String EXTRA_TITLE = "protocol_title";

	private WebView webView;

	public static void start(Context cxt, String url, String title) {
		if (cxt != null) {
			Intent intent = new Intent(cxt, ProtocolView.class);
			// Needed when cxt is not an Activity, for example the application context; without it
			// startActivity fails from such a context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_URL, url);
			intent.putExtra(EXTRA_TITLE, title);
			cxt.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(this, "obvifen_protocol_view"));
		((Button) findViewById(ResUtil.getId(this, "obvifen_protocol_back"))).setOnClickListener(this);
		String title = getIntent().getStringExtra(EXTRA_TITLE);
		// A null or empty title leaves the layout's own title text unchanged.
		if (title != null && !"".equals(title)) {
			((TextView) findViewById(ResUtil.getId(this, "obvifen_protocol_title"))).setText(title);
		}
		webView = (WebView) findViewById(ResUtil.getId(this, "obvifen_protocol_web"));
		// A plain WebViewClient keeps links opened inside this WebView instead of handing them to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		// The URL extra is loaded as given; start puts in whatever the caller passed.
		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}

	@Override
	public void onClick(View v) {
		// The id is looked up by name on each click; clicks on any other view do nothing.
		if (v.getId() == ResUtil.getId(this, "obvifen_protocol_back")) {
			finish();
		}
	}
}
