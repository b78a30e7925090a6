/*
 * Binds a phone number to a saved account in two steps against the server: the first request sends
 * account, password and phone to get a verification code, and the second sends the same fields
 * plus that code. start() stores the application context and callback in static fields and
 * launches the activity. onClick sends each button to doBindCodeRequest with action 0 or 1, and an
 * async task parses the JSON reply. A sent code starts a Timer that posts a countdown to the
 * handler, which relabels the send button. A finished bind or a cancel reports to the callback and
 * backs out.
 */
package cn.obvifen.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.obvifen.sdk.CommMessage;
import cn.obvifen.sdk.QdLoginCallback;
import cn.obvifen.sdk.common.utils.NetworkImpl;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerBindMobile extends Activity implements View.OnClickListener {
	
	private EditText bind_user_name_input;
	private EditText bind_phone_input;
	private EditText bind_code_input;
	private EditText bind_password;
	private Button confirmBtn;
	private Button cancleBtn;
	private Button SendMess;
	/**
	 * Held statically because start() sets it before the activity exists; every resource lookup
	 * and toast in this class uses it. start() keeps the application context, so no caller's
	 * Activity is held.
	 */
	static Context mContext = null;
	/**
	 * Set only by start(); cancel and a successful bind close the activity only when this is
	 * non-null.
	 */
	private static QdLoginCallback loginCallback = null;
	/**
	 * A new Timer is made for each code that is sent; the handler cancels it when the countdown
	 * reaches zero.
	 */
	Timer timer;
	Handler handler;
	SdkAsyncTask<String> bindPhoneAsyncTask = null;
	/**
	 * Filled only on confirm and sent only with action 1.
	 */
	String ucode = "";
	String BindUserName;
	String BindUserPassowrd;// 绑定时的用户名与密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, since Android rejects window features requested after
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// mContext must already be set by start(), because every layout and id lookup goes through
		// it.
		this.setContentView(ResUtil.getLayoutId(mContext,
				"obvifen_bindphone_main"));

		// Built in onCreate on the main thread, so the Timer's background ticks are handled on the
		// UI thread; msg.what carries the seconds left.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// For example, a value of 7 shows "请07秒后重试"; zero ends the countdown and unlocks
				// the button and fields.
				if (msg.what > 0) {
					SendMess.setText(String.format("请%02d秒后重试", msg.what));
				} else {
					SendMess.setText("重新获取");
					SendMess.setEnabled(true);
					timer.cancel();
					// These two fields are unlocked only here, after a countdown ends.
					bind_user_name_input.setEnabled(true);
					bind_password.setEnabled(true);
				}
			}
		};

		initView();
	}

	private void initView() {
		bind_user_name_input = (EditText) findViewById(ResUtil.getId(mContext,
				"obvifen_bindmobile_main_user"));
		bind_user_name_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		bind_phone_input = (EditText) findViewById(ResUtil.getId(mContext,
				"obvifen_bindmobile_mobile_main"));
		bind_phone_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		bind_code_input = (EditText) findViewById(ResUtil.getId(mContext,
				"obvifen_bindmobile_mess_main"));
		bind_code_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		bind_password = (EditText) findViewById(ResUtil.getId(mContext,
				"obvifen_mobile_login_password_main"));
		bind_password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		confirmBtn = (Button) findViewById(ResUtil.getId(mContext,
				"obvifen_bindmobile_confirm_main"));
		confirmBtn.setOnClickListener(this);

		cancleBtn = (Button) findViewById(ResUtil.getId(mContext,
				"obvifen_bindmobile_cancle_main"));
		cancleBtn.setOnClickListener(this);

		SendMess = (Button) findViewById(ResUtil.getId(mContext,
				"obvifen_bindmobile_send_message_main"));
		SendMess.setOnClickListener(this);
		SendMess.setClickable(true);

		// Username and password start locked, so the prefilled saved account is what gets sent
		// until a countdown finishes.
		bind_user_name_input.setEnabled(false);
		bind_password.setEnabled(false);
		bind_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		/* 默认填充第一个已保存账户的用户名与密码 */
		if (DBHelper.getInstance(mContext).getAllAccounts().size() > 0) {
			bind_user_name_input.setText(DBHelper.getInstance(mContext)
					.getAllAccounts().get(0).user_name);
			bind_password.setText(DBHelper.getInstance(mContext)
					.getAllAccounts().get(0).user_password);
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();

		// Ids are resolved by resource name on each click and compared with the clicked view's id.
		if (vid == ResUtil.getId(mContext,
				"obvifen_bindmobile_send_message_main")) {
			doBindCodeRequest(0);
		} else if (vid == ResUtil.getId(mContext,
				"obvifen_bindmobile_confirm_main")) {
			ucode = bind_code_input.getText().toString().trim();
			doBindCodeRequest(1);
		} else if (vid == ResUtil.getId(mContext,
				"obvifen_bindmobile_cancle_main")) {
			// The toast shows on every cancel, but the activity closes only when a callback is
			// set.
			Toast.makeText(mContext, "尊敬的用户，为了保护您的账号安全，请绑定手机",
					Toast.LENGTH_LONG).show();
			if (loginCallback != null) {
				loginCallback.callback(QdLoginCallback.CAN_NOT_SELECT, "", null);
				gotoBack();
			}
		}
	}

	/**
	 * 获取绑定验证码，提交绑定手机与用户名密码
	 */
	public void doBindCodeRequest(int action) {
		/*
		 * action 为 0 时获取验证码，否则携带验证码提交绑定
		 */

		BindUserName = bind_user_name_input.getText().toString().trim();
		BindUserPassowrd = bind_password.getText().toString().trim();
		String uphone = bind_phone_input.getText().toString().trim();

		if (BindUserName == null || BindUserName.equals("")) {
			Toast.makeText(mContext, "账号不合法", Toast.LENGTH_LONG).show();
		} else if (BindUserPassowrd == null || BindUserPassowrd.equals("")) {
			Toast.makeText(mContext, "密码不合法", Toast.LENGTH_LONG).show();
		} else if (uphone == null || uphone.equals("")) {
			Toast.makeText(mContext, "手机号不合法", Toast.LENGTH_LONG).show();
		} else {

			// Checked before any parameters are built, so no request starts while offline.
			if (!NetworkImpl.isNetworkConnected(mContext)) {
				Toast.makeText(mContext, "当前网络无连接", Toast.LENGTH_LONG).show();
			} else {
				Map<String, String> tempMap;
				String mac = ObvifenBaseInfo.getInstance().getLocalMacAddress(
						mContext);

				if (action == 0) {
					tempMap = ObvifenBaseInfo.getInstance()
							.buildgetBindParamsMain(mContext, BindUserName,
									uphone, BindUserPassowrd, mac);
				} else {
					tempMap = ObvifenBaseInfo.getInstance()
							.buildsendBindParamsMain(mContext, BindUserName,
									uphone, BindUserPassowrd, mac, ucode);
				}

				// If the builder returns null, only a toast is shown and no request is sent.
				if (tempMap == null) {
					Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT)
							.show();

				} else {
					final Map<String, String> regMap = tempMap;
					bindPhoneAsyncTask = new SdkAsyncTask<String>() {

						@Override
						protected String doInBackground() {
							return HttpReq.doBindPhoneMainRequest(regMap);
						}

						@Override
						protected void onCancelled() {

						}

						@Override
						protected void onPostExecute(String rst) {

							String returnMessage = "";
							JSONObject regJson = null;
							// A null result is folded into the empty case below and reported as no
							// connection.
							if (null == rst)
								rst = "";

							if (rst == null || rst.equals("")) {
								Toast.makeText(mContext, "当前网络无连接",
										Toast.LENGTH_LONG).show();

							} else {
								try {
									regJson = new JSONObject(rst);
									int returncode = regJson.getInt("code");
									returnMessage = regJson.getString(
											"message").trim();
									Log.e("testSDKnew===", "returnMessage:"
											+ returnMessage);
									// Code 0 means success: {"code":0,"message":"bind_success"}
									// finishes the bind, and code 0 with any other message is
									// taken as a sent code.
									if (returncode == 0) {
										if (returnMessage
												.equals("bind_success")) {
											Toast.makeText(mContext, "绑定成功",
													Toast.LENGTH_LONG).show();
											CommMessage.GetSelectsign(mContext,
													this.getOwnerActivity());
											if (loginCallback != null) {
												loginCallback.callback(QdLoginCallback.CAN_SELECT, "",
														null);
												gotoBack();
											}
										} else {
											Toast.makeText(mContext,
													"获取成功，验证码有效时间为1小时",
													Toast.LENGTH_LONG).show();
											bind_user_name_input
													.setEnabled(false);
											bind_password.setEnabled(false);
											// 禁止按钮点击
											SendMess.setEnabled(false);
											timer = new Timer();
											TimerTask timerTask = new TimerTask() {
												// The first tick runs at once with 55, then one per
												// second, so the handler sees 0 about 55 seconds
												// later.
												int i = 55;

												@Override
												public void run() {
													Message msg = new Message();
													msg.what = i--;
													handler.sendMessage(msg);
												}
											};
											timer.schedule(timerTask, 0, 1000);
										}
									} else if (returnMessage
											.equals("unvalid code")) {
										Toast.makeText(mContext, "验证码无效",
												Toast.LENGTH_LONG).show();
									} else if (returnMessage
											.equals("already_bind_three_accounts")) {
										Toast.makeText(mContext, "绑定帐号已达上限",
												Toast.LENGTH_LONG).show();
									} else if (returnMessage
											.equals("user_invaild")) {
										Toast.makeText(mContext, "账号无效",
												Toast.LENGTH_LONG).show();
									} else if (returnMessage
											.equals("password_fault")) {
										Toast.makeText(mContext, "密码错误",
												Toast.LENGTH_LONG).show();
									} else if (returnMessage
											.equals("already_bind")) {
										Toast.makeText(mContext, "不允许账号重复绑定",
												Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(mContext, "操作失败，请重试...",
												Toast.LENGTH_LONG).show();
									}

								} catch (JSONException e) {
									// A body that isn't JSON, or lacks code or message, fails like
									// an unknown message.
									Log.d("BindPhone", "Server returns error msg");
									e.printStackTrace();
									Toast.makeText(mContext, "操作失败，请重试...",
											Toast.LENGTH_LONG).show();
								}
							}
						}

						@Override
						public Activity getOwnerActivity() {
							// Gives the task this activity as its owner, which the CommMessage
							// call above passes on.
							return ServerBindMobile.this;
						}
					};
					bindPhoneAsyncTask.execute();
				}
			}
		}
	}

	/**
	 * 返回上一界面
	 */
	public void gotoBack() {
		// Leaves through the normal back handling, just as the back key would.
		ServerBindMobile.this.onBackPressed();
	}

	/**
	 * 启动该Activity的对外接口
	 */
	public static void start(Context cxt, QdLoginCallback icallback) {
		// Both arguments are required; otherwise the call does nothing at all.
		if (cxt != null && icallback != null) {
			mContext = cxt.getApplicationContext();
			loginCallback = icallback;
			Intent intent = new Intent(cxt, ServerBindMobile.class);
			// Needed because cxt may not be an Activity, and Android requires a new task flag to
			// start an activity from such a context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			cxt.startActivity(intent);
		}
	}
}
