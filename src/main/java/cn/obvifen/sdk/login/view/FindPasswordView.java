/*
 * Offers the other ways to recover a password: sending a preset SMS from the device, or the
 * hotline and QQ contact lines. initView fills these from SdkBaseInfo and hides the SMS parts when
 * the device has no phone radio or the SMS settings are empty. A ViewFlipper holds two pages, and
 * leftClicked and rightClicked move between them while the title-bar step follows. Attaching shows
 * the title bar with both step labels, and detaching clears them.
 */
package cn.obvifen.sdk.login.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.ResourceUtil;
import cn.obvifen.sdk.entity.DevBase;
import cn.obvifen.sdk.entity.SdkBaseInfo;

public class FindPasswordView extends BaseView {
	private LinearLayout sendLayout;
	TextView sendTv, smsContentTv, smsNumberTv, hotlineTv, qqTv, applyHotlineTv, applyqqTv, shortHelpTv;
	private Button sendBtn;
	String msgContent = "", msgPhone = "";

	ViewFlipper vFlipper;
	/**
	 * Either 1 or 2, the page being shown; it keeps a repeated left or right click from flipping
	 * again.
	 */
	int currentPos = 1;

	Context mContext;
	IActivityManager activityMgr;
	/**
	 * "?" is replaced by the SMS text and "!" by the target number before the HTML is rendered.
	 */
	final String html = "<span><font color='#535353'>您可以使用绑定手机编辑短信</font><font color='#ff7700'>?</font><font color='#535353'>发送到  </font><font color='#ff7700'>!</font><font color='#535353'>找回密码！</font></span> ";

	public FindPasswordView(Context context, IActivityManager activityMgr) {
		super(context, ResUtil.getLayoutId(context, "obvifen_find_password_view"));
		mContext = context;
		this.activityMgr = activityMgr;
		initView();
	}

	@Override
	protected void onAttachedToWindow() {
		// Highlights step 1 because the view starts on page 1; onDetachedFromWindow undoes each of
		// these title-bar calls.
		activityMgr.showTitleBar(true);
		activityMgr.showTitleSteps(View.VISIBLE, 1);

		activityMgr.setTitleStep1Content(
				ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_find_s1")));
		activityMgr.setTitleStep2Content(
				ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_find_s2")));

		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		activityMgr.setTitleStep1Content("");
		activityMgr.setTitleStep2Content("");
		activityMgr.showTitleSteps(View.GONE, 0);
		activityMgr.showTitleBar(false);
		super.onDetachedFromWindow();
	}

	private void initView() {
		vFlipper = (ViewFlipper) findViewById(ResUtil.getId(mContext, "obvifen_find_view_flipper"));
		shortHelpTv = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_find_111"));
		sendBtn = (Button) findViewById(ResUtil.getId(mContext, "obvifen_find_phone_send_bt"));
		sendBtn.setOnClickListener(this);
		sendLayout = (LinearLayout) findViewById(ResUtil.getId(mContext, "obvifen_find_1_2"));
		TelephonyManager telephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// 获取手机类型
		int type = telephony.getPhoneType();
		// A device with no phone radio cannot send SMS, so the send section is hidden; any other
		// phone type shows it.
		if (type == TelephonyManager.PHONE_TYPE_NONE) {
			sendLayout.setVisibility(View.GONE);
		} else { // 手机
			sendLayout.setVisibility(View.VISIBLE);
		}

		hotlineTv = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_find_phone_hotline_tv"));
		qqTv = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_find_phone_qq_tv"));
		smsContentTv = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_find_1_1_msg_content"));
		smsNumberTv = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_find_1_1_msg_phone"));

		applyHotlineTv = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_find_apply_hotline_tv"));
		applyqqTv = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_find_apply_qq_tv"));

		String servQQ = SdkBaseInfo.getServQQ(mContext);
		String servTel = SdkBaseInfo.getServTel(mContext);
		String backPwdSms = SdkBaseInfo.getBackPwdSms(mContext);
		String backPwdSpNumber = SdkBaseInfo.getBackPwdSpNumber(mContext);

		if (servTel != null && !"".equals(servTel)) {
			// The resource text holds an "x" placeholder, and String.replace swaps every "x" in it
			// for the number.
			hotlineTv.setText(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_hotline")).replace("x", servTel));
			applyHotlineTv.setText(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_hotline")).replace("x", servTel));
		}
		if (servQQ != null && !"".equals(servQQ)) {
			qqTv.setText(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_qq")).replace("x", servQQ));
			applyqqTv.setText(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_qq")).replace("x", servQQ));
		}

		// If either SMS value is missing, its field stays empty, and both the help line and
		// onClick check for that.
		if (backPwdSms != null && !"".equals(backPwdSms)) {
			smsContentTv.setText(backPwdSms);
			this.msgContent = backPwdSms;
		}

		if (backPwdSpNumber != null && !"".equals(backPwdSpNumber)) {
			smsNumberTv.setText(backPwdSpNumber);
			this.msgPhone = backPwdSpNumber;
		}

		// The help line appears only when both SMS values are set and DevBase.DevEnv.ORI is 0;
		// otherwise it is hidden.
		if (msgContent != null && !"".equals(msgContent) && msgPhone != null && !"".equals(msgPhone) && DevBase.DevEnv.ORI == 0) {
			String showingHtml = html.replace("?", msgContent)
					.replace("!", msgPhone);
			shortHelpTv.setVisibility(View.VISIBLE);
			shortHelpTv.setText(Html.fromHtml(showingHtml));
		} else {
			shortHelpTv.setVisibility(View.GONE);
		}
	}

	public void leftClicked() {
		// Already on page 1: nothing to do.
		if (currentPos == 1) {

		} else {
			// Going back to page 1 plays the left-to-right animations and sets the title step back
			// to 1.
			activityMgr.showTitleSteps(View.VISIBLE, 1);
			currentPos = 1;
			vFlipper.setInAnimation(getContext(),
					ResUtil.getAnimId(mContext, "obvifen_find_in_left_to_right"));
			vFlipper.setOutAnimation(getContext(),
					ResUtil.getAnimId(mContext, "obvifen_find_out_left_to_right"));
			vFlipper.showPrevious();
		}
	}

	public void rightClicked() {
		if (currentPos == 2) {

		} else {
			// Moving to page 2 plays the right-to-left animations and advances the title step to
			// 2.
			currentPos = 2;
			activityMgr.showTitleSteps(View.VISIBLE, 2);
			vFlipper.setInAnimation(getContext(),
					ResUtil.getAnimId(mContext, "obvifen_find_in_right_to_left"));
			vFlipper.setOutAnimation(getContext(),
					ResUtil.getAnimId(mContext, "obvifen_find_out_right_to_left"));
			vFlipper.showNext();
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == ResUtil.getId(mContext, "obvifen_find_phone_send_bt")) {

			// Does nothing unless both the number and the text were configured.
			if (!"".equals(msgPhone) && !"".equals(msgContent)) {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + msgPhone));
				intent.putExtra("sms_body", msgContent);
				// Needed so startActivity works when the view's context is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			}

		}
	}

}
