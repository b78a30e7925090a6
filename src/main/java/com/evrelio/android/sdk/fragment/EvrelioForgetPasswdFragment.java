/*
 * Drives the password-recovery screen, where the user enters a mobile number, requests an SMS
 * code, then submits that code with a new password. Clicks reach sendSmscode or findPasswd, which
 * validate the form, show a progress dialog and pass a READ_PHONE_STATE permission check before
 * DataRequestCreator sends the request with this fragment as listener. Replies return through
 * onResponseSuccess or onResponseError, keyed by request code 3 (SMS code) or 4 (reset), and both
 * paths dismiss the dialog. An accepted SMS request sets mSendSmscodeSuccess and starts a
 * 60-second countdown that locks the send button, and that flag makes the back button ask before
 * leaving.
 */
package com.evrelio.android.sdk.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.fw2.utils.JsonHelper;
import com.renrelix.android.fw2.utils.encrypt.MD5;
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.data.DataRequestCreator;
import com.evrelio.android.sdk.data.EvrelioForgotPassword;
import com.evrelio.android.sdk.data.EvrelioPhoneShort;
import com.evrelio.android.sdk.entity.BaseEntity;
import com.evrelio.android.sdk.helper.EvrelioHelper;
import com.evrelio.android.sdk.utils.ResUtils;
import com.evrelio.android.sdk.widget.RoundButton;

import me.yokeyword.fragmentation.SupportFragment;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * @类说明 <h3>找回密码页面</h3>
 */
public class EvrelioForgetPasswdFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bound once in initUI; their text is read fresh on every send or submit, so edits made after
     * a code was sent are used.
     */
    private EditText mEdtMobile, mEdtNewPasswd, mEdtSmscode;

    /**
     * Send-code button; the countdown disables and relabels it on every tick and restores it when
     * the countdown finishes.
     */
    private RoundButton mTxvSendSmscode;

    /**
     * Set to true only when the server accepts an SMS request, and never reset in this class;
     * while true, the back button shows a confirmation dialog instead of leaving directly.
     */
    private boolean mSendSmscodeSuccess = false;

    /**
     * Takes no parameters, so the argument bundle stays empty.
     */
    public static EvrelioForgetPasswdFragment newInstance() {
        Bundle args = new Bundle();
        EvrelioForgetPasswdFragment fragment = new EvrelioForgetPasswdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is looked up by resource name through ResUtils, so the view names used in
        // initUI and onClick must exist in that layout.
        return inflater.inflate(ResUtils.getLayoutId("evrelio_frag_forget_passwd"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUI needs the inflated view to find its widgets, so it runs only after super has
        // handled the new view.
        initUI();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so its ticks cannot touch the send-code button after the view is
        // destroyed; cancel is called even when the timer was never started.
        countDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        // Ids come from resource names at runtime rather than constants, which is why this is an
        // if/else chain and not a switch.
        int id = v.getId();
        if (id == ResUtils.getIdentifier("evrelio_txv_register_send_smscode")) {
            sendSmscode();
        } else if (id == ResUtils.getIdentifier("evrelio_txv_go_find")) {
            findPasswd();
        }
    }

    @Override
    public boolean onResponseSuccess(int gact, String response, Object... args) {
        // Code 3 marks the SMS-code reply and code 4 the password-reset reply; any other code goes
        // straight to the base class.
        if (gact == 3) {
            responseSmscode(response);
        } else if (gact == 4) {
            responseFindPasswd(response);
        }
        return super.onResponseSuccess(gact, response, args);
    }

    @Override
    public boolean onResponseError(int gact, String response, VolleyError error, Object... args) {
        // A failure only clears the dialog and shows a generic toast, and the countdown is not
        // started, so the user can request again at once.
        if (gact == 3) {
            dismissProgressDialog(); // 取消加载框
            showShortToast(ResUtils.getString("evrelio_toast_get_smscode_fail"));
        } else if (gact == 4){
            dismissProgressDialog();
            showShortToast(ResUtils.getString("evrelio_toast_forgot_passwd_fail"));
        }
        return super.onResponseError(gact, response, error, args);
    }

    @Override
    public String setPagerTitle() {
        return ResUtils.getString("evrelio_lable_forget_password");
    }

    /**
     * Checks run in a fixed order: mobile number, password length, password rules, then a
     * non-empty SMS code. The first failure shows its toast and returns, so only a fully valid
     * form shows the progress dialog and sends.
     */
    private void findPasswd() {
        String userMobile = mEdtMobile.getText().toString();
        String smsCode = mEdtSmscode.getText().toString();
        String userPassword = mEdtNewPasswd.getText().toString();
        if (Helper.isEmpty(userMobile) || !EvrelioHelper.isMobileNO(userMobile)) {
            showShortToast(ResUtils.getString("evrelio_toast_mobile_format_error"));
            return;
        }

        // 此处密码 直接控制长度 6~20
        if (userPassword.length() < 6 || userPassword.length() > 20) {
            showShortToast(ResUtils.getString("evrelio_toast_passwd_length_error"));
            return;
        } else {
            // Reached only for lengths 6 to 20, so a 5- or 21-character password gets the length
            // toast and never reaches this rule check.
            if (!EvrelioHelper.isLegalPasswd(userPassword)) {
                showShortToast(ResUtils.getString("evrelio_toast_passwd_not_legal"));
                return;
            }
        }

        if (Helper.isEmpty(smsCode)){
            showShortToast(ResUtils.getString("evrelio_toast_smscode_cannot_empty"));
            return;
        }
        showProgressDialog(); // 加载框
        // The new password is passed on as its MD5 digest, not as the typed text.
        requestForgetPasswdTask(userMobile, MD5.md5(userPassword), smsCode);
    }

    /**
     * Only the mobile number is checked here, since the SMS request needs nothing else from the
     * form.
     */
    private void sendSmscode() {
        String userMobile = mEdtMobile.getText().toString();
        if (Helper.isEmpty(userMobile) || !EvrelioHelper.isMobileNO(userMobile)) {
            showShortToast(ResUtils.getString("evrelio_toast_mobile_format_error"));
            return;
        }

        showProgressDialog(); // 加载框
        requestSendSmscodeTask(userMobile);
    }

    /**
     * Both buttons share this fragment as click listener, and onClick tells them apart by id.
     */
    private void initUI() {
        mEdtMobile = findView(ResUtils.getIdentifier("evrelio_edt_find_mobile"));
        mEdtNewPasswd = findView(ResUtils.getIdentifier("evrelio_edt_find_newpasswd"));
        mEdtSmscode = findView(ResUtils.getIdentifier("evrelio_edt_find_smscode"));

        mTxvSendSmscode = findView(ResUtils.getIdentifier("evrelio_txv_register_send_smscode"));
        mTxvSendSmscode.setOnClickListener(this);

        findView(ResUtils.getIdentifier("evrelio_txv_go_find")).setOnClickListener(this);
    }

    // 覆盖公共标题栏返回按钮
    @Override
    public void setPagerBack() {
        // Replaces the base title bar's back handling; if the layout has no back image, no
        // listener is attached.
        ImageView pagerBack = findView(ResUtils.getIdentifier("evrelio_imv_pager_back"));
        if (Helper.isNotNull(pagerBack)) {
            pagerBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once a code has been sent, leaving needs confirmation through the dialog.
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
     * OK leaves through backFragment; Cancel has no listener, so it only closes the dialog and the
     * form stays as it was.
     */
    private void showSmscodeDialog() {
        new AlertDialog.Builder(mActivity)
                .setTitle(ResUtils.getString("evrelio_dialog_send_smscode_title")) // 标题
                .setMessage(ResUtils.getString("evrelio_dialog_send_smscode_message")) // 信息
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
     * Finishes the host activity when there is no previous fragment on the stack, otherwise pops
     * back to that fragment.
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
     * Parses the reply as BaseEntity<String> and branches on the result code: "0" shows the server
     * message and pops back, "ReLogin" shows it, logs out and opens login, and any other code only
     * shows the message so the user can correct the form.
     */
    private void responseFindPasswd(String response) {
        dismissProgressDialog();

        BaseEntity<String> entity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<String>>(){}.getType());
        String errCode = entity.getResultCode();
        if ("0".equals(errCode)) {
            showShortToast(entity.getResultMessage());
            pop();
        } else if ("ReLogin".equals(errCode)){
           showShortToast(entity.getResultMessage());
           logout();
           goLogin();
        } else {
            showShortToast(entity.getResultMessage());
        }
    }

    /**
     * Uses the same result-code branches as responseFindPasswd, except that success also marks the
     * code as sent and starts the countdown.
     */
    private void responseSmscode(String response) {
        dismissProgressDialog(); // 取消加载框

        BaseEntity<String> entity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<String>>() {
        }.getType());
        String errCode = entity.getResultCode();
        if ("0".equals(errCode)) {
            showShortToast(entity.getResultMessage());
            mSendSmscodeSuccess = true;
            countDownTimer.start(); // 开始倒数并禁用、更改状态
        } else if ("ReLogin".equals(errCode)) {
            showShortToast(entity.getResultMessage());
            logout();
            goLogin();
        } else {
            showShortToast(entity.getResultMessage());
        }
    }

    /**
     * EasyPermissions calls this no-argument overload once READ_PHONE_STATE is granted for
     * RC_READ_PHONE_STATE_0, so it reads the mobile number from the field again rather than
     * reusing the value checked in sendSmscode.
     */
    @AfterPermissionGranted(RC_READ_PHONE_STATE_0)
    private void requestSendSmscodeTask() {
        requestSendSmscodeTask(mEdtMobile.getText().toString());
    }

    /**
     * Sends at once if READ_PHONE_STATE is already held; otherwise it asks for the permission and
     * returns, and sending resumes through the annotated overload after the grant.
     */
    private void requestSendSmscodeTask(String userMobile) {
        String[] perms = {Manifest.permission.READ_PHONE_STATE};

        if (EasyPermissions.hasPermissions(EvrelioApplication.getInstance(), perms)) {
            // 已有权限，进行相应操作。
            requestSendSmscode(userMobile);
        } else {
            // 手动申请权限
            EasyPermissions.requestPermissions(this, ResUtils.getString("evrelio_permission_read_phone_state"),
                    RC_READ_PHONE_STATE_0, perms);
        }
    }

    /**
     * Permission callback for RC_READ_PHONE_STATE_1; the interrupted call's arguments are not
     * kept, so it rebuilds all three values from the fields and hashes the password just as
     * findPasswd does.
     */
    @AfterPermissionGranted(RC_READ_PHONE_STATE_1)
    private void requestForgetPasswdTask() {
        requestForgetPasswdTask(mEdtMobile.getText().toString(), MD5.md5(mEdtNewPasswd.getText().toString()), mEdtSmscode.getText().toString());
    }

    private void requestForgetPasswdTask(String userMobile, String userPassword, String smsCode) {
        String[] perms = {Manifest.permission.READ_PHONE_STATE};

        if (EasyPermissions.hasPermissions(EvrelioApplication.getInstance(), perms)) {
            // 已有权限，进行相应操作。
            requestForgetPasswd(userMobile, userPassword, smsCode);
        } else {
            // 手动申请权限
            EasyPermissions.requestPermissions(this, ResUtils.getString("evrelio_permission_read_phone_state"),
                    RC_READ_PHONE_STATE_1, perms);
        }
    }

    /**
     * Commits the request with this fragment as listener, so the reply comes back through
     * onResponseSuccess or onResponseError.
     */
    private void requestSendSmscode(String userMobile) {
        new DataRequestCreator()
                .setRequestQT(new EvrelioPhoneShort(userMobile))
                .setResponseListener(this)
                .commit();
    }

    /**
     * userPassword is already an MD5 digest when it gets here.
     */
    private void requestForgetPasswd(String userMobile, String userPassword, String smsCode) {
        new DataRequestCreator()
                .setRequestQT(new EvrelioForgotPassword(userMobile, userPassword, smsCode))
                .setResponseListener(this)
                .commit();
    }

    /**
     * Counts down 60000 ms in 1000 ms steps. Each tick disables the button, greys it and writes
     * the remaining seconds into its label; for example, 45000 ms left gives 45.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mTxvSendSmscode.setEnabled(false);
            mTxvSendSmscode.setTextColor(ResUtils.getColor("evrelio_gray_2"));
            mTxvSendSmscode.setBackgroundResource(ResUtils.getDrawableId("evrelio_coner_gray_light_bg"));
            mTxvSendSmscode.setText(ResUtils.getString("evrelio_lable_register_smscode_time_left",
                    millisUntilFinished/1000));
        }

        @Override
        public void onFinish() {
            // Restores the enabled state, white text, the button's own round background and the
            // first label, so a new code can be requested.
            mTxvSendSmscode.setEnabled(true);
            mTxvSendSmscode.setTextColor(getResources().getColor(android.R.color.white));
            mTxvSendSmscode.setBackground(mTxvSendSmscode.getRoundDrawable());
            mTxvSendSmscode.setText(ResUtils.getString("evrelio_lable_register_get_smscode"));
            cancel();
        }
    };
}
