/*
 * Thin wrappers that show and cancel the SDK's waiting dialog through QdLoding, always using the
 * "obvifen_waiting" resource name.
 */
package cn.obvifen.sdk.baseview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obvifen.service.QdLoding;

/**
 * 等待对话框: 由 com.obvifen.service.QdLoding 以 obvifen_waiting 资源生成
 */
public class DialogView {

	public static Dialog showWaitingDialog(Context context) {
		return showWaitingDialog(context, null);
	}

	/**
	 * 返回时对话框已显示。返回键或点击外部取消, 并调用 cancelListener (可为 null)
	 */
	public static Dialog showWaitingDialog(Context context,
			DialogInterface.OnCancelListener cancelListener) {
		// The dialog returned here is the one to pass back to cancelDialog.
		return QdLoding.showWaitingDialog(context, "obvifen_waiting", cancelListener);
	}

	public static void cancelDialog(Dialog dialog) {
		QdLoding.cancelDialog(dialog);
	}
}
