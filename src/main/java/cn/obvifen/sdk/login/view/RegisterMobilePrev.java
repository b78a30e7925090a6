/*
 * Registers an account by mobile number. The user enters a phone number and asks for an SMS code,
 * then submits the number, a password and the code, and is logged in at once with the same
 * credentials. Clicks pass a 1.5-second debounce in onClick and go to doBindCodeRequest with
 * action 0 (request code) or 1 (register), which validates input, builds request params and runs
 * an SdkAsyncTask whose onPostExecute parses the JSON reply. A code reply starts a Timer that
 * feeds a countdown to the Handler; a registration reply stores the authenticate level in
 * isauthenticate and authensign, and then RegisterSuccess logs in, saves the account, sets
 * CommMessage flags and routes to success or real-name verification. The other register button
 * pushes the registration view that matches the cached or server-queried registration way.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shown through the IActivityManager view stack, and the manager must also be a LoginActivity
 * because the constructor casts it.
 */
public class RegisterMobilePrev extends BaseView{

	public static final int REGISTER_VIEW_WIDHT_IN_DIP = 440;
	/**
	 * Height follows the layout content; only the width is fixed, in dip.
	 */
	public static final int REGISTER_VIEW_HEIGHT_IN_DIP = ViewGroup.LayoutParams.WRAP_CONTENT;

	SdkAsyncTask<String> registerAsyncTask = null;
	SdkAsyncTask<GeneratedAccountResult> getAccountAsyncTask = null;
	/**
	 * Millisecond time of the last click, kept for the debounce in onClick.
	 */
	private long lastTime = 0;


	/**
	 * Holds the immediate-login task started by RegisterSuccess so that stopSyncTask can cancel
	 * it.
	 */
	SdkAsyncTask<String> loginSyncTask = null;
	/** 是否同意服务条款 */
	private boolean isagree = true;
	Context mContext;

	IActivityManager activityMgr;

	private Button agree_agreemrnt;
	private TextView agree_agreemrnt_message;
	private Button SendMess;

	private EditText mobile_username_input;
	private EditText mobile_password_input;
	private EditText mobile_mess_input;
	private Button UserRegistBtn;

	private TextView registcancle;
	private TextView registsure;
	private LoginActivity ownerActivity;
	/** 是否实名认证, true做 */
	private boolean isauthenticate = false;
	/** 是否实名认证 1,2,3*/
	private String authensign = "0";
	/**
	 * Shared database helper; RegisterSuccess updates or inserts the new account through it.
	 */
	DBHelper dbHelper;
	/** 发送验证码bind action */
	SdkAsyncTask<String> registerPhoneAsyncTask;

	/**
	 * Created in the constructor without a Looper argument, so it runs on the constructing
	 * thread's looper; it receives the countdown ticks posted from the Timer thread.
	 */
	Handler handler;
	private int Saction;//0为发送验证码，1为确定注册
	/**
	 * A new Timer is made on each successful code request; the handler cancels it when the
	 * countdown reaches zero.
	 */
	Timer timer;
	
	String generatedAccount;

	SdkAsyncTask<String> bbregisterTask;


