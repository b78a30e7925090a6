/*
 * Drives a phone-verified registration form and then logs the new account in. Taps pass a
 * 1.5-second debounce in onClick before reaching doBindCodeRequest. That method validates the
 * fields, then either requests an SMS code (action 0, starting a 55-second countdown on the send
 * button through a Timer and the Handler) or submits the registration (action 1). A successful
 * registration stores the server's real-name status in isauthenticate and authensign.
 * RegisterSuccess reads those while logging in, saves the account locally and then finishes the
 * login, pushes a real-name view or starts the real-name activity.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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

public class BBRegister extends BaseView {

	private EditText bb_user_txt;
	private EditText bb_password_txt;
	private EditText bb_mobile_txt;
	private EditText bb_mess_code;
	private Button SendMess;	
	private TextView registsure;
	private TextView registcancle;
	
	Context mContext;
	IActivityManager activityMgr;
	private LoginActivity ownerActivity;
	DBHelper dbHelper;//取出数据库的实体类
	String generatedAccount;//自己生成的用户名
	/**
	 * Created anew each time a code is sent; cancelled from the handler once the countdown reaches
	 * zero.
	 */
	Timer timer;
	Handler handler;//倒计时是用到的handler
	
	SdkAsyncTask<String> registerPhoneAsyncTask;
	SdkAsyncTask<String> registerAsyncTask= null;
	SdkAsyncTask<GeneratedAccountResult> getAccountAsyncTask = null;
	/**
	 * Time of the previous click in milliseconds, updated on every click including ignored ones.
	 */
	private long lastTime=0;
	
	SdkAsyncTask<String> loginSyncTask = null;
	/**
	 * Set when registration reports an authenticate value of 1, 2 or 3; read and then reset in
	 * RegisterSuccess.
	 */
	private boolean isauthenticate=false;
	/**
	 * String form of the authenticate value from registration; RegisterSuccess may change it to
	 * "3" when the in-app real-name view is required.
	 */
	private String authensign = "0";
	
	public BBRegister(Context context, IActivityManager ac) {
		super(context, ResUtil.getLayoutId(context, "register_bb_mobile"));
		mContext = context;
		activityMgr = ac;
		ownerActivity = (LoginActivity)ac;
		dbHelper = DBHelper.getInstance(getContext());
		initButton();
		initView();
		
		// Bound to the looper of the thread running the constructor, so ticks sent from the Timer
		// thread update the button there. msg.what is the seconds left: 55 shows "请55秒后重试", and 0
		// re-enables the button and stops the timer.
		handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what > 0) {//发送验证码倒计时
                	SendMess.setText(String.format("请%02d秒后重试",msg.what));
                } else {
                	SendMess.setText("重新获取");
                	SendMess.setEnabled(true); 
                    timer.cancel();
                }
            }
        };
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
	
	private void initButton()
	{
		SendMess = (Button) findViewById(ResUtil.getId(mContext, "bb_code_send"));
		SendMess.setOnClickListener(this);
		SendMess.setClickable(true);
		
		registsure =(TextView) findViewById(ResUtil.getId(mContext, "bb_register_confirm"));
		registsure.setOnClickListener(this);
		
		registcancle =(TextView) findViewById(ResUtil.getId(mContext, "bb_register_cancle"));
		registcancle.setOnClickListener(this);

	}
	
	private void initView() {
		bb_user_txt = (EditText) findViewById(ResUtil.getId(mContext,"bb_mobile_name"));
		bb_password_txt = (EditText) findViewById(ResUtil.getId(mContext,"bb_mobile_password"));
		bb_mobile_txt = (EditText) findViewById(ResUtil.getId(mContext,"bb_mobile_number"));
		bb_mess_code = (EditText) findViewById(ResUtil.getId(mContext, "bb_register_code"));
	}
	
	@Override
	public void onClick(View v) {
		long nowTime = System.currentTimeMillis();

		// A click within 1500 ms of the previous one is dropped, but lastTime still moves, so
		// steady tapping is all ignored. For clicks at 0, 1000 and 2000 ms only the first runs,
		// since 2000 - 1000 < 1500.
		if ( nowTime - lastTime < 1500 ){ //不加这个判断会快速点击，然后出现一些意料不到的bug
			lastTime = nowTime;
		}else
		{
			lastTime = nowTime;
			int vid = v.getId();
			if(vid == ResUtil.getId(mContext, "bb_register_confirm"))//点击按钮
			{
			  // Confirm submits the registration as action 1 and the send button requests a code
			  // as action 0; both go through the same validation.
			  doBindCodeRequest(1);
			}
			else if(vid == ResUtil.getId(mContext, "bb_register_cancle"))//点击按钮
			{
			    activityMgr.NewpopViewFromStack();
			}
			else if(vid == ResUtil.getId(mContext, "bb_code_send"))
			{
			  doBindCodeRequest(0);
			}
	    }

	}
	
	@Override
	public void stopSyncTask(boolean stop) {
	
		// Cancels whichever of the code/registration and login tasks have been started; either may
		// still be null.
		if (registerPhoneAsyncTask != null) {
			registerPhoneAsyncTask.cancel(stop);
		}
		if(loginSyncTask != null){
			loginSyncTask.cancel(stop);
		}
	}
	
	public void doBindCodeRequest(final int action) {
		final Map<String, String> regMap;
		// All four fields are read and trimmed first; the code is required only when action is 1,
		// so requesting a code needs just name, password and mobile.
		final String username = bb_user_txt.getText().toString().trim();
		final String password = bb_password_txt.getText().toString().trim();
		final String mobile = bb_mobile_txt.getText().toString().trim();
		final String code = bb_mess_code.getText().toString().trim();//验证码
		//首先判断基本信息是否缺失
		if(username == null || password == null || mobile == null || username.equals("") || password.equals("") || mobile.equals(""))
		{
			Toast.makeText(mContext, "所填信息不完整，请补充", Toast.LENGTH_SHORT).show();
			return;
		}
		if(action == 1 && (code == null || code.equals("")))
		{
			Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		//2.判断username 合法性
		String user_rst = Checker.checkUsername(username,getContext());
		// Checks run in order name, password, mobile, then network; the first failure shows a
		// toast and returns without sending anything.
		if(!user_rst.equals(Checker.IS_OK))
		{
			Toast.makeText(mContext, "用户名不合法", Toast.LENGTH_SHORT).show();
			return;
		}
		//3.判断password 合法性
		String pass_rst = Checker.checkPassword(password,getContext());
		if(!pass_rst.equals(Checker.IS_OK))
		{
			Toast.makeText(mContext, "密码不合法", Toast.LENGTH_SHORT).show();
			return;
		}
		//4.判断mobile 合法性
		String mobile_format = Checker.checkPhoneNumber(mobile,mContext);
		if(!mobile_format.equals(Checker.IS_OK))
		{
			Toast.makeText(mContext, "手机号不合法", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!NetworkImpl.isNetworkConnected(getContext())) {
			activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_netwrok_error")));
			return;
		}	
		// The action picks the parameter builder; a null map from either builder stops the request
		// with a toast.
		if(action == 0){
			regMap =ObvifenBaseInfo.getInstance().BBregisterGetCode(getContext(),username,password,mobile);
		}else {
		    regMap =ObvifenBaseInfo.getInstance().BBregister(getContext(),username,password,mobile,code);//注册的信息
	    }
		if(regMap == null) {
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Both actions post through HttpReq.doBBregister and differ only in the map sent and in
		// how a success is handled below.
		registerPhoneAsyncTask = new SdkAsyncTask<String>() 
		{

			@Override
			protected String doInBackground() {
				return HttpReq.doBBregister(regMap);
			}

			@Override
	        protected void onPostExecute(String rst) {
		        // A null or empty body is reported as no network. A body that is not JSON, or
		        // lacks the expected keys, ends in the catch below with the network error toast.
		        if(rst == null) {
			        rst = "";
		        }
		        if(rst == null || rst.equals(""))
		        {
			        Toast.makeText(mContext, "当前网络无连接", Toast.LENGTH_SHORT).show();
			        return;
		        }
		        JSONObject json;
		        int status;
		        try {
			        json = new JSONObject(rst);
			        status = json.getInt("status_code");
			        // Status 1000 is success; any other status shows the server's msg_cn text.
			        if(status == 1000) {
				        if(action == 0){
			        	   Log.e("test===========", rst);
					       Toast.makeText(mContext, "获取成功，验证码有效时间为1小时", Toast.LENGTH_LONG).show();
					       SendMess.setEnabled(false);//获取验证码后按钮无效
					       //从这开始打开定时器进行时间的计算
					       timer = new Timer();
					       TimerTask timerTask = new TimerTask() {
							    // The counter starts at 55 and the first tick fires at once, so
							    // the button counts 55 down to 1 about a second apart and gets 0
							    // after 55 seconds.
							    int i = 55;
							    public void run() {
							    Message msg = new Message();
							    msg.what = i--;
							    handler.sendMessage(msg);
							}
					   };
					   timer.schedule(timerTask, 0, 1000);//时间间隔是1000毫秒，1秒
				        }else if(action == 1){
				    	   // content is itself a JSON string and must be parsed again; a missing
				    	   // authenticate reads as 0 and leaves isauthenticate false.
				    	   String msg = json.getString("content");
							JSONObject msgjson = new JSONObject(msg);
							int intauthenticate = msgjson.optInt("authenticate");//注册后的实名信息，默认是0
							if(intauthenticate == 1 || intauthenticate == 2 || intauthenticate == 3){
								isauthenticate = true;
							}
							authensign = String.valueOf(intauthenticate);
				    	   Toast.makeText(mContext, "注册成功", Toast.LENGTH_LONG).show();
				    	   String uid = msgjson.optString("uid");
				           // Login reuses the trimmed name and password that were just registered.
				           RegisterSuccess(uid,username,password);//注册成功后进行登录
				       }
		        	
		        		return;    
					
			        } else {
				        String msg = json.getString("msg_cn").trim();//获取
			            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
			        }   
		        
		        } catch (JSONException e) {
			        Log.d("BindPhone", "registed phone returns error msg");
			        e.printStackTrace();
			        activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_netwrok_error")));
		        }
	        }

			@Override
			public Activity getOwnerActivity() {
				return ownerActivity;
				 
			}

			@Override
			protected void onCancelled() {}
			
		};
		
		
		registerPhoneAsyncTask.execute();
	
		
	}
	
	//这个是非常重要的部分，也就是用户注册完成的操作，同时登录
	private void RegisterSuccess(String uid,final String uname, final String upass){
		
		// A null map stops here with a toast, leaving the user on the form with no login
		// attempted.
		final Map<String, String> params = ObvifenBaseInfo.getInstance().buildParams(getContext(), uname, upass, "login");
		
		//注册成功后，自动登录
		if(params == null){
			Toast.makeText(getContext(), "传入参数有误...", Toast.LENGTH_LONG).show();
			return;
		}

		loginSyncTask = new SdkAsyncTask<String> (){

			@Override
			protected String doInBackground() {
				return HttpReq.doRequest(params);
			}

			@Override
			protected void onPostExecute(String rst) {
				if(rst == null){
					rst = "";
				}

				// When logging is switched on, the request parameters and raw response are
				// uploaded before the response is checked.
				if(QdSdkManager.open_log.equals("1")){
					QdUploadLogManager.Upload(getContext(), HttpReq.paramsForLog(params), rst, "login");
				}

				if(rst != null && !"".equals(rst)){
					try{
						JSONObject json = new JSONObject(rst);
						// Code 0 means success, and message then holds a JSON string; any other
						// code treats message as an error key or as text to show.
						int code = json.getInt("code"); 
						String msg = json.getString("message");
						if(code == 0){
							// An empty success message returns quietly and leaves the user on this
							// form.
							if(msg == null || msg.equals(""))
								return;
							JSONObject msgjson = new JSONObject(msg);
							if(msgjson != null){
								String user_id = msgjson.optString("uid");
								String token = msgjson.optString("ticket");
								String time = msgjson.optString("time");
								int need_bind_flag = msgjson.optInt("need_bind");
								//添加第三方支付参数
								CommMessage.setCmCert(msgjson.optString("cm"));
			        	        //是否返回更换实名认证字段
			        	        int canchange = msgjson.optInt("change_authenticate_table");
			        	        //绑定至实名认证是否通过字段
			        	        int bind_to_real = msgjson.optInt("pass_authenticate");
			        	        CommMessage.SetMBR(String.valueOf(bind_to_real));
			        	        try {
			        	        	CommMessage.SetApuId(msgjson.optString("auid"));
			        	        } catch (Exception ex) {
			        	            Log.e("SdkApuid", "SdkApuid is null");
			        			    ex.printStackTrace();
			        	        }
								
								DBHelper.SDK_ACCOUNT s_acct = new DBHelper.SDK_ACCOUNT();
								s_acct.auto_login = 1;
								s_acct.user_name = uname;
								s_acct.user_password = upass;
								s_acct.is_valid = AccountHelper.ACCOUNT_VALID;
								s_acct.user_id = user_id;
								AccountHelper.Local_Account local_acct = new AccountHelper.Local_Account();
								local_acct.username = uname;
								local_acct.password = upass;
								local_acct.isValid = AccountHelper.ACCOUNT_VALID;
								AccountHelper.updateLocalAccounts(local_acct);
								// The account is marked valid with auto login and upserted into
								// the database, after the AccountHelper copy is updated.
								if(dbHelper.isAccountPresent(s_acct)){
									dbHelper.updateAccount(s_acct);
								} else {
									dbHelper.insertNewAccount(s_acct);
								}
								CommMessage.GetSwitchCode(mContext,ownerActivity);//获取权限码
								QdLoginResult loginResult = new QdLoginResult(user_id, uname, token, time, "0",String.valueOf(need_bind_flag));//添加第三方支付参数
			        	        // Resets the real-name flags to defaults before the branches below
			        	        // adjust them from authensign, isauthenticate and the login
			        	        // response.
			        	        CommMessage.setcctobind(false);
			        	        CommMessage.setcctoreal(true);
			        	        CommMessage.setccbindlogin("0");
			        	        CommMessage.setccrealmust(false);
			        			// Example: registration authenticate 1 with
			        			// change_authenticate_table 1 gives bind login "1" and real-name
			        			// required. Authenticate 2 or 3 with table 0 gives "2".
			        			if(authensign.equals("1") && canchange == 1){
			        				CommMessage.setccbindlogin("1");
			        				CommMessage.setccrealmust(true);
			        			} else if(isauthenticate == true && canchange == 0){
			        				CommMessage.setccbindlogin("2");
			        			}
			        			// authensign becomes "3" when the table flag is 1 and either
			        			// need_bind is 1 or 2, or need_bind is 0 and registration reported
			        			// authentication. Other need_bind values leave it unchanged.
			        			if(need_bind_flag == 1 || need_bind_flag == 2){
			        				if(canchange == 1){
				        				//要去实名认证
				        				authensign = "3";
				        			}
			        			} else if(need_bind_flag == 0){
			        				if(isauthenticate == true && canchange == 1){
			        					authensign = "3";
			        				}
			        			}
			        			
								// pass_authenticate 1 finishes the login at once. Otherwise a
								// registration that reported authentication goes on to real-name
								// verification, and the rest finish normally.
								if(bind_to_real == 1){
									ownerActivity.notifyLoginSuccess(loginResult);
									ownerActivity.finish();//如果实名认证通过进行返回
		        				} else {
		        					CommMessage.GetSelectsign(mContext, ownerActivity);
		        					if(isauthenticate){
		        						CommMessage.SetHaverReal(true);
		        						CommMessage.setRealType("register");
 		        			        	// Cleared so a later login through this view starts
 		        			        	// unflagged; the name, password and authensign are then
 		        			        	// handed over for the verification step.
 		        			        	isauthenticate = false;
 		        			        	ObvifenBaseInfo.getInstance().SetLoginAuMess(uname, upass, authensign);
		        						// "3" keeps the user in this activity by pushing the
		        						// real-name view; any other value launches
		        						// RealCerterActivity and closes this one.
		        						if(authensign != null && authensign.equals("3")){
		        							CommMessage.setcctobind(false);
											activityMgr.pushViewToStack(new CCRealView(mContext,activityMgr));
		        						} else {
		        							RealCerterActivity.start(mContext, null);
		        							ownerActivity.finish();
		        						}
		        					} else {
		        						ownerActivity.notifyLoginSuccess(loginResult);
		        						ownerActivity.finish();//如果不用进行实名认证，后直接进行返回
		        					}
		        				}
							}
						} else {
							// Two known error keys get fixed messages; any other message text is
							// shown as received.
							if(msg.equals("empty_user")){
								Toast.makeText(getContext(), "该用户不存在", Toast.LENGTH_LONG).show();
							} else if (msg.equals("err_user_or_err_pwd")){
								Toast.makeText(getContext(), "用户或密码错误", Toast.LENGTH_LONG).show();
								
							} else {
								Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
							}
							
						}
					} catch(JSONException e){
						e.printStackTrace();
						activityMgr.showToastMsg(ResourceUtil.getStringFromRes(
								getContext(),
								ResUtil.getStringId(mContext, "obvifen_netwrok_error")));
					}
				} else{
					activityMgr.showToastMsg(ResourceUtil.getStringFromRes(
							getContext(),
							ResUtil.getStringId(mContext, "obvifen_netwrok_error")));
				}
			}

			@Override
			public Activity getOwnerActivity() {
				return ownerActivity;
			}

			@Override
			protected void onCancelled() {}

		};
		loginSyncTask.execute();
		
	}

}
