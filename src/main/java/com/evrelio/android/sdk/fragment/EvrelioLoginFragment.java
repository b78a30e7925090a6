/*
 * Runs the SDK login screen: it prefills the account fields from saved accounts, checks the input,
 * and logs in through two chained server requests. Saved accounts load once storage permission is
 * held, on view creation or by picking from the dropdown popup. The login button checks storage
 * permission, then phone-state permission, before sending the account with an MD5 hash of the
 * password. A successful login response (gact 13) passes the result to Evrelio.saveLoginInfo,
 * stores the account entry and requests user info. A successful user-info response (gact 14)
 * stores that info, reports login success and closes the fragment.
 */
package com.evrelio.android.sdk.fragment;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.fw2.utils.JsonHelper;
import com.renrelix.android.fw2.utils.PreferencesHelper;
import com.renrelix.android.fw2.utils.encrypt.MD5;
import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.EvrelioConstants;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.data.DataRequestCreator;
import com.evrelio.android.sdk.data.EvrelioLoginAccount;
import com.evrelio.android.sdk.data.EvrelioUserInfo;
import com.evrelio.android.sdk.entity.BaseEntity;
import com.evrelio.android.sdk.entity.SdcardUserEntity;
import com.evrelio.android.sdk.entity.UserInfoDataEntity;
import com.evrelio.android.sdk.entity.UserInfoEntity;
import com.evrelio.android.sdk.entity.UserRegisterEntity;
import com.evrelio.android.sdk.helper.SdcardUserHelper;
import com.evrelio.android.sdk.helper.EvrelioHelper;
import com.evrelio.android.sdk.helper.UserInfoHelper;
import com.evrelio.android.sdk.popup.UserListPopupWindow;
import com.evrelio.android.sdk.utils.ResUtils;
import com.evrelio.android.sdk.widget.RoundButton;
import com.evrelio.android.sdk.widget.EvrelioClearEditText;

import java.util.ArrayList;
import java.util.Date;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 登录页面
 */