	public RegisterMobilePrev(Context context, IActivityManager activityMgr) {
		super(context, ResUtil.getLayoutId(context, "obvifen_registered_mobileprev"));
		mContext = context;
		this.activityMgr = activityMgr;
		// Throws ClassCastException if the manager is not a LoginActivity; the activity is needed
		// for runOnUiThread, notifyLoginSuccess and finish.
		this.ownerActivity = (LoginActivity)activityMgr;
		dbHelper = DBHelper.getInstance(getContext());
		/** 初始化控件 */
		initButton();
		initView();
		// msg.what carries the seconds left: a positive value such as 5 shows as "请05秒后重试" through
		// %02d, and zero or less re-enables the send button and stops the timer.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what >0){
					SendMess.setText(String.format("请%02d秒后重试", msg.what));

				}else{
					SendMess.setText("重新获取");
					SendMess.setEnabled(true);
					timer.cancel();
				}
			}
		};

	}

	@Override
	protected void onAttachedToWindow() { //在view添加到窗口上时调用
		super.onAttachedToWindow();
		// Asks for a redraw once the view is attached to a window.
		postInvalidate();
	};

	@Override
	protected void onDetachedFromWindow() { //在view从窗口移除时调用
		super.onDetachedFromWindow();

	}


	//初始化按钮
	private void initButton(){
		// Each control is found by resource name through ResUtil; onClick matches clicks by the
		// same names, so a renamed id must be changed in both places.
		agree_agreemrnt=(Button)findViewById(ResUtil.getId(mContext, "obvifen_login_agree_sign"));
		agree_agreemrnt.setOnClickListener(this);
		agree_agreemrnt_message=(TextView)findViewById(ResUtil.getId(mContext, "obvifen_agreement"));
		agree_agreemrnt_message.setOnClickListener(this);

		SendMess=(Button)findViewById(ResUtil.getId(mContext,"obvifen_mobile_send_message"));
		SendMess.setOnClickListener(this);
        SendMess.setClickable(true);
		UserRegistBtn=(Button)findViewById(ResUtil.getId(mContext, "obvifen_normal_regist1"));
		UserRegistBtn.setOnClickListener(this);

		registsure=(TextView)findViewById(ResUtil.getId(mContext, "obvifen_login_confirm_me"));
		registsure.setOnClickListener(this);
		registcancle=(TextView)findViewById(ResUtil.getId(mContext, "obvifen_login_cancle_me"));
		registcancle.setOnClickListener(this);
	}
	//初始化控件
	private void initView()
	{
		mobile_username_input = (EditText)findViewById(ResUtil.getId(mContext, "obvifen_mobile_regist_user"));
		// Keeps the full-screen extract editor from covering the form when the keyboard opens, for
		// example in landscape.
		mobile_username_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		mobile_password_input = (EditText)findViewById(ResUtil.getId(mContext, "obvifen_mobile_login_password"));
		mobile_password_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		mobile_mess_input=(EditText)findViewById(ResUtil.getId(mContext, "obvifen_mobile_regist_mess"));
		mobile_mess_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

	}


	@Override
	public void onClick(View v) {
		long nowTime = System.currentTimeMillis();
		
        // lastTime moves even when a click is ignored, so a run of fast taps stays ignored: clicks
        // at t, t+1000 and t+2000 ms handle only the first, because each later one is under 1500
        // ms after the one before it.
        if (nowTime - lastTime < 1500) {
            lastTime = nowTime;
        }else{
        	lastTime = nowTime;
        	final int vid = v.getId();
        	if(vid == ResUtil.getId(mContext, "obvifen_login_agree_sign"))
        	{//多选按钮
        		// Reads the flag before flipping it: if it was false the selected drawable is
        		// shown and the flag becomes true, and the reverse for true.
        		if (!isagree) {
    				agree_agreemrnt.setBackgroundResource(ResUtil.getDrawableId(mContext, "ok_select"));

    			} else {
    				agree_agreemrnt.setBackgroundResource(ResUtil.getDrawableId(mContext, "ok_normal"));
    			}
    			isagree = !isagree;
        	}
        	else if(vid == ResUtil.getId(mContext, "obvifen_agreement"))
        	{//用户协议
        		String url = "http://sdk.user.vendor.example/api/protocol/register_protocol.html";
        		ProtocolView.start(mContext,url, "");
        	}
        	else if(vid == ResUtil.getId(mContext, "obvifen_normal_regist1"))
        	{
        		// The current view is popped first; way "1" pushes the forced-binding view
        		// directly, and any other cached value triggers a server query in BeRegisterCheck.
        		activityMgr.popViewFromStack();  //隐藏并销毁掉当前页面

        		if(CommMessage.getRegisterWay().equals("1")){
        			activityMgr.pushViewToStack(new BBRegister(mContext, activityMgr));
        		}
        		else{
        			BeRegisterCheck();
        		}
        	}
        	else if(vid == ResUtil.getId(mContext, "obvifen_login_confirm_me")){
        		Saction = 1;
        		// Confirm submits the full registration, which also needs the code and a valid
        		// password.
        		doBindCodeRequest(1);
        	}
        	else if (vid == ResUtil.getId(mContext, "obvifen_login_cancle_me")) {
        		activityMgr.NewpopViewFromStack();
            }
        	else if(vid == ResUtil.getId(mContext,"obvifen_mobile_send_message")){
        		Saction =0;
        		// Requests an SMS code; only the agreement flag, phone number and network are
        		// checked for this action.
        		doBindCodeRequest(0);
        	}
        }
		

	}

	/**
	 * 检测当前注册方式
	 */
	private void BeRegisterCheck(){
		// doInBackground returns "" when params are missing, "0" for status 1000, and "1" for
		// 1010, any other status or an unparsable reply; only 1000 and 1010 update the cached
		// registration way.
		bbregisterTask = new SdkAsyncTask<String>(){
			@Override
			protected String doInBackground() {
				String resultstring="";
				Map<String,String> params = ObvifenBaseInfo.getInstance().RegisterWparams(mContext);
				if(params==null)
				{
					// doInBackground runs off the UI thread, so the toast is posted through the
					// activity.
					ownerActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, "请求数据为空，请重试", Toast.LENGTH_LONG).show();
						}
					});
				}
				else
				{
					String returndata = HttpReq.doRequestTimeout(HttpReq.requestBBregisterR, params, 3);
					try {
						JSONObject json = new JSONObject(returndata);
						int code = json.getInt("status_code");
						//解析返回数据
						if(code == 1000)
						{
							Log.e("sdkll", "查询成功，不需强制绑定手机号");
							resultstring="0";
							CommMessage.setRegisterWay("0");
						}
						else if(code == 1010)
						{
							Log.e("sdkll", "查询成功，需要强制绑定手机号");
							resultstring="1";
							CommMessage.setRegisterWay("1");
						}
						else
						{
							// Any other status shows the server's msg_cn text and still falls back
							// to the forced-binding flow.
							final String message = json.getString("msg_cn");
							ownerActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
								}
							});
							resultstring="1";
						}
					} catch (JSONException e) {
						// A reply that is not JSON with status_code also leads to the
						// forced-binding view.
						resultstring="1";
						Log.e("sdkll", "getRegisterWW return string is:"+returndata);
						e.printStackTrace();
					}
				}
				return resultstring;
			}
			@Override
			protected void onPostExecute(String rst) {
				// An empty result pushes no view; the caller has already popped this one.
				if(rst ==null ||rst.equals("")) return;
				if(rst.equals("0")){
					activityMgr.pushViewToStack(new RegisterNormalPrev(mContext, activityMgr));
				}
				else{
					activityMgr.pushViewToStack(new BBRegister(mContext, activityMgr));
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
		bbregisterTask.execute();
	}




	@Override
	public void stopSyncTask(boolean stop){
		if(registerPhoneAsyncTask != null){
			registerPhoneAsyncTask.cancel(stop);
		}
		if(loginSyncTask != null){
			loginSyncTask.cancel(stop);
		}
	}
	/**
	 * 发送获取验证码
	 */
	public void doBindCodeRequest(int action){  //0发送验证码 1绑定手机号
		
		// Checks run in this order: agreement, phone format, network, then for action 1 a
		// non-empty code and a valid password; the first failure shows a toast and sends nothing.
		String  password= mobile_password_input.getText().toString().trim();
		String uphone = mobile_username_input.getText().toString().trim();
		String mess =mobile_mess_input.getText().toString().trim();
		
		 if(!isagree){
			 Toast.makeText(getContext(), "您未同意趣炫用户协议", Toast.LENGTH_LONG).show();
		 }
		 else{
			String mobile_format = Checker.checkPhoneNumber(uphone, mContext);
			if (!mobile_format.equals(Checker.IS_OK)){
				Toast.makeText(mContext, "手机号不合法", Toast.LENGTH_SHORT).show();
			}
			else if (!NetworkImpl.isNetworkConnected(getContext())){
				activityMgr.showToastMsg(ResourceUtil.getStringFromRes
						(getContext(), ResUtil.getStringId(mContext, "obvifen_no_netwrok_connected")));
			}
			else{
				 if(action==1)
				 {
					 if(mess.equals(""))
					 {
						 Toast.makeText(mContext,"验证码不能为空" , Toast.LENGTH_SHORT).show();
						 return;
					 }
					 String password_format = Checker.checkPassword(password, mContext);
					 if (!password_format.equals(Checker.IS_OK)){
						 Toast.makeText(mContext, "密码格式有错", Toast.LENGTH_SHORT).show();
						 return;
					 }			
				 }
				 // The MAC address goes into the params for both actions.
				 String mac = ObvifenBaseInfo.getInstance().getLocalMacAddress(mContext);
				 
				 final Map<String, String> regMap;
				 // Action 0 builds the code-request params from the phone and MAC; any other
				 // action adds the password and code for registration.
				 if(action==0){
					 regMap = ObvifenBaseInfo.getInstance().getRegistedMobileParams(getContext(),uphone,mac);
				 }
				 else{
					 regMap = ObvifenBaseInfo.getInstance().sendRegistedMobileParams(getContext(),uphone,password,mess,mac);
				 }
				
				if(regMap == null){
					Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
				}
				else{
					// The field is overwritten on every request, so stopSyncTask reaches only the
					// latest task.
					registerPhoneAsyncTask = new SdkAsyncTask<String>() {
											
						@Override
						protected String doInBackground() {
							return HttpReq.doRegisterPhoneRequest(regMap);
						}
						
						
						@Override
						protected void onPostExecute(String rst) {
							if(rst == null) rst=""; //如果返回结果为null直接赋值为""，等同于下面的rst.equal("")判断，只是方便快捷
							// When logging is switched on by open_log "1", the request and raw
							// reply are uploaded under the tag "fill_user".
							if(QdSdkManager.open_log .equals("1")){
								QdUploadLogManager.Upload(getContext(),HttpReq.paramsForLog(regMap), rst, "fill_user");
							}
							
							if (rst!=null && !rst.equals("")){
								try {
									JSONObject json = new JSONObject(rst);
									// On code 0 the "message" field is itself a JSON string that
									// is parsed again; any other code puts an error key in
									// "message".
									int code = json.getInt("code");
									String msg = json.getString("message").trim();
									
									
									if(code == 0)  //code为0表示成功
									{
										// A success message that is not valid JSON throws here and
										// ends in the catch below, which only logs.
										JSONObject msgjson = new JSONObject(msg);
										 if(msgjson == null)
										 {
											 Toast.makeText(mContext, "操作失败", Toast.LENGTH_LONG).show();
										 }
										else
										{
											Log.i("obvifenPhoneRegister", "returnMessage:"+msg);
											// Only "get_code_success" and "register_success" are
											// acted on; other types do nothing.
											String type = msgjson.optString("type");								
											if(type.equals("get_code_success"))
											{
												Toast.makeText(mContext, "获取成功，验证码有效时间为1小时", Toast.LENGTH_LONG).show();
												
												//获取验证码成功后手机号输入框不可编辑
												mobile_username_input.setEnabled(false);	
												// The phone field is locked so the code stays tied
												// to the number it was sent to, and the send button
												// stays off until the countdown ends.
												SendMess.setEnabled(false);
												 timer = new Timer();
									            TimerTask task = new TimerTask() {
									                // Runs at once and then every second, sending 55,
									                // 54, … down to 0 about 55 seconds later, when the
									                // handler restores the button.
									                int i = 55;
									                @Override
									                public void run() {
									                    
									                    Message msg = new Message();
									                    
									                    msg.what = i--;
									   
									                    
									                    // TimerTask runs on the Timer's own thread, so the
									                    // UI change goes through the handler.
									                    handler.sendMessage(msg);
									                }
									            };
									            timer.schedule(task, 0, 1000);
												
											}
											else if(type.equals("register_success"))
											{
												// Refreshes the cached registration way for later
												// screens.
												CommMessage.getRegisterWW(mContext); //获取当前查询的注册方式，方便后面判断
												
												// optInt yields 0 when the key is missing; only 1, 2
												// or 3 set isauthenticate, while authensign always
												// takes the raw number, for example 2 becomes "2".
												int intauthenticate = msgjson.optInt("authenticate");
												if(intauthenticate == 1||intauthenticate == 2||intauthenticate == 3){
													isauthenticate = true;
												}
												authensign = intauthenticate + "";
												
												Toast.makeText(mContext, "注册成功", Toast.LENGTH_LONG).show();
												
												String uid = msgjson.optString("uid");
												
												// The phone number serves as the username for the
												// immediate login.
												RegisterSuccess(uid,uphone,password);
												
											}
										}								
								
									}
									else
									{														
										// Known error keys map to fixed messages; any other key
										// gets a generic retry toast.
										if(msg.equals("unvalid code"))
										{
											Toast.makeText(mContext, "验证码无效", Toast.LENGTH_LONG).show();								
										}
										else if(msg.equals("unvalid phone_number"))
										{
											Toast.makeText(mContext, "无效的手机号", Toast.LENGTH_LONG).show();
										}
										else if(msg.equals("already_register"))
										{
											Toast.makeText(mContext, "该手机号已被注册", Toast.LENGTH_LONG).show();
										}
										else if(msg.equals("already_bind_three_accounts"))
										{
											Toast.makeText(mContext, "该手机号已绑定3个账号，请换手机号注册", Toast.LENGTH_LONG).show();
										}
										else
										{
											Toast.makeText(mContext, "操作失败，请重试...", Toast.LENGTH_LONG).show();
										}								
										
									}
								} catch (JSONException e) {
									Log.d("BindPhone", "registed phone returns error msg");
									e.printStackTrace();
								}				
							}else{
									
								// A null or empty reply is reported as no network connection.
								activityMgr.showToastMsg(ResourceUtil.getStringFromRes(
										getContext(), ResUtil.getStringId(mContext, "obvifen_no_netwrok_connected")));
								}
									
							}					
						
						
						@Override
						public Activity getOwnerActivity() {
							return ownerActivity;
						}
						
						@Override
						protected void onCancelled() {
						}
					};
					registerPhoneAsyncTask.execute();
					
				}
			}
		}
		
	}
	
	/**
	 * 注册成功即时登录
	 * @param uname 账号
	 */
	
	private void RegisterSuccess(String uid,String uname,String upass)
	{
				// Builds login params from the phone and password just registered, with the action
				// "login".
				final Map<String, String> params = ObvifenBaseInfo.getInstance().buildParams(getContext(),uname, upass, "login");
				
				if(params == null){
					Toast.makeText(getContext(), "传入参数有误...", Toast.LENGTH_LONG).show();
				}else{
					loginSyncTask = new SdkAsyncTask<String>() {
						
						@Override
						protected String doInBackground() {
							// Runs on the background thread; the reply is handled in onPostExecute
							// on the owner activity.
							return HttpReq.doRequest(params);
						}
						
						@Override
						protected void onPostExecute(String rst) {
							if(rst == null) rst="";
							if(QdSdkManager.open_log .equals("1")){
								// Uploads the request and reply under the tag "login" when
								// open_log is "1".
								QdUploadLogManager.Upload(getContext(),HttpReq.paramsForLog(params), rst, "login");
							}
							
							if(rst == null || "".equals(rst)){
								activityMgr.showToastMsg(ResourceUtil.getStringFromRes(
										getContext(), ResUtil.getStringId(mContext, "obvifen_netwrok_error")));
							}else{
								try {
									JSONObject json = new JSONObject(rst);
									int code = json.getInt("code");
									// As with registration, on code 0 the message holds a nested
									// JSON object with the login details.
									String msg = json.getString("message");
									if (code == 0) {  //登录成功，账号密码正确
										if(msg != null && !msg.equals("")){
											JSONObject msgjson = new JSONObject(msg);
											if(msgjson!=null)
											{
												String user_id = msgjson.optString("uid");
												String token = msgjson.optString("ticket");
												String time = msgjson.optString("time");
												int need_bind_flag = msgjson.optInt("need_bind");
												
												CommMessage.setCmCert(msgjson.optString("cm"));//获取cm cert
												
												int canchange = msgjson.optInt("change_authenticate_table");//判断否改变切换账号的顺序
												
												int bind_to_real = msgjson.optInt("pass_authenticate");//判断账号是否已认证
												// The verification flag is stored as text, for
												// example 1 becomes "1", and is checked below to
												// skip real-name steps.
												CommMessage.SetMBR(bind_to_real+"");
												//获取玩家上传标识 
												try {
													// Wrapped in its own try so a failure storing auid
													// does not stop the login.
													CommMessage.SetApuId(msgjson.optString("auid"));
												} catch (Exception e) {
													Log.e("SdkApuid", "SdkApuid is null");
													e.printStackTrace();
												}
												
												
												// The saved record has auto_login 1; it is updated
												// when present and inserted otherwise, so the same
												// account is not stored twice.
												DBHelper.SDK_ACCOUNT s_acct = new DBHelper.SDK_ACCOUNT();
												s_acct.auto_login = 1;
												s_acct.user_name = uname;
												s_acct.user_password = upass;
												s_acct.is_valid = AccountHelper.ACCOUNT_VALID;
												s_acct.user_id = user_id;

												//更新本地保存的账号信息
												AccountHelper.Local_Account local_acct = new AccountHelper.Local_Account();
												local_acct.username = uname;
												local_acct.password = upass;
												local_acct.isValid = AccountHelper.ACCOUNT_VALID;
												// The same credentials are also written to
												// AccountHelper's local account list.
												AccountHelper.updateLocalAccounts(local_acct);

												if(dbHelper.isAccountPresent(s_acct)){
													dbHelper.updateAccount(s_acct);
												}else{
													dbHelper.insertNewAccount(s_acct);
												}

												
												CommMessage.GetSwitchCode(mContext,ownerActivity);//获取是否支持切换
												// The login result passes the need_bind value as
												// text.
												QdLoginResult loginResult = new QdLoginResult(user_id, uname, token, time, "0",need_bind_flag+"");
												//判断当前是否需要认证
												CommMessage.setcctobind(false);
												// These flags are reset to their defaults on every
												// login before the checks below change them.
												CommMessage.setcctoreal(true);
												CommMessage.setccbindlogin("0");
												CommMessage.setccrealmust(false);
												// authensign "1" with canchange 1 sets ccbindlogin
												// "1" and makes real-name verification mandatory; an
												// authenticated registration with canchange 0 sets
												// ccbindlogin "2".
												if(authensign.equals("1")&&canchange==1){//注册实名后绑定手机
													CommMessage.setccbindlogin("1");
													CommMessage.setccrealmust(true);
												}
												else if(isauthenticate&&canchange==0){//注册绑定手机后实名
													CommMessage.setccbindlogin("2");
												}
												// With canchange 1, authensign becomes "3" when
												// need_bind is 1 or 2, or when need_bind is 0 and
												// the registration was authenticated; "3" later
												// chooses CCRealView over RealCerterActivity.
												if(need_bind_flag==1 || need_bind_flag==2){//被封，查询记录有待认证(先冻结)
													if(canchange==1){
														authensign = "3";
													}
												}
												else if(need_bind_flag==0 && isauthenticate && canchange==1){//认证，查询记录有待认证
													authensign = "3";//绑定后实名，所以当做非实名处理
												}
												
												
												//-------------------判断结束
												
												if(bind_to_real == 1)
												{
													// An account that is already verified reports
													// success straight away and closes the login
													// activity.
													ownerActivity.notifyLoginSuccess(loginResult);
												
													//关闭登录
													ownerActivity.finish();
												}
												else
												{
													//实名前获取支持切换标识
													CommMessage.GetSelectsign(mContext,ownerActivity);
												
													// Without an authenticate level from registration,
													// the user is logged in with no verification step.
													if(isauthenticate)
													{
														CommMessage.SetHaverReal(true);
														
														//绑定手机注册用户实名提交短信为gtypemess=register
														CommMessage.setRealType("register");
														
									
														// Cleared so a later login in this view does not
														// repeat the verification route.
														isauthenticate = false;
														
														// Stores the credentials and authensign for the
														// verification screens that follow.
														ObvifenBaseInfo.getInstance().SetLoginAuMess(uname, upass,authensign);	
														
														if(authensign != null && authensign.equals("3"))
														{
															CommMessage.setcctobind(false);
															// Level "3" stays inside this view stack with the
															// binding flag off.
															activityMgr.pushViewToStack(new CCRealView(mContext, activityMgr));
														}
														else
														{
															// Other levels open the separate real-name activity
															// and close the login activity.
															RealCerterActivity.start(mContext,null);
															
															//关闭登录
															ownerActivity.finish();
														}
													}
													else
													{//下发登录成功通知
														ownerActivity.notifyLoginSuccess(loginResult);
														
														//关闭登录
														ownerActivity.finish();
													}
												}
											}
										}
									}else{//登录失败
										// Known failure keys get fixed messages; any other message
										// text is shown as it arrives.
										if(msg.equals("empty_user"))
										{
											Toast.makeText(getContext(), "该用户不存在", Toast.LENGTH_LONG).show();
										}
										else if(msg.equals("err_user_or_err_pwd"))
										{
											Toast.makeText(getContext(), "用户或密码错误", Toast.LENGTH_LONG).show();
										}
										else 
										{
											Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
										}
									}
								}catch (JSONException e) {
									// A malformed reply is only printed, and no toast or view
									// change follows.
									e.printStackTrace();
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
					// The waiting dialog is shown right after the login request starts.
					activityMgr.showWaitingDialog();
				}
	}


}
