/*
 * Holds the fields of one login, derives sign from them when constructed, and renders them through
 * toString as a JSON-style string.
 */
package cn.obvifen.sdk;

import cn.obvifen.sdk.common.utils.Md5;

/**
 * 登录信息类
 *  用于载有登录信息的对象
 */
public class QdLoginResult {
	public String  userId;
	public String  userName;
	public String  time;
	public String  token;
	public String  isbind;
	public String  ormustbind;
	public String  sign;	/*参数名：
	1、接口：username+token+uid
	2、规则：拼接在一起之后做md5

	sign=md5(username+token+uid)
	*/

	public QdLoginResult(String uid, String usrname,
			String toke, String  tim,  String isbi, String inormustbind) {
		userId = uid;
		userName = usrname;
		time = tim;
		token = toke;
		isbind = isbi;
		ormustbind = inormustbind;
		// Sign is computed once, so later changes to the public fields do not update it; for
		// example userName "a", token "b" and userId "1" hash "ab1", and a null part joins as the
		// text "null".
		sign = Md5.md5Digest(userName+token+userId);
	}

	@Override 
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{\"loginResult\":{");
		stringBuilder.append("\"uid\":\"").append(userId).append("\",");
		stringBuilder.append("\"username\":\"").append(userName).append("\",");
		stringBuilder.append("\"token\":\"").append(token).append("\",");
		stringBuilder.append("\"time\":\"").append(time).append("\",");
		stringBuilder.append("\"isbind\":\"").append(isbind).append("\", ");
		stringBuilder.append("\"sign\":\"").append(sign).append("\",");
		stringBuilder.append("\"ormustbind\":\"").append(ormustbind).append("\"");

		stringBuilder.append("}}");
		return stringBuilder.toString();
	}
}
