/*
 * Registration screen for a username-and-password account, built from a named layout and hosted by
 * the login activity's view stack. Clicks pass through a 1500 ms repeat guard and are then routed
 * by view id. A click can toggle agreement, open the protocol page, swap in the mobile
 * registration view, close the screen or start registration. Registration validates input locally,
 * then posts the request on an SdkAsyncTask while a waiting dialog shows. On success it stores the
 * account, sets shared CommMessage flags and decides between phone binding, real-name verification
 * or reporting login success.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.CommMessage;
import cn.obvifen.sdk.ProtocolView;
import cn.obvifen.sdk.QdLoginResult;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.QdUploadLogManager;
import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.common.utils.NetworkImpl;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.ResourceUtil;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.RealCerterActivity;
import cn.obvifen.sdk.login.utils.AccountHelper;
import cn.obvifen.sdk.login.utils.Checker;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.logresult.GeneratedAccountResult;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterNormalPrev extends BaseView {

	String generatedAccount;
	
	/**
	 * Held so stopSyncTask can cancel the request if the view is torn down while it runs.
	 */
	SdkAsyncTask<String> registerAsyncTask = null;
	SdkAsyncTask<GeneratedAccountResult> getAccountAsyncTask = null;
	
	public static final int REGISTER_VIEW_WIDHT_IN_DIP = 440;
	public static final int REGISTER_VIEW_HEIGHT_IN_DIP = ViewGroup.LayoutParams.WRAP_CONTENT;
	
	Context mContext;
	
	private long lastTime = 0;
	/**
	 * Starts true, so registration is allowed until the user unticks the agreement button.
	 */
	private boolean isagree  = true;
	private Button agree_agreemrnt; //同意用户协议button
	private TextView agree_agreemrnt_message; //同意用户协议文本描述
	private Button MobileRegistBtn;//手机注册
	private EditText normal_username_input;//账号输入
	private EditText normal_password_input;//密码输入
	
	private TextView registsure;
	private TextView registcancle;
	IActivityManager activityMgr;
	private LoginActivity ownerActivity;
	DBHelper dbHelper;
	/**
	 * The manager passed in must also be a LoginActivity, because the cast below throws
	 * ClassCastException otherwise. Buttons are wired before the inputs are looked up, and both
	 * need the inflated layout from the super call.
	 */
	public RegisterNormalPrev(Context context, IActivityManager activityMgr) {
		super(context, ResUtil.getLayoutId(context, "obvifen_registered_normalprev"));
		mContext = context;
		this.activityMgr = activityMgr;
		ownerActivity = (LoginActivity)activityMgr;
		dbHelper = DBHelper.getInstance(getContext());
		initButton();
		initView();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		postInvalidate();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * 初始化button
	 */
	private void initButton(){
		
		agree_agreemrnt = (Button)findViewById(ResUtil.getId(mContext, "obvifen_login_agree_sign"));
		agree_agreemrnt.setOnClickListener(this);
		agree_agreemrnt_message = (TextView)findViewById(ResUtil.getId(mContext, "obvifen_agreement"));
		agree_agreemrnt_message.setOnClickListener(this);
		MobileRegistBtn= (Button)findViewById(ResUtil.getId(mContext, "obvifen_mobile_regist1"));
		MobileRegistBtn.setOnClickListener(this);
		registsure= (TextView)findViewById(ResUtil.getId(mContext, "obvifen_login_confirm_me"));
		registsure.setOnClickListener(this);
		registcancle= (TextView)findViewById(ResUtil.getId(mContext, "obvifen_login_cancle_me"));
		registcancle.setOnClickListener(this);
		
	}
	
	private void initView(){
		normal_username_input = (EditText)findViewById(ResUtil.getId(mContext, "obvifen_normal_regist_user"));
		// The no-extract flag keeps the keyboard from opening its full-screen editor in landscape,
		// so the form stays visible.
		normal_username_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		normal_password_input = (EditText)findViewById(ResUtil.getId(mContext, "obvifen_normal_regist_mess"));
		normal_password_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	}
	
	
	
	/**
	 * Checks run in a fixed order: agreement, username, password, network, request parameters.
	 * Only the first failure is shown, and no request is sent unless all pass.
	 */
	private void startToRegister(){
		String user_rst = "";
		
		if(isagree==false){
			Toast.makeText(getContext(), "您未同意示例用户协议", Toast.LENGTH_LONG).show();
		}else{
			// 读取输入
			String uname = normal_username_input.getText().toString().trim();
			String upass = normal_password_input.getText().toString().trim();
			
			// check username
			user_rst = Checker.checkUsername(uname, getContext());
			if(user_rst.equals(Checker.IS_OK)){
				String pass_rst = Checker.checkPassword(upass, getContext());
				if(!pass_rst.equals(Checker.IS_OK)){
					activityMgr.showToastMsg(pass_rst);
				}else{
					// 检查网络状态
					if(!NetworkImpl.isNetworkConnected(getContext())){
						activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(),
								ResUtil.getStringId(mContext, "obvifen_no_netwrok_connected")));
					}else{
						// A null map means the parameters could not be built, and the user is told
						// instead of sending a request.
						final Map<String, String> regMap =  ObvifenBaseInfo.getInstance().buildParams(getContext(),uname, upass, "register");
                        if (regMap==null)
                        {
                        	Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
						registerAsyncTask = new SdkAsyncTask<String>() {
							
							@Override
							protected void onPostExecute(String rst) {
								// Null is turned into an empty string so the log upload and the
								// checks below always get a string. An empty reply is then
								// reported as a network error.
								if(rst ==null){
									rst = "";
								}
								if(QdSdkManager.open_log.equals("1"))
								{
							    QdUploadLogManager.Upload(RegisterNormalPrev.this.getContext(),HttpReq.paramsForLog(regMap),rst,"register");
								}
								
								// Closes the dialog opened right after execute(), before any
								// branch can leave this view.
								activityMgr.cancelWaitingDialog();
								if(rst == null || rst.equals("")){
									
									activityMgr.showToastMsg(ResourceUtil.getStringFromRes(RegisterNormalPrev.this.getContext(),
											ResUtil.getStringId(mContext, "obvifen_netwrok_error")));
								}else{
									try {
										// getInt and getString throw JSONException when "code" or
										// "message" is missing, and that lands in the catch below.
										// On success, "message" holds a second JSON object as
										// text.
										JSONObject json = new JSONObject(rst);
										int code = json.getInt("code");
										String msg = json.getString("message");
										if(code == 0){
											if(msg != null && !msg.equals("")){
												JSONObject msgjson = new JSONObject(msg);
												if(msgjson!=null){
													CommMessage.getRegisterWW(mContext);
													String user_id = msgjson.optString("uid");
													String token = msgjson.optString("ticket");
													String time = msgjson.optString("time");
													int need_bind_flag = msgjson.optInt("need_bind");
													// optString returns an empty string when the key is
													// absent, so the later equals("1") check cannot hit
													// a null.
													String cmCert = msgjson.optString("cm");//如果=1则不需要实名认证
													CommMessage.setCmCert(cmCert);
													int intauthenticate=msgjson.optInt("authenticate");
													int canchange=msgjson.optInt("change_authenticate_table");
													int bind_to_real=msgjson.optInt("pass_authenticate");
													CommMessage.SetMBR(bind_to_real+"");
													try{
														CommMessage.SetApuId(msgjson.optString("auid"));
														}catch(Exception e){
														Log.e("SdkApuid", "SdkApuid is null");
														e.printStackTrace();
													}
													
													//保存这个用户信息
													DBHelper.SDK_ACCOUNT s_acct = new DBHelper.SDK_ACCOUNT();
													s_acct.auto_login = 1;
													s_acct.user_name = uname;
													s_acct.user_password = upass;
													s_acct.is_valid = AccountHelper.ACCOUNT_VALID;
													s_acct.user_id = user_id;
													
													// Updates an existing row for this account or
													// inserts a new one, so registering the same name
													// again does not duplicate it. The password is kept
													// for auto login.
													if(dbHelper.isAccountPresent(s_acct)){
														dbHelper.updateAccount(s_acct);
													}else{
														dbHelper.insertNewAccount(s_acct);
													}
													
													// 更新缓存
													AccountHelper.Local_Account local_acct = new AccountHelper.Local_Account();
													local_acct.username = uname;
													local_acct.password = upass;
													local_acct.isValid = AccountHelper.ACCOUNT_VALID;
													AccountHelper.updateLocalAccounts(local_acct);
													
													// The in-memory account list is updated a second
													// time, now with the current time as the timestamp.
													AccountHelper.updateLocalAccounts(new AccountHelper.Local_Account(uname, upass, AccountHelper.ACCOUNT_VALID, System.currentTimeMillis()));
													CommMessage.GetSwitchCode(mContext,ownerActivity);
													QdLoginResult loginResult = new QdLoginResult(user_id, uname, token, time, "0",need_bind_flag+"");
													
													//用户在注册，登陆的时候更新本地的控制信息，默认这次信息
													//第一个是是否需要绑定手机号和真实认证
													//第二个是是否需要切换接口
													//第三个是如果切换之后是否要强制认证或者绑定
													CommMessage.setcctobind(true);
													CommMessage.setcctoreal(true);
													CommMessage.setccbindlogin("0");
													CommMessage.setccrealmust(false);
													
													// These flags use the server's original authenticate
													// value, because intauthenticate is only rewritten
													// to 3 further down.
													if (intauthenticate==1&&canchange==1) 
													{
														CommMessage.setccbindlogin("1");
														CommMessage.setccrealmust(true);
													}
													if ((intauthenticate==1||intauthenticate==2)&&canchange==0) 
													{
														CommMessage.setccbindlogin("2");
													}
													if (need_bind_flag==1||need_bind_flag==2)
													{
														//在可以切换的情况下我们不管是提示绑定还是实名那种固定渠道都自动切换绑定
														if (canchange==1) 
														{
															intauthenticate=3;
														}
													}

													// With no bind needed, any nonzero type also becomes
													// 3 when switching is allowed. For example,
													// authenticate=1, need_bind=0, change=1 gives bind
													// mode "1", real-name forced, type 3, and so the
													// CCBindPhoneView route.
													if (need_bind_flag==0&&intauthenticate!=0) 
													{
														if (canchange==1) 
														{
															intauthenticate=3;
														}
													}
													// A cm value of "1" overrides everything above, so
													// no real-name step is needed. With need_bind=0, the
													// flow goes straight to notifyLoginSuccess.
													if (cmCert.equals("1")) 
													{
														intauthenticate=0;
													}
													// need_bind 1 always opens the bind-phone view with
													// the login result. Before that, the credentials are
													// stored for later verification when the type is 1
													// to 3.
													if (need_bind_flag == 1) {
														
														if (intauthenticate==1||intauthenticate==2||intauthenticate==3) {
															//保存实名接口
															CommMessage.SetHaverReal(true);
															CommMessage.setRealType("register");
															ObvifenBaseInfo.getInstance().SetLoginAuMess(uname, upass,intauthenticate+"");
														}
														activityMgr.pushViewToStack(new BindPhoneViewMain(mContext, activityMgr, true, loginResult));
													}else if (need_bind_flag == 2) {

														if (intauthenticate==1||intauthenticate==2||intauthenticate==3) {
															//保存实名接口
															CommMessage.SetHaverReal(true);
															CommMessage.setRealType("register");
															ObvifenBaseInfo.getInstance().SetLoginAuMess(uname, upass,intauthenticate+"");
														}
														// Types 0, 1 and 2 turn off the interface choice for
														// the CC bind view. Only type 3 leaves it on.
														if (intauthenticate==1||intauthenticate==2||intauthenticate==0) {
															//false表示不选接口
															CommMessage.setcctoreal(false);
														}
														activityMgr.pushViewToStack(new CCBindPhoneView(mContext, activityMgr,uname,upass));
													}
													else {
														// No binding needed. Type 3 still goes to the CC
														// bind view, types 1 and 2 close this activity and
														// start real-name verification, and type 0 reports
														// success and closes.
														CommMessage.GetSelectsign(mContext,ownerActivity);
														
														if (intauthenticate==1||intauthenticate==2||intauthenticate==3) {
															//保存实名接口
															CommMessage.SetHaverReal(true);
															CommMessage.setRealType("register");
															ObvifenBaseInfo.getInstance().SetLoginAuMess(uname, upass,intauthenticate+"");
															if (intauthenticate==3) 
															{
																activityMgr.pushViewToStack(new CCBindPhoneView(mContext, activityMgr,uname,upass));
															}
															else {
																ownerActivity.finish();
																RealCerterActivity.start(mContext, null);
															}			
														}else {
															ownerActivity.notifyLoginSuccess(loginResult);
															ownerActivity.finish();
														}
													}
												}
											}
										}else if(code == -1){
											// This specific message marks a username that is
											// already registered. Any other -1 message is shown as
											// the server sent it.
											if(msg.equals("simple_plat_user_name")){
												Toast.makeText(RegisterNormalPrev.this.getContext(), "用户名已注册，请修改用户名重新注册...", Toast.LENGTH_LONG).show();
											}else{
												Toast.makeText(RegisterNormalPrev.this.getContext(), msg, Toast.LENGTH_LONG).show();
											}
											
										}else{
											Toast.makeText(RegisterNormalPrev.this.getContext(), "注册失败，请重试...", Toast.LENGTH_LONG).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(RegisterNormalPrev.this.getContext(), "注册失败，请重试...", Toast.LENGTH_LONG).show();
									}
									
								}
							}

							@Override
							protected void onCancelled() {
							}

							@Override
							protected String doInBackground() {
								return HttpReq.doRequest(regMap);
							}

							@Override
							public Activity getOwnerActivity(){
								return ownerActivity;
							}
						};

						// The dialog is shown after execute(). onPostExecute cancels it, so the
						// two calls must stay paired.
						registerAsyncTask.execute();
						
						activityMgr.showWaitingDialog();
                       }
					}
				}
			}else{
				activityMgr.showToastMsg(user_rst);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// 防止重复点击
		long nowTime = System.currentTimeMillis();
		if(nowTime - lastTime < 1500L){
			lastTime = nowTime;
			return;
		}
		lastTime = nowTime;
		
		int vid = v.getId();
		
		if (vid == ResUtil.getId(mContext, "obvifen_login_agree_sign")) { //同意用户协议
			if (isagree==false) {
				agree_agreemrnt.setBackgroundResource(ResUtil.getDrawableId(mContext, "ok_select"));
			}else {
				agree_agreemrnt.setBackgroundResource(ResUtil.getDrawableId(mContext, "ok_normal"));
			}
			// The background shown is picked from the state before the flip. So going from false
			// to true shows the selected image.
			isagree = !isagree;
		}else if (vid == ResUtil.getId(mContext, "obvifen_agreement")) {//查看协议
			String url = "http://sdk.user.sdkvendor.example/api/protocol/register_protocol.html";
			
	        ProtocolView.start(mContext,url,"");
		}else if (vid == ResUtil.getId(mContext, "obvifen_mobile_regist1")) {//手机注册
			// Pops this view first so the mobile registration view replaces it rather than
			// stacking on top of it.
			activityMgr.popViewFromStack();
			activityMgr.pushViewToStack(new RegisterMobilePrev(mContext, activityMgr));
		}else if (vid == ResUtil.getId(mContext, "obvifen_login_confirm_me")) {//注册
			startToRegister();
		}else if (vid == ResUtil.getId(mContext, "obvifen_login_cancle_me")) {//让注册界面消失
			activityMgr.NewpopViewFromStack();
		}
		
	}
	
	@Override
	public void stopSyncTask(boolean stop){
		if(registerAsyncTask != null){
			registerAsyncTask.cancel(stop);
		}
		if(getAccountAsyncTask != null){
			getAccountAsyncTask.cancel(stop);
		}
	}
	
}
