/*
 * User center: a stack of screens rooted at AccountManagementView, with a two-item menu for
 * account and customer service. The menu buttons unwind the stack so that the service screen is at
 * most one level above the root. Back pops a level, and at the root closes without reporting to
 * any callback. The logo bar and title-step methods are empty, because this layout has neither.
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

import cn.obvifen.sdk.baseview.BaseViewStackActivity;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.login.view.AccountManagementView;
import cn.obvifen.sdk.login.view.CustomerServicesView;

/**
 * 用户中心: 以账号管理为根, 在同一内容区以栈的方式显示修改密码等界面;
 * 菜单两项: 1 账号, 2 客服
 */
public class ManagementCenterActivity extends BaseViewStackActivity implements View.OnClickListener {

	private View menuItems;
	private Button menuAcct;
	private Button menuServ;
	private View titleShadow;
	private Button backBt;

	public static void start(Context cxt) {
		if (cxt != null) {
			Intent intent = new Intent(cxt, ManagementCenterActivity.class);
			// Needed when cxt is not an Activity; without it startActivity fails from such a
			// context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			cxt.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(this, "obvifen_management_center"));
		setStackViews((FrameLayout) findViewById(ResUtil.getId(this, "obvifen_m_content")),
				findViewById(ResUtil.getId(this, "obvifen_title_bar_mc")),
				(TextView) findViewById(ResUtil.getId(this, "obvifen_title_desc")));
		menuItems = findViewById(ResUtil.getId(this, "obvifen_menu_items"));
		menuAcct = (Button) findViewById(ResUtil.getId(this, "obvifen_menu_acct"));
		menuServ = (Button) findViewById(ResUtil.getId(this, "obvifen_menu_serv"));
		titleShadow = findViewById(ResUtil.getId(this, "obvifen_account_title_shadow"));
		backBt = (Button) findViewById(ResUtil.getId(this, "obvifen_back"));
		backBt.setOnClickListener(this);
		menuAcct.setOnClickListener(this);
		menuServ.setOnClickListener(this);
		// The root screen; the stack never goes below it.
		pushViewToStack(new AccountManagementView(this, this));
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == ResUtil.getId(this, "obvifen_back")) {
			onBackPressed();
		} else if (vid == ResUtil.getId(this, "obvifen_menu_acct")) {
			// 账号: 回到根界面
			while (stackSize() > 1) {
				// Pops down to the root, and each pop stops that screen's tasks. With only the
				// root left nothing happens, so the loop never closes the activity.
				popViewFromStack();
			}
		} else if (vid == ResUtil.getId(this, "obvifen_menu_serv")) {
			// If the service screen is already on top, nothing changes, so repeated taps do not
			// stack copies.
			if (!(stackTop() instanceof CustomerServicesView)) {
				while (stackSize() > 1) {
					popViewFromStack();
				}
				// Always pushed directly onto the root, so the stack is then exactly root and
				// service.
				pushViewToStack(new CustomerServicesView(this, this));
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (stackSize() > 1) {
			// At depth 2 or more back pops one level; at the root it just finishes, with no quit
			// notification.
			NewpopViewFromStack();
		} else {
			finish();
		}
	}

	/** 显示或隐藏菜单, selected: 1 账号, 2 客服 */
	public void showMenuItems(int visibility, int selected) {
		// selected 1 highlights account and 2 highlights service; any other value highlights
		// neither.
		menuItems.setVisibility(visibility);
		menuAcct.setSelected(selected == 1);
		menuServ.setSelected(selected == 2);
	}

	/** 标题栏下的阴影 (按下账号操作项时隐藏) */
	public void showShadowView(boolean show) {
		// GONE rather than INVISIBLE, so the layout closes the shadow's space.
		titleShadow.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** 用户中心没有标志栏 */
	@Override
	public void showLogoBar(int visibility) {
	}

	/** 用户中心没有步骤条 */
	@Override
	public void showTitleSteps(int visibility, int step) {
	}

	/**
	 * Empty, like the other title-step methods here.
	 */
	@Override
	public void setTitleStep1Content(String content) {
	}

	@Override
	public void setTitleStep2Content(String content) {
	}
}
