package cn.obvifen.sdk.config;

public class Global {

	/** 第三方登录 (QQ、新浪): 本 SDK 没有第三方登录, 均关闭 */
	public static boolean QQ_LOGIN_ENABLE = false;
	/**
	 * Both flags are public and writable, so any code can change them at run time.
	 */
	public static boolean SINA_LOGIN_ENABLE = false;
}
