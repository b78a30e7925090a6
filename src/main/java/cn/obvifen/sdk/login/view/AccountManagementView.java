/*
 * Builds the account-management screen inside the management center activity. It shows either the
 * third-party account info or the account operation rows, and among those picks the bind row or
 * the change and unbind rows depending on whether a mobile number is stored. The constructor
 * inflates the layout and wires every row and button in initView. Row visibility is recomputed
 * from Session on each attach. Attach and detach toggle the owning activity's title bar and menu
 * items, so the owner passed in must be a ManagementCenterActivity.
 */
package cn.obvifen.sdk.login.view;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.entity.SdkBaseInfo;
import cn.obvifen.sdk.entity.Session;
import cn.obvifen.sdk.login.ManagementCenterActivity;

public class AccountManagementView extends BaseView {

	Button modifyBt;
	Button bindBt;
	
	LinearLayout bindLayout;
	
	Button changeBt;
	Button unbindBt;
	LinearLayout changeLayout;
	LinearLayout unbindLayout;
	LinearLayout modifyLayout;
	
	LinearLayout operationLayout;//账号操作项
	
	RelativeLayout infoLayout;//第三方账号信息
	
	/**
	 * Same object as activityMgr, cast once so activity-specific calls like showTitleBar are
	 * reachable; the constructor throws ClassCastException for any other IActivityManager.
	 */
	ManagementCenterActivity ownerActivity = null;
	Context mContext;
	IActivityManager activityMgr;
	
	public AccountManagementView(Context context,
			IActivityManager ac) {
		super(context, ResUtil.getLayoutId(context, "obvifen_account_manage_view"));
		mContext = context;
		activityMgr = ac;
		ownerActivity = (ManagementCenterActivity)ac;
		
		initView();
	}
	private void initView(){

		operationLayout = (LinearLayout) findViewById(ResUtil.getId(mContext, "obvifen_mc_acct_operation_layout"));
		infoLayout = (RelativeLayout) findViewById(ResUtil.getId(mContext, "obvifen_mc_acct_info_layout"));
		// Third-party logins see only the account info block; the operation rows are still wired
		// below but stay hidden.
		if(SdkBaseInfo.isThirdPartyAccount)
		{
			//如果是第三方登录，则特殊处理，只显示第三方账号信息
			 infoLayout.setVisibility(View.VISIBLE);
			 operationLayout.setVisibility(View.GONE);
		}
		else
		{
			   infoLayout.setVisibility(View.GONE);
			   operationLayout.setVisibility(View.VISIBLE);
		}
		bindLayout = (LinearLayout) findViewById(ResUtil.getId(mContext, "obvifen_mc_bind_layout"));
		bindLayout.setOnClickListener(this);
		// Highlights the row while pressed and clears it on release; returning false leaves the
		// event unconsumed, so the click listener still receives the tap.
		bindLayout.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bindLayout.setBackgroundColor(0xfff5f4ed);
				} else if (MotionEvent.ACTION_UP == event.getAction()) {
					bindLayout.setBackgroundColor(Color.TRANSPARENT);
				}
				return false;
			}
			
		});
		
		unbindLayout = (LinearLayout) findViewById(ResUtil.getId(mContext, "obvifen_mc_unbind_layout"));
		unbindLayout.setOnClickListener(this);
		unbindLayout.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					unbindLayout.setBackgroundColor(0xfff5f4ed);
				} else if (MotionEvent.ACTION_UP == event.getAction()) {
					unbindLayout.setBackgroundColor(Color.TRANSPARENT);
				}
				return false;
			}
			
		});
		
		modifyLayout = (LinearLayout) findViewById(ResUtil.getId(mContext, "obvifen_mc_modify_layout"));
		modifyLayout.setOnClickListener(this);
		// Same press highlight as the other rows, plus hiding the owner's shadow view while
		// pressed and showing it again on release.
		modifyLayout.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					ownerActivity.showShadowView(false);
					modifyLayout.setBackgroundColor(0xfff5f4ed);
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					ownerActivity.showShadowView(true);
					modifyLayout.setBackgroundColor(Color.TRANSPARENT);
				}
				return false;
			}
			
		});
		
		
		changeLayout = (LinearLayout) findViewById(ResUtil.getId(mContext, "obvifen_mc_change_layout"));
		changeLayout.setOnClickListener(this);
		changeLayout.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					changeLayout.setBackgroundColor(0xfff5f4ed);
				} else if (MotionEvent.ACTION_UP == event.getAction()) {
					changeLayout.setBackgroundColor(Color.TRANSPARENT);
				}
				return false;
			}
			
		});
		modifyBt = (Button) findViewById(ResUtil.getId(mContext, "obvifen_mc_modify_go"));
		modifyBt.setOnClickListener(this);
		
		bindBt = (Button) findViewById(ResUtil.getId(mContext, "obvifen_mc_bind_go"));
		bindBt.setOnClickListener(this);
		
		changeBt = (Button) findViewById(ResUtil.getId(mContext, "obvifen_mc_change_go"));
		changeBt.setOnClickListener(this);
		
		unbindBt = (Button) findViewById(ResUtil.getId(mContext, "obvifen_mc_unbind_go"));
		unbindBt.setOnClickListener(this);
	}
	
	
	/**
	 * Runs on every attach, so the mobile check below reads the Session value current at that
	 * moment rather than at construction.
	 */
	@Override
	protected void onAttachedToWindow() {
		
		ownerActivity.showTitleBar(true);
		ownerActivity.showMenuItems(View.VISIBLE,1);
		
		String mobile_num = Session.getMobilePhone(mContext);
		// Null and empty both count as no bound number, so only the bind row shows; otherwise bind
		// is hidden and the change and unbind rows show.
		if(mobile_num == null || "".equals(mobile_num)){
			//如果当前手机号为空，开放绑定项,换绑定，解绑隐藏
			bindLayout.setVisibility(View.VISIBLE);
			changeLayout.setVisibility(View.GONE);
			unbindLayout.setVisibility(View.GONE);
		} else {
			//如果当前手机号不为空， 换绑定和解绑显示， 绑定项隐藏
			bindLayout.setVisibility(View.GONE);
			changeLayout.setVisibility(View.VISIBLE);
			unbindLayout.setVisibility(View.VISIBLE);
		}
		
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		
		// Reverses the attach-time title bar setting and resets the menu items before the base
		// class handles the detach.
		ownerActivity.showTitleBar(false);
		ownerActivity.showMenuItems(View.GONE,View.VISIBLE);
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// Both the row and its arrow button land here; the new view gets the current account from
		// Session and false as its last argument, and is pushed onto the manager's view stack.
		if(vid == ResUtil.getId(mContext, "obvifen_mc_modify_layout")
				 || vid == ResUtil.getId(mContext, "obvifen_mc_modify_go"))
		{
			activityMgr.pushViewToStack(new ModifyPasswordView(getContext(),activityMgr,Session.getUserAccount(mContext),false));
		}
	}



}
