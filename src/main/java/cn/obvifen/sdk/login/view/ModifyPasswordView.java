/*
 * Shows a password-change form inside a host that implements IActivityManager, checks the input
 * and sends the change request off the UI thread through SdkAsyncTask. The constructor looks up
 * the layout and every widget by resource name through ResUtil, then wires the focus, eye-toggle
 * and click handlers. A submit click passes a two-second throttle, and then startModify runs its
 * checks in a fixed order and stops at the first failure with a toast. When the server answers
 * with code 0, the new password is written both to AccountHelper's local list and to the DBHelper
 * table, and then the view pops itself off the host's stack. The title bar is shown while the view
 * is attached and hidden again on detach.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import cn.obvifen.sdk.login.ManagementCenterActivity;
import cn.obvifen.sdk.login.utils.AccountHelper;
import cn.obvifen.sdk.login.utils.Checker;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordView extends BaseView {

	private EditText usernameEt;
	private EditText oldPasswordEt;
	private EditText newPasswordEt;
	private EditText confPasswordEt;
	private String currentUsername = "";
	private Button modifyBt;
	private Button cancelBt;

	private ImageView eyeImg;
	private ImageView userImg;
	private ImageView passOldImg;
	private ImageView passNewImg;
	private ImageView passConfImg;

	/**
	 * Holds the latest request task so that stopSyncTask can cancel it; each accepted submit
	 * replaces it.
	 */
	SdkAsyncTask<String> syncTask;

	/**
	 * Set only when the manager is a LoginActivity or a ManagementCenterActivity; otherwise it
	 * stays null, and null is what the task reports as its owner activity.
	 */
	Activity ownerActivity = null;
	boolean canChangeAccount = false;
	private IActivityManager activityMgr;
	// 可以防止过快多次点击
	private long ts = 0;
	Context mContext;

	DBHelper dbHelper;

	public ModifyPasswordView(Context context, IActivityManager activityMgr,
			String cUsername, boolean canChangeAcct) {
		super(context, ResUtil.getLayoutId(context,
				"obvifen_modify_password_view"));
		mContext = context;
		this.activityMgr = activityMgr;

		if (activityMgr instanceof LoginActivity) {
			ownerActivity = (LoginActivity) activityMgr;
		} else if (activityMgr instanceof ManagementCenterActivity) {
			ownerActivity = (ManagementCenterActivity) activityMgr;
		}
		currentUsername = cUsername;
		canChangeAccount = canChangeAcct;
		dbHelper = DBHelper.getInstance(getContext());
		initView();
	}

	@Override
	protected void onAttachedToWindow() {
		activityMgr.showTitleBar(true);
		activityMgr.setTitleDesc(View.VISIBLE, ResourceUtil.getStringFromRes(getContext(),
				ResUtil.getStringId(mContext, "obvifen_modify_password_title")));
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		activityMgr.showTitleBar(false);
		activityMgr.setTitleDesc(View.GONE, "");
		super.onDetachedFromWindow();
	}

	private void initView() {
		userImg = (ImageView) findViewById(ResUtil.getId(mContext,
				"obvifen_modify_user_img"));
		usernameEt = (EditText) findViewById(ResUtil.getId(mContext,
				"obvifen_modify_username"));
		usernameEt.setText(currentUsername);
		usernameEt.setOnFocusChangeListener(new EtOnFocusChangeListener(userImg));
		usernameEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// 不可更改账号时禁用用户名输入
		if (!canChangeAccount) {
			usernameEt.setEnabled(false);
			// The icon is selected directly because the disabled field cannot take focus to change
			// it.
			userImg.setSelected(true);
		}

		passOldImg = (ImageView) findViewById(ResUtil.getId(mContext,
				"obvifen_modify_pass1_img"));
		oldPasswordEt = (EditText) findViewById(ResUtil.getId(mContext,
				"obvifen_modify_old_password_et"));
		oldPasswordEt.setOnFocusChangeListener(new EtOnFocusChangeListener(
				passOldImg));
		oldPasswordEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		passNewImg = (ImageView) findViewById(ResUtil.getId(mContext,
				"obvifen_modify_pass2_img"));
		newPasswordEt = (EditText) findViewById(ResUtil.getId(mContext,
				"obvifen_modify_new_password_et"));
		newPasswordEt.setOnFocusChangeListener(new EtOnFocusChangeListener(
				passNewImg));
		newPasswordEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		eyeImg = (ImageView) findViewById(ResUtil.getId(mContext,
				"obvifen_modify_eye_img"));
		eyeImg.setSelected(false);
		eyeImg.setBackgroundResource(ResUtil.getDrawableId(mContext,
				"obvifen_eye_off"));
		eyeImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the new-password field is toggled: a selected eye means the text is shown
				// in plain form and carries the eye_on drawable. The old-password and confirmation
				// fields stay masked.
				if (eyeImg.isSelected()) {
					eyeImg.setSelected(false);
					eyeImg.setBackgroundResource(ResUtil.getDrawableId(
							mContext, "obvifen_eye_off"));
					newPasswordEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
				} else {
					eyeImg.setSelected(true);
					eyeImg.setBackgroundResource(ResUtil.getDrawableId(
							mContext, "obvifen_eye_on"));
					newPasswordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}

			}
		});

		passConfImg = (ImageView) findViewById(ResUtil.getId(mContext,
				"obvifen_modify_pass3_img"));
		confPasswordEt = (EditText) findViewById(ResUtil.getId(mContext,
				"obvifen_modify_confirm_password_et"));
		confPasswordEt.setOnFocusChangeListener(new EtOnFocusChangeListener(
				passConfImg));
		confPasswordEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		modifyBt = ((Button) findViewById(ResUtil.getId(mContext,
				"obvifen_modify_submit_bt")));
		modifyBt.setOnClickListener(this);

		cancelBt = (Button) findViewById(ResUtil.getId(mContext,
				"obvifen_modify_cancel_bt"));
		cancelBt.setOnClickListener(this);
	}

	/**
	 * All four fields are trimmed before any check, so "abc " and "abc" count as matching
	 * passwords, and surrounding spaces never reach Checker or the server.
	 */
	private void startModify() {
		final String uname = usernameEt.getText().toString().trim();
		final String oldpass = oldPasswordEt.getText().toString().trim();
		final String newpass = newPasswordEt.getText().toString().trim();
		String confpass = confPasswordEt.getText().toString().trim();
		String user_rst = Checker.checkUsername(uname, getContext());
		// Checker returns IS_OK or a message ready to show; that message is toasted as it is.
		if (!user_rst.equals(Checker.IS_OK)) {
			activityMgr.showToastMsg(user_rst);
			return;
		}
		String pass_rst = Checker.checkPassword(oldpass, getContext());
		if (!pass_rst.equals(Checker.IS_OK)) {
			activityMgr.showToastMsg(pass_rst);
			return;
		}
		pass_rst = Checker.checkPassword(newpass, getContext());
		if (!pass_rst.equals(Checker.IS_OK)) {
			activityMgr.showToastMsg(pass_rst);
			return;
		}
		if (!newpass.equals(confpass)) {
			String toast1 = ResourceUtil.getStringFromRes(getContext(),
					ResUtil.getStringId(mContext,
							"obvifen_password_match_error"));
			activityMgr.showToastMsg(toast1);
			return;
		}
		if (!NetworkImpl.isNetworkConnected(getContext())) {
			String toast = ResourceUtil.getStringFromRes(getContext(),
					ResUtil.getStringId(mContext, "obvifen_no_netwrok_connected"));
			activityMgr.showToastMsg(toast);
			return;
		}
		// When buildModifyPwdParams returns null, nothing is sent and no dialog or toast appears.
		final Map<String, String> regMap = ObvifenBaseInfo.getInstance()
				.buildModifyPwdParams(uname, oldpass, newpass, "change_pass");
		if (regMap != null) {
			syncTask = new SdkAsyncTask<String>() {
				@Override
				protected String doInBackground() {
					return HttpReq.doRequest(regMap);
				}

				@Override
				protected void onCancelled() {

				}

				@Override
				protected void onPostExecute(String rst) {
					// The waiting dialog is closed before any branch, so it disappears on success,
					// on a server error, on an empty reply and on bad JSON alike.
					activityMgr.cancelWaitingDialog();
					if (rst == null)
						rst = "";
					// Logging happens only when open_log is "1". The parameters go through
					// maskedParams so that the old and new password values are not uploaded as
					// they are.
					if (QdSdkManager.open_log.equals("1")) {
						QdUploadLogManager.Upload(getContext(),
								maskedParams(regMap, oldpass, newpass), rst,
								"change_pass");
					}

					// A null result has already been turned into "", so a failed request lands in
					// the network-error toast below.
					if (!rst.equals("")) {
						JSONObject json;
						try {
							json = new JSONObject(rst);

							int code = json.getInt("code");
							String msg = json.getString("message");

							// Code 0 means success. Any other code shows the server's message in a
							// long toast. A JSON parse failure only prints the stack trace, so the
							// user sees nothing.
							if (code == 0) {
								// The stored row is looked up by name only to copy its user_id;
								// auto_login is forced to 1 and the account is marked valid.
								DBHelper.SDK_ACCOUNT s_acct = new DBHelper.SDK_ACCOUNT();
								DBHelper.SDK_ACCOUNT acct_tmp = dbHelper
										.getAccountByName(uname);
								s_acct.auto_login = 1;
								s_acct.user_name = uname;
								s_acct.user_password = newpass;
								s_acct.is_valid = AccountHelper.ACCOUNT_VALID;
								s_acct.user_id = acct_tmp.user_id;
								// 更新本地LOCAL ACCOUNTS
								AccountHelper.Local_Account local_acct = new AccountHelper.Local_Account();
								local_acct.username = uname;
								local_acct.password = newpass;
								local_acct.isValid = AccountHelper.ACCOUNT_VALID;
								AccountHelper.updateLocalAccounts(local_acct);
								// 为了防止找不到该用户的情况
								if (dbHelper.isAccountPresent(s_acct)) {
									dbHelper.updateAccount(s_acct);
								} else {
									dbHelper.insertNewAccount(s_acct);
								}
								activityMgr
										.showToastMsg(ResourceUtil
												.getStringFromRes(
														getContext(),
														ResUtil.getStringId(
																mContext,
																"obvifen_modify_password_ok")));

								// The view leaves the stack only after both local stores have been
								// updated.
								activityMgr.popViewFromStackWithUpdatedContent();
							} else {
								Toast.makeText(mContext, msg,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						activityMgr.showToastMsg(ResourceUtil
								.getStringFromRes(getContext(), ResUtil
										.getStringId(mContext,
												"obvifen_netwrok_error")));
					}
				}

				@Override
				public Activity getOwnerActivity() {
					return ownerActivity;
				}
			};
			// The dialog is shown after execute starts the task; onPostExecute or stopSyncTask
			// closes it.
			syncTask.execute();
			activityMgr.showWaitingDialog();
		}
	}

	/**
	 * Copies the parameters into a LinkedHashMap, which keeps the source map's iteration order and
	 * leaves the caller's map untouched. Any value equal to a non-empty hidden string becomes six
	 * asterisks. Example: {user=a, old=p1, new=p2} with hidden p1 and p2 gives "{user=a,
	 * old=******, new=******}". Any other key whose value matches a password is masked as well;
	 * null or empty hidden strings are skipped, so empty values stay visible.
	 */
	private static String maskedParams(Map<String, String> params,
			String... hidden) {
		Map<String, String> copy = new LinkedHashMap<String, String>(params);
		for (Map.Entry<String, String> entry : copy.entrySet()) {
			for (String h : hidden) {
				if (h != null && h.length() > 0 && h.equals(entry.getValue())) {
					entry.setValue("******");
					break;
				}
			}
		}
		return copy.toString();
	}

	/**
	 * Cancels the task if one exists and closes the waiting dialog either way.
	 */
	@Override
	public void stopSyncTask(boolean stop) {
		if (syncTask != null)
			syncTask.cancel(stop);
		activityMgr.cancelWaitingDialog();
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		long cts = System.currentTimeMillis();
		if (vid == ResUtil.getId(mContext, "obvifen_modify_submit_bt")) {
			// Example: clicks at 10000 and 11500 ms give a difference of 1500, so the second is
			// ignored. ts moves only on accepted clicks, so a click at 12100 (difference 2100)
			// goes through.
			if (cts - ts > 2000) {
				ts = cts;
				startModify();
			}
		} else if (vid == ResUtil.getId(mContext, "obvifen_modify_cancel_bt")) {
			// Cancel is not throttled and does not stop a request that is already running.
			activityMgr.popViewFromStackWithUpdatedContent();

		}
	}
}
