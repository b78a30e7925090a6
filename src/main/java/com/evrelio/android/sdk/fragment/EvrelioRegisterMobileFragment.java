/*
 * Runs phone-number registration. The user asks for an SMS code, and a 60-second countdown then
 * locks the send button. Submitting the number, password and code registers the user, stores the
 * session in preferences, starts the authentication step and then asks for the user's info. When
 * that info is saved, the screen closes, the floating menu starts and login success is reported.
 * Replies arrive in onResponseSuccess and onResponseError keyed by gact: 3 for the SMS code, 2 for
 * registration and 14 for user info. mSendSmscodeSuccess ties the SMS reply to the back button,
 * which asks for confirmation once a code has been sent.
 */
package com.evrelio.android.sdk.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.fw2.utils.JsonHelper;
import com.renrelix.android.fw2.utils.PreferencesHelper;
import com.renrelix.android.fw2.utils.encrypt.MD5;
import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.data.DataRequestCreator;
import com.evrelio.android.sdk.data.EvrelioPhoneShort;
import com.evrelio.android.sdk.data.EvrelioRegisterAccount;
import com.evrelio.android.sdk.data.EvrelioUserInfo;
import com.evrelio.android.sdk.entity.BaseEntity;
import com.evrelio.android.sdk.entity.UserInfoDataEntity;
import com.evrelio.android.sdk.entity.UserInfoEntity;
import com.evrelio.android.sdk.entity.UserRegisterEntity;
import com.evrelio.android.sdk.floatmenu.FloatMenuManager;
import com.evrelio.android.sdk.helper.EvrelioHelper;
import com.evrelio.android.sdk.helper.UserInfoHelper;
import com.evrelio.android.sdk.utils.ResUtils;
import com.evrelio.android.sdk.widget.RoundButton;

