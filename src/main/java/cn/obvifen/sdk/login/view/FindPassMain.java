/*
 * Drives the password-reset form in two server round trips: the send-code button requests a
 * verification code, and the confirm button submits the new password with that code. onClick picks
 * the action, and doResetPasswordRequest checks the inputs and the network, builds the request map
 * and runs it on an SdkAsyncTask. onPostExecute reads the JSON code and message. On a code-sent
 * reply it starts a Timer countdown, and each tick goes through the Handler to update the button
 * on the UI thread. On a reset-success reply it saves the new password in memory and in the
 * database, then pops this view.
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
import android.widget.Toast;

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
import cn.obvifen.sdk.login.utils.AccountHelper;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  找回密码主页面
 *
 */
public class FindPassMain extends BaseView{
	
	/**应用程序上下文对象**/
	Context mContext;
	
	private EditText user_name_input;
	private EditText phone_input;
	private EditText code_input;
	private EditText new_password;
	private Button confirmBtn;
	private Button cancleBtn;
	private Button SendMess;
	/**
	 * Created for each successful code request and cancelled by the handler when the countdown
	 * reaches zero.
	 */
	Timer timer;
	String bind_acount="";
	/**
	 * Filled from the code field only when confirm is clicked, then passed to the action-1
	 * parameter builder.
	 */
	String ucode="";
	
	SdkAsyncTask<String> resetPasswordAsyncTask = null;
	IActivityManager activityMgr;
	private LoginActivity ownerActivity;
	
	LayoutInflater inflater;
	Handler handler;
	DBHelper dbHelper;

