package com.obvifen.service;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Builds the animated loading dialog: the chat page's (webus_loading) and the Qd SDK's waiting
 * dialog (DialogView, obvifen_waiting).
 */
public class QdLoding {

	static Dialog showWaitingDialog(Context context) {

		return showWaitingDialog(context, null);
	}

	/**
	 * The dialog is already shown when it is returned. Back cancels it and calls cancelListener,
	 * which may be null; a touch outside it reaches the screen underneath.
	 */
	static Dialog showWaitingDialog(Context context,
			DialogInterface.OnCancelListener cancelListener) {

		return showWaitingDialog(context, "webus_loading", cancelListener);
	}

	/**
	 * The same dialog built from the resources named after prefix: layout and style
	 * prefix_dialog, ids prefix_dialog_layout and prefix_img, animation prefix_anim.
	 */
	public static Dialog showWaitingDialog(Context context, String prefix,
			DialogInterface.OnCancelListener cancelListener) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(QdResUtil.getLayoutId(context,
				prefix + "_dialog"), null);
		LinearLayout dialogLayout = (LinearLayout) dialogView
				.findViewById(QdResUtil.getId(context,
						prefix + "_dialog_layout"));
		ImageView iv = (ImageView) dialogView.findViewById(QdResUtil.getId(
				context, prefix + "_img"));
		iv.startAnimation(AnimationUtils.loadAnimation(context,
				QdResUtil.getAnimId(context, prefix + "_anim")));

		Dialog waitingDialog = new Dialog(context,
				QdResUtil.getStyleId(context, prefix + "_dialog"));
		// Only the inner layout is used as content. It still belongs to dialogView, so inflating
		// without a parent matters here.
		waitingDialog.setContentView(dialogLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		waitingDialog.setCancelable(true);
		waitingDialog.setOnCancelListener(cancelListener);
		// The window takes key events, so Back reaches it; NOT_TOUCH_MODAL leaves touches outside
		// it with the window underneath.
		waitingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
		WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		waitingDialog.setCanceledOnTouchOutside(true);
		waitingDialog.show();

		return waitingDialog;
	}

	public static void cancelDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
