package com.webus.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.obvifen.sdk.QuestionWebView;

import com.obvifen.service.QdHttpReq;
import com.obvifen.service.QdServiceSdk;
import com.obvifen.service.QdSwitch;
import com.obvifen.service.QdUserInfo;
import com.webus.sdk.utils.USListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The customer service as the game calls it: the chat page through QdServiceSdk, the question and SVIP pages
 * through QuestionWebView, the role's fields kept in QdUserInfo, and the unread message count asked of the
 * service's server while a role is in a server.
 */
public class QDWebusSdk {

	private static final String QUES_URL = "https://sdk.support.example/api/question.php";
	private static final String QUES_TITLE = "问题反馈";
	private static final String SVIP_URL = "https://sdk.support.example/api/svip.php";
	private static final String SVIP_TITLE = "SVIP专属服务";
	private static final String MSG_URL = "https://sdk.support.example/api/get_msg_num.php";
	private static final long MSG_INTERVAL = 30 * 1000;

	private final QdServiceSdk serviceSdk = new QdServiceSdk();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private USListener messageListener;
	private int msgNum = 0;

	private final Runnable askMsgNum = new Runnable() {
		@Override
		public void run() {
			askMsgNum();
			handler.postDelayed(this, MSG_INTERVAL);
		}
	};

	public void setSwitchListener(USListener listener) {
		QdSwitch.setListener(listener);
	}

	public void setMessageListener(USListener listener) {
		messageListener = listener;
	}

	public void init(Activity activity, String appId, String ditchId) {
		serviceSdk.initCore(activity, appId, ditchId);
	}

	public void setOn(boolean on) {
		QdSwitch.setSwitchStatus(on);
	}

	public void setParams(Map<String, String> params) {
		for (Map.Entry<String, String> param : params.entrySet()) {
			QdUserInfo.input(param.getKey(), param.getValue());
		}
	}

	public void setSingleParam(String key, String value) {
		QdUserInfo.input(key, value);
	}

	/** The role is in a server: its unread message count is asked now and then every MSG_INTERVAL. */
	public void enterServer(Activity activity) {
		handler.removeCallbacks(askMsgNum);
		handler.post(askMsgNum);
	}

	public void startChatView(Activity activity, boolean show) {
		serviceSdk.startChatPage(activity);
	}

	public void startQuesPage(Activity activity, String logPath) {
		QuestionWebView.start(activity, QUES_URL, QUES_TITLE);
	}

	public void startSVIPPage(Activity activity) {
		QuestionWebView.start(activity, SVIP_URL, SVIP_TITLE);
	}

	public int getMsgNum() {
		return msgNum;
	}

	public void logout() {
		handler.removeCallbacks(askMsgNum);
		QdUserInfo.input("uid", "");
		msgNum = 0;
	}

	public void onDestory() {
		handler.removeCallbacks(askMsgNum);
	}

	private void askMsgNum() {
		final Map<String, String> map = new HashMap<String, String>();
		String _gameid = QdUserInfo.output(map, "gameid", "gameid");
		String _platformid = QdUserInfo.output(map, "pid", "platformid");
		String _ditchid = QdUserInfo.output(map, "ditchid", "ditchid");
		String _key = QdUserInfo.output(map, "key");
		if (QdUserInfo.output(map, "uid", "uid").equals("")) {
			return;
		}
		QdUserInfo.output(map, "serverid", "serverid");
		QdUserInfo.output(map, "roleid", "roleid");
		map.put("sign", QdHttpReq.md5(_gameid + _platformid + _ditchid + _key));

		new Thread() {
			@Override
			public void run() {
				String answer = QdHttpReq.doGet(MSG_URL + "?" + QdHttpReq.genUrlString(map));
				final int num;
				try {
					JSONObject json = new JSONObject(answer);
					if (json.optInt("code", -1) != 0) {
						return;
					}
					num = json.getInt("num");
				} catch (Exception e) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (num != msgNum) {
							msgNum = num;
							if (messageListener != null) {
								messageListener.qdServiceCallFunc();
							}
						}
					}
				});
			}
		}.start();
	}
}
