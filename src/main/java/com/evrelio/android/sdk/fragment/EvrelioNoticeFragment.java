/*
 * Shows the notice page in a WebView behind a load-state view. loadNotice switches the state view
 * to loading and loads the stored address with a DeviceInfo header. The WebViewClient then
 * switches the state view to content when the page finishes, or to error or empty when loading
 * fails. retryRequest loads again by the same path. When the fragment is destroyed while its
 * activity is finishing, it broadcasts code 2 on an action built from the package name.
 */
package com.evrelio.android.sdk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.fw2.utils.NetworkHelper;
import com.renrelix.android.fw2.utils.PreferencesHelper;
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.helper.EvrelioHelper;
import com.evrelio.android.sdk.helper.ParamsHelper;
import com.evrelio.android.sdk.loadretry.BaseEmptyView;
import com.evrelio.android.sdk.utils.ResUtils;

import java.util.HashMap;

/**
 * 公告页面: 显示NOTICE_URL, 关闭公告后发送初始化完成消息(code 2)
 */
public class EvrelioNoticeFragment extends BaseFragment {
    private BaseEmptyView mBevNotice;
    private WebView mWebView;

    public static EvrelioNoticeFragment newInstance() {
        Bundle args = new Bundle();
        EvrelioNoticeFragment fragment = new EvrelioNoticeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getLayoutId("evrelio_frag_notice"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBevNotice = findView(ResUtils.getIdentifier("evrelio_bev_notice_view"));
        mWebView = findView(ResUtils.getIdentifier("evrelio_wv_notice_webview"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mBevNotice.showContent();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A failure while the network is available shows the error view, while no network
                // shows the empty view, so the two cases get different screens.
                if (NetworkHelper.isNetworkAvailable(EvrelioApplication.getInstance())) {
                    mBevNotice.showError();
                } else {
                    mBevNotice.showEmpty();
                }
            }
        });
        // Runs after the client is set, so the first load already reports through it.
        loadNotice();
    }

    @Override
    public String setPagerTitle() {
        return ResUtils.getString("evrelio_title_notice");
    }

    @Override
    public void retryRequest() {
        super.retryRequest();
        loadNotice();
    }

    private void loadNotice() {
        mBevNotice.showLoading();
        HashMap<String, String> header = new HashMap<>();
        // Every load sends the device header built by ParamsHelper. The URL is read from
        // preferences at call time, so a retry picks up a changed address.
        header.put("DeviceInfo", ParamsHelper.getHttpHeader());
        mWebView.loadUrl(PreferencesHelper.getInstance().getString("NOTICE_URL", ""), header);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is destroyed together with the view, and the field is cleared so the
        // destroyed instance is not used again.
        if (Helper.isNotNull(mWebView)) {
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 公告关闭(窗口结束)即初始化完成
        if (Helper.isNotNull(mActivity) && mActivity.isFinishing()) {
            // Sent only when the activity itself is finishing, so destroying the fragment for any
            // other reason sends nothing. The action is the package name followed by a fixed
            // suffix, and EvrelioHelper limits delivery to this package.
            String action = EvrelioApplication.getInstance().getPackageName().concat("_EVRELIO_ACTION_INIT_POSTFIX");
            EvrelioHelper.sendBroadcast(action, 2, EvrelioApplication.getInstance());
        }
    }
}
