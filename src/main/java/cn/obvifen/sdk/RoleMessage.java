/*
 * Reports a role's basic data: the SDK's own parameters plus every non-null bundle value, sent
 * from a new thread. putRoleFields is shared with RoleStatis.
 */
package cn.obvifen.sdk;

import android.content.Context;
import android.os.Bundle;

import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.Map;

/**
 * 角色基本信息上报 (support/api/index.php): SDK 的参数加上游戏传来的角色字段
 */
public class RoleMessage {

	public static void SendRoleMessage(Context context, Bundle bundle) {
		final Map<String, String> params = ObvifenBaseInfo.getInstance().buildRoleBasicMessage(context);
		putRoleFields(params, bundle);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpReq.doRoleMessageRequest(params);
			}
		}).start();
	}

	/** 把 bundle 中的角色字段加入参数, 不覆盖 SDK 自己的参数 */
	static void putRoleFields(Map<String, String> params, Bundle bundle) {
		if (bundle == null) {
			return;
		}
		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			// SDK keys win: a bundle key already in params is skipped, and null values are
			// dropped. Other values go through String.valueOf, so an Integer 12 is sent as "12".
			if (value != null && !params.containsKey(key)) {
				params.put(key, String.valueOf(value));
			}
		}
	}
}
