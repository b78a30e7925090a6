/*
 * Stand-in for the UnionPay payment control's screen (not available here). A billing service: it takes no payment
 * and ends at once with pay_result UPPayAssistEx.nextPayResult ("cancel" = not paid unless a test set otherwise).
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.unionpay.UPPayAssistEx;

public class PayActivity extends Activity {
	public static final String EXTRA_TN = "tn";
	public static final String EXTRA_MODE = "mode";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tn = getIntent().getStringExtra(EXTRA_TN);
		Intent data = new Intent();
		data.putExtra("pay_result", TextUtils.isEmpty(tn) ? "fail" : UPPayAssistEx.nextPayResult);
		setResult(RESULT_OK, data);
		finish();
	}
}
