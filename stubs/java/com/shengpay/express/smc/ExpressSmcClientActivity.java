/*
 * Stand-in for com.shengpay.express.smc.ExpressSmcClientActivity (Shengpay SMC SDK, not available here). A billing
 * service: it takes the order ("orderInfo") and returns result code 1002 with "returnValue" CANCELLED (not paid),
 * unless a test sets nextStatus.
 */
package com.shengpay.express.smc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.shengpay.express.smc.enums.TransStatus;

public class ExpressSmcClientActivity extends Activity {
    public static TransStatus nextStatus = TransStatus.CANCELLED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("returnValue", nextStatus.name());
        setResult(1002, result);
        finish();
    }
}
