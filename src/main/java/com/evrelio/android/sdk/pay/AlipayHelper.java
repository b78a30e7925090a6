package com.evrelio.android.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝官方SDK支付: 在子线程调起支付, 在主线程回调结果; 失败信息格式为"信息(状态码)"
 */
public class AlipayHelper {

    public void pay(final Activity activity, final String orderInfo, final OnPayListener listener) {
        listener.onStartPay();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        String status = result.get("resultStatus");
                        if ("9000".equals(status)) {
                            listener.onPaySuccess();
                        } else {
                            listener.onPayFail(status, result.get("memo") + "(" + status + ")");
                        }
                    }
                });
            }
        }).start();
    }
}
