/*
 * Lets the user enter a mobile number, request an SMS code for it, and then submit the number and
 * code to bind it to the account. Clicks lead to sendSmscode or bindMobile, which check the input,
 * show a progress dialog and, once READ_PHONE_STATE is held, commit a request with this fragment
 * as listener. onResponseSuccess and onResponseError then route by gact 3 or 6 to the matching
 * handler. A successful code send sets mSendSmscodeSuccess and starts a 60-second countdown on the
 * send button. After that, leaving via the back button needs confirmation. mBindType, read from
 * the arguments in onCreate, picks the page title and what happens after a successful bind.
 */
package com.evrelio.android.sdk.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.fw2.utils.JsonHelper;
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.data.DataRequestCreator;
import com.evrelio.android.sdk.data.EvrelioBindMobile;
import com.evrelio.android.sdk.data.EvrelioPhoneShort;
import com.evrelio.android.sdk.entity.BaseEntity;
import com.evrelio.android.sdk.helper.EvrelioHelper;
import com.evrelio.android.sdk.helper.UserInfoHelper;
import com.evrelio.android.sdk.utils.ResUtils;
import com.evrelio.android.sdk.widget.RoundButton;

import me.yokeyword.fragmentation.SupportFragment;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class EvrelioBindMobileFragment extends BaseFragment implements View.OnClickListener {
    private EditText mEdtBindMobile;
    private EditText mEdtBindSmscode;
    private RoundButton mTxvBindSendSmscode;

    /**
     * 0 means a plain bind and 1 a change of number. Any other value gets the bind title, and a
     * successful bind then only shows the toast and updates the stored mobile, with no navigation.
     */
    private int mBindType;

    /**
     * Set to true only by a "0" result to the code request. From then on the back button asks for
     * confirmation before leaving.
     */
    private boolean mSendSmscodeSuccess = false;
    // Disables the send button for 60 seconds after an SMS code was sent
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Runs once per second while the countdown lasts. Integer division truncates the
            // remaining time, so 42500 ms shows as 42 seconds.
            mTxvBindSendSmscode.setEnabled(false);
            mTxvBindSendSmscode.setTextColor(ResUtils.getColor("evrelio_gray_2"));
            mTxvBindSendSmscode.setBackgroundResource(ResUtils.getDrawableId("evrelio_coner_gray_light_bg"));
            mTxvBindSendSmscode.setText(ResUtils.getString("evrelio_lable_register_smscode_time_left", millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores its white text, the button's own round background
            // and the original label.
            mTxvBindSendSmscode.setEnabled(true);
            mTxvBindSendSmscode.setTextColor(getResources().getColor(android.R.color.white));
            mTxvBindSendSmscode.setBackground(mTxvBindSendSmscode.getRoundDrawable());
            mTxvBindSendSmscode.setText(ResUtils.getString("evrelio_lable_register_get_smscode"));
            this.cancel();
        }
    };

    /**
     * The bind type goes under KEY_BIND_TYPE, the same key obtainParams reads back.
     */
    public static EvrelioBindMobileFragment newInstance(int bindType){
        Bundle args = new Bundle();
        args.putInt("KEY_BIND_TYPE", bindType);

        EvrelioBindMobileFragment fragment = new EvrelioBindMobileFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the arguments here sets mBindType before setPagerTitle or any response handler
        // uses it.
        obtainParams();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getLayoutId("evrelio_frag_bind_mobile"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view lookups in initUI need the inflated layout, so they run only once the view
        // exists.
        initUI();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so its callbacks no longer touch the send button after the view is
        // gone.
        countDownTimer.cancel();
    }

    @Override
    public String setPagerTitle() {
        return mBindType == 0 ? ResUtils.getString("evrelio_title_bind_mobile")
                : mBindType == 1 ? ResUtils.getString("evrelio_title_bind_change_mobile")
                : ResUtils.getString("evrelio_title_bind_mobile");
    }

    @Override
    public void onClick(View v) {
        // Resource ids are resolved from their names when the click happens and compared with the
        // clicked view's id.
        int viewID = v.getId();
        if (viewID == ResUtils.getIdentifier("evrelio_txv_bind_send_smscode")){
            sendSmscode();
        }else if (viewID == ResUtils.getIdentifier("evrelio_txv_go_bind_mobile")){
            bindMobile();
        }
    }

    @Override
    public boolean onResponseSuccess(int gact, String response, Object... extras) {
        // gact 3 comes back from the code request and 6 from the bind request. Other values go
        // only to the superclass.
        if (gact == 3) {
            responseSmscode(response);
        }else if (gact == 6){
            responseBindMobile(response);
        }

        return super.onResponseSuccess(gact, response, extras);
    }

    @Override
    public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
        // Both known failures dismiss the progress dialog shown before the request. Other gact
        // values leave it to the superclass.
        if(gact == 3){
            dismissProgressDialog();
            showShortToast(ResUtils.getString("evrelio_toast_get_smscode_fail"));
        }else if(gact == 6){
            dismissProgressDialog();
            showShortToast(ResUtils.getString("evrelio_toast_bind_mobile_fail"));
        }

        return super.onResponseError(gact, response, error, extras);
    }

    @Override
    public void setPagerBack() {
        // Replaces the back-arrow handling, but only if the layout has that image view.
        ImageView imvPagerBack = findView(ResUtils.getIdentifier("evrelio_imv_pager_back"));
        if(Helper.isNotNull(imvPagerBack)) {
            imvPagerBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mSendSmscodeSuccess){
                        showSmscodeDialog();
                    }else {
                        backFragment();
                    }
                }
            });
        }
    }

    /**
     * OK leaves the page through backFragment. Cancel has a null listener, so it only closes the
     * dialog and the user stays on the page.
     */
    private void showSmscodeDialog(){
        new AlertDialog.Builder(mActivity)
                .setTitle(ResUtils.getString("evrelio_dialog_send_smscode_title"))
                .setMessage(ResUtils.getString("evrelio_dialog_send_smscode_message"))
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        backFragment();
                    }
                }).setNegativeButton(getString(android.R.string.cancel), null).show();

    }

    /**
     * With no earlier fragment in the stack, the hosting activity is finished instead of popping
     * an empty stack.
     */
    private void backFragment(){
        SupportFragment preFragment = getPreFragment();
        if(Helper.isNull(preFragment)){
            finish();
        }else{
            pop();
        }
    }

    private void obtainParams(){
        Bundle bundle = getArguments();
        if(Helper.isNotNull(bundle)){
            // A missing key falls back to 0. With no arguments at all, the field keeps its default
            // of 0 as well.
            mBindType = bundle.getInt("KEY_BIND_TYPE", 0);
        }
    }

    private void initUI(){
        mEdtBindMobile = findView(ResUtils.getIdentifier("evrelio_edt_bind_mobile"));
        mEdtBindSmscode = findView(ResUtils.getIdentifier("evrelio_edt_bind_smscode"));
        mTxvBindSendSmscode = findView(ResUtils.getIdentifier("evrelio_txv_bind_send_smscode"));
        mTxvBindSendSmscode.setOnClickListener(this);
        findView(ResUtils.getIdentifier("evrelio_txv_go_bind_mobile")).setOnClickListener(this);
    }

    /**
     * An empty or badly formatted number stops here with a toast, and no progress dialog or
     * request follows.
     */
    private void sendSmscode() {
        String mobile = mEdtBindMobile.getText().toString();
        if (Helper.isEmpty(mobile) || !EvrelioHelper.isMobileNO(mobile)) {
            showShortToast(ResUtils.getString("evrelio_toast_mobile_format_error"));
        } else {
            showProgressDialog();
            requestSendSmscodeTask(mobile);
        }
    }

    /**
     * Checks run in order and stop at the first failure: mobile format first, then a non-empty
     * code. The code's format is not checked here.
     */
    private void bindMobile() {
        String mobile = mEdtBindMobile.getText().toString();
        String smscode = mEdtBindSmscode.getText().toString();
        if (Helper.isEmpty(mobile) || !EvrelioHelper.isMobileNO(mobile)) {
            showShortToast(ResUtils.getString("evrelio_toast_mobile_format_error"));
        }else if(Helper.isEmpty(smscode)){
            showShortToast(ResUtils.getString("evrelio_toast_smscode_cannot_empty"));
        } else {
            showProgressDialog();
            requestBindMobileTask(mobile, smscode);
        }
    }

    /**
     * The response is parsed as BaseEntity<String>. Result code "0" means success and "ReLogin"
     * logs out and opens login. Every branch shows the server's message.
     */
    private void responseSmscode(String response) {
        dismissProgressDialog();
        BaseEntity<String> result = JsonHelper.fromJson(response, new TypeToken<BaseEntity<String>>() {}.getType());
        String resultCode = result.getResultCode();
        if ("0".equals(resultCode)) {
            showShortToast(result.getResultMessage());
            mSendSmscodeSuccess = true;
            // Starting the timer disables the send button at once through the first onTick.
            countDownTimer.start();
        }else if ("ReLogin".equals(resultCode)) {
            showShortToast(result.getResultMessage());
            logout();
            goLogin();
        }else{
            showShortToast(result.getResultMessage());
        }
    }

    private void responseBindMobile(String response) {
        dismissProgressDialog();
        BaseEntity<String> result = JsonHelper.fromJson(response, new TypeToken<BaseEntity<String>>() {}.getType());
        String resultCode = result.getResultCode();
        if ("0".equals(resultCode)) {
            showShortToast(result.getResultMessage());
            // The stored number is taken from the input field as it reads when the response
            // arrives.
            UserInfoHelper.getInstance().updateMobile(mEdtBindMobile.getText().toString());

            // Type 0 sets fragment result 1 and pops back to the caller. Type 1 broadcasts
            // ACTION_BIND_CHANGE locally, then pops to EvrelioUnbindMobileFragment with the flag
            // true, so that fragment is removed as well.
            if(mBindType == 0) {
                setFragmentResult(1, null);
                pop();
            }else if(mBindType == 1){
                Intent intent = new Intent(EvrelioUserCenterFragment.ACTION_BIND_CHANGE);
                LocalBroadcastManager.getInstance(EvrelioApplication.getInstance()).sendBroadcast(intent);

                popTo(EvrelioUnbindMobileFragment.class, true);
            }

        } else if ("ReLogin".equals(resultCode)) {
            showShortToast(result.getResultMessage());
            logout();
            goLogin();
        }else{
            showShortToast(result.getResultMessage());
        }
    }

    /**
     * EasyPermissions calls this after the permission requested with RC_READ_PHONE_STATE_0 is
     * granted. It rereads the number from the field, so the request uses the current field text.
     */
    @AfterPermissionGranted(RC_READ_PHONE_STATE_0)
    private void requestSendSmscodeTask() {
        requestSendSmscodeTask(mEdtBindMobile.getText().toString());
    }

    private void requestSendSmscodeTask(String mobile) {
        // If the permission is missing, a request with a rationale string is made, and the network
        // call waits for the annotated overload above.
        if (EasyPermissions.hasPermissions(EvrelioApplication.getInstance(), "android.permission.READ_PHONE_STATE")) {
            requestSendSmscode(mobile);
        } else {
            EasyPermissions.requestPermissions(this, ResUtils.getString("evrelio_permission_read_phone_state"), RC_READ_PHONE_STATE_0, "android.permission.READ_PHONE_STATE");
        }
    }

    /**
     * Same pattern as the code request, using RC_READ_PHONE_STATE_1. It rereads both the number
     * and the code from their fields.
     */
    @AfterPermissionGranted(RC_READ_PHONE_STATE_1)
    private void requestBindMobileTask() {
        requestBindMobileTask(mEdtBindMobile.getText().toString(), mEdtBindSmscode.getText().toString());
    }

    private void requestBindMobileTask(String mobile, String smscode) {
        if (EasyPermissions.hasPermissions(EvrelioApplication.getInstance(), "android.permission.READ_PHONE_STATE")) {
            requestBindMobile(mobile, smscode);
        } else {
            EasyPermissions.requestPermissions(this, ResUtils.getString("evrelio_permission_read_phone_state"), RC_READ_PHONE_STATE_1, "android.permission.READ_PHONE_STATE");
        }
    }

    /**
     * The request carries only the number. Its reply comes back to this fragment's
     * onResponseSuccess or onResponseError.
     */
    private void requestSendSmscode(String mobile) {
        (new DataRequestCreator())
                .setRequestQT(new EvrelioPhoneShort(mobile))
                .setResponseListener(this)
                .commit();
    }

    /**
     * The bind request sends the number and code as entered, and its reply arrives with gact 6.
     */
    private void requestBindMobile(String mobile, String smscode){
        (new DataRequestCreator())
                .setRequestQT(new EvrelioBindMobile(mobile, smscode))
                .setResponseListener(this)
                .commit();
    }
}
