/*
 * A plain Dialog with no content of its own, built on the given context.
 */
package cn.obvifen.sdk.login;

import android.app.Dialog;
import android.content.Context;

/**
 * 自动登录提示框 (LoginView 只保存其引用)
 */
public class AutoLoginDialog extends Dialog {

	public AutoLoginDialog(Context context) {
		super(context);
	}
}
