/*
 * Confirmation dialog for removing a saved account. The account name comes from LoginView's static
 * staticdeleteusername, and confirming calls LoginView.deleteUser on LoginView.currentView. Both
 * buttons close the dialog.
 */
package cn.obvifen.sdk.login;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.ResourceUtil;
import cn.obvifen.sdk.login.view.LoginView;

/**
 * 删除已保存账号的确认框
 */
public class DeleteUserDialog extends Dialog implements View.OnClickListener {

	private LoginActivity mActivity;

	public DeleteUserDialog(LoginActivity activity) {
		super(activity, ResUtil.getStyleId(activity, "obvifen_login_dialog"));
		mActivity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(activity, "obvifen_delete_user_dialog"));
		TextView userTv = (TextView) findViewById(ResUtil.getId(activity, "obvifen_delete_user"));
		// Every "x" in the template string is replaced by the name, and a null name becomes "".
		userTv.setText(ResourceUtil.getStringFromRes(activity,
				ResUtil.getStringId(activity, "obvifen_delete_user_sure")).replace("x",
				LoginView.staticdeleteusername == null ? "" : LoginView.staticdeleteusername));
		((Button) findViewById(ResUtil.getId(activity, "obvifen_delete_confirm_btn"))).setOnClickListener(this);
		((Button) findViewById(ResUtil.getId(activity, "obvifen_delete_cancel_btn"))).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only confirm deletes; any click, including cancel, then dismisses.
		if (v.getId() == ResUtil.getId(mActivity, "obvifen_delete_confirm_btn")) {
			LoginView.deleteUser(LoginView.currentView);
		}
		dismiss();
	}
}
