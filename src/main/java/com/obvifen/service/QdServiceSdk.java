/*
 * Entry point for the chat service. initCore stores the platform and ditch ids and starts QdSwitch
 * checking; getStatus and startChatPage then read QdSwitch's ready and switch flags. Until
 * checking reports ready, the status is 2 and the chat page is refused with a toast.
 */
package com.obvifen.service;

import android.content.Context;
import android.widget.Toast;

public class QdServiceSdk {

	/**
	 * True only when ready and switched on; each refusal shows its own toast.
	 */
	private boolean decideNext(Context context) {
		if (QdSwitch.getReadyStatus()) {
			if (QdSwitch.getSwitchStatus()) {
				return true;
			} else {
				Toast.makeText(context, "功能未开放，请稍后再试~", Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			Toast.makeText(context, "功能初始化中，请稍后再试~", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	public void initCore(Context context, String platformId, String ditchId) {

		QdUserInfo.setContext(context, platformId, ditchId);
		
		QdSwitch.startChecking(context);
	}

	/**
	 * 返回{1:功能开放;0:功能暂未开放,尽请期待;2:功能初始化中,请稍后再尝试}
	 */
	
	public int getStatus() {
		
		if (!QdSwitch.getReadyStatus())
			return 2;
		
		return QdSwitch.getSwitchStatus() ? 1 : 0;
	}

	/** 打开QQ在线客服会话页面 */
	
	public void startChatPage(Context context) {
		if (decideNext(context)) {
			QdChatPage.start(context);
		}
	}
}
