/*
 * Lets the user change the account password. A click first checks three permissions, then
 * validates the three fields and sends MD5 digests of the old and new password in a request whose
 * reply comes back to this fragment. On a "0" result it writes the new password into each locally
 * stored user entry whose id matches the saved USER_ID, then pops back. "ReLogin" logs out and
 * opens login. A failed request dismisses the progress dialog and shows an error toast.
 */
package com.evrelio.android.sdk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.fw2.utils.JsonHelper;
import com.renrelix.android.fw2.utils.PreferencesHelper;
import com.renrelix.android.fw2.utils.encrypt.MD5;
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.data.DataRequestCreator;
import com.evrelio.android.sdk.data.EvrelioChangePasswd;
import com.evrelio.android.sdk.entity.BaseEntity;
import com.evrelio.android.sdk.entity.SdcardUserEntity;
import com.evrelio.android.sdk.helper.SdcardUserHelper;
import com.evrelio.android.sdk.utils.ResUtils;

import java.util.ArrayList;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class EvrelioChangePasswdFragment extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks{
    private EditText mEdtOldPasswd;
    private EditText mEdtNewPasswd;
    private EditText mEdtNewPasswdAgain;

    /**
     * The argument bundle stays empty, because this page takes no parameters.
     */
    public static EvrelioChangePasswdFragment newInstance(){
        Bundle args = new Bundle();

        EvrelioChangePasswdFragment fragment = new EvrelioChangePasswdFragment();
        fragment.setArguments(args);

        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getLayoutId("evrelio_frag_change_passwd"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    @Override
    public String setPagerTitle() {
        return ResUtils.getString("evrelio_title_change_passwd");
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        if (viewID == ResUtils.getIdentifier("evrelio_txv_go_change_passwd")){
            // Permissions are checked before any field validation runs.
            changePasswdTask();
        }
    }

    @Override
    public boolean onResponseSuccess(int gact, String response, Object... extras) {
        // Every success reply is treated as the change-password result, whatever its gact, since
        // this fragment sends only that one request.
        responseChangePasswd(response);
        return super.onResponseSuccess(gact, response, extras);
    }

    @Override
    public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
        // Any request error dismisses the dialog shown in changePasswd and shows one generic
        // failure toast.
        dismissProgressDialog();
        showShortToast(ResUtils.getString("evrelio_toast_change_passwd_error"));
        return super.onResponseError(gact, response, error, extras);
    }

    private void responseChangePasswd(String response){
        dismissProgressDialog();
        BaseEntity<String> result = JsonHelper.fromJson(response, new TypeToken<BaseEntity<String>>() {}.getType());
        String resultCode = result.getResultCode();
        String resultMessage = result.getResultMessage();
        if("0".equals(resultCode)){
            // Update the password of the current account saved on storage
            ArrayList<SdcardUserEntity> sdcardUserEntities = SdcardUserHelper.getInstance().getUserListOrderForUpdateTime();
            if(Helper.isNotEmpty(sdcardUserEntities)){
                for(SdcardUserEntity item : sdcardUserEntities){
                    // Entries whose id differs from the USER_ID long in preferences are skipped.
                    // Each matching entry gets the new-password field text, not its digest, and is
                    // saved on its own.
                    if (item.getUserId() != PreferencesHelper.getInstance().getLong("USER_ID")) continue;
                    item.setPasswd(mEdtNewPasswd.getText().toString());
                    SdcardUserHelper.getInstance().saveUserListForStorage(item);
                }
            }

            showShortToast(resultMessage);
            // The fragment leaves only after the stored entries have been updated and the server
            // message shown.
            pop();
        }else if ("ReLogin".equals(resultCode)) {
            showShortToast(resultMessage);
            logout();
            goLogin();
        }else{
            showShortToast(resultMessage);
        }
    }


    /**
     * EasyPermissions calls this again after the grant for RC_WR_EXTERNAL_STORAGE. All three
     * permissions must be held before changePasswd runs.
     */
    @AfterPermissionGranted(RC_WR_EXTERNAL_STORAGE)
    public void changePasswdTask() {
        String[] perms = {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        if (EasyPermissions.hasPermissions(EvrelioApplication.getInstance(), perms)) {
            changePasswd();
        } else {
            EasyPermissions.requestPermissions(this, ResUtils.getString("evrelio_permission_read_write_external_storge_and_read_phone_state"), RC_WR_EXTERNAL_STORAGE, perms);
        }
    }

    private void changePasswd() {
        String oldPasswd = mEdtOldPasswd.getText().toString();
        String newPasswd = mEdtNewPasswd.getText().toString();
        String newPasswdAgain = mEdtNewPasswdAgain.getText().toString();

        // The first failing check shows its toast and stops. For example, a new password of
        // "abc12" (5 characters) gets the length error even if the repeat matches, while "abcdef"
        // with a repeat of "abcdeg" gets the mismatch error. Only the new password's length is
        // checked, but equality forces the repeat into the same range.
        if (Helper.isEmpty(oldPasswd)) {
            showShortToast(ResUtils.getString("evrelio_toast_old_passwd_cannot_empty"));
        } else if (Helper.isEmpty(newPasswd)) {
            showShortToast(ResUtils.getString("evrelio_toast_new_passwd_cannot_empty"));
        } else if (Helper.isEmpty(newPasswdAgain)) {
            showShortToast(ResUtils.getString("evrelio_toast_new_again_passwd_cannot_empty"));
        } else if (newPasswd.length() < 6 || newPasswd.length() > 20) {
            showShortToast(ResUtils.getString("evrelio_toast_passwd_length_error"));
        } else if (!newPasswd.equals(newPasswdAgain)) {
            showShortToast(ResUtils.getString("evrelio_toast_new_passwd_cannot_match"));
        } else {
            showProgressDialog();
            // Only MD5 digests of the old and new password go into the request.
            requestChangePasswd(MD5.md5(oldPasswd),MD5.md5(newPasswd));
        }
    }

    private void initUI(){
        mEdtOldPasswd = findView(ResUtils.getIdentifier("evrelio_edt_old_passwd"));
        mEdtNewPasswd = findView(ResUtils.getIdentifier("evrelio_edt_new_passwd"));
        mEdtNewPasswdAgain = findView(ResUtils.getIdentifier("evrelio_edt_new_passwd_again"));
        findView(ResUtils.getIdentifier("evrelio_txv_go_change_passwd")).setOnClickListener(this);
    }

    private void requestChangePasswd(String oldPasswd,String newPasswd) {
        (new DataRequestCreator())
                .setRequestQT(new EvrelioChangePasswd(oldPasswd,newPasswd))
                .setResponseListener(this)
                .commit();
    }
}
