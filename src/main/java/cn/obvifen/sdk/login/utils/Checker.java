/*
 * Static input validators: each String check returns IS_OK on success, or else a localized error
 * text loaded from string resources by name. The boolean checks test only length.
 */
package cn.obvifen.sdk.login.utils;

import android.content.Context;

import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.ResourceUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Checker {

	/**
	 * Callers compare results to this value; any other string is a message to show the user.
	 */
	public static String IS_OK = "OK";

	public static String checkUsername(String usr,Context cxt) {
		if (usr == null || usr.equals("")) {
			return ResourceUtil.getStringFromRes(cxt, ResUtil.getStringId(cxt, "obvifen_username_empty_error"));
		}
		// Allows 6 to 20 ASCII letters or digits: "abc12" fails for length and "user_01" fails on
		// the underscore.
		if (!usr.matches("[a-zA-Z0-9]{6,20}")) {
			return ResourceUtil.getStringFromRes(cxt, ResUtil.getStringId(cxt, "obvifen_username_cons_error"));
		}
		return IS_OK;
	}

	public static String checkPassword(String pass,Context cxt) {

		if (pass == null || pass.equals("")) {
			return ResourceUtil.getStringFromRes(cxt, ResUtil.getStringId(cxt, "obvifen_password_empty_error"));
		}
		// Same character rule as usernames, but up to 32 long.
		if (!pass.matches("[a-zA-Z0-9]{6,32}")) {
			return ResourceUtil.getStringFromRes(cxt, ResUtil.getStringId(cxt, "obvifen_password_cons_error"));
		}
		return IS_OK;
	}

	public static String checkPhoneNumber(String phonenumber,Context cxt) {
		if (phonenumber == null || phonenumber.equals("")) {
			return ResourceUtil.getStringFromRes(cxt, ResUtil.getStringId(cxt, "obvifen_input_phone_null"));
		}
		// Digits only, with no length limit: "138 0000" fails on the space.
		if (!phonenumber.matches("[0-9]*")) {
			return ResourceUtil.getStringFromRes(cxt, ResUtil.getStringId(cxt, "obvifen_input_phone_error"));
		}
		return IS_OK;
	}

	public static boolean checkPUsername(String usernmae) {
		// True only for lengths 1 to 32: 32 characters pass and 33 fail.
		if (usernmae == null || usernmae.equals("") || usernmae.length() <= 0
				|| usernmae.length() >= 33) {
			return false;
		}
		return true;
	}

	public static boolean checkPPeopleSign(String sign) {
		// True only for lengths 1 to 18.
		if (sign == null || sign.equals("") || sign.length() <= 0
				|| sign.length() >= 19) {
			return false;
		}
		return true;
	}

	/**
	 * Only emptiness is checked, not format or length.
	 */
	public static String checkVerifyCode(String vcode,Context cxt) {
		if (vcode == null || vcode.equals("")) {
			return ResourceUtil.getStringFromRes(cxt, ResUtil.getStringId(cxt, "obvifen_input_vcode_null"));
		}
		return Checker.IS_OK;
	}

	public static String CheckEmail(String email,Context cxt) {
		String str;
		if (email != null && !email.equals("")) {
			str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

			Pattern p = Pattern.compile(str);
			Matcher m = p.matcher(email);

			if (!m.matches()) {
				return ResourceUtil.getStringFromRes(cxt, ResUtil.getStringId(cxt, "obvifen_input_email_error"));
			} else {
				str = IS_OK;
			}
		} else {
			// A null or empty address gets its own message, separate from the format error.
			str = ResourceUtil.getStringFromRes(cxt, ResUtil.getStringId(cxt, "obvifen_input_email_null"));
		}

		return str;
	}

}