	public FindPassMain(Context context, IActivityManager activityMgr) {
		super(context, ResUtil.getLayoutId(context, "obvifen_find_password_main"));
		mContext = context;
		
		// Built on the constructing thread so Timer ticks, which run on a background thread,
		// update views here. msg.what is the seconds left: 7 shows as "07", and 0 restores the
		// button, stops the timer and unlocks the user name.
		this.handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 倒计时显示，结束后恢复按钮
				if(msg.what>0){
					SendMess.setText(String.format("请%02d秒后重试",  msg.what));
				}else{
					SendMess.setText("重新获取");
					SendMess.setEnabled(true);
					timer.cancel();
					
					user_name_input.setEnabled(true);
				}
			}
		};
		this.activityMgr = activityMgr;
		// activityMgr must be a LoginActivity or this cast throws; the async task reports it as
		// its owner activity.
		ownerActivity = (LoginActivity) activityMgr;
		inflater = LayoutInflater.from(getContext());
		
		dbHelper = DBHelper.getInstance(getContext());
		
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

	private void initView() {

		user_name_input = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_findpass_main_usser"));
		user_name_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		phone_input = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_findpass_main_phone"));
		phone_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		code_input = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_findpass_main_mess"));
		code_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		new_password = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_findpass_main_password"));
		new_password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		confirmBtn = (Button) findViewById(ResUtil.getId(mContext, "obvifen_findpass_main_confirm"));
		confirmBtn.setOnClickListener(this);
		cancleBtn = (Button) findViewById(ResUtil.getId(mContext, "obvifen_findpass_main_cancle"));
		cancleBtn.setOnClickListener(this);
		SendMess = (Button) findViewById(ResUtil.getId(mContext, "obvifen_findpass_main_send_mess"));
		SendMess.setOnClickListener(this);
		SendMess.setClickable(true);

	}
	
	@Override
	public void onClick(View v) {

		// Resource ids are looked up by name at runtime, so an if chain compares them instead of a
		// switch.
		int vid = v.getId();
		if(vid == ResUtil.getId(mContext, "obvifen_findpass_main_send_mess")){
			doResetPasswordRequest(0);
			
		}else if (vid == ResUtil.getId(mContext, "obvifen_findpass_main_confirm")) {
			// Must be read before the request, because action 1 passes this field to the parameter
			// builder.
			ucode = code_input.getText().toString().trim();
			doResetPasswordRequest(1);
		}else if(vid == ResUtil.getId(mContext, "obvifen_findpass_main_cancle")){
			activityMgr.NewpopViewFromStack();
		}
	}
			 
	/**
	 * action 0 asks the server for a verification code; action 1 submits the new password with
	 * ucode. Checks run in order (name, phone, then password for action 1 only), and the first
	 * failure shows a toast and stops.
	 */
	public void doResetPasswordRequest(int action) {
		
		final String uname = user_name_input.getText().toString().trim();
		final String upassword = new_password.getText().toString().trim();
		final String uphone = phone_input.getText().toString().trim();

		// 请求参数检查（是否合法）
		if (uname == null || uname.equals("")) {
			Toast.makeText(mContext, "账号不合法", Toast.LENGTH_LONG).show();
		} else if (uphone == null || uphone.equals("")) {
			Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_LONG).show();
		} else if (action == 1 && (upassword == null || upassword.equals(""))){
			Toast.makeText(mContext, "密码不合法", Toast.LENGTH_LONG).show();

		}else {

			if (!NetworkImpl.isNetworkConnected(getContext())) {
				this.activityMgr.showToastMsg(ResourceUtil.getStringFromRes(this.getContext(), ResUtil.getStringId(mContext, "obvifen_no_netwrok_connected")));
				return;
			}
			
			final Map<String, String> regMap;
			String mac= ObvifenBaseInfo.getInstance().getLocalMacAddress(mContext);
			
			if(action == 0){
				//获取验证码
				 regMap = ObvifenBaseInfo.getInstance().buildgetFindPassParamsMain(getContext(), uname, uphone, mac);
			}else{//action == 1
				//修改密码

				 regMap = ObvifenBaseInfo.getInstance().buildSendPassParamsMain(getContext(), uname, uphone, upassword,
							 mac, ucode);
			}
			// A null map stops here, before any task starts or waiting dialog is shown.
			if (regMap == null) {
				
				Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
				return;
			}
			
			
			resetPasswordAsyncTask = new SdkAsyncTask<String>() {

				@Override
				protected String doInBackground() {

					return HttpReq.doResetPassword(regMap);
				}

				@Override
				protected void onPostExecute(String rst) {

					// Dismisses the dialog shown right after execute, whatever the outcome.
					activityMgr.cancelWaitingDialog();
					
					// Turns null into empty so the log upload gets a string and the check below
					// treats it as a network failure.
					if (rst == null) {
						rst = "";
					}
					//添加日志上传
					if (QdSdkManager.open_log.equals("1")) {
						QdUploadLogManager.Upload(FindPassMain.this.getContext(), HttpReq.paramsForLog(regMap), rst , "fill_user");
					}
					
					if (rst == null || rst.equals("")) {
						activityMgr.showToastMsg(ResourceUtil.getStringFromRes(FindPassMain.this.getContext(),
								ResUtil.getStringId(mContext, "obvifen_no_netwrok_connected")));
						return;
					}
					
					String retMsg = null;
					int code = -1;
					try {
						JSONObject json = new JSONObject(rst);
						code = json.getInt("code");
						retMsg = json.getString("message").trim();
					} catch (JSONException e) {
						Log.d("BindPhone", "Server returns error msg");
						e.printStackTrace();
						return;
					}
					
					
					// Code 0 with reset_password_success means action 1 succeeded; code 0 with any
					// other message is taken as the code having been sent.
					if (code == 0){
						if (retMsg.equals("reset_password_success")) {
							
							Toast.makeText(mContext, "修改密码成功", Toast.LENGTH_LONG).show();
							//保存数据
							DBHelper.SDK_ACCOUNT s_acct = new DBHelper.SDK_ACCOUNT();
							DBHelper.SDK_ACCOUNT acct_tmp = dbHelper.getAccountByName(uname);	
							s_acct.auto_login = 1;
							s_acct.user_name = uname;
							s_acct.user_password = upassword;
							s_acct.is_valid = AccountHelper.ACCOUNT_VALID;
							s_acct.user_id = acct_tmp.user_id;
							//内存操作
							AccountHelper.Local_Account local_acct = new AccountHelper.Local_Account();
							local_acct.username = uname;
							local_acct.password = upassword;
							local_acct.isValid = AccountHelper.ACCOUNT_VALID;
							//修改local Account
							AccountHelper.updateLocalAccounts(local_acct);
							//数据库处理
							if (dbHelper.isAccountPresent(s_acct)) {
								dbHelper.updateAccount(s_acct);
							} else {
								dbHelper.insertNewAccount(s_acct);
							}
							activityMgr.NewpopViewFromStack();
							
						} else {
							Toast.makeText(mContext, "获取成功，验证码有效时间为1小时", Toast.LENGTH_LONG).show();
							// Locks the name and the send button until the countdown ends, so no
							// second code is requested meanwhile.
							user_name_input.setEnabled(false);
							SendMess.setEnabled(false);
						    timer = new Timer();
						    TimerTask timerTask = new TimerTask() {
						        // Starts at 55: the first tick fires at once (delay 0), and then
						        // one fires per second until 0 reaches the handler 55 s later.
						        int i = 55;
						        public void run() {
						            Message msg = new Message();
						            msg.what = i--;
						            handler.sendMessage(msg);
						        }
						    };
						  timer.schedule(timerTask,0,1000);			
						}
					}else{
						// Failure messages are matched exactly; any other text gets the generic
						// retry toast.
						if(retMsg.equals("unvalid code")){
							Toast.makeText(mContext, "验证码无效", Toast.LENGTH_LONG).show();
						}else if(retMsg.equals("user_invaild")){
							Toast.makeText(mContext, "账号无效", Toast.LENGTH_LONG).show();
						}else if(retMsg.equals("unvalid phone_number")){
							Toast.makeText(mContext, "无效的手机号", Toast.LENGTH_LONG).show();
						}else{
						Toast.makeText(mContext, "操作失败，请重试...", Toast.LENGTH_LONG).show();
						}
					}
				}

				@Override
				public Activity getOwnerActivity() {
					return ownerActivity;
				}

				@Override
				protected void onCancelled() {}
			};
			resetPasswordAsyncTask.execute();
			// Shown after the task starts and dismissed in onPostExecute.
			activityMgr.showWaitingDialog();
		}
	}
}
