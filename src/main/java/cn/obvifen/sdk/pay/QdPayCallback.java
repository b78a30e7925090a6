package cn.obvifen.sdk.pay;

import cn.obvifen.sdk.pay.entity.PayCallbackInfo;

/**
 * 支付结果回调: PayActivity.callback 把支付结果交给调用方
 */
public interface QdPayCallback {

	/**
	 * @param resultCode 支付结果, 即 info.statusCode (0 成功)
	 * @param info 支付结果详情: 状态, 金额, 描述
	 */
	public void callback(int resultCode, PayCallbackInfo info);
}
