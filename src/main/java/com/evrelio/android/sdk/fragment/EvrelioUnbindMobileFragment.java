/*
 * Drives the screen where the user confirms their currently bound phone number by SMS code before
 * going on to bind a new one. When the view is created it shows the cached number, then asks the
 * server for the bound number. The send button requests a code for the displayed number, and the
 * confirm button submits the typed code. Every request first passes a READ_PHONE_STATE permission
 * check. Replies come back through onResponseSuccess and onResponseError, which route them by
 * their gact value to the matching response method. A successful send sets a flag that makes the
 * back button ask for confirmation, and it starts a 60-second resend lockout.
 */
package com.evrelio.android.sdk.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.fw2.utils.JsonHelper;
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.data.DataRequestCreator;
import com.evrelio.android.sdk.data.EvrelioCheckChangePhone;
import com.evrelio.android.sdk.data.EvrelioGetUserPhone;
import com.evrelio.android.sdk.data.EvrelioPhoneShort;
import com.evrelio.android.sdk.entity.BaseEntity;
import com.evrelio.android.sdk.helper.EvrelioHelper;
import com.evrelio.android.sdk.helper.UserInfoHelper;
import com.evrelio.android.sdk.utils.ResUtils;
import com.evrelio.android.sdk.widget.RoundButton;