import me.yokeyword.fragmentation.SupportFragment;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class EvrelioRegisterMobileFragment extends BaseFragment implements View.OnClickListener {

    private EditText mEdtMobile;
    private EditText mEdtPasswd;
    private EditText mEdtSmscode;
    /**
     * The countdown restyles this button while it runs, and onFinish restores its look from
     * getRoundDrawable.
     */
    private RoundButton mTxvSendSmscode;

    /**
     * Set to true only when the server accepts an SMS request and back to false only when a later
     * request is refused. While it is true, the back arrow shows a confirmation dialog instead of
     * leaving.
     */
    private boolean mSendSmscodeSuccess = false;

    public static EvrelioRegisterMobileFragment newInstance() {
        Bundle args = new Bundle();
        EvrelioRegisterMobileFragment fragment = new EvrelioRegisterMobileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getLayoutId("evrelio_frag_register_mobile"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    /**
     * Cancels the countdown so that its callbacks stop updating a button whose view is being
     * destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        countDownTimer.cancel();
    }

    /**
     * Codes other than 3, 2 and 14 go straight to super.
     */
    @Override
    public boolean onResponseSuccess(int gact, String response, Object... args) {
        Log.i(TAG, "onResponseSuccess: " + gact);
        if (gact == 3) {
            responseSmscode(response);
        } else if (gact == 2) {
            responseRegisterMobile(response);
        }else if (gact == 14) {
            responseUserInfo(response);
        }
        return super.onResponseSuccess(gact, response, args);
    }

    /**
     * Every error code except 3, including the user-info request, shows the registration-failure
     * toast. The progress dialog is closed for every code.
     */
    @Override
    public boolean onResponseError(int gact, String response, VolleyError error, Object... args) {
        if (gact == 3) {
            showShortToast("获取验证码失败");
        } else {
            showShortToast("注册失败");
        }
        dismissProgressDialog();
        return super.onResponseError(gact, response, error, args);
    }

    /**
     * The view with id evrelio_txv_go_login submits the registration form.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResUtils.getIdentifier("evrelio_txv_go_login")) {
            mobileRegister();
        } else if (id == ResUtils.getIdentifier("evrelio_txv_register_send_smscode")) {
            sendSmscode();
        } else if (id == ResUtils.getIdentifier("evrelio_txv_register_mobile_agree")) {
            start(EvrelioWebFragment.newInstance("", "https://api.sdk-host.example/useragreement"));
        }
    }

    @Override
    public String setPagerTitle() {
        return ResUtils.getString("evrelio_title_register_mobile");
    }

    /**
     * Replaces the default back handling. If a code was sent successfully, leaving first needs
     * confirmation in showSmscodeDialog.
     */
    @Override
    public void setPagerBack() {
        ImageView imvPagerBack = findView(ResUtils.getIdentifier("evrelio_imv_pager_back"));
        if (Helper.isNotNull(imvPagerBack)) {
            imvPagerBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSendSmscodeSuccess) {
                        showSmscodeDialog();
                    } else {
                        backFragment();
                    }

                }
            });

        }
    }

    /**
     * OK leaves through backFragment; Cancel has a null listener, so it only closes the dialog.
     */
    private void showSmscodeDialog() {
        new AlertDialog.Builder(mActivity)
                .setTitle( ResUtils.getString("evrelio_dialog_send_smscode_title"))
                .setMessage( ResUtils.getString("evrelio_dialog_send_smscode_message"))
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        backFragment();
                    }
                })
                .setNegativeButton(getString(android.R.string.cancel), null)
                .show();
    }

    /**
     * If there is no earlier fragment on the stack, the host is finished; otherwise this fragment
     * is popped.
     */
    private void backFragment() {
        SupportFragment preFragment = getPreFragment();
        if (Helper.isNull(preFragment)) {
            finish();
        } else {
            pop();
        }
    }

    /**
     * The checks run in order: mobile format, password length from 6 to 20 inclusive, password
     * legality, then a non-empty code. The first failure shows its toast. On success, the hashed
     * password is sent by calling requestRegisterMobile directly, not through the
     * requestRegisterMobileTask permission check.
     */
    private void mobileRegister() {
        String mobile = mEdtMobile.getText().toString();
        String smscode = mEdtSmscode.getText().toString();
        String passwd = mEdtPasswd.getText().toString();

        if ( Helper.isEmpty(mobile) || !EvrelioHelper.isMobileNO(mobile) ) {
            showShortToast(ResUtils.getString("evrelio_toast_mobile_format_error"));
        }  else if (passwd.length() < 6 || passwd.length() > 20) {
            showShortToast(ResUtils.getString("evrelio_toast_passwd_length_error"));
        } else if (!EvrelioHelper.isLegalPasswd(passwd)) {
            showShortToast(ResUtils.getString("evrelio_toast_passwd_not_legal"));
        } else if (Helper.isEmpty(smscode)) {
            showShortToast(ResUtils.getString("evrelio_toast_smscode_cannot_empty"));
        } else {
            showProgressDialog();
            requestRegisterMobile(mobile, MD5.md5(passwd), smscode);
        }
    }

    /**
     * Opens the progress dialog before the permission check; responseSmscode or the error callback
     * closes it.
     */
    private void sendSmscode() {
        String mobile = mEdtMobile.getText().toString();
        if (Helper.isEmpty(mobile) || !EvrelioHelper.isMobileNO(mobile)) {
            showShortToast(ResUtils.getString("evrelio_toast_mobile_format_error"));
        } else {
            showProgressDialog();
            requestSendSmscodeTask(mobile);
        }

    }

    private void initUI() {
        mEdtMobile = findView(ResUtils.getIdentifier("evrelio_edt_register_mobile"));
        mEdtPasswd = findView(ResUtils.getIdentifier("evrelio_edt_register_passwd"));
        mEdtSmscode = findView(ResUtils.getIdentifier("evrelio_edt_register_smscode"));
        mTxvSendSmscode = findView(ResUtils.getIdentifier("evrelio_txv_register_send_smscode"));
        mTxvSendSmscode.setOnClickListener(this);
        findView(ResUtils.getIdentifier("evrelio_txv_go_login")).setOnClickListener(this);
        findView(ResUtils.getIdentifier("evrelio_txv_register_mobile_agree")).setOnClickListener(this);
    }

    /**
     * On result code "0", stores the user ID, auto code and token, then calls toAuthentication
     * with the real-name flag and progress. After that it starts the user-info request; login
     * finishes only when that reply has been handled. Any other code only shows the server's
     * message.
     */
    private void responseRegisterMobile(String response) {
        dismissProgressDialog();
        BaseEntity<UserRegisterEntity> baseEntity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<UserRegisterEntity>>() {
        }.getType());
        String resultCode = baseEntity.getResultCode();
        String resultMessage = baseEntity.getResultMessage();

        if ("0".equals(resultCode)) {
            UserRegisterEntity userRegisterEntity = baseEntity.getData();
            long userId = userRegisterEntity.getUserID();
            final String autoCode = userRegisterEntity.getAutoCode();
            final String userToken = userRegisterEntity.getUserToken();

            PreferencesHelper.getInstance().putLong("USER_ID", userId);
            PreferencesHelper.getInstance().putString("AUTO_CODE", autoCode);
            PreferencesHelper.getInstance().putString("USER_TOKEN", userToken);

            EvrelioHelper.toAuthentication(userRegisterEntity.getIsRealName(), userRegisterEntity.getRealNameProcess());
            requestUserInfo();

        } else {
            showShortToast(resultMessage);
        }
    }

    private void requestUserInfo() {
        new DataRequestCreator().setRequestQT(new EvrelioUserInfo())
                .setResponseListener(this)
                .commit();
    }

    /**
     * Returns without doing anything when the data is null, and does nothing when the info inside
     * it is null. Otherwise it saves the info in UserInfoHelper, shows the message and finishes.
     * The floating menu is started with the application context, so it does not rely on the
     * activity that was just finished, and then login success is sent.
     */
    private void responseUserInfo(String response) {

        BaseEntity<UserInfoDataEntity> baseEntity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<UserInfoDataEntity>>() {
        }.getType());
        String resultCode = baseEntity.getResultCode();
        String resultMessage = baseEntity.getResultMessage();

        if ("0".equals(resultCode)) {
            UserInfoDataEntity userInfoDataEntity = baseEntity.getData();
            if (Helper.isNull(userInfoDataEntity)) {
                return;
            }
            UserInfoEntity userInfoEntity = userInfoDataEntity.getUserInfo();
            if (Helper.isNotNull(userInfoEntity)) {
                UserInfoHelper.getInstance().setUserInfo(userInfoEntity);
                showShortToast(resultMessage);
                finish();
                // 登陆成功开启悬浮球
                FloatMenuManager.getInstance().startFloatView(EvrelioApplication.getInstance());
                // 通知登陆成功
                Evrelio.getInstance().sendLoginSuccess();
            }

        } else {
            showShortToast(resultMessage);
        }
    }
    /**
     * The countdown starts only when the result code is "0"; either way the server's message is
     * shown as a toast.
     */
    private void responseSmscode(String response) {
        dismissProgressDialog();
        BaseEntity<String> baseEntity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<String>>() {
        }.getType());
        String resultCode = baseEntity.getResultCode();

        if ("0".equals(resultCode)) {
            showShortToast(baseEntity.getResultMessage());
            mSendSmscodeSuccess = true;
            countDownTimer.start();
        } else {
            showShortToast(baseEntity.getResultMessage());
            mSendSmscodeSuccess = false;
        }
    }

    /**
     * A no-argument overload that EasyPermissions can call again after RC_READ_PHONE_STATE_0 is
     * granted; it re-reads the mobile number from the field.
     */
    @AfterPermissionGranted(RC_READ_PHONE_STATE_0)
    private void requestSendSmscodeTask() {
        requestSendSmscodeTask(mEdtMobile.getText().toString());
    }

    /**
     * Sends the request right away when the permission is already held; otherwise it asks for it
     * under RC_READ_PHONE_STATE_0.
     */
    private void requestSendSmscodeTask(String mobile) {
        if (EasyPermissions.hasPermissions(EvrelioApplication.getInstance(), Manifest.permission.READ_PHONE_STATE)) {
            requestSendSmscode(mobile);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, ResUtils.getString("evrelio_permission_read_phone_state"),
                    RC_READ_PHONE_STATE_0, Manifest.permission.READ_PHONE_STATE);
        }
    }

    /**
     * Permission check for registration under RC_READ_PHONE_STATE_1; it forwards its arguments
     * unchanged when the permission is held.
     */
    @AfterPermissionGranted(RC_READ_PHONE_STATE_1)
    private void requestRegisterMobileTask(String mobile, String passwd, String smscode) {
        if (EasyPermissions.hasPermissions(EvrelioApplication.getInstance(), Manifest.permission.READ_PHONE_STATE)) {
            requestRegisterMobile(mobile, passwd, smscode);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, ResUtils.getString("evrelio_permission_read_phone_state"),
                    RC_READ_PHONE_STATE_1, Manifest.permission.READ_PHONE_STATE);
        }
    }

    /**
     * Counts down 60000 ms in 1000 ms steps. Each tick disables and grays the button and shows the
     * whole seconds left, truncated by integer division, so 45500 ms remaining shows 45.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mTxvSendSmscode.setEnabled(false);
            mTxvSendSmscode.setTextColor(ResUtils.getColor("evrelio_gray_2"));
            mTxvSendSmscode.setBackgroundResource(ResUtils.getDrawableId("evrelio_coner_gray_light_bg"));
            mTxvSendSmscode.setText(ResUtils.getString("evrelio_lable_register_smscode_time_left", millisUntilFinished /
                    1000));
        }

        // setBackground(Drawable) needs API 16, hence the JELLY_BEAN annotation. The button is
        // enabled again and gets back its white text and round background.
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void onFinish() {
            mTxvSendSmscode.setEnabled(true);
            mTxvSendSmscode.setTextColor(getResources().getColor(android.R.color.white));
            mTxvSendSmscode.setBackground(mTxvSendSmscode.getRoundDrawable());
            mTxvSendSmscode.setText(ResUtils.getString("evrelio_lable_register_get_smscode"));
            cancel();
        }
    };

    private void requestSendSmscode(String mobile) {
        new DataRequestCreator().setRequestQT(new EvrelioPhoneShort(mobile))
                .setResponseListener(this)
                .commit();
    }

    private void requestRegisterMobile(String mobile, String passwd, String smscode) {
        new DataRequestCreator().setRequestQT(new EvrelioRegisterAccount(mobile,passwd,smscode))
                .setResponseListener(this)
                .commit();
    }
}
