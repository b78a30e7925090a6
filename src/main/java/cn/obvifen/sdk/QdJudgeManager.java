/*
 * Sends the channel switch request on a new thread and reports the reply to the callback on the
 * main thread. The request parameters are built on the calling thread before the thread starts.
 * The callback always receives a result object, with openlog_flags left at "0" unless a reply with
 * code 0 supplies a value.
 */
package cn.obvifen.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.log.QdJvLog;
import cn.obvifen.sdk.login.utils.HttpReq;

import org.json.JSONObject;

import java.util.Map;

/**
 * 渠道开关请求 (channel_conf_switch.php, ac=getStatus): 在工作线程请求, 结果回到主线程的回调
 */
public class QdJudgeManager {

	public static void Judge(Context context, String uid, final QdJudgeCallback callback) {
		final Map<String, String> params = ObvifenBaseInfo.getInstance().buildChannelSwitchParams(context, uid);
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final QdChannelSwitchResult result = new QdChannelSwitchResult();
				// Stays -1 when no parameters could be built or the reply is not JSON with an
				// integer code.
				int code = -1;
				if (params != null) {
					String rst = HttpReq.doJudgeRequest(params);
					try {
						JSONObject json = new JSONObject(rst);
						code = json.getInt("code");
						if (code == 0) {
							// The message field is itself a JSON string and is parsed a second
							// time. Example: {"code":0,"message":"{\"openlog_flags\":\"1\"}"}
							// gives callback(0, result) with openlog_flags "1".
							JSONObject message = new JSONObject(json.getString("message"));
							String flags = message.optString("openlog_flags", "0");
							result.openlog_flags = flags == null ? "0" : flags;
						}
					} catch (Exception e) {
						// After a parse failure, code keeps whatever was read before the failure,
						// so a valid code 0 with a bad message still reports 0 with flags "0".
						QdJvLog.error("QdJudgeManager", "judge reply: " + rst + " " + e);
					}
				}
				final int resultCode = code;
				// The callback is posted on both success and failure, so the caller gets exactly
				// one call per Judge.
				main.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.callback(resultCode, result);
						}
					}
				});
			}
		}).start();
	}
}
