/*
 * Static helpers for short toasts and for a private SharedPreferences file that holds one int: the
 * payment id of the last successful payment.
 */
package cn.obvifen.sdk.pay.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * 支付界面的小工具: 提示, 记住上次成功的支付方式
 */
public class PayUtil {

	private static final String PREFS = "obvifen_pay";
	private static final String LAST_PAYMENT_ID = "last_payment_id";

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 上次成功支付所用的支付方式, 没有时为 -1 */
	public static int getLastPaymentID(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(LAST_PAYMENT_ID, -1);
	}

	public static void saveLastPaymentID(Context context, int paymentId) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		editor.putInt(LAST_PAYMENT_ID, paymentId);
		// commit writes synchronously, so the id is stored before the method returns.
		editor.commit();
	}
}
