/*
 * Stand-in for com.switfpass.pay.activity.PayPlugin (SwiftPass pay SDK, not available here). A billing service:
 * it opens its H5 pay page (H5PayActivity) for a result; the page answers the
 * calling activity with the extra "resultCode" "NOTPAY" (not paid) unless a test sets H5PayActivity.nextResult.
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {
    public static final int REQUEST_CODE = 0x5f50;

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        Intent intent = new Intent(activity, H5PayActivity.class);
        intent.putExtra("token_id", msg.getTokenId());
        intent.putExtra("trade_type", msg.getTradeType());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
