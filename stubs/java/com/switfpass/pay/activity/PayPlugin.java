/*
 * Stand-in for com.switfpass.pay.activity.PayPlugin (SwiftPass pay SDK, not available here). A billing service:
 * unifiedH5Pay opens the plug-in's page (H5PayActivity) for result; the page answers resultCode "NOTPAY" (not paid)
 * unless a test sets nextResultCode ("success" = paid). The result returns to the calling activity's onActivityResult
 * with extra "resultCode".
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {
	public static final int REQUEST_CODE = 0x5f01;
	public static String nextResultCode = "NOTPAY";

	public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
		Intent intent = new Intent(activity, H5PayActivity.class);
		intent.putExtra(H5PayActivity.EXTRA_REQUEST, msg);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
