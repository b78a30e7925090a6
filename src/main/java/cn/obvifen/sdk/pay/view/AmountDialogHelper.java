/*
 * Shows the given strings as a list dialog and copies the one tapped into the target TextView.
 */
package cn.obvifen.sdk.pay.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import cn.obvifen.sdk.pay.PayActivity;

import java.util.List;

/**
 * 选项对话框: 选中的一项写进目标文本框
 */
public class AmountDialogHelper {
	private PayActivity activity;
	private List<String> items;
	private TextView target;

	public AmountDialogHelper(PayActivity activity, List<String> items, TextView target) {
		this.activity = activity;
		this.items = items;
		this.target = target;
	}

	public void show() {
		// The array is copied when the dialog opens; the click handler indexes it with which, so
		// later changes to items do not affect a dialog that is already open.
		final String[] array = items.toArray(new String[items.size()]);
		new AlertDialog.Builder(activity).setItems(array, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				target.setText(array[which]);
				dialog.dismiss();
			}
		}).show();
	}
}