public class EvrelioLoginFragment extends BaseFragment implements View.OnClickListener, UserListPopupWindow.UserListItemClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * 写外部存储的权限
     */
    private static final int RC_WR_EXTERNAL_STORAGE_USER = 124;

    private EvrelioClearEditText mEdtUser;
    private EvrelioClearEditText mEdtPasswd;

    private CheckBox mChRememberPasswd;
    private CheckBox mChAutoLogin;
    private ImageView mImvLogo;

    private ImageView mImvUserArrow;// 用户列表箭头

    private RoundButton mTxvGoLogin;// 立即登录按钮

    /**
     * Created on the first arrow tap and reused after that, so its width and listener are set
     * once.
     */
    private UserListPopupWindow mUserListPop;

    /**
     * Refilled by initUserList in the order SdcardUserHelper returns, and index 0 is the entry
     * that gets prefilled.
     */
    private ArrayList<SdcardUserEntity> mUserList = new ArrayList<>();

    public static EvrelioLoginFragment newInstance() {
        Bundle args = new Bundle();
        EvrelioLoginFragment fragment = new EvrelioLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getLayoutId("evrelio_frag_login"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUI has to run first, because initUserList writes into the views that initUI binds.
        initUI();

        initUserListTask();
    }

    @Override
    public boolean onResponseSuccess(int gact, String response, Object... extras) {
        // Only gact 14 and 13 are handled here, and the base handler still runs for every response
        // afterwards.
        if (gact == 14) {// 用户信息
            responseUserInfo(response);
        } else if (gact == 13) {// 登录
            responseLogin(response);
        }

        return super.onResponseSuccess(gact, response, extras);
    }

    @Override
    public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
        // Closes the dialog opened by goLoginNow when either the login or the user-info request
        // fails.
        dismissProgressDialog();

        return super.onResponseError(gact, response, error, extras);
    }

    @Override
    public void onUserListItemClick(SdcardUserEntity entity) {
        if (Helper.isNotNull(entity)) {
            fillUserText(entity);
        }
    }

    @Override
    public void onUserListItemDelete(SdcardUserEntity entity, int leftCount) {
        if (leftCount == 0) {
            mImvUserArrow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == ResUtils.getIdentifier("evrelio_txv_go_login")) { // 立即登录
            goLoginNowTask();
        } else if (id == ResUtils.getIdentifier("evrelio_txv_register_mobile")) {// 手机注册
            start(EvrelioRegisterMobileFragment.newInstance());
        } else if (id == ResUtils.getIdentifier("evrelio_txv_register_quick")) {// 快速注册
            start(EvrelioRegisterAutoFragment.newInstance());

        } else if (id == ResUtils.getIdentifier("evrelio_txv_forget_passwd")) {// 忘记密码
            start(EvrelioForgetPasswdFragment.newInstance());
        } else if (id == ResUtils.getIdentifier("evrelio_imv_user_arrow")) {// 箭头

            showUserList();
        }
    }

    /**
     * 显示用户列表下拉框
     */
    private void showUserList() {
        if (Helper.isNull(mUserListPop)) {
            // The width is read from the account input row on the first tap, so the popup matches
            // that row as it was laid out then.
            mUserListPop = new UserListPopupWindow(mActivity, findView(ResUtils.getIdentifier("evrelio_lin_user_input")).getWidth());
            mUserListPop.setOnUserListItemClickListener(this);
        }

        // A second tap on the arrow while the popup is open closes it instead of showing it again.
        if (!mUserListPop.isShowing()) {

            String accout = mEdtUser.getText().toString();
            // An empty field leaves the popup's current account as it was before.
            if (Helper.isNotEmpty(accout)) {
                mUserListPop.setCurrentAccout(accout);
            }

            mUserListPop.showOnAnchor(findView(ResUtils.getIdentifier("evrelio_lin_user_input")), 2, 3);
        } else {
            mUserListPop.dismiss();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true reports the back press as handled by this fragment.
        return true;
    }

    /**
     * Runs from onViewCreated, and EasyPermissions runs it again once request code 124 is granted,
     * so the saved list loads only with storage access.
     */
    @AfterPermissionGranted(RC_WR_EXTERNAL_STORAGE_USER)
    public void initUserListTask() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(EvrelioApplication.getInstance(), perms)) {
            initUserList();
        } else {
            EasyPermissions.requestPermissions(this,
                    ResUtils.getString("evrelio_permission_read_write_external_storge"), RC_WR_EXTERNAL_STORAGE_USER, perms);
        }
    }

    /**
     * 获取用户列表本地缓存
     */
    private void initUserList() {
        // Clearing first stops a rerun after a permission grant from adding the same entries
        // twice.
        mUserList.clear();
        mUserList.addAll(SdcardUserHelper.getInstance().getUserListOrderForUpdateTime());
        if (Helper.isEmpty(mUserList)) {
            // With no saved accounts there is nothing to pick, so the dropdown arrow is hidden.
            mImvUserArrow.setVisibility(View.GONE);
        } else {
            SdcardUserEntity lastUserEntity = mUserList.get(0);
            fillUserText(lastUserEntity);
        }
    }

    /**
     * @param userEntity 填充输入用户信息的Text
     */
    private void fillUserText(SdcardUserEntity userEntity) {
        mEdtUser.setText(userEntity.getUser());

        String passwd = userEntity.getPasswd();
        // A saved entry with no password unchecks remember-password and leaves the password field
        // holding whatever it already had.
        if (Helper.isNotEmpty(passwd)) {
            mEdtPasswd.setText(passwd);
            mChRememberPasswd.setChecked(true);
        } else {
            mChRememberPasswd.setChecked(false);
        }

        mChAutoLogin.setChecked(userEntity.isAutoLogin());
    }

    /**
     * Uses a request code different from 124, so a grant here reruns this method and not
     * initUserListTask.
     */
    @AfterPermissionGranted(RC_WR_EXTERNAL_STORAGE)
    public void goLoginNowTask() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(EvrelioApplication.getInstance(), perms)) {
            goLoginNow();
        } else {
            EasyPermissions.requestPermissions(this,
                    ResUtils.getString("evrelio_permission_read_write_external_storge"), RC_WR_EXTERNAL_STORAGE, perms);
        }
    }

    /**
     * 跳转到登录验证
     */
    private void goLoginNow() {
        String accout = mEdtUser.getText().toString();
        String passwd = mEdtPasswd.getText().toString();
        // The account is checked before the password, so with both fields empty only the account
        // toast is shown.
        if (Helper.isEmpty(accout)) {
            showShortToast(ResUtils.getString("evrelio_toast_account_cannot_empty"));
            return;
        }
        if (Helper.isEmpty(passwd)) {
            showShortToast(ResUtils.getString("evrelio_toast_passwd_cannot_empty"));
            return;
        }

        // The dialog is later closed by responseLogin or by onResponseError.
        showProgressDialog();

        // User type "1" marks an account that passes isMobileNO and "2" marks any other name; in
        // both cases only the MD5 of the password is passed on.
        if (EvrelioHelper.isMobileNO(accout)) { // 手机
            requestLoginTask("1", accout, MD5.md5(passwd));
        } else { // 用户名
            requestLoginTask("2", accout, MD5.md5(passwd));
        }
    }

    /**
     * 初始化UI和监听
     */
    private void initUI() {
        mEdtUser = findView(ResUtils.getIdentifier("evrelio_edt_user"));
        mEdtPasswd = findView(ResUtils.getIdentifier("evrelio_edt_passwd"));
        mImvUserArrow = findView(ResUtils.getIdentifier("evrelio_imv_user_arrow"));

        mChRememberPasswd = findView(ResUtils.getIdentifier("evrelio_cb_remenber_passwd"));
        mChAutoLogin = findView(ResUtils.getIdentifier("evrelio_cb_auto_login"));
        mImvLogo = findView(ResUtils.getIdentifier("evrelio_logo_img"));

        // With changeIcon set, the logo comes from the file path saved under "SDKLogo"; otherwise
        // the promote ID picks one of two bundled logos.
        if(EvrelioConstants.changeIcon) {
            Bitmap bitmap = BitmapFactory.decodeFile(PreferencesHelper.getInstance().getString("SDKLogo"));
            // decodeFile gives null when that path cannot be decoded, so the bundled SDK logo is
            // used instead.
            if(bitmap != null) {
                mImvLogo.setImageBitmap(bitmap);
            } else {
                mImvLogo.setImageResource(ResUtils.getDrawableId("evrelio_sdk_login_logo"));
            }
        } else {
            // Promote ID "0" gets evrelio_login_logo; every other ID gets evrelio_sdk_login_logo.
            if ("0".equals(Evrelio.getInstance().getPromoteID())) {
                mImvLogo.setImageResource(ResUtils.getDrawableId("evrelio_login_logo"));
            } else {
                mImvLogo.setImageResource(ResUtils.getDrawableId("evrelio_sdk_login_logo"));
            }
        }

        mImvUserArrow.setOnClickListener(this);
        findView(ResUtils.getIdentifier("evrelio_txv_go_login")).setOnClickListener(this);
        findView(ResUtils.getIdentifier("evrelio_txv_register_mobile")).setOnClickListener(this);
        findView(ResUtils.getIdentifier("evrelio_txv_register_quick")).setOnClickListener(this);
        findView(ResUtils.getIdentifier("evrelio_txv_forget_passwd")).setOnClickListener(this);

        EvrelioHelper.checkBoxPadding(mChRememberPasswd);
        EvrelioHelper.checkBoxPadding(mChAutoLogin);
    }

    /**
     * 处理登录结果
     */
    private void responseLogin(String response) {

        // Closed before parsing, so the dialog is gone on both the success branch and the toast
        // branch.
        dismissProgressDialog();

        BaseEntity<UserRegisterEntity> baseEntity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<UserRegisterEntity>>() {
        }.getType());

        String resultCode = baseEntity.getResultCode();
        String resultMessage = baseEntity.getResultMessage();

        if ("0".equals(resultCode)) {
            UserRegisterEntity userRegisterEntity = baseEntity.getData();
            Evrelio.getInstance().saveLoginInfo(userRegisterEntity);

            // The saved entry takes only the user ID from the server; the account name, the
            // remember and auto-login flags and the password come from the screen.
            SdcardUserEntity sdcardUserEntity = new SdcardUserEntity();
            sdcardUserEntity.setUserId(userRegisterEntity.getUserID());
            sdcardUserEntity.setUser(mEdtUser.getText().toString());
            // The password is stored only when remember-password is checked, and it is the field
            // text, not the hash sent to the server.
            if (mChRememberPasswd.isChecked()) {
                sdcardUserEntity.setPasswd(mEdtPasswd.getText().toString());
            }
            sdcardUserEntity.setAutoLogin(mChAutoLogin.isChecked());
            // The current time in milliseconds marks this entry as updated now, for the saved-list
            // ordering.
            sdcardUserEntity.setUpdatetime(new Date().getTime());
            SdcardUserHelper.getInstance().saveUserListForStorage(sdcardUserEntity);

            // 实名认证
            EvrelioHelper.toAuthentication(userRegisterEntity.getIsRealName(), userRegisterEntity.getRealNameProcess());

            // Second step of login: its response arrives as gact 14 and is handled in
            // responseUserInfo.
            requestUserInfo();
        } else {
            showShortToast(resultMessage);
        }
    }

    /**
     * 登录
     */
    private void requestLogin(String userType, String accout, String passwd) {

        // The result comes back through this fragment's onResponseSuccess or onResponseError.
        new DataRequestCreator()
                .setRequestQT(new EvrelioLoginAccount(userType, accout, passwd))
                .setResponseListener(this)
                .commit();
    }

    /**
     * 请求登录的权限
     */
    @AfterPermissionGranted(RC_READ_PHONE_STATE_0)
    private void requestLoginTask() {
        // Rebuilds the arguments from the fields, because EasyPermissions can rerun only this
        // no-argument overload once phone-state permission is granted.
        String accout = mEdtUser.getText().toString();
        requestLoginTask(EvrelioHelper.isMobileNO(accout) ? "1" : "2", accout, MD5.md5(mEdtPasswd.getText().toString()));
    }

    private void requestLoginTask(String userType, String accout, String passwd) {
        // Without phone-state permission no request is sent here; the grant path goes through the
        // annotated overload.
        if (EasyPermissions.hasPermissions(EvrelioApplication.getInstance(), Manifest.permission.READ_PHONE_STATE)) {
            // Have permission, do the thing!
            requestLogin(userType, accout, passwd);
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(this,
                    ResUtils.getString("evrelio_permission_read_phone_state"), RC_READ_PHONE_STATE_0, Manifest.permission.READ_PHONE_STATE);
        }
    }

    /**
     * 处理获取用户信息结果
     */
    private void responseUserInfo(String response) {
        // Parsed with its own generic type, because the data payload differs from the login
        // response.
        BaseEntity<UserInfoDataEntity> baseEntity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<UserInfoDataEntity>>() {
        }.getType());
        String resultCode = baseEntity.getResultCode();
        String resultMessage = baseEntity.getResultMessage();

        if ("0".equals(resultCode)) {

            UserInfoDataEntity data = baseEntity.getData();

            // A success code with missing data or missing user info does nothing: no toast is
            // shown and the fragment stays open.
            if (!Helper.isNull(data)) {
                UserInfoEntity userInfoEntity = data.getUserInfo();
                if (Helper.isNotNull(userInfoEntity)) {
                    UserInfoHelper.getInstance().setUserInfo(userInfoEntity);
                    // 登录成功
                    Evrelio.getInstance().sendLoginSuccess();
                    finish();
                }
            }

        } else {
            showShortToast(resultMessage);
        }
    }

    /**
     * 获取用户信息
     */
    private void requestUserInfo() {
        // Its response reaches responseUserInfo through onResponseSuccess.
        new DataRequestCreator().setRequestQT(new EvrelioUserInfo()).setResponseListener(this).commit();
    }
}
