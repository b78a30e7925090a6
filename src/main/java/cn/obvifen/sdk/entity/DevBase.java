package cn.obvifen.sdk.entity;

/**
 * The fields are static and writable, so every reader sees the latest value.
 */
public class DevBase {

	/** 界面显示设置 */
	public static class DevEnv {
		/** 1 显示 logo 与版权, 0 隐藏 */
		public static int LOGO = 1;
		/** LOGO 为 0 时: 1 显示 logo 条与标题栏, 0 隐藏 */
		public static int LOGO_BAR = 0;
		/** 1 隐藏联系客服 */
		public static int ORI = 0;
	}
}
