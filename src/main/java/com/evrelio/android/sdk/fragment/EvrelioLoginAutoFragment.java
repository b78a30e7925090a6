/*
 * Runs the auto-login screen, which shows the cached nickname and avatar while a handler animates
 * a dotted "logging in" label. As soon as the view exists it sends an auto-login request built
 * from the user id and auto code in preferences, after a READ_PHONE_STATE check. A successful
 * reply (code 5) saves the login data and requests user info (code 14). A successful info reply
 * replaces the cached user info and, 200 ms later, swaps in the success page and starts
 * authentication. Network errors are reported through Evrelio.sendErrorMessage.
 */
package com.evrelio.android.sdk.fragment;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.fw2.utils.JsonHelper;
import com.renrelix.android.fw2.utils.PreferencesHelper;
import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.data.DataRequestCreator;
import com.evrelio.android.sdk.data.EvrelioLoginAuto;
import com.evrelio.android.sdk.data.EvrelioUserInfo;
import com.evrelio.android.sdk.entity.BaseEntity;
import com.evrelio.android.sdk.entity.UserInfoDataEntity;
import com.evrelio.android.sdk.entity.UserInfoEntity;
import com.evrelio.android.sdk.entity.UserRegisterEntity;
import com.evrelio.android.sdk.helper.PicassoHelper;
import com.evrelio.android.sdk.helper.EvrelioHelper;
import com.evrelio.android.sdk.helper.UserInfoHelper;
import com.evrelio.android.sdk.utils.ResUtils;
import com.evrelio.android.sdk.widget.CircleImageView;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * @类说明 <h3>自动登录页面</h3>
 */
public class EvrelioLoginAutoFragment extends BaseFragment implements View.OnClickListener {
    private TextView mTxvNickname, mTxvLogining;
    private CircleImageView mImvHeader;
    /**
     * Drives the dot animation; it only grows, and handleMessage uses it modulo 3.
     */
    private int mCount = 0;

    /**
     * Kept from the auto-login reply so the delayed step after the user-info reply can read its
     * real-name fields.
     */
    private UserRegisterEntity userRegisterEntity;

    public static EvrelioLoginAutoFragment newInstance() {
        Bundle args = new Bundle();
        EvrelioLoginAutoFragment fragment = new EvrelioLoginAutoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getLayoutId("evrelio_frag_login_auto"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
        // Sent right after initUI, so the header, nickname and animation are already showing while
        // the request is in flight.
        requestLoginAutoTask();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both the self-reposting animation message and the delayed switch to the success page go
        // through mHandler, so clearing it stops them; without this the label would keep being
        // updated after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onResponseSuccess(int gact, String response, Object... args) {
        if (gact == 5) { // 自动登录返回信息
            responseLoginAuto(response);
        } else if (gact == 14) {
            responseUserInfo(response);
        }
        return super.onResponseSuccess(gact, response, args);
    }

    @Override
    public boolean onResponseError(int gact, String response, VolleyError error, Object... args) {
        // Every error, whatever its code, reports a login failure named by the package name
        // followed by _EVRELIO_ACTION_LOGIN.
        Evrelio.getInstance().sendErrorMessage(EvrelioApplication.getInstance(),
                Evrelio.getInstance().getPackageName().concat("_EVRELIO_ACTION_LOGIN"));
        return super.onResponseError(gact, response, error, args);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The change button lets the user leave auto-login for the normal login page.
        if (id == ResUtils.getIdentifier("evrelio_imv_login_auto_change")) {
            goLogin();
        }
    }

    @Override
    protected FragmentAnimator onCreateFragmentAnimator() {
        // Starts from the base animator and swaps in fades for enter and exit.
        FragmentAnimator fragmentAnimator = super.onCreateFragmentAnimator();
        fragmentAnimator.setEnter(android.R.anim.fade_in);
        fragmentAnimator.setExit(android.R.anim.fade_out);
        return fragmentAnimator;
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
    }

    /**
     * 拦截返回键
     */
    @Override
    public boolean onBackPressedSupport() {
        // Returning true consumes the back press, so the user cannot leave while login is running.
        return true;
    }

    private void initUI() {
        mTxvNickname = findView(ResUtils.getIdentifier("evrelio_txv_login_auto_nickname"));
        mTxvLogining = findView(ResUtils.getIdentifier("evrelio_txv_login_auto_logining"));
        mImvHeader = findView(ResUtils.getIdentifier("evrelio_imv_login_auto_header"));
        findView(ResUtils.getIdentifier("evrelio_imv_login_auto_change")).setOnClickListener(this);

        // Nickname and avatar come from the cached user info; with none cached, both keep their
        // layout content.
        UserInfoEntity userInfoEntity = UserInfoHelper.getInstance().getUserInfo();
        if (Helper.isNotNull(userInfoEntity)) {
            String userHeaderUrl = userInfoEntity.getFaceUrl();
            if (Helper.isNotEmpty(userHeaderUrl)) {
                PicassoHelper.load(EvrelioApplication.getInstance(), userHeaderUrl).into(mImvHeader);
            }
            String userNickname = userInfoEntity.getNickName();
            mTxvNickname.setText(userNickname);
        }

        // Starts the animation; handleMessage reposts itself every 500 ms until onDestroy clears
        // the queue.
        mHandler.sendEmptyMessage(0);
    }

    /**
     * "0" stores the login result and moves on to the user-info request, "ReLogin" shows the
     * message, logs out and opens login, and any other code opens login without a message.
     */
    private void responseLoginAuto(String response) {
        BaseEntity<UserRegisterEntity> entity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<UserRegisterEntity>>(){}.getType());
        String errCode = entity.getResultCode();
        if ("0".equals(errCode)) {
            userRegisterEntity = entity.getData();
            Evrelio.getInstance().saveLoginInfo(userRegisterEntity);
            requestUserInfo();
        } else if ("ReLogin".equals(errCode)){
            showShortToast(entity.getResultMessage());
            logout();
            goLogin();
        } else { // 其他错误跳转到登录页面
            goLogin();
        }
    }

