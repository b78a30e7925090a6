/*
 * Shows a forum web page inside the SDK's view stack. The constructor inflates a layout, takes its
 * WebView and ProgressBar out of it and hands both to BaseView through setMainViewAsWebView. It
 * then loads the URL from SdkBaseInfo, but only when the network is up and the URL is non-empty.
 * Attaching and detaching toggle the title bar through IActivityManager. Detaching also wipes the
 * WebView caches and destroys it, so a fresh BBSView must be built to show the forum again.
 */
package cn.obvifen.sdk.login.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.common.utils.NetworkImpl;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.ResourceUtil;
import cn.obvifen.sdk.entity.SdkBaseInfo;

public class BBSView extends BaseView {
    LayoutInflater inflater;
    public LinearLayout v;
    public WebView webview;
    public ProgressBar progressBar;
    IActivityManager activityMgr;
    Context mContext;

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.print_red("BBSView onDetachedFromWindow() called");
        // Undoes what onAttachedToWindow set, hiding the title bar and its text.
        activityMgr.showTitleBar(false);
        activityMgr.setTitleDesc(View.GONE, "");
        // Caches are cleared and the WebView database files deleted before destroy(), while the
        // WebView is still usable; after destroy() it can load nothing.
        webview.clearCache(true);
        getContext().deleteDatabase("webview.db");
        getContext().deleteDatabase("webviewCache.db");
        webview.destroy();

        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        activityMgr.showTitleBar(true);
        activityMgr.setTitleDesc(View.VISIBLE, ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_m_title_bbs")));
        super.onAttachedToWindow();
    }

    public BBSView(Context context, IActivityManager activityMgr) {
        super(context);
        mContext = context;
        this.activityMgr = activityMgr;
        inflater = LayoutInflater.from(getContext());
        // Inflated with no parent; the container only serves to find the two children by id.
        v = (LinearLayout) inflater.inflate(ResUtil.getLayoutId(mContext, "obvifen_bbs_view"), null);
        webview = (WebView) v.findViewById(ResUtil.getId(mContext, "obvifen_bbs_webview"));
        webview.setBackgroundColor(Color.parseColor("#fff2ebdc"));
        //强制不使用缓存
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        progressBar = (ProgressBar) v.findViewById(ResUtil.getId(mContext, "obvifen_bbs_pbar"));
        // Detaches the WebView and ProgressBar from the inflated container, since a view that
        // still has a parent cannot be added to another one by setMainViewAsWebView.
        v.removeAllViews();

        webview.getSettings().setJavaScriptEnabled(true);
        webview.requestFocus();
        webview.setWebViewClient(new WebViewClient() {
            // Every link opens in this same WebView; returning true tells the WebView the host
            // already handled the URL.
            public boolean shouldOverrideUrlLoading(
                    WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown on every update and hidden only at 100, e.g. 30 shows it at 30,
                // then 100 hides it.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        setMainViewAsWebView(progressBar, webview);
        String bbsUrl = SdkBaseInfo.getBbsUrl(mContext);
        // With no network only a toast appears and the page stays blank.
        if (!NetworkImpl.isNetworkConnected(getContext())) {
            activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_no_netwrok_connected")));
        } else {
            if (null != bbsUrl && !"".equals(bbsUrl)) {
                webview.loadUrl(bbsUrl);
            }
        }
    }
}
