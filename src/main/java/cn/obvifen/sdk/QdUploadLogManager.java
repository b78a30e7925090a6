/*
 * Builds the log parameters on the calling thread, then sends them from a new thread without
 * waiting or reporting a result.
 */
package cn.obvifen.sdk;

import android.content.Context;

import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.Map;

/**
 * 把接口调用的参数与结果上传到后台日志 (api/log.php), 在自己的线程上进行
 */
public class QdUploadLogManager {

	public static void Upload(Context context, String in, String out, String type) {
		final Map<String, String> params = ObvifenBaseInfo.getInstance().buildUploadLogParams(context, in, out, type);
		// With no parameters, no thread is started and nothing is sent.
		if (params == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpReq.doUploadLogRequest(params);
			}
		}).start();
	}
}
