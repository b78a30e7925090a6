/*
 * Shows the logged-in nickname briefly after auto-login, then reports success through
 * Evrelio.sendLoginSuccess and finishes the host activity after 1000 ms. The nickname comes from
 * the user info cached by the auto-login page, and back presses are consumed so the timed close
 * can run.
 */
package com.evrelio.android.sdk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrelix.android.fw2.utils.Helper;
import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.entity.UserInfoEntity;
import com.evrelio.android.sdk.helper.UserInfoHelper;
import com.evrelio.android.sdk.utils.ResUtils;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * @类说明 <h3>自动登录成功页面</h3>
 */
public class EvrelioLoginAutoSuccessFragment extends BaseFragment {
    private TextView mTxvNickname;

    public static EvrelioLoginAutoSuccessFragment newInstance() {
        Bundle args = new Bundle();
        EvrelioLoginAutoSuccessFragment fragment = new EvrelioLoginAutoSuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getLayoutId("evrelio_frag_login_auto_success"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
        // Called right after initUI, so the 1000 ms wait starts as soon as the nickname is set.
        closeFragment();
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
    }

    @Override
    protected FragmentAnimator onCreateFragmentAnimator() {
        // Fades in and out, the same as the auto-login page this one replaces.
        FragmentAnimator fragmentAnimator = super.onCreateFragmentAnimator();
        fragmentAnimator.setEnter(android.R.anim.fade_in);
        fragmentAnimator.setExit(android.R.anim.fade_out);
        return fragmentAnimator;
    }

    /**
     * 拦截返回键
     */
    @Override
    public boolean onBackPressedSupport() {
        return true;
    }

    private void initUI() {
        mTxvNickname = findView(ResUtils.getIdentifier("evrelio_txv_login_success_nickname"));
        // If no user info is cached, the nickname keeps its layout text.
        UserInfoEntity userInfoEntity = UserInfoHelper.getInstance().getUserInfo();
        if (Helper.isNotNull(userInfoEntity)) {
            String userNickname = userInfoEntity.getNickName();
            mTxvNickname.setText(userNickname);
        }
    }

    private void closeFragment() {
        // Success is reported first, then the activity is finished, both inside the same delayed
        // run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Evrelio.getInstance().sendLoginSuccess();
                finish();
            }
        }, 1000);
    }
}
