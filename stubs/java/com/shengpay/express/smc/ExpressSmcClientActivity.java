/*
 * Stand-in for com.shengpay.express.smc.ExpressSmcClientActivity (Shengpay SMC SDK, not available here). A billing
 * service: it takes the order ("orderInfo") and returns result code 1002 with "returnValue" CANCELLED (not paid),
 * unless a test sets nextStatus; an order without its merchant order number or amount is answered FAILED.
 */
package com.shengpay.express.smc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.shengpay.express.smc.enums.TransStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressSmcClientActivity extends Activity {
    public static TransStatus nextStatus = TransStatus.CANCELLED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TransStatus status = nextStatus;
        try {
            JSONObject order = new JSONObject(String.valueOf(getIntent().getStringExtra("orderInfo")));
            if (order.optString("merchantOrderNo").isEmpty() || order.optString("amount").isEmpty()) {
                status = TransStatus.FAILED;
            }
        } catch (JSONException e) {
            status = TransStatus.FAILED;
        }
        Intent result = new Intent();
        result.putExtra("returnValue", status.name());
        setResult(1002, result);
        finish();
    }
}
