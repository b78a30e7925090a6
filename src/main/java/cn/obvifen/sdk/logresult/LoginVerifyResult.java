package cn.obvifen.sdk.logresult;

/**
 * 登录验证码请求的结果: resultCode 为 0 时 accVerifyRespResult.vcode 是 Base64 编码的验证码图片
 */
public class LoginVerifyResult {

	/**
	 * Starts at -1, so a result that was never filled in counts as failed.
	 */
	public int resultCode = -1;
	public AccVerifyRespResult accVerifyRespResult = new AccVerifyRespResult();

	public static class AccVerifyRespResult {
		public String vcode = "";
	}
}
