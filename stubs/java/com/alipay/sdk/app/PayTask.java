/*
 * Stand-in for com.alipay.sdk.app.PayTask (Alipay SDK, not available here). A billing service: payV2 answers
 * resultStatus "6001" (cancelled by the user, not paid) unless a test sets nextResultStatus ("9000" = paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static String nextResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * No pay page opens here, unlike Alipay's.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", nextResultStatus);
        result.put("memo", "9000".equals(nextResultStatus) ? "" : "用户取消");
        result.put("result", "");
        return result;
    }
}
