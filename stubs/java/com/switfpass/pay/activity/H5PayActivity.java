/*
 * Stand-in for the SwiftPass pay SDK's H5 pay page (not available here). A billing service: it takes the request
 * (token_id, trade_type) and pays nothing: it ends at once with the extra "resultCode" "NOTPAY" (not paid), unless a
 * test sets nextResult ("success" = paid). A request without a token is answered "fail".
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class H5PayActivity extends Activity {
    public static String nextResult = "NOTPAY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("resultCode", TextUtils.isEmpty(getIntent().getStringExtra("token_id")) ? "fail" : nextResult);
        setResult(RESULT_OK, result);
        finish();
    }
}
