/*
 * Reads support and password-recovery settings as string resources looked up by name. Each getter
 * goes through ResUtil and then ResourceUtil, so a missing resource gives "".
 */
package cn.obvifen.sdk.entity;

import android.content.Context;

import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.ResourceUtil;

/**
 * 客服 QQ、电话、论坛地址和找回密码短信, 取自应用的设置 (res/values/qd_settings.xml); 未设置时为 ""
 */
public class SdkBaseInfo {

	/**
	 * Static flag shared across the process; it starts false, and this class never changes it.
	 */
	public static boolean isThirdPartyAccount = false;

	private static String setting(Context context, String name) {
		// Name to id, then id to text; an unknown name gives id 0, and that gives "".
		return ResourceUtil.getStringFromRes(context, ResUtil.getStringId(context, name));
	}

	public static String getServQQ(Context context) {
		return setting(context, "obvifen_serv_qq");
	}

	public static String getServTel(Context context) {
		return setting(context, "obvifen_serv_tel");
	}

	public static String getBbsUrl(Context context) {
		return setting(context, "obvifen_bbs_url");
	}

	public static String getBackPwdSms(Context context) {
		return setting(context, "obvifen_backpwd_sms");
	}

	public static String getBackPwdSpNumber(Context context) {
		return setting(context, "obvifen_backpwd_sp_number");
	}
}
