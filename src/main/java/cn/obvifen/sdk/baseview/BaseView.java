/*
 * Base for the SDK's screens. Each screen is a vertical LinearLayout that may inflate its layout
 * into itself. The hosting activity pushes and pops these views and calls stopSyncTask when one
 * leaves the stack. Subclasses must handle clicks, and may swap their whole content for a progress
 * bar above a WebView.
 */
package cn.obvifen.sdk.baseview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * SDK 各界面的基类: 把界面的布局加载到自身, 由 IActivityManager 压栈显示
 */
public abstract class BaseView extends LinearLayout implements View.OnClickListener {

	public BaseView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public BaseView(Context context, int layoutId) {
		this(context);
		// With attach set to true, the layout's root becomes this view's child, so the screen
		// needs no further addView.
		LayoutInflater.from(context).inflate(layoutId, this, true);
	}

	@Override
	public abstract void onClick(View v);

	/** 停止界面正在进行的异步任务, 界面出栈时调用 */
	public void stopSyncTask(boolean stop) {
	}

	/** 以进度条和网页作为界面的全部内容 */
	protected void setMainViewAsWebView(ProgressBar progressBar, WebView webView) {
		// Drops everything the constructor inflated. Afterwards the progress bar sits on top at
		// its own height, and the WebView fills the rest.
		removeAllViews();
		addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 输入框获得焦点时点亮其图标 */
	public class EtOnFocusChangeListener implements View.OnFocusChangeListener {

		private ImageView icon;

		public EtOnFocusChangeListener(ImageView icon) {
			this.icon = icon;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The icon shows its selected state exactly while the input holds focus.
			if (icon != null) {
				icon.setSelected(hasFocus);
			}
		}
	}
}
