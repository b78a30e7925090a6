/*
 * Runs the one-tap registration screen, where the server proposes an account name and the user
 * picks a password. Once the view exists, it asks for READ_PHONE_STATE and then requests an
 * account suggestion, which is written into the account field. Tapping register first checks both
 * storage permissions, then checks the fields locally, MD5-hashes the password and sends the
 * registration request behind the same phone-state check. Replies come back through
 * onResponseSuccess and onResponseError, keyed by gact. A successful registration stores the user
 * ID, auto code and token in preferences, writes an account record through SdcardUserHelper and
 * opens the success screen.
 */
package com.evrelio.android.sdk.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.fw2.utils.JsonHelper;
import com.renrelix.android.fw2.utils.PreferencesHelper;
import com.renrelix.android.fw2.utils.encrypt.MD5;
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.data.DataRequestCreator;
import com.evrelio.android.sdk.data.EvrelioAutoAccount;
import com.evrelio.android.sdk.data.EvrelioRegisterAccount;
import com.evrelio.android.sdk.entity.AutoAccountEntity;
import com.evrelio.android.sdk.entity.BaseEntity;
import com.evrelio.android.sdk.entity.SdcardUserEntity;
import com.evrelio.android.sdk.entity.UserRegisterEntity;
import com.evrelio.android.sdk.helper.SdcardUserHelper;
import com.evrelio.android.sdk.helper.EvrelioHelper;
import com.evrelio.android.sdk.text.SimpleText;
import com.evrelio.android.sdk.utils.ResUtils;