import me.yokeyword.fragmentation.SupportFragment;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class EvrelioUnbindMobileFragment extends BaseFragment implements View.OnClickListener {

    private EditText mEdtSmscode;
    private TextView mTxvUnbindMobile;
    private RoundButton mTxvSendSmscode;

    /**
     * Set to true only after a send-code reply with result "0", and never cleared here. While it
     * is true, the pager back button shows a confirmation dialog instead of leaving.
     */
    private boolean mSendSmscodeSuccess = false;

    /**
     * The arguments bundle is empty, so the fragment needs no input to run.
     */
    public static EvrelioUnbindMobileFragment newInstance() {

        Bundle args = new Bundle();

        EvrelioUnbindMobileFragment fragment = new EvrelioUnbindMobileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getLayoutId("evrelio_frag_unbind_mobile"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
        // The dialog shown here is closed by responseGetUserPhone on success, or by
        // onResponseError for gact 8.
        showProgressDialog();
        requestGetUserPhoneTask();
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so no further ticks or onFinish try to update the send button after
        // its view is gone.
        countDownTimer.cancel();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only the combination of requestCode 0 and resultCode 1 is acted on: result 1 is passed
        // on to this screen's own caller and the screen closes. Any other result is ignored.
        if (requestCode == 0 && resultCode == 1) {
            setFragmentResult(1, null);
            pop();
        }
    }

    @Override
    public boolean onResponseSuccess(int gact, String response, Object... extras) {
        Log.i(TAG, "onResponseSuccess: " + response);
        // Replies with any other gact still reach the base class below, unhandled here.
        if (gact == 8) {
            responseGetUserPhone(response);
        } else if (gact == 3) {
            responseSmscode(response);
        } else if (gact == 9) {
            responseCheckChangePhone(response);
        }
        return super.onResponseSuccess(gact, response, extras);
    }

    @Override
    public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
        // Each known gact closes the progress dialog. Send-code and verify failures also show a
        // toast, while a failed number lookup stays silent and leaves the cached number on screen.
        if (gact == 8) {
            dismissProgressDialog();
        } else if (gact == 3) {
            dismissProgressDialog();
            showShortToast(ResUtils.getString("evrelio_toast_get_smscode_fail"));
        } else if (gact == 9) {
            dismissProgressDialog();
            showShortToast(ResUtils.getString("evrelio_toast_check_change_phone_fail"));
        }
        return super.onResponseError(gact, response, error, extras);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // View ids are looked up by name at runtime rather than being constants, so an if/else
        // chain is used instead of a switch.
        if (id == ResUtils.getIdentifier("evrelio_txv_unbind_send_smscode")) {
            sendSmscode();
        } else if (id == ResUtils.getIdentifier("evrelio_txv_go_unbind_mobile")) {
            checkChangePhone();
        }
    }

    @Override
    public String setPagerTitle() {
        return ResUtils.getString("evrelio_title_unbind_mobile");
    }

    @Override
    public void setPagerBack() {
        ImageView imvPagerBack = findView(ResUtils.getIdentifier("evrelio_imv_pager_back"));
        if (Helper.isNotNull(imvPagerBack)) {
            imvPagerBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Once a code has been sent, leaving needs an explicit OK, which keeps the
                    // user from abandoning a code by accident.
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
     * OK goes back through backFragment. Cancel, with a null listener, only closes the dialog and
     * the user stays on this screen.
     */
    private void showSmscodeDialog() {
        new AlertDialog.Builder(mActivity)
                .setTitle(ResUtils.getString("evrelio_dialog_send_smscode_title"))
                .setMessage(ResUtils.getString("evrelio_dialog_send_smscode_message"))
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        backFragment();
                    }
                })
                .setNegativeButton(getString(android.R.string.cancel), null)
                .show();
    }

    /**
     * With no earlier fragment in the stack, popping would leave nothing to show, so the whole
     * activity is finished instead.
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
     * 验证验证码
     */
    private void checkChangePhone() {
        String smscode = mEdtSmscode.getText().toString();
        // An empty code shows a toast and sends no request, so no progress dialog is left open.
        if (Helper.isEmpty(smscode)) {
            showShortToast(ResUtils.getString("evrelio_toast_smscode_cannot_empty"));
        } else {
            showProgressDialog();
            requestCheckChangePhoneTask(smscode);
        }
    }

    /**
     * 发送验证码
     */
    private void sendSmscode() {
        String mobile = mTxvUnbindMobile.getText().toString();
        // The number comes from the label, which holds either the cached value or the one the
        // server returned, and it must pass the mobile-format check before a code is requested.
        if (Helper.isEmpty(mobile) || !EvrelioHelper.isMobileNO(mobile)) {
            showShortToast(ResUtils.getString("evrelio_toast_mobile_format_error"));
        } else {
            showProgressDialog();
            requestSendSmscodeTask(mobile);
        }
    }

    /**
     * 验证验证码结果
     */
    private void responseCheckChangePhone(String response) {
        dismissProgressDialog();
        BaseEntity<String> baseEntity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<String>>() {
        }.getType());
        String resultCode = baseEntity.getResultCode();
        // On "0" the server message is shown and the bind screen is opened with argument 1. Any
        // other code, including "ReLogin", only shows the message.
        if ("0".equals(resultCode)) {
            showShortToast(baseEntity.getResultMessage());
            start(EvrelioBindMobileFragment.newInstance(1));
        } else {
            showShortToast(baseEntity.getResultMessage());
        }
    }

    /**
     * 发送验证码结果
     */
    private void responseSmscode(String response) {
        dismissProgressDialog();
        BaseEntity<String> baseEntity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<String>>() {
        }.getType());
        String resultCode = baseEntity.getResultCode();
        String resultMessage = baseEntity.getResultMessage();
        // Only on success is the back-confirmation flag set and the lockout started. "ReLogin"
        // clears the session and opens login, and anything else just shows the message.
        if ("0".equals(resultCode)) {
            showShortToast(baseEntity.getResultMessage());
            mSendSmscodeSuccess = true;
            countDownTimer.start();
        } else if ("ReLogin".equals(resultCode)) {
            showShortToast(resultMessage);
            logout();
            goLogin();
        } else {
            showShortToast(baseEntity.getResultMessage());
        }

    }

    /**
     * 获取用户绑定手机号码结果
     */
    private void responseGetUserPhone(String response) {
        dismissProgressDialog();
        BaseEntity<String> baseEntity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<String>>() {
        }.getType());
        String resultCode = baseEntity.getResultCode();
        String resultMessage = baseEntity.getResultMessage();
        // On success the server's number replaces the cached one shown by initUI, and that is the
        // number later used by sendSmscode.
        if ("0".equals(resultCode)) {
            String phone = baseEntity.getData();
            mTxvUnbindMobile.setText(phone);
        } else if ("ReLogin".equals(resultCode)) {
            showShortToast(resultMessage);
            logout();
            goLogin();
        } else {
            showShortToast(resultMessage);
        }
    }

    private void initUI() {
        mEdtSmscode = findView(ResUtils.getIdentifier("evrelio_edt_unbind_smscode"));
        mTxvUnbindMobile = findView(ResUtils.getIdentifier("txv_unbind_mobile"));
        mTxvSendSmscode = findView(ResUtils.getIdentifier("evrelio_txv_unbind_send_smscode"));
        mTxvSendSmscode.setOnClickListener(this);
        findView(ResUtils.getIdentifier("evrelio_txv_go_unbind_mobile")).setOnClickListener(this);

        // Showing the cached number at once fills the label before the server reply arrives.
        mTxvUnbindMobile.setText(UserInfoHelper.getInstance().getUserInfo().getPhone());
    }

    /**
     * Runs for 60000 ms with a tick every 1000 ms. Each tick disables the send button, turns it
     * gray and shows the whole seconds left through integer division, for example 45300 / 1000 =
     * 45. onFinish turns the button back to its enabled white rounded look and default label, so a
     * new code can only be requested once the 60 seconds are over.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            mTxvSendSmscode.setEnabled(false);
            mTxvSendSmscode.setTextColor(ResUtils.getColor("evrelio_gray_2"));
            mTxvSendSmscode.setBackgroundResource(ResUtils.getDrawableId("evrelio_coner_gray_light_bg"));
            mTxvSendSmscode.setText(ResUtils.getString("evrelio_lable_register_smscode_time_left", millisUntilFinished / 1000L));
        }

        @Override
        public void onFinish() {
            mTxvSendSmscode.setEnabled(true);
            mTxvSendSmscode.setTextColor(getResources().getColor(android.R.color.white));
            mTxvSendSmscode.setBackground(mTxvSendSmscode.getRoundDrawable());
            mTxvSendSmscode.setText(ResUtils.getString("evrelio_lable_register_get_smscode"));
            cancel();
        }
    };

    /**
     * If the permission is already held, the lookup runs now. Otherwise EasyPermissions asks for
     * it with a rationale, and after it is granted it calls back the method annotated with the
     * same request code, which must take no arguments.
     */
    @AfterPermissionGranted(RC_READ_PHONE_STATE_0)
    private void requestGetUserPhoneTask() {
        if (EasyPermissions.hasPermissions(EvrelioApplication.getInstance(), "android.permission.READ_PHONE_STATE")) {
            requestGetUserPhone();
        } else {
            EasyPermissions.requestPermissions(this,
                    ResUtils.getString("evrelio_permission_read_phone_state"),
                    RC_READ_PHONE_STATE_0,
                    "android.permission.READ_PHONE_STATE");
        }
    }

    /**
     * A no-argument entry point for the permission callback, which rereads the number from the
     * label because the original argument is gone by then.
     */
    @AfterPermissionGranted(RC_READ_PHONE_STATE_1)
    private void requestSendSmscodeTask() {
        requestSendSmscodeTask(mTxvUnbindMobile.getText().toString());
    }

    /**
     * Uses request code RC_READ_PHONE_STATE_1 so that, after the grant, the callback returns to
     * the send-code flow and not the other two.
     */
    private void requestSendSmscodeTask(String mobile) {
        if (EasyPermissions.hasPermissions(EvrelioApplication.getInstance(), "android.permission.READ_PHONE_STATE")) {
            requestSendSmscode(mobile);
        } else {
            EasyPermissions.requestPermissions(this,
                    ResUtils.getString("evrelio_permission_read_phone_state"),
                    RC_READ_PHONE_STATE_1,
                    "android.permission.READ_PHONE_STATE");
        }
    }

    /**
     * A no-argument entry point for the permission callback, which rereads the typed code from the
     * input field.
     */
    @AfterPermissionGranted(RC_READ_PHONE_STATE_2)
    private void requestCheckChangePhoneTask() {
        requestCheckChangePhoneTask(mEdtSmscode.getText().toString());
    }

    /**
     * The typed code is not checked for emptiness again here, because checkChangePhone has already
     * done that on the click path.
     */
    private void requestCheckChangePhoneTask(String smscode) {
        if (EasyPermissions.hasPermissions(EvrelioApplication.getInstance(), "android.permission.READ_PHONE_STATE")) {
            requestCheckChangePhone(smscode);
        } else {
            EasyPermissions.requestPermissions(this,
                    ResUtils.getString("evrelio_permission_read_phone_state"),
                    RC_READ_PHONE_STATE_2,
                    "android.permission.READ_PHONE_STATE");
        }
    }

    /**
     * 获取用户绑定手机号
     */
    private void requestGetUserPhone() {
        // Registering this fragment as the listener routes the reply into onResponseSuccess or
        // onResponseError, where responseGetUserPhone handles success.
        new DataRequestCreator()
                .setRequestQT(new EvrelioGetUserPhone())
                .setResponseListener(this)
                .commit();
    }

    /**
     * 发送短信验证码
     */
    private void requestSendSmscode(String mobile) {
        // The reply is handled by responseSmscode, which starts the resend countdown on success.
        new DataRequestCreator()
                .setRequestQT(new EvrelioPhoneShort(mobile))
                .setResponseListener(this)
                .commit();
    }

    /**
     * 验证绑定的手机验证码
     */
    private void requestCheckChangePhone(String smscode) {
        // The reply is handled by responseCheckChangePhone, which opens the bind screen on
        // success.
        new DataRequestCreator()
                .setRequestQT(new EvrelioCheckChangePhone(smscode))
                .setResponseListener(this)
                .commit();
    }
}
