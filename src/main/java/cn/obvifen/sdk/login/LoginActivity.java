/*
 * Hosts the login flow as a stack of screens with LoginView as the root. start saves the caller's
 * callback and flags in static fields before launching. The saved callback receives SUCCEEDED with
 * a result from the notify methods, which can be used after the activity is gone. It receives
 * USER_QUIT when back is pressed on the root screen. The logo bar and the two-step title strip are
 * login-only parts of the title area.
 */
package cn.obvifen.sdk.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.obvifen.sdk.QdLoginCallback;
import cn.obvifen.sdk.QdLoginResult;
import cn.obvifen.sdk.baseview.BaseViewStackActivity;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.login.view.LoginView;

/**
 * 登录界面: 在同一内容区以栈的方式显示登录、注册、找回密码、绑定手机、实名等界面,
 * 并把登录结果交给调用者的 QdLoginCallback
 */
public class LoginActivity extends BaseViewStackActivity implements View.OnClickListener {

	/** 调用者的回调; 静态保存, 界面关闭后 (实名、绑定之后) 仍可通知登录成功 */
	private static QdLoginCallback callback = null;
	/** 切换账号时为 true, 此时不自动登录 */
	public static boolean isChangingAccount = false;
	/** start 的第一个参数, 保存以备用 */
	private static boolean isFromGame = false;

	private View logoBar;
	private Button backBt;
	private View titleStepsLayout;
	private TextView step1Tv;
	private TextView step2Tv;
	private boolean messBind = false;

	/**
	 * The statics are set before startActivity, so the new activity and later static calls see
	 * them. A second start replaces the earlier callback.
	 */
	public static void start(Context cxt, boolean fromGame, boolean changingAccount, QdLoginCallback call) {
		if (cxt != null) {
			callback = call;
			isFromGame = fromGame;
			isChangingAccount = changingAccount;
			Intent intent = new Intent(cxt, LoginActivity.class);
			// Needed when cxt is not an Activity; without it startActivity fails from such a
			// context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			cxt.startActivity(intent);
		}
	}

	/** 登录成功 (界面已关闭时由实名、绑定流程调用) */
	public static void staticnotifyLoginSuccess(QdLoginResult result) {
		// With no saved callback the success is dropped silently.
		if (callback != null) {
			callback.callback(QdLoginCallback.SUCCEEDED, QdLoginCallback.SUCCEEDED_DES, result);
		}
	}

	/**
	 * Same as notifyLoginSucceeded; both only forward to the static method.
	 */
	public void notifyLoginSuccess(QdLoginResult result) {
		staticnotifyLoginSuccess(result);
	}

	public void notifyLoginSucceeded(QdLoginResult result) {
		staticnotifyLoginSuccess(result);
	}

	/** 用户未登录而离开 */
	private void notifyUserQuit() {
		// A quit carries a null result.
		if (callback != null) {
			callback.callback(QdLoginCallback.USER_QUIT, QdLoginCallback.USER_QUIT_DES, null);
		}
	}

	/** 强制绑定手机界面打开时为 true, 绑定成功后为 false */
	public void setMessBind(boolean bind) {
		// Only stored here; nothing in this class reads it.
		messBind = bind;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(this, "obvifen_login_activity"));
		// Touching outside the window does not close login, so a quit is only reported through
		// back.
		setFinishOnTouchOutside(false);
		// Must come before the first pushViewToStack, which adds views into this content layout.
		setStackViews((FrameLayout) findViewById(ResUtil.getId(this, "obvifen_login_content")),
				findViewById(ResUtil.getId(this, "obvifen_title_bar")),
				(TextView) findViewById(ResUtil.getId(this, "obvifen_title_desc")));
		logoBar = findViewById(ResUtil.getId(this, "obvifen_logo_bar"));
		backBt = (Button) findViewById(ResUtil.getId(this, "obvifen_back"));
		titleStepsLayout = findViewById(ResUtil.getId(this, "obvifen_title_steps"));
		step1Tv = (TextView) findViewById(ResUtil.getId(this, "obvifen_step1"));
		step2Tv = (TextView) findViewById(ResUtil.getId(this, "obvifen_step2"));
		backBt.setOnClickListener(this);
		pushViewToStack(new LoginView(this, this));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getId(this, "obvifen_back")) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first unwinds the stacked screens. Only on the root does it report a quit and
		// close.
		if (stackSize() > 1) {
			NewpopViewFromStack();
		} else {
			notifyUserQuit();
			finish();
		}
	}

	@Override
	public void showLogoBar(int visibility) {
		logoBar.setVisibility(visibility);
	}

	@Override
	public void showTitleSteps(int visibility, int step) {
		titleStepsLayout.setVisibility(visibility);
		// step 1 or 2 marks one label selected. Any other value leaves both unselected.
		step1Tv.setSelected(step == 1);
		step2Tv.setSelected(step == 2);
	}

	@Override
	public void setTitleStep1Content(String content) {
		step1Tv.setText(content);
	}

	@Override
	public void setTitleStep2Content(String content) {
		step2Tv.setText(content);
	}
}