    /**
     * Also the EasyPermissions callback for RC_READ_PHONE_STATE_0, so after the grant the same
     * check runs again and then sends the request.
     */
    @AfterPermissionGranted(RC_READ_PHONE_STATE_0)
    private void requestLoginAutoTask() {
        String[] perms = {Manifest.permission.READ_PHONE_STATE};

        if (EasyPermissions.hasPermissions(EvrelioApplication.getInstance(), perms)) {
            // 已有权限，进行相应操作。
            requestLoginAuto();
        } else {
            // 手动申请权限
            EasyPermissions.requestPermissions(this, ResUtils.getString("evrelio_permission_read_phone_state"),
                    RC_READ_PHONE_STATE_0, perms);
        }
    }

    private void requestLoginAuto() {
        // The stored id and auto code are sent as the credentials, with the numeric id converted
        // to a string.
        long userId = PreferencesHelper.getInstance().getLong("USER_ID");
        String autoCode = PreferencesHelper.getInstance().getString("AUTO_CODE");
        new DataRequestCreator()
                .setRequestQT(new EvrelioLoginAuto(String.valueOf(userId), autoCode))
                .setResponseListener(this)
                .commit();
    }

    /**
     * A "0" reply with no data or no user info returns without any change, so this page and its
     * animation stay up; other codes only show the message.
     */
    private void responseUserInfo(String response) {
        BaseEntity<UserInfoDataEntity> entity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<UserInfoDataEntity>>(){}.getType());
        String errCode = entity.getResultCode();
        String resultMessage = entity.getResultMessage();
        if ("0".equals(errCode)) {
            UserInfoDataEntity dataEntity = entity.getData();
            if (Helper.isNull(dataEntity)) {
                return;
            }
            UserInfoEntity userInfoEntity = dataEntity.getUserInfo();
            if (Helper.isNotNull(userInfoEntity)) {
                UserInfoHelper.getInstance().clearUserInfo(); // 清除用户信息
                UserInfoHelper.getInstance().setUserInfo(userInfoEntity); // 设置用户信息 即可显示

                // Posting through mHandler lets onDestroy cancel the 200 ms delay, and the
                // mActivity check skips the switch when no activity is attached.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Helper.isNotNull(mActivity)) {
                            startWithPop(EvrelioLoginAutoSuccessFragment.newInstance());
                            EvrelioHelper.toAuthentication(userRegisterEntity.getIsRealName(), userRegisterEntity.getRealNameProcess());
                        }
                    }
                }, 200);
            }
        } else {
            showShortToast(resultMessage);
        }
    }

    /**
     * Each message shows one, two or three dots chosen by mCount % 3 (counts 0, 1, 2, 3 give 1, 2,
     * 3, 1 dots) and then schedules the next message 500 ms later.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String text = "";
            switch (mCount % 3) {
                case 0:
                    text = "正在登录.";
                    break;
                case 1:
                    text = "正在登录..";
                    break;
                case 2:
                    text = "正在登录...";
                    break;
            }
            mTxvLogining.setText(text);
            mCount++;
            mHandler.sendEmptyMessageDelayed(0, 500);
        }
    };

    private void requestUserInfo() {
        new DataRequestCreator()
                .setRequestQT(new EvrelioUserInfo())
                .setResponseListener(this)
                .commit();
    }
}
