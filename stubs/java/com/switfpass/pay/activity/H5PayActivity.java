/*
 * Stand-in for the SwiftPass pay SDK's H5 pay page (not available here). A billing service: it takes no payment and
 * ends at once with resultCode PayPlugin.nextResultCode ("NOTPAY" = not paid unless a test set otherwise).
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.switfpass.pay.bean.RequestMsg;
import com.switfpass.pay.handle.PayHandlerManager;

public class H5PayActivity extends Activity {
	public static final String EXTRA_REQUEST = "switfpass_request";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RequestMsg msg = (RequestMsg) getIntent().getSerializableExtra(EXTRA_REQUEST);
		String resultCode = (msg == null || msg.getTokenId() == null || msg.getTokenId().length() == 0)
				? "fail" : PayPlugin.nextResultCode;
		Intent data = new Intent();
		data.putExtra("resultCode", resultCode);
		setResult(RESULT_OK, data);
		PayHandlerManager.notifyResult(resultCode);
		finish();
	}
}
