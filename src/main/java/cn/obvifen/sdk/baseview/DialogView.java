package cn.obvifen.sdk.baseview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.obvifen.sdk.common.utils.ResUtil;

/**
 * 等待对话框 (与 com.obvifen.service.QdLoding 同样的做法)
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

		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(ResUtil.getLayoutId(context,
				"obvifen_waiting_dialog"), null);
		LinearLayout dialogLayout = (LinearLayout) dialogView
				.findViewById(ResUtil.getId(context, "obvifen_waiting_dialog_layout"));
		ImageView iv = (ImageView) dialogView.findViewById(ResUtil.getId(
				context, "obvifen_waiting_img"));
		iv.startAnimation(AnimationUtils.loadAnimation(context,
				ResUtil.getAnimId(context, "obvifen_waiting_anim")));

		Dialog waitingDialog = new Dialog(context,
				ResUtil.getStyleId(context, "obvifen_waiting_dialog"));
		waitingDialog.setContentView(dialogLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		waitingDialog.setCancelable(true);
		waitingDialog.setOnCancelListener(cancelListener);
		waitingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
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
