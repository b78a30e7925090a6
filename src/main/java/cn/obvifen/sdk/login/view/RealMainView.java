/*
 * Shows a real-name form (account username, account password, person name and identity number) and
 * submits it through SdkAsyncTask to HttpReq.doRealRequest. The constructor casts the manager to
 * LoginActivity, so any other IActivityManager throws ClassCastException. Two extra fields put
 * fixed text on the system clipboard when they gain focus. Server codes 1000 to 1008 map to fixed
 * toasts, and any other code shows the server's message. Success and cancel both leave through
 * NewpopViewFromStack.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.common.utils.NetworkImpl;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.ResourceUtil;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证页面
 */
public class RealMainView extends BaseView {

	private EditText real_people_name;
	private EditText real_people_sign;
	private EditText real_user_name;
	private EditText real_password;
	private EditText li_peoplename;
	private EditText li_peoplesign;
	private Button ok_btn;
	private Button cancle_btn;

	String bind_acount = "";

	String ucode = "";

	SdkAsyncTask<String> RealSyncTask = null;

	Context mContext;
	IActivityManager activityMgr;
	private LoginActivity ownerActivity;
	LayoutInflater inflater;
	DBHelper dbHelper;
	
	ClipboardManager clisign;

	public RealMainView(Context context, IActivityManager activityMgr) {
		super(context, ResUtil.getLayoutId(context, "obvifen_real_main_view"));
		mContext = context;
		this.activityMgr = activityMgr;
		// The cast throws ClassCastException unless the manager is a LoginActivity; the result is
		// the owner reported by the task.
		ownerActivity = (LoginActivity) activityMgr;

		inflater = LayoutInflater.from(getContext());

		dbHelper = DBHelper.getInstance(getContext());
		// Fetched once and shared by both focus listeners.
		clisign = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		initView();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Asks for a redraw once the view is attached.
		postInvalidate();

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

	}

