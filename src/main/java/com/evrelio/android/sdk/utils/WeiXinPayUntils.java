/*
 * Opens the given payment URL with ACTION_VIEW in whichever app handles it. No result comes back
 * here, and when no app can take the URL the exception is only printed.
 */
package com.evrelio.android.sdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * 微信H5支付: 打开支付地址, 支付结果由页面返回后查询交易状态得知
 */
public class WeiXinPayUntils {
    private Activity mActivity;

    public WeiXinPayUntils(Activity activity, boolean isDebug) {
        mActivity = activity;
    }

    public void showWeiXinView(String url) {
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
