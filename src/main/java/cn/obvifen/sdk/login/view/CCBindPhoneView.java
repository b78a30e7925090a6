/*
 * Shows a screen where the user enters a phone number, asks for an SMS code and submits it to bind
 * the phone to the account passed to the constructor. Both the send and confirm clicks go through
 * doBindCodeRequest, which builds request parameters and runs an HTTP call on an SdkAsyncTask.
 * Back on the UI side, the result either starts a countdown that locks the send button or, after a
 * successful bind, leads to real-name verification or to StartLogin. Cancel and close branch on
 * flags read from CommMessage and finish the owning LoginActivity. StartLogin logs in with the
 * stored username and password and reports success through LoginActivity's static notifier.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.CommMessage;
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
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CCBindPhoneView extends BaseView{
	LayoutInflater inflater;
	Context mContext;
	IActivityManager activityMgr;
	/**输入手机号和验证码*/
	private EditText bind_phone_input,bind_code_input;
	private Button confirmBtn,cancleBtn,SendMess,closebtn;
	private TextView toReal;
	/**
	 * Receives countdown ticks that the Timer thread sends and updates the send button on the
	 * looper this handler was created on.
	 */
	Handler handler;
	Timer timer;
	String bind_acount = "";
	String ucode="";//验证码
	String username,password;
	private LoginActivity ownerActivity;

	/**
	 * activityMgr must be a LoginActivity, because it is cast to one below and a
	 * ClassCastException would be thrown otherwise; name and pass are kept for the bind request
	 * and for the later login.
	 */
	public CCBindPhoneView(Context context, IActivityManager activityMgr,String name,String pass) {
		super(context, ResUtil.getLayoutId(context, "nomust_mobile_bind"));
		this.mContext = context;
		this.username=name;
		this.password=pass;
		// Created before initView, so SendMess is already assigned by the time the first tick
		// arrives; timer is only set once a code has been requested.
		handler=new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				// A positive what is the seconds left, formatted with two digits, so 7 shows as
				// 07; zero or less restores the button text, enables the button and stops the
				// timer.
				if(msg.what>0){
					SendMess.setText(String.format("请%02d秒后重试",msg.what));
				}else{
					SendMess.setText("重新获取");
					SendMess.setEnabled(true);
					timer.cancel();
				}
			}
		};
		this.activityMgr = activityMgr;
		ownerActivity = (LoginActivity) activityMgr;
		inflater = LayoutInflater.from(getContext());
		initView();
	}
	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
		// 刷新界面
		postInvalidate();
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	private void initView(){
		// 获取控件实例
		bind_phone_input = (EditText) findViewById(ResUtil.getId(mContext,"cc_mobile_breadline"));
		// Stops the input method from opening its full-screen extract editor, which would cover
		// this layout in landscape.
		bind_phone_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		bind_code_input=(EditText) findViewById(ResUtil.getId(mContext,"cc_code_mreadline"));
		bind_code_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// 确认按钮
		confirmBtn = (Button) findViewById(ResUtil.getId(mContext,"cc_mobile_confirm"));
		confirmBtn.setOnClickListener(this);
		// 取消按钮
		cancleBtn = (Button) findViewById(ResUtil.getId(mContext,"cc_mobile_cancle"));
		cancleBtn.setOnClickListener(this);
		//发送短信
		SendMess=(Button) findViewById(ResUtil.getId(mContext,"cc_mobile_send_message"));
		SendMess.setOnClickListener(this);
		SendMess.setClickable(true);
		//跳转到实名认证
		toReal=(TextView) findViewById(ResUtil.getId(mContext,"replace_to_pre"));
		toReal.setOnClickListener(this);
		// The link to real-name verification is shown only when CommMessage.getcctoreal() is true.
		if(!CommMessage.getcctoreal()){
			toReal.setVisibility(View.GONE);
		}
		//关闭按钮
		closebtn=(Button) findViewById(ResUtil.getId(mContext,"cancle_new_mobile_cc"));
		closebtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if(vid == ResUtil.getId(mContext,"cc_mobile_send_message")){
			//发短信
			doBindCodeRequest(0);
		}else if(vid == ResUtil.getId(mContext,"cc_mobile_confirm")){
			//提交
			ucode=bind_code_input.getText().toString().trim();
			doBindCodeRequest(1);		
		}else if(vid == ResUtil.getId(mContext,"cc_mobile_cancle")){
			//稍后再说
			if(CommMessage.getccbindlogin().equals("1")){
				Toast.makeText(mContext, "根据国家规定，为保障您的合法权益，保护账号安全，请您绑定手机", Toast.LENGTH_LONG).show();
				ownerActivity.finish();
			}else if(CommMessage.getccbindlogin().equals("2")){
				RealCerterActivity.start(mContext, null);
				ownerActivity.finish();
			}else{
				Map<String, String> MessReal;
				MessReal = ObvifenBaseInfo.getInstance().GetLoginAuMess();
				if(CommMessage.getHaveReal()&&MessReal!=null&&!MessReal.isEmpty()){
					String authensign = MessReal.get("authenticate");
					// Status "1" or "2" goes to the real-name activity; any other status falls
					// through to logging in directly with the stored credentials.
					if(authensign.equals("1")||authensign.equals("2")){
						RealCerterActivity.start(mContext, null);
						ownerActivity.finish();
					}else{
						//取消时直接登录
						if(username!=null&&password!=null&&!username.equals("")&&!password.equals("")){
							// The stored login map is cleared before a new login is started with
							// the constructor's credentials.
							ObvifenBaseInfo.getInstance().clearLogMap();
							StartLogin(username,password);
							ownerActivity.finish();
						}else{
							Toast.makeText(mContext, "账号信息为空", Toast.LENGTH_LONG).show();
							ownerActivity.finish();
						}
					}
				}else{
					//取消时直接登录
					if(username!=null&&password!=null&&!username.equals("")&&!password.equals("")){
						ObvifenBaseInfo.getInstance().clearLogMap();
						StartLogin(username,password);
						ownerActivity.finish();
					}else{
						Toast.makeText(mContext, "账号信息为空", Toast.LENGTH_LONG).show();
						ownerActivity.finish();
					}
				}
			}
		}else if(vid == ResUtil.getId(mContext,"replace_to_pre")){
			//切换至实名认证
			activityMgr.pushViewToStack(new CCRealView(mContext, activityMgr));
		}else if(vid == ResUtil.getId(mContext,"cancle_new_mobile_cc")){
			//关闭新开窗口
			if(CommMessage.getccbindlogin().equals("1")){
				Toast.makeText(mContext, "根据国家规定，为保障您的合法权益，保护账号安全，请您绑定手机", Toast.LENGTH_LONG).show();
				ownerActivity.finish();
			}else if(CommMessage.getccbindlogin().equals("2")){
				RealCerterActivity.start(mContext, null);
				ownerActivity.finish();
			}else{
				Map<String, String> MessReal;
				MessReal = ObvifenBaseInfo.getInstance().GetLoginAuMess();
				if(CommMessage.getHaveReal()&&MessReal!=null&&!MessReal.isEmpty()){
					String authensign = MessReal.get("authenticate");
					if(authensign.equals("1")||authensign.equals("2")){
						RealCerterActivity.start(mContext, null);
						ownerActivity.finish();
					}else{
						//取消时直接登录
						if(username!=null&&password!=null&&!username.equals("")&&!password.equals("")){
							ObvifenBaseInfo.getInstance().clearLogMap();
							StartLogin(username,password);
							ownerActivity.finish();
						}else{
							Toast.makeText(mContext, "账号信息为空", Toast.LENGTH_LONG).show();
							ownerActivity.finish();
						}
					}
				}else{
					//取消时直接登录
					if(username!=null&&password!=null&&!username.equals("")&&!password.equals("")){
						ObvifenBaseInfo.getInstance().clearLogMap();
						StartLogin(username,password);
						ownerActivity.finish();
					}else{
						Toast.makeText(mContext, "账号信息为空", Toast.LENGTH_LONG).show();
						ownerActivity.finish();
					}
				}
			}
		}
	}
	//认证异步任务
		SdkAsyncTask<String> loginSyncTask=null;
		SdkAsyncTask<String> bindPhoneAsyncTask = null;
		/**请求短信或者请求验证*/
		public void doBindCodeRequest(final int action){
			//获取绑定需要的密码，账号信息
			String uname=this.username;
			String uphone=bind_phone_input.getText().toString().trim();
			String upass=this.password;
			// Only the username and phone number are required here; the password and code are
			// passed on to the parameter builders as they are.
			if((uname == null || uname.equals("")) || (uphone == null || uphone.equals(""))){
				Toast.makeText(mContext, "账号信息为空", Toast.LENGTH_LONG).show();
				return ;
			}
			
			//检查网络
			if(!NetworkImpl.isNetworkConnected(getContext())){
				activityMgr.showToastMsg(ResourceUtil.getStringFromRes(
						getContext(), ResUtil.getStringId(mContext,"obvifen_no_netwrok_connected")));
				return;
			}
			/**填写账号，密码不进行账号口令合规校验*/
			Map<String, String> tempMap = null;
			// The local MAC address goes into the parameters of both the code request and the
			// confirm request.
			String mac=ObvifenBaseInfo.getInstance().getLocalMacAddress(mContext);
			if(action==0){
				//获取验证码
				tempMap = ObvifenBaseInfo.getInstance().buildgetBindParamsMain(getContext(), uname, uphone,upass,mac);	
			}else{
				//确认提交
				tempMap = ObvifenBaseInfo.getInstance().buildsendBindParamsMain(getContext(), uname, uphone,upass,mac,ucode);	
			}
			// A null map from either builder stops the request before any network call is made.
			if (tempMap == null) {
				Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
				return;
			}
		
			final Map<String, String> regMap = tempMap;
			bindPhoneAsyncTask = new SdkAsyncTask<String>() {
				@Override
				protected String doInBackground() {
					return HttpReq.doBindPhoneRequest(regMap);
				}
				@Override
				protected void onPostExecute(String rst) {
					// Closes the waiting dialog opened after execute, on every outcome including
					// empty and malformed replies.
					activityMgr.cancelWaitingDialog();
					if (rst == null){
						rst = "";
					}
					// The request (without its password and code) and the raw reply are uploaded only
					// when open_log is "1".
					if (QdSdkManager.open_log.equals("1")) {
						QdUploadLogManager.Upload(getContext(), HttpReq.paramsForLog(regMap), rst, "fill_user");
					}
					if (rst == null || rst.equals("")) {
						activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext,"obvifen_no_netwrok_connected")));
						return;
					}
					try {
						JSONObject json = new JSONObject(rst);
						// The reply must carry an int code and a string message; if either is
						// missing, a JSONException is thrown and the user sees the generic failure
						// toast.
						int code = json.getInt("code");
						String msg = json.getString("message").trim();
						if (code == 0) {
							// With code 0, only the message bind_success means the confirm
							// succeeded; any other message with code 0 is taken as the SMS having
							// been sent and starts the countdown.
							if(msg.equals("bind_success")){
							Toast.makeText(mContext,"绑定成功", Toast.LENGTH_LONG).show();
							// Refreshes the selection flags before getMBR is read on the next
							// line.
							CommMessage.GetSelectsign(mContext,ownerActivity);	
							// When getMBR is "1", the user is logged in right away and the
							// activity finishes; if the credentials are empty, only a toast is
							// shown and the activity stays open.
							if(CommMessage.getMBR().equals("1")){
								if(username!=null&&password!=null&&!username.equals("")&&!password.equals("")){
									StartLogin(username,password);
									ownerActivity.finish();
								}else{
									Toast.makeText(mContext, "账号信息为空", Toast.LENGTH_LONG).show();
								}
							}else{
								Map<String, String> MessReal;
								MessReal = ObvifenBaseInfo.getInstance().GetLoginAuMess();
								if(CommMessage.getHaveReal()&&MessReal!=null&&!MessReal.isEmpty()){
									String authensign = MessReal.get("authenticate");
									// Status "3" pushes the real-name view onto the stack and
									// returns early, so the activity is not finished and the user
									// stays in the flow.
									if(authensign.equals("3")){//未认证
										CommMessage.setcctobind(false);
										activityMgr.pushViewToStack(new CCRealView(mContext, activityMgr));	
										return;
									}else{
										RealCerterActivity.start(mContext, null);
									}
								}else{
									//直接登录
									ObvifenBaseInfo.getInstance().clearLogMap();
									StartLogin(username,password);
								}
								// Reached after either the real-name activity or a direct login
								// has been started; the owner activity is closed.
								getOwnerActivity().finish();
							}
						}else{
							Toast.makeText(mContext,"获取成功，验证码有效时间为1小时", Toast.LENGTH_LONG).show();
							// The button stays disabled until the handler receives a tick of zero
							// or less.
							SendMess.setEnabled(false);//重新计时
							  //设置倒计时定时器
					           timer = new Timer();
					           TimerTask timerTask = new TimerTask() {
					               // The first tick sends 55, then 54 and so on, so the button
					               // re-enables after about 55 seconds, when a tick of 0 arrives.
					               int i = 55;
					               @Override
					               public void run() {
					                   Message msg = new Message();
					                   msg.what = i--;
					                   handler.sendMessage(msg);
					               }
					           };
					           // The first tick fires at once and the following ones come once per
					           // second, all on the Timer thread, which is why the ticks reach the
					           // UI through handler.
					           timer.schedule(timerTask, 0, 1000);
						}

						}else{
							// Server error messages with a nonzero code map to specific toasts;
							// unknown ones get the generic retry message.
							if(msg.equals("unvalid code")){
								Toast.makeText(mContext,"验证码无效", Toast.LENGTH_LONG).show();
							}else if(msg.equals("already_bind_three_accounts")){
								Toast.makeText(mContext,"同一手机号最多绑定3个账号，请检查", Toast.LENGTH_LONG).show();
							}else if(msg.equals("user_invaild")){
								Toast.makeText(mContext,"账号无效", Toast.LENGTH_LONG).show();
							}else if(msg.equals("password_fault")){
								Toast.makeText(mContext,"密码错误", Toast.LENGTH_LONG).show();
							}else if(msg.equals("already_bind")){
								Toast.makeText(mContext,"不允许账号重复绑定", Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(mContext,"操作失败，请重试...", Toast.LENGTH_LONG).show();
							}
						}
					} catch (JSONException e) {
						Log.d("BindPhone","Server returns error msg");
						e.printStackTrace();
						Toast.makeText(mContext,"操作失败，请重试...", Toast.LENGTH_LONG).show();
					}
				}
				@Override
				protected void onCancelled() {
					
				}
				@Override
				public Activity getOwnerActivity() {
					return ownerActivity;
				}
			};
			// The task is started and then the waiting dialog is shown; the dialog is closed again
			// in onPostExecute.
			bindPhoneAsyncTask.execute();
			activityMgr.showWaitingDialog();			
		}
		
		
		/**
		 * Builds login parameters with the action "login"; unlike the bind request, no waiting
		 * dialog is shown for this call.
		 */
		private void StartLogin(String uname,String upass){
			final Map<String, String> params = ObvifenBaseInfo.getInstance().buildParams(mContext,uname,upass,"login");
			if(params==null){
				Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_LONG).show();
				return ;
			}
			loginSyncTask = new SdkAsyncTask<String>() {
				@Override
				protected String doInBackground() {
					return HttpReq.doRequest(params);
				}
				@Override
				protected void onPostExecute(String rst) {
					if (rst == null)
						rst = "";
					// An empty or null reply is reported as no network connection.
					if (rst == null || "".equals(rst)) {
						Toast.makeText(mContext, "当前网络无连接", Toast.LENGTH_LONG).show();
					} else {
						try {
							JSONObject json = new JSONObject(rst);
							int code = json.getInt("code");
							String msg = json.getString("message");
							if (code == 0) {
								// Refreshes the selection flags before the login success is
								// reported.
								CommMessage.GetSelectsign(mContext,ownerActivity);
								String need_bind_flag = "";
								// On success the message field holds a nested JSON object; an
								// empty message reports nothing and finishes without a toast.
								if (msg != null) {//登录成功通知入口
									if(msg.equals(""));
									else{
										// uid, ticket, time and auid are read with optString, so
										// missing keys give empty strings instead of exceptions.
										JSONObject msgjson = new JSONObject(msg);
										if (msgjson != null) {
											String user_id = msgjson.optString("uid");
											String token = msgjson.optString("ticket");
											String time = msgjson.optString("time");
											try{
												String apuid = msgjson.optString("auid");
												CommMessage.SetApuId(apuid);
											}catch(Exception ex){
												Log.e("SdkApuid","SdkApuid is null");
												ex.printStackTrace();
											}
											// The result gets the username passed in and the token
											// from ticket, with "0" and an empty need_bind_flag as
											// its last two values.
											QdLoginResult loginResult = new QdLoginResult(user_id, uname,token, time, "0",need_bind_flag);
											LoginActivity.staticnotifyLoginSuccess(loginResult);
										}
									}
								}
							} else {
								// Two known error messages get translated toasts; any other
								// message is shown to the user as it came from the server.
								if (msg.equals("empty_user")) {
									Toast.makeText(mContext,"该用户不存在",Toast.LENGTH_LONG).show();
								} else if (msg.equals("err_user_or_err_pwd")) {
									Toast.makeText(mContext, "用户或密码错误",Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
								}
							}
						} catch (JSONException e) {
							// Malformed login replies end in the generic retry toast.
							e.printStackTrace();
							Toast.makeText(mContext, "操作失败，请重试...", Toast.LENGTH_LONG).show();
						}
					}
				}
				@Override
				protected void onCancelled() {
	
				}
				@Override
				public Activity getOwnerActivity() {
					return ownerActivity;
				}
			};
			loginSyncTask.execute();
		}
}
