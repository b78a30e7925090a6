/*
 * Holds the service's open flag and a ready flag in static fields. startChecking asks the server
 * on a background thread, then sets both flags and calls the listener on the main thread. Until
 * then ready stays false, and a refused or unreadable answer leaves it false.
 */
package com.obvifen.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.webus.sdk.utils.USListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Whether the service is open: asked of the service's server once at init (not ready until it answers); the
 * game may turn it on or off afterwards.
 */
public class QdSwitch {

	private static String TAG = QdSwitch.class.getSimpleName();
	private static final String URL = "https://sdk.support.example/api/get_switch.php";

	private static volatile boolean ready = false;
	private static volatile boolean switchOn = false;
	private static USListener listener;

	static boolean getReadyStatus() {
		return ready;
	}

	static boolean getSwitchStatus() {
		return switchOn;
	}

	public static void setSwitchStatus(boolean on) {
		// A value set before the server answers is overwritten once the answer arrives.
		switchOn = on;
	}

	/** Told once the server's answer has made the switch ready. */
	public static void setListener(USListener readyListener) {
		// Only a listener set before the answer arrives is called; setting one later does not call
		// it.
		listener = readyListener;
	}

	static void startChecking(Context context) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				String _gameid = QdUserInfo.output(map, "gameid", "gameid");
				String _platformid = QdUserInfo.output(map, "pid", "platformid");
				String _ditchid = QdUserInfo.output(map, "ditchid", "ditchid");
				// The sign key goes only into the sign, not into the query. The sign is the md5 of
				// gameid, platformid, ditchid and key, joined in that order.
				String _key = QdUserInfo.output(map, "key");
				map.put("sign", QdHttpReq.md5(_gameid + _platformid + _ditchid + _key));

				String answer = QdHttpReq.doGet(URL + "?" + QdHttpReq.genUrlString(map));
				final boolean open;
				try {
					JSONObject json = new JSONObject(answer);
					// A missing code counts as -1, which is a refusal; only an "open" value of 1
					// opens the service.
					if (json.optInt("code", -1) != 0) {
						QdMakeLog.e(TAG, "switch refused: " + json.optString("message"));
						return;
					}
					open = json.optInt("open") == 1;
				} catch (Exception e) {
					QdMakeLog.e(TAG, "no switch answer: " + answer);
					return;
				}
				// Both flags and the listener are set on the main thread, so the listener runs
				// there.
				main.post(new Runnable() {
					@Override
					public void run() {
						switchOn = open;
						ready = true;
						QdMakeLog.d(TAG, "ready, open=" + open);
						if (listener != null) {
							listener.qdServiceCallFunc();
						}
					}
				});
			}
		}.start();
	}
}
