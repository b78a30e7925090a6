/*
 * Wraps each backend endpoint in a static method that posts a parameter map through GetDataImpl
 * and returns the raw response text. Every wrapper follows the same path: it records the URL and
 * inputs in a local map, sends the request, runs checkJson on the reply where that call is
 * present, and logs the map through QdJvLog. Success is logged at info level; failure is logged at
 * error level with the exception text added. Exceptions are swallowed, so callers receive either
 * the response body or, if the request call threw, an empty string. Phone, identity and
 * registration wrappers log their inputs through paramsForLog instead of the raw map.
 */
package cn.obvifen.sdk.login.utils;

import android.content.Context;
import android.util.Log;

import cn.obvifen.sdk.common.utils.GetDataImpl;
import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.log.QdJvLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpReq {
	/**
	 * Holds the same check_device endpoint that dogetRegisterW uses, but every wrapper here builds
	 * its request from its own local URL literal instead.
	 */
	public static String requestBBregisterR = "http://sdk.user.gamevendor.example/api/check_device.php";


	/**
	 * Unlike the other fixed-URL wrappers, this one skips checkJson, so a non-JSON reply leaves no
	 * error entry and is logged only at info level.
	 */
	public static String doAdsActivateRequest(Map<String, String> params) {
		String path = "http://sdk.user.gamevendor.example/ads/activate.php";
		String doRequest = "";
		Map<String, String> info = new HashMap<String, String>();
		info.put("url", path);
		// params.toString() runs outside the try block, so a null map throws NullPointerException
		// straight to the caller here and in every wrapper.
		info.put("in", params.toString());
		try{
			doRequest = GetDataImpl.doRequest(path, params);
			info.put("result", doRequest);
			QdJvLog.info("doAdsActivateRequest", info.toString());
		} catch (Exception e){
			e.printStackTrace();
			// If GetDataImpl threw, doRequest is still the initial empty string, so the error
			// entry records an empty result next to the exception.
			info.put("result", doRequest);
			info.put("exception", e.toString());
			QdJvLog.error("doAdsActivateRequest", info.toString());
		}
		return doRequest;
	}

	/**
	 * Posts to the user_center endpoint; a malformed body is still returned to the caller
	 * unchanged.
	 */
	public static String doRequest(Map <String, String> params){
		String url = "http://sdk.user.gamevendor.example/api/user_center.php";
		
		String doRequest = "";
		Map<String, String> info = new HashMap<String, String>();
		info.put("url", url);
		info.put("in", params.toString());
		try{
			doRequest = GetDataImpl.doRequest(url, params);
			// checkJson catches its own JSONException, so a non-JSON body does not reach the catch
			// below; it is still stored as the result and logged at info level.
			checkJson(doRequest);
			info.put("result", doRequest);
			QdJvLog.info("doRequest", info.toString());
		} catch (Exception e){
			e.printStackTrace();
			info.put("result", doRequest);
			info.put("exception", e.toString());
			QdJvLog.error("doRequest", info.toString());
		}
		return doRequest;
	}

	/**
	 * Logs under the tag "doRequest", like the method above, so the two are told apart in the log
	 * only by their "url" entry.
	 */
	public static String SelectSRequsetBind(Map <String, String> params){
		String url = "http://sdk.user.gamevendor.example/api/check_bind_phone.php";
		String doRequest = "";
		Map<String, String> info = new HashMap<String, String>();
		info.put("url", url);
		info.put("in", params.toString());
		try{
			doRequest = GetDataImpl.doRequest(url, params);
			checkJson(doRequest);
			info.put("result", doRequest);
			QdJvLog.info("doRequest", info.toString());
		} catch (Exception e){
			e.printStackTrace();
			info.put("result", doRequest);
			info.put("exception", e.toString());
			QdJvLog.error("doRequest", info.toString());
		}
		return doRequest;
	}

	/**
	 * Posts to the same channel_conf_switch endpoint as doJudgeRequest, but logs under "doRequest"
	 * and does not print the URL to Logcat.
	 */
	public static String SwitchPayRequest(Map <String, String> params){
		String url = "http://sdk.user.gamevendor.example/api/channel_conf_switch.php";
		String doRequest = "";
		Map<String, String> info = new HashMap<String, String>();
		info.put("url", url);
		info.put("in", params.toString());
		try{
			doRequest = GetDataImpl.doRequest(url, params);
			checkJson(doRequest);
			info.put("result", doRequest);
			QdJvLog.info("doRequest", info.toString());
		} catch (Exception e){
			e.printStackTrace();
			info.put("result", doRequest);
			info.put("exception", e.toString());
			QdJvLog.error("doRequest", info.toString());
		}
		return doRequest;
	}

	/**
	 * Prints every parameter to Logger.e before sending, then logs under the "doPayRequest" tag.
	 * For example, a map holding a=1 and b=2 produces two bracket groups, each with the key before
	 * the value and a trailing comma.
	 */
	public static String dogetRegisterW(Map <String, String> params){
		String url = "http://sdk.user.gamevendor.example/api/check_device.php";
		String doRequest = "";
		Map<String, String> info = new HashMap<String, String>();
		info.put("url", url);
		info.put("in", params.toString());
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entity : params.entrySet()) {
			sb.append("[ " + entity.getKey() + " :\u3000" + entity.getValue() + " ],  ");
		}
		Logger.e(sb.toString());
		try{
			doRequest = GetDataImpl.doRequest(url, params);
			checkJson(doRequest);
			info.put("result", doRequest);
			QdJvLog.info("doPayRequest", info.toString());
		} catch (Exception e){
			e.printStackTrace();
			info.put("result", doRequest);
			info.put("exception", e.toString());
			QdJvLog.error("doPayRequest", info.toString());
		}
		return doRequest;
	}

	/**
	 * This is the only wrapper that does not use a fixed URL; the caller supplies both the URL and
	 * outTime. outTime is passed unchanged to GetDataImpl.doRequestWithtime, which defines its
	 * unit.
	 */
	public static String doRequestTimeout(String url, Map <String, String> params,int outTime){

		String doRequest = "";
		Map<String, String> info = new HashMap<String, String>();
		info.put("url", url);
		info.put("in", params.toString());
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entity : params.entrySet()) {
			sb.append("[ " + entity.getKey() + " :\u3000" + entity.getValue() + " ],  ");
		}
		Logger.e(sb.toString());
		try{
			doRequest = GetDataImpl.doRequestWithtime(url, params,outTime);
			checkJson(doRequest);
			info.put("result", doRequest);
			QdJvLog.info("doPayRequest", info.toString());
		} catch (Exception e){
			e.printStackTrace();
			info.put("result", doRequest);
			info.put("exception", e.toString());
			QdJvLog.error("doPayRequest", info.toString());
		}
		return doRequest;
	}

	/**
	 * Posts to the charge endpoint. Like dogetRegisterW, it writes the full parameter map, key by
	 * key, to Logger.e before sending.
	 */
	public static String doPayRequest(Map <String, String> params){
		String url = "http://sdk.user.gamevendor.example/api/charge.php";
		String doRequest = "";
		Map<String, String> info = new HashMap<String, String>();
		info.put("url", url);
		info.put("in", params.toString());
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entity : params.entrySet()) {
			sb.append("[ " + entity.getKey() + " :\u3000" + entity.getValue() + " ],  ");
		}
		Logger.e(sb.toString());
		try{
			doRequest = GetDataImpl.doRequest(url, params);
			checkJson(doRequest);
			info.put("result", doRequest);
			QdJvLog.info("doPayRequest", info.toString());
		} catch (Exception e){
			e.printStackTrace();
			info.put("result", doRequest);
			info.put("exception", e.toString());
			QdJvLog.error("doPayRequest", info.toString());
		}
		return doRequest;
	}

	/**
	 * This is the synchronous request behind doStatistics and can be called directly to get the
	 * reply.
	 */
	public static String doStatisticsRequest(Map <String, String> params){
		String url = "http://sdk.user.gamevendor.example/api/statistics.php";
		String doRequest = "";
		Map<String, String> info = new HashMap<String, String>();
		info.put("url", url);
		info.put("in", params.toString());
		try{
			doRequest = GetDataImpl.doRequest(url, params);
			checkJson(doRequest);
			info.put("result", doRequest);
			QdJvLog.info("doStatisticsRequest", info.toString());
		} catch (Exception e){
			e.printStackTrace();
			info.put("result", doRequest);
			info.put("exception", e.toString());
			QdJvLog.error("doStatisticsRequest", info.toString());
		}
		return doRequest;
	}
	
	/**
	 * Builds the parameters on the caller's thread, then runs the request on a new thread so the
	 * caller is not blocked. The reply is only logged and is never handed back.
	 */
	public static void doStatistics(Context mContext, String type, String gameparam, String mfrom){
		
		// The map is declared final so the anonymous Runnable can capture it.
		final Map<String, String> params = ObvifenBaseInfo.getInstance().buildStatisticsParams(mContext, type, gameparam, mfrom);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String doRequest = doStatisticsRequest(params);
				// On failure the wrapper returns the empty string, which passes this check, so
				// failures are logged here too. Only a null from GetDataImpl skips the log.
				if(doRequest != null){
					Logger.e("statistics", "statistics back info: " + doRequest);
				}
			}
		}).start();
		
	}

	/**
	 * Posts role statistics and logs under its own tag.
	 */
	public static String doRoleStatisRequest(Map <String, String> params){
		String url = "http://sdk.user.gamevendor.example/api/statis_role.php";
		String doRequest = "";
		Map<String, String> info = new HashMap<String, String>();
		info.put("url", url);
		info.put("in", params.toString());
		try{
			doRequest = GetDataImpl.doRequest(url, params);
			checkJson(doRequest);
			info.put("result", doRequest);
			QdJvLog.info("doRoleStatisRequest", info.toString());
		} catch (Exception e){
			e.printStackTrace();
			info.put("result", doRequest);
			info.put("exception", e.toString());
			QdJvLog.error("doRoleStatisRequest", info.toString());
		}
		return doRequest;
	}


	/**
	 * Posts to the support endpoint, a different path from the other api calls, and logs under its
	 * own tag.
	 */
	public static String doRoleMessageRequest(Map <String, String> params){
		String url = "http://sdk.user.gamevendor.example/support/api/index.php";
		String doRequest = "";
		Map<String, String> info = new HashMap<String, String>();
		info.put("url", url);
		info.put("in", params.toString());
		try{
			doRequest = GetDataImpl.doRequest(url, params);
			checkJson(doRequest);
			info.put("result", doRequest);
			QdJvLog.info("doRoleMessageRequest", info.toString());
		} catch (Exception e){
			e.printStackTrace();
			info.put("result", doRequest);
			info.put("exception", e.toString());
			QdJvLog.error("doRoleMessageRequest", info.toString());
		}
		return doRequest;
	}

	public static String doJudgeRequest(Map <String, String> params){
		String url = "http://sdk.user.gamevendor.example/api/channel_conf_switch.php";
		// Writes the URL to Logcat under "httpurl" before each request; doUploadLogRequest does
		// the same.
		Log.e("httpurl", url);
		String doRequest = "";
		Map<String, String> info = new HashMap<String, String>();
		info.put("url", url);
		info.put("in", params.toString());
		try{
			doRequest = GetDataImpl.doRequest(url, params);
			checkJson(doRequest);
			info.put("result", doRequest);
			QdJvLog.info("doJudgeRequest", info.toString());
		} catch (Exception e){
			e.printStackTrace();
			info.put("result", doRequest);
			info.put("exception", e.toString());
			QdJvLog.error("doJudgeRequest", info.toString());
		}
		return doRequest;
	}
	
	
	/**
	 * Posts to the log endpoint.
	 */
	public static String doUploadLogRequest(Map <String, String> params){
		String url = "http://sdk.user.gamevendor.example/api/log.php";
		Log.e("httpurl", url);
		String doRequest = "";
		Map<String, String> info = new HashMap<String, String>();
		info.put("url", url);
		info.put("in", params.toString());
		try{
			doRequest = GetDataImpl.doRequest(url, params);
			checkJson(doRequest);
			info.put("result", doRequest);
			QdJvLog.info("doUploadLogRequest", info.toString());
		} catch (Exception e){
			e.printStackTrace();
			info.put("result", doRequest);
			info.put("exception", e.toString());
			QdJvLog.error("doUploadLogRequest", info.toString());
		}
		return doRequest;
	}

	/**
	 * The phone_api wrappers pass their inputs to Logcat and QdJvLog only through paramsForLog, so
	 * the password, code, real_name and idcard entries stay out of both. doRegisterPhoneRequest,
	 * doBindPhoneMainRequest and doResetPassword have identical bodies and the same endpoint, so
	 * only the caller's params tell these calls apart.
	 */
	public static String doBindPhoneRequest(Map <String, String> params){
		String url = "http://sdk.user.gamevendor.example/api/phone_api.php";
		Log.e("bindPhone", paramsForLog(params));
		String doRequest = "";
		Map<String, String> info = new HashMap<String, String>();
		info.put("url", url);
		info.put("in", paramsForLog(params));
		try{
			doRequest = GetDataImpl.doRequest(url, params);
			checkJson(doRequest);
			info.put("result", doRequest);
			QdJvLog.info("doUploadLogRequest", info.toString());
		} catch (Exception e){
			e.printStackTrace();
			info.put("result", doRequest);
			info.put("exception", e.toString());
			QdJvLog.error("doUploadLogRequest", info.toString());
		}
		return doRequest;
	}

	/**
	 * Posts to the authenticate endpoint, with inputs filtered by paramsForLog. It logs under the
	 * "doUploadLogRequest" tag, as do the remaining wrappers below.
	 */
	public static String doRealRequest(Map <String, String> params){
		String url = "http://sdk.user.gamevendor.example/api/authenticate.php";
		Log.e("doRealRequest", paramsForLog(params));
		String doRequest = "";
		Map<String, String> info = new HashMap<String, String>();
		info.put("url", url);
		info.put("in", paramsForLog(params));
		try{
			doRequest = GetDataImpl.doRequest(url, params);
			checkJson(doRequest);
			info.put("result", doRequest);
			QdJvLog.info("doUploadLogRequest", info.toString());
		} catch (Exception e){
			e.printStackTrace();
			info.put("result", doRequest);
			info.put("exception", e.toString());
			QdJvLog.error("doUploadLogRequest", info.toString());
		}
		return doRequest;
	}

	/**
	 * Posts to the charge_authenticate endpoint, with the same filtered logging as doRealRequest.
	 */
	public static String doRequestRealPay(Map <String, String> params){
		String url = "http://sdk.user.gamevendor.example/api/charge_authenticate.php";
		Log.e("doRequestRealPay", paramsForLog(params));
		String doRequest = "";
		Map<String, String> info = new HashMap<String, String>();
		info.put("url", url);
		info.put("in", paramsForLog(params));
		try{
			doRequest = GetDataImpl.doRequest(url, params);
			checkJson(doRequest);
			info.put("result", doRequest);
			QdJvLog.info("doUploadLogRequest", info.toString());
		} catch (Exception e){
			e.printStackTrace();
			info.put("result", doRequest);
			info.put("exception", e.toString());
			QdJvLog.error("doUploadLogRequest", info.toString());
		}
		return doRequest;
	}


	public static String doRegisterPhoneRequest(Map <String, String> params){
		String url = "http://sdk.user.gamevendor.example/api/phone_api.php";
		Log.e("bindPhone", paramsForLog(params));
		String doRequest = "";
		Map<String, String> info = new HashMap<String, String>();
		info.put("url", url);
		info.put("in", paramsForLog(params));
		try{
			doRequest = GetDataImpl.doRequest(url, params);
			checkJson(doRequest);
			info.put("result", doRequest);
			QdJvLog.info("doUploadLogRequest", info.toString());
		} catch (Exception e){
			e.printStackTrace();
			info.put("result", doRequest);
			info.put("exception", e.toString());
			QdJvLog.error("doUploadLogRequest", info.toString());
		}
		return doRequest;
	}

	/**
	 * Posts to the user_register endpoint, also with filtered logging, although its Logcat tag is
	 * "bindPhone".
	 */
	public static String doBBregister(Map <String, String> params){
		String url = "http://sdk.user.gamevendor.example/api/user_register.php";
		Log.e("bindPhone", paramsForLog(params));
		String doRequest = "";
		Map<String, String> info = new HashMap<String, String>();
		info.put("url", url);
		info.put("in", paramsForLog(params));
		try{
			doRequest = GetDataImpl.doRequest(url, params);
			checkJson(doRequest);
			info.put("result", doRequest);
			QdJvLog.info("doUploadLogRequest", info.toString());
		} catch (Exception e){
			e.printStackTrace();
			info.put("result", doRequest);
			info.put("exception", e.toString());
			QdJvLog.error("doUploadLogRequest", info.toString());
		}
		return doRequest;
	}

	public static String doBindPhoneMainRequest(Map <String, String> params){
		String url = "http://sdk.user.gamevendor.example/api/phone_api.php";
		Log.e("bindPhone", paramsForLog(params));
		String doRequest = "";
		Map<String, String> info = new HashMap<String, String>();
		info.put("url", url);
		info.put("in", paramsForLog(params));
		try{
			doRequest = GetDataImpl.doRequest(url, params);
			checkJson(doRequest);
			info.put("result", doRequest);
			QdJvLog.info("doUploadLogRequest", info.toString());
		} catch (Exception e){
			e.printStackTrace();
			info.put("result", doRequest);
			info.put("exception", e.toString());
			QdJvLog.error("doUploadLogRequest", info.toString());
		}
		return doRequest;
	}

	/**
	 * Posts to the same user_center endpoint as doRequest with the same raw-map logging; only the
	 * log tag differs.
	 */
	public static String doRequestTest(Map <String, String> params){
		String url = "http://sdk.user.gamevendor.example/api/user_center.php";
		String doRequest = "";
		Map<String, String> info = new HashMap<String, String>();
		info.put("url", url);
		info.put("in", params.toString());
		try{
			doRequest = GetDataImpl.doRequest(url, params);
			checkJson(doRequest);
			info.put("result", doRequest);
			QdJvLog.info("doUploadLogRequest", info.toString());
		} catch (Exception e){
			e.printStackTrace();
			info.put("result", doRequest);
			info.put("exception", e.toString());
			QdJvLog.error("doUploadLogRequest", info.toString());
		}
		return doRequest;
	}

	public static String doResetPassword(Map <String, String> params){
		String url = "http://sdk.user.gamevendor.example/api/phone_api.php";
		Log.e("bindPhone", paramsForLog(params));
		String doRequest = "";
		Map<String, String> info = new HashMap<String, String>();
		info.put("url", url);
		info.put("in", paramsForLog(params));
		try{
			doRequest = GetDataImpl.doRequest(url, params);
			checkJson(doRequest);
			info.put("result", doRequest);
			QdJvLog.info("doUploadLogRequest", info.toString());
		} catch (Exception e){
			e.printStackTrace();
			info.put("result", doRequest);
			info.put("exception", e.toString());
			QdJvLog.error("doUploadLogRequest", info.toString());
		}
		return doRequest;
	}


	// The request for the logs: a copy without the password, the code and the identity data.
	public static String paramsForLog(Map<String, String> params){
		// Removing keys from a copy leaves the caller's map untouched for the request itself.
		// Removing a key that is absent does nothing, and a null map throws NullPointerException.
		Map<String, String> copy = new HashMap<String, String>(params);
		copy.remove("password");
		copy.remove("code");
		copy.remove("real_name");
		copy.remove("idcard");
		// For example, {user=a, password=p, code=1} becomes "{user=a}".
		return copy.toString();
	}

	// Only logs responses that are not valid JSON; never throws.
	private static void checkJson(String json){
		try{
			// The parsed object is discarded; this serves only as a parse test. A top-level JSON
			// array such as "[1]" also throws JSONException here, so it is logged as an error even
			// though the wrapper still returns it.
			new JSONObject (json);
		} catch (JSONException e){
			QdJvLog.error("JSONException", e.toString());
		}
	}
}
