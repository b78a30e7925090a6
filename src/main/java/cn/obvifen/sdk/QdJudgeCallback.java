package cn.obvifen.sdk;

/**
 * 渠道开关请求的回调, 在主线程调用; result 不为 null
 */
public interface QdJudgeCallback {

	/**
	 * resultCode is the code from the reply, or -1 when no code could be read.
	 */
	void callback(int resultCode, QdChannelSwitchResult result);
}