	private void initView() {

		real_user_name = (EditText) findViewById(ResUtil.getId(mContext,
				"obvifen_usernmae_main_line"));

		real_user_name.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		real_password = (EditText) findViewById(ResUtil.getId(mContext,
				"obvifen_password_main_line"));

		real_password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		real_people_name = (EditText) findViewById(ResUtil.getId(mContext,
				"obvifen_real_main_line"));

		real_people_name.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		real_people_sign = (EditText) findViewById(ResUtil.getId(mContext,
				"obvifen_real_main_prople"));

		real_people_sign.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		li_peoplename = (EditText) findViewById(ResUtil.getId(mContext,
				"obvifen_real_user_main_readline"));
		
		// Each time the field gains focus, a toast appears and a fixed name string is copied under
		// the clip label "label". Losing focus does nothing, and focusing again copies the string
		// again.
		li_peoplename.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					Toast.makeText(mContext, "已复制姓名", Toast.LENGTH_LONG).show();
					
					// 将文本内容放到系统剪贴板里。
			    	ClipData clipData = ClipData
					.newPlainText("label", "张三");
			    	clisign.setPrimaryClip(clipData);
				}
			}
		});

		li_peoplesign = (EditText) findViewById(ResUtil.getId(mContext,
				"obvifen_real_people_main_readline"));
		
		// Works like the name field but copies a fixed digit string; the field's own text is never
		// read.
		li_peoplesign.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					Toast.makeText(mContext, "已复制身份证", Toast.LENGTH_LONG).show();
					
					// 将文本内容放到系统剪贴板里。
			    	ClipData clipData = ClipData
					.newPlainText("label", "000000190001010000");
			    	clisign.setPrimaryClip(clipData);
				}
			}
		});

		ok_btn = (Button) findViewById(ResUtil.getId(mContext,
				"obvifen_real_main_confirm"));
		ok_btn.setOnClickListener(this);

		cancle_btn = (Button) findViewById(ResUtil.getId(mContext,
                "obvifen_real_main_cancle"));
        cancle_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();

		// There is no click throttle here, so each tap starts a new request and replaces
		// RealSyncTask.
		if (vid == ResUtil.getId(mContext, "obvifen_real_main_confirm")) {
			doRealRequest();
			
		}else if(vid == ResUtil.getId(mContext, "obvifen_real_main_cancle")){
			activityMgr.NewpopViewFromStack();
		}
	}

	/***
	 * 提交实名认证请求
	 */
	public void doRealRequest() {
		// All four inputs are trimmed, and each must be non-empty before anything else is checked.
		String uname = real_user_name.getText().toString().trim();
		String upassword = real_password.getText().toString().trim();
		String peoplename = real_people_name.getText().toString().trim();
		String peoplesign = real_people_sign.getText().toString().trim();

		// Passed as the last argument to getRealRequestMap.
		String resource = "register";

		if (uname == null || upassword == null || peoplename == null
				|| peoplesign == null || uname.equals("")
				|| upassword.equals("") || peoplename.equals("")
				|| peoplesign.equals("")) {
			Toast.makeText(mContext, "输入的信息不能为空", Toast.LENGTH_LONG).show();
			return;
		}

		// The network is checked before the parameter map is built, so a missing connection never
		// reaches ObvifenBaseInfo.
		if (!NetworkImpl.isNetworkConnected(getContext())) {
			activityMgr.showToastMsg("当前网络无连接");
			return;
		}

		final Map<String, String> regMap = ObvifenBaseInfo.getInstance()
				.getRealRequestMap(mContext, peoplename, peoplesign, uname,
						upassword, resource);

		// A null map stops the submit with a short toast.
		if (regMap == null) {
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
			return;
		}

		RealSyncTask = new SdkAsyncTask<String>() {

			@Override
			protected String doInBackground() {
				return HttpReq.doRealRequest(regMap);
			}

			@Override
			protected void onCancelled() {

			}

			@Override
			protected void onPostExecute(String rst) {// 返回值为空字符串时丢失网络连接
				// Logs the raw response at error level under the tag "test", with null logged as
				// "".
				Log.e("test", rst == null ? "" : rst);
				if (rst == null)
					rst = "";
				// An empty reply, including a null turned into "", is reported as no network
				// connection.
				if (rst == null || rst.equals("")) {
					Toast.makeText(mContext, "当前网络无连接", Toast.LENGTH_LONG)
							.show();

				} else {
					JSONObject json = null;
					int code = 0;
					try {
						json = new JSONObject(rst);
						code = json.getInt("code");
						// Only 1000 counts as success and pops the view; codes 1001 to 1008 each
						// show a fixed message and keep the form open.
						if (code == 1000) {
							Toast.makeText(mContext, "实名认证成功",
									Toast.LENGTH_LONG).show();
							activityMgr.NewpopViewFromStack();
						} else if (code == 1001) {
							Toast.makeText(mContext, "操作被静止", Toast.LENGTH_LONG)
									.show();
						} else if (code == 1002) {
							Toast.makeText(mContext, "签名错误", Toast.LENGTH_LONG)
									.show();
						} else if (code == 1003) {
							Toast.makeText(mContext, "空参数错误",
									Toast.LENGTH_LONG).show();
						} else if (code == 1004) {
							Toast.makeText(mContext, "无效的身份", Toast.LENGTH_LONG)
									.show();
						} else if (code == 1005) {
							Toast.makeText(mContext, "无效的用户名",
									Toast.LENGTH_LONG).show();
						} else if (code == 1006) {
							Toast.makeText(mContext, "无效的密码", Toast.LENGTH_LONG)
									.show();
						} else if (code == 1007) {
							Toast.makeText(mContext, "姓名格式错误",
									Toast.LENGTH_LONG).show();
						} else if (code == 1008) {
							Toast.makeText(mContext, "帐号已实名", Toast.LENGTH_LONG)
									.show();
						} else {
							// A reply without "message", or one without "code" above, throws
							// JSONException and ends in the retry toast.
							String mes = json.getString("message");
							Toast.makeText(mContext, mes, Toast.LENGTH_LONG)
									.show();
						}

					} catch (JSONException e) {
						// Any parse failure logs under the tag BindPhone and asks the user to
						// retry.
						Log.d("BindPhone", "registed phone returns error msg");
						e.printStackTrace();
						Toast.makeText(mContext, "操作失败，请重试...", Toast.LENGTH_LONG)
								.show();
					}

				}
			}

			@Override
			public Activity getOwnerActivity() {
				return ownerActivity;
			}
		};

		// No waiting dialog is shown, and no stopSyncTask override here cancels this task.
		RealSyncTask.execute();

	}

}
