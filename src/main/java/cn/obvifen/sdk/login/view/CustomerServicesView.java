package cn.obvifen.sdk.login.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.ResourceUtil;
import cn.obvifen.sdk.entity.DevBase;
import cn.obvifen.sdk.entity.SdkBaseInfo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.ManagementCenterActivity;

public class CustomerServicesView extends BaseView {
	private TextView hotlineTv;
	private TextView qqTv;
	private ManagementCenterActivity     MCA      = null;
	private LoginActivity     LA    =     null;
	Context mContext;
    LinearLayout CopyRight;
	
	public CustomerServicesView(Context context,IActivityManager  activityMgr) {
		super(context, ResUtil.getLayoutId(context, "obvifen_customer_services_view"));
		mContext=context;
		// If activityMgr is neither type, both references stay null and the attach and detach
		// hooks change no title bar.
		if(activityMgr instanceof ManagementCenterActivity) {
   		MCA = (ManagementCenterActivity)activityMgr;
	    }
		if(activityMgr instanceof LoginActivity) {
   		LA = (LoginActivity)activityMgr;
	    }
		initView();
	}
	
	@Override
	protected void onAttachedToWindow() {
		if(MCA!=null){
   		MCA.showTitleBar(true);
   		MCA.showMenuItems(View.VISIBLE, 2);
		}
		
	   // In LoginActivity the title text is set from a string resource on attach and blanked again
	   // on detach.
	   if(LA!=null){
		  LA.showTitleBar(true);
		  LA.setTitleDesc(View.VISIBLE, ResourceUtil.getStringFromRes(
   				getContext(), ResUtil.getStringId(mContext, "obvifen_login_contactus_tv1")));
	    }
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		if(MCA!=null){
	   		MCA.showTitleBar(false);
	   		MCA.showMenuItems(View.GONE, View.VISIBLE);
			}
			
        if(LA!=null){
        	LA.showTitleBar(false);
	   		LA.setTitleDesc(View.GONE, "");
		 }
		super.onDetachedFromWindow();
	}
	
	private void initView(){
		hotlineTv = (TextView)findViewById(ResUtil.getId(mContext, "obvifen_s_hotline_tv"));
		qqTv = (TextView)findViewById(ResUtil.getId(mContext, "obvifen_s_qq_tv"));
		
		// Both lines are cleared first, so a missing or empty value leaves its line blank rather
		// than showing layout text.
		hotlineTv.setText("");
		qqTv.setText("");
		
		String servQQ = SdkBaseInfo.getServQQ(mContext);
		String servTel = SdkBaseInfo.getServTel(mContext);
		
		// Every "x" in the resource template is replaced. For example, a template "Hotline: x"
		// with servTel "123" becomes "Hotline: 123".
		if(servTel!=null&&!"".equals(servTel)){
			hotlineTv.setText(ResourceUtil.getStringFromRes(
	   				getContext(), ResUtil.getStringId(mContext, "obvifen_hotline")).replace("x", servTel));
		}
		if(servQQ!=null&&!"".equals(servQQ)) {
			qqTv.setText(ResourceUtil.getStringFromRes(
	   				getContext(), ResUtil.getStringId(mContext, "obvifen_qq")).replace("x", servQQ));
		}
		CopyRight = (LinearLayout)findViewById(ResUtil.getId(mContext, "obvifen_s_4"));
		if(DevBase.DevEnv.LOGO==0){
			CopyRight.setVisibility(View.GONE);
		}else{
			CopyRight.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * No clickable children are wired, so clicks are ignored.
	 */
	@Override
	public void onClick(View v) {
	}

}