import java.util.Date;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class EvrelioRegisterAutoFragment extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Filled from the auto-account reply, then read again when the registration reply arrives to
     * build the stored record and the success screen argument.
     */
    private EditText mEdtAccout;
    private EditText mEdtPasswd;

    public static EvrelioRegisterAutoFragment newInstance() {
        Bundle args = new Bundle();
        EvrelioRegisterAutoFragment fragment = new EvrelioRegisterAutoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getLayoutId("evrelio_frag_register_auto"), container, false);
    }

    /**
     * initUI has to run before the account request, because the reply handler writes into
     * mEdtAccout, which initUI assigns.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
        requestEvrelioAccountTask();
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);

    }

    /**
     * gact 1 goes to the auto-account handler and gact 2 to the registration handler. Any other
     * code only reaches super, whose return value is passed back unchanged.
     */
    @Override
    public boolean onResponseSuccess(int gact, String response, Object... args) {
        if (gact == 1) {
            responseEvrelioAccount(response);
        } else if (gact == 2) {
            responseEvrelioRegister(response);
        }
        return super.onResponseSuccess(gact, response, args);
    }

    /**
     * Both codes close the progress dialog opened by their request, but only a failed registration
     * shows a toast, so a failed account fetch leaves the field as it was without telling the
     * user.
     */
    @Override
    public boolean onResponseError(int gact, String response, VolleyError error, Object... args) {
        if (gact == 1) {
            dismissProgressDialog();
        } else if (gact == 2) {
            dismissProgressDialog();
            showShortToast("注册失败");
        }
        return super.onResponseError(gact, response, error, args);
    }

    /**
     * View ids are looked up by name at runtime through ResUtils, so they are not compile-time
     * constants; that is why this is an if/else chain rather than a switch.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResUtils.getIdentifier("evrelio_txv_register_now")) {
            registerNowTask();
        } else if (id == ResUtils.getIdentifier("txv_register_auto_agree")) {
            start(EvrelioWebFragment.newInstance("", "https://api.sdk-host.example/useragreement"));
        }

    }

    @Override
    public String setPagerTitle() {
        return ResUtils.getString("evrelio_title_register_auto");
    }

    /**
     * Colors the whole tips string with the default text color, then colors the part chosen by
     * first(prefix) red. The text is linkified before it is assigned to the TextView.
     */
    private void initUI() {
        TextView autoAccoutTips = findView(ResUtils.getIdentifier("evrelio_txv_register_auto_accout_tips"));
        final String autoAccoutTipstext = ResUtils.getString("evrelio_register_auto_accout_tips");
        final String autoAccoutTipsPrefix = ResUtils.getString("evrelio_register_auto_accout_tips_prefix");
        SimpleText autoAcccout = SimpleText.create(EvrelioApplication.getInstance(), autoAccoutTipstext)
                .textColor(ResUtils.getColorId("evrelio_balck_text_default")).first(autoAccoutTipsPrefix).textColor(ResUtils.getColorId("evrelio_red"));
        autoAcccout.linkify(autoAccoutTips);
        autoAccoutTips.setText(autoAcccout);
        mEdtAccout = findView(ResUtils.getIdentifier("evrelio_edt_register_accout"));
        mEdtPasswd = findView(ResUtils.getIdentifier("evrelio_edt_register_passwd"));
        findView(ResUtils.getIdentifier("evrelio_txv_register_now")).setOnClickListener(this);
        findView(ResUtils.getIdentifier("txv_register_auto_agree")).setOnClickListener(this);
    }

    /**
     * EasyPermissions calls this method again once the RC_WR_EXTERNAL_STORAGE request is granted.
     * Both storage permissions are required here because the success path later writes a record
     * through SdcardUserHelper.
     */
    @AfterPermissionGranted(RC_WR_EXTERNAL_STORAGE)
    public void registerNowTask() {
        String[] perms = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (EasyPermissions.hasPermissions(EvrelioApplication.getInstance(), perms)) {
            registerNow();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, ResUtils.getString("evrelio_permission_read_write_external_storge"),
                    RC_WR_EXTERNAL_STORAGE, perms);
        }
    }

    /**
     * The checks run in order and the first one that fails shows its toast and stops. Account and
     * password lengths must each be from 6 to 20 characters inclusive, so a 5-character account
     * like "abc12" is rejected before the legality check runs. Only the MD5 hash of the password
     * is passed on; the plain text stays in the field.
     */
    private void registerNow() {
        String account = mEdtAccout.getText().toString();
        String passwd = mEdtPasswd.getText().toString();
        if (Helper.isEmpty(account)) {
            showShortToast(ResUtils.getString("evrelio_toast_account_cannot_empty"));
        } else if (Helper.isEmpty(passwd)) {
            showShortToast(ResUtils.getString("evrelio_toast_passwd_cannot_empty"));
        } else if (account.length() < 6 || account.length() > 20) {
            showShortToast(ResUtils.getString("evrelio_toast_account_length_error"));
        } else if (!EvrelioHelper.isLegalAccount(account)) {
            showShortToast(ResUtils.getString("evrelio_toast_account_not_legal"));
        } else if (passwd.length() < 6 || passwd.length() > 20) {
            showShortToast(ResUtils.getString("evrelio_toast_passwd_length_error"));
        } else if (!EvrelioHelper.isLegalPasswd(passwd)) {
            showShortToast(ResUtils.getString("evrelio_toast_passwd_not_legal"));
        } else {
            // Goes through the READ_PHONE_STATE check instead of sending the request directly.
            requestEvrelioRegisterTask(account, MD5.md5(passwd));
        }
    }

    /**
     * Only result code "0" counts as success; calling equals on the literal also covers a null
     * code. On any other code, the server's message is shown and nothing is stored.
     */
    private void responseEvrelioRegister(String response) {
        dismissProgressDialog();
        BaseEntity<UserRegisterEntity> baseEntity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<UserRegisterEntity>>() {
        }.getType());
        String resultCode = baseEntity.getResultCode();
        final String resultMessage = baseEntity.getResultMessage();

        if ("0".equals(resultCode)) {
            UserRegisterEntity userRegisterEntity = baseEntity.getData();
            long userId = userRegisterEntity.getUserID();
            final String autoCode = userRegisterEntity.getAutoCode();
            final String userToken = userRegisterEntity.getUserToken();
            final int registerCount = userRegisterEntity.getRegisterCount();

            // These three preference keys hold the session returned by the server. The record
            // saved below marks the account for auto-login and stamps it with the current time in
            // milliseconds.
            PreferencesHelper.getInstance().putLong("USER_ID", userId);
            PreferencesHelper.getInstance().putString("AUTO_CODE", autoCode);
            PreferencesHelper.getInstance().putString("USER_TOKEN", userToken);
            SdcardUserEntity sdcardUserEntity = new SdcardUserEntity();
            sdcardUserEntity.setUserId(userRegisterEntity.getUserID());
            // The account and password are read from the fields when the reply arrives, not taken
            // from the values that were sent. The stored password is the field text, not its hash.
            sdcardUserEntity.setUser(mEdtAccout.getText().toString());
            sdcardUserEntity.setPasswd(mEdtPasswd.getText().toString());
            sdcardUserEntity.setAutoLogin(true);
            sdcardUserEntity.setUpdatetime(new Date().getTime());
            SdcardUserHelper.getInstance().saveUserListForStorage(sdcardUserEntity);
            start(EvrelioRegisterSuccessFragment.newInstance(mEdtAccout.getText().toString(), registerCount, userRegisterEntity));
        } else {
            showShortToast(resultMessage);
        }
    }

    /**
     * 获取自动帐号
     */
    private void responseEvrelioAccount(String response) {
        // Closes the dialog opened by requestEvrelioAccount. A non-empty suggestion fills the
        // account field when the result code is "0"; any other code shows the server's message.
        dismissProgressDialog();
        AutoAccountEntity accoutEntity = JsonHelper.fromJson(response, new TypeToken<AutoAccountEntity>() {
        }.getType());
        String resultCode = accoutEntity.getResultCode();
        final String resultMessage = accoutEntity.getResultMessage();
        if ("0".equals(resultCode)) {
            String data = accoutEntity.getData();
            if (Helper.isNotEmpty(data)) {
                mEdtAccout.setText(data);
            }
        } else {
            showShortToast(resultMessage);
        }
        String data = accoutEntity.getData();
        mEdtAccout.setText(data);
    }

    /**
     * Annotated with RC_READ_PHONE_STATE_0 so that EasyPermissions runs it again, and so fetches
     * the account, once that request is granted.
     */
    @AfterPermissionGranted(RC_READ_PHONE_STATE_0)
    private void requestEvrelioAccountTask() {

        if (EasyPermissions.hasPermissions(EvrelioApplication.getInstance(), Manifest.permission.READ_PHONE_STATE)) {
            requestEvrelioAccount();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, ResUtils.getString("evrelio_permission_read_phone_state"),
                    RC_READ_PHONE_STATE_0, Manifest.permission.READ_PHONE_STATE);
        }
    }

    /**
     * A no-argument overload that EasyPermissions can call again after RC_READ_PHONE_STATE_1 is
     * granted. It rebuilds the arguments from the current field contents and hashes the password.
     */
    @AfterPermissionGranted(RC_READ_PHONE_STATE_1)
    private void requestEvrelioRegisterTask() {
        requestEvrelioRegisterTask(mEdtAccout.getText().toString(), MD5.md5(mEdtPasswd.getText().toString()));
    }

    private void requestEvrelioRegisterTask(String account, String cpasswd) {

        if (EasyPermissions.hasPermissions(EvrelioApplication.getInstance(), Manifest.permission.READ_PHONE_STATE)) {
            requestEvrelioRegister(account, cpasswd);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, ResUtils.getString("evrelio_permission_read_phone_state"),
                    RC_READ_PHONE_STATE_1, Manifest.permission.READ_PHONE_STATE);
        }
    }

    /**
     * The progress dialog opened here is closed by either reply callback for gact 1.
     */
    private void requestEvrelioAccount() {
        showProgressDialog();
        new DataRequestCreator().setRequestQT(new EvrelioAutoAccount())
                .setResponseListener(this)
                .commit();
    }

    private void requestEvrelioRegister(String account, String cpasswd) {

        showProgressDialog();
        new DataRequestCreator().setRequestQT(new EvrelioRegisterAccount(account, cpasswd))
                .setResponseListener(this)
                .commit();
    }
}
