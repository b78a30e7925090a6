/*
 * Sends two kinds of HTTP request. One fetches a verify code through GetDataImpl, sending the
 * app's package name, and turns the JSON reply into a LoginVerifyResult. The other is a plain GET
 * that returns the response body line by line. Instances are cached per context and hold no other
 * state.
 */
package cn.obvifen.sdk.login.utils;

import android.content.Context;

import cn.obvifen.sdk.common.utils.GetDataImpl;
import cn.obvifen.sdk.log.QdJvLog;
import cn.obvifen.sdk.logresult.LoginVerifyResult;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 验证码和简单的 GET 请求
 */
public class Req {

	private static final String VCODE_URL = "http://sdk.user.gamevendor.example/api/vcode.php";
	private static Req instance;
	private final Context mContext;

	private Req(Context context) {
		mContext = context;
	}

	public static synchronized Req getInstance(Context context) {
		// A new Req is made whenever the context object is different, compared by identity.
		if (instance == null || instance.mContext != context) {
			instance = new Req(context);
		}
		return instance;
	}

	/** 取登录验证码图片; 失败时 resultCode 不为 0 */
	public LoginVerifyResult doGetAccountVerify() {
		LoginVerifyResult result = new LoginVerifyResult();
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "get_vcode");
		params.put("package_name", mContext.getPackageName());
		try {
			// The reply must be JSON with an integer "code"; a non-JSON body or a missing code
			// throws and is reported as -1.
			JSONObject json = new JSONObject(GetDataImpl.doRequest(VCODE_URL, params));
			result.resultCode = json.getInt("code");
			// optString gives "" when vcode is absent.
			result.accVerifyRespResult.vcode = json.optString("vcode");
		} catch (Exception e) {
			QdJvLog.error("doGetAccountVerify", e.toString());
			result.resultCode = -1;
		}
		return result;
	}

	/** GET 请求, 按行返回应答 */
	public List<String> URLGet(String path) throws Exception {
		List<String> lines = new ArrayList<String>();
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		try {
			// 15-second limits apply to connecting and to each read; a timeout reaches the caller
			// as an exception.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// For a status of 400 or above, HttpURLConnection throws here, so error bodies are
			// never returned as lines.
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				lines.add(line);
			}
			br.close();
		} finally {
			// disconnect runs even when opening or reading the stream throws.
			conn.disconnect();
		}
		return lines;
	}
}
