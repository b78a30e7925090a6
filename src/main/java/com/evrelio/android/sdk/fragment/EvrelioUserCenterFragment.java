/*
 * Shows the user-center web page and reloads it when a bind-change broadcast arrives. The receiver
 * is registered in onCreate and unregistered in onDestroy on the application's
 * LocalBroadcastManager. It therefore stays active while the view is rebuilt, and it ignores
 * broadcasts while no view exists.
 */
package com.evrelio.android.sdk.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;

import com.renrelix.android.fw2.utils.Helper;
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.utils.ResUtils;

/**
 * 用户中心网页: 手机绑定变更后(本地广播ACTION_BIND_CHANGE)重新加载
 */
public class EvrelioUserCenterFragment extends EvrelioWebFragment {
    /**
     * Must be sent through LocalBroadcastManager; EvrelioHelper.sendBroadcast uses
     * Context.sendBroadcast and does not reach this receiver.
     */
    public static final String ACTION_BIND_CHANGE = "com.evrelio.android.sdk.ACTION_BIND_CHANGE";

    private BroadcastReceiver mBindChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Looks up the WebView by id in the current view; when there is no view or no such
            // WebView, the broadcast is ignored.
            View view = getView();
            if (Helper.isNotNull(view)) {
                WebView webView = (WebView) view.findViewById(ResUtils.getIdentifier("evrelio_wv_common_webview"));
                if (Helper.isNotNull(webView)) {
                    webView.reload();
                }
            }
        }
    };

    public static EvrelioUserCenterFragment newInstance(String title, String url) {
        Bundle args = new Bundle();
        args.putString("KEY_WEB_TITLE", title);
        args.putString("KEY_WEB_URL", url);
        EvrelioUserCenterFragment fragment = new EvrelioUserCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(EvrelioApplication.getInstance())
                .registerReceiver(mBindChangeReceiver, new IntentFilter(ACTION_BIND_CHANGE));
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration made in onCreate.
        LocalBroadcastManager.getInstance(EvrelioApplication.getInstance()).unregisterReceiver(mBindChangeReceiver);
        super.onDestroy();
    }
}
