/*
 * Stand-in for com.unionpay.UPPayAssistEx (UnionPay payment control, not available here). A billing service:
 * startPay opens the control (com.unionpay.uppay.PayActivity) for result; it answers pay_result "cancel" (not paid)
 * unless a test sets nextPayResult ("success" = paid). The result returns to the calling activity's
 * onActivityResult with extra "pay_result".
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
	public static final int REQUEST_CODE = 10;
	public static final int PLUGIN_VALID = 0;
	public static String nextPayResult = "cancel";

	public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
		Intent intent = new Intent(activity, PayActivity.class);
		intent.putExtra(PayActivity.EXTRA_TN, tn);
		intent.putExtra(PayActivity.EXTRA_MODE, mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return PLUGIN_VALID;
	}
}
