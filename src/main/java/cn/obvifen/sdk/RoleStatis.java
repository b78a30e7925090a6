/*
 * Sends role statistics from a new thread: the SDK's parameters, the given ac, then the bundle's
 * role fields.
 */
package cn.obvifen.sdk;

import android.content.Context;
import android.os.Bundle;

import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.Map;

/**
 * 角色统计 (api/statis_role.php): SDK 的参数加上 ac 和游戏传来的角色字段
 */
public class RoleStatis {

	public static void sendStatis(Context context, Bundle bundle, String ac) {
		final Map<String, String> params = ObvifenBaseInfo.getInstance().buildRoleStatisParams(context);
		// ac is put before the bundle fields, so a bundle key "ac" cannot replace it.
		params.put("ac", ac);
		RoleMessage.putRoleFields(params, bundle);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpReq.doRoleStatisRequest(params);
			}
		}).start();
	}
}
