/*
 * Bridge exposed to page JavaScript. JSM maps an instruction name to a number, and only the
 * two-argument form acts on it: it shows a toast, opens a chat URI with the message as uin, or
 * opens the dialer with a tel number. Unknown instructions, and the zero- and one-argument forms,
 * return the not-available text; a handled call returns SUCCESS.
 */
package com.obvifen.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.util.HashMap;

public class QdJSLinker {

	private static String TAG = QdJSLinker.class.getSimpleName();
	/**
	 * Instruction name to case number; the numbers must match the cases in the two-argument
	 * ObvifenJSLinker.
	 */
	private HashMap<String, Integer> JSM;

	QdJSLinker(Context context) {
		initLinker(context);
	}

	/**
	 * Static, so the last linker created sets the context used by every linker.
	 */
	private static Context mContext;
	
	private void initLinker(Context context) {

		mContext = context;
		/* initialize HashMap */
		JSM = new HashMap<String, Integer>();
		JSM.put("toastMessage", 0);
		JSM.put("startDialog", 1);
		JSM.put("makeCall", 2);
	}

	@JavascriptInterface
	public String ObvifenJSLinker() {
		return "Funtion Not Available";
	}

	@JavascriptInterface
	public String ObvifenJSLinker(String instruct) {
		Integer JSN = JSM.get(instruct);
		if (JSN == null) {
			return "Funtion Not Available";
		}

		switch (JSN) {
		default:
			break;
		}

		return "Funtion Not Available";
	}

	@JavascriptInterface
	public String ObvifenJSLinker(String instruct, String msg) {
		Integer JSN = JSM.get(instruct);
		if (JSN == null) {
			return "Funtion Not Available";
		}

		switch (JSN) {
		case 0:
			toastMessage(msg);
			break;
		case 1:
			startDialog(msg);
			break;
		case 2:
			makeCall(msg);
			break;
		default:
			return "Funtion Not Available";
		}

		return "SUCCESS";
	}

	private void toastMessage(String message) {
		QdMakeLog.d(TAG, "H5 will toast a message");
		Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
	}

	private void startDialog(String qnumber) {
		QdMakeLog.d(TAG, "H5 will startDialog");
		// Uri.encode keeps characters in the message from changing the query of the chat URI.
		String qqurl = "mqqwpa://im/chat?chat_type=wpa&uin=" + Uri.encode(qnumber);
        mContext.startActivity(new Intent(Intent.ACTION_VIEW,  Uri.parse(qqurl)));  
	}

	private void makeCall(String pnumber) {
		QdMakeLog.d(TAG, "H5 will makeCall");
		// ACTION_DIAL only fills the number into the dialer; the user still places the call.
		mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", pnumber, null)));
	}
}
