/*
 * Hosts one of several SDK dialog screens in a single activity: obtainParam reads the frame type
 * and its extras from the launching intent, then onCreate sizes the window as a fraction of the
 * screen and, on a fresh start, loads the matching fragment as root into the evrelio_frl_frame
 * container. Orientation comes from the Evrelio singleton; it fixes the activity orientation and
 * also picks between a portrait and a landscape size pair. Result codes returned to this activity
 * become local broadcasts whose action is the package name plus a fixed suffix. Touch-outside
 * finishing follows a stored preference.
 */
package com.evrelio.android.sdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.renrelix.android.fw2.utils.AppHelper;
import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.fw2.utils.PreferencesHelper;
import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.base.BaseFragmentActivity;
import com.evrelio.android.sdk.entity.GameOrderInfo;
import com.evrelio.android.sdk.fragment.EvrelioLoginAutoFragment;
import com.evrelio.android.sdk.fragment.EvrelioLoginFragment;
import com.evrelio.android.sdk.fragment.EvrelioMainFragment;
import com.evrelio.android.sdk.fragment.EvrelioMenuWebFragment;
import com.evrelio.android.sdk.fragment.EvrelioNoticeFragment;
import com.evrelio.android.sdk.fragment.EvrelioPayCenterFragment;
import com.evrelio.android.sdk.fragment.EvrelioRechargeInfoFragment;
import com.evrelio.android.sdk.fragment.EvrelioUserCenterFragment;
import com.evrelio.android.sdk.helper.SwitchHelper;
import com.evrelio.android.sdk.utils.ResUtils;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation.helper.FragmentLifecycleCallbacks;

/**
 * @ClassName: com.evrelio.android.sdk.activity
 * @Description: 帧Activity类型
 */
public class EvrelioFrameActivity extends BaseFragmentActivity {
    //标题
    private String mTitle;
    //URL
    private String mUrl;
    //FrameType 1为Notice,2为登录,4为自动登录,5为主页面,6为网页加载,7为用户中心用页面,8为支付充值,9为充值信息
    private int mFrameType = 0;
    //实名认证
    private long mRealNameProcess;
    //支付数据
    private GameOrderInfo mGameOrderInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is requested before the content view is set; each branch below reads the
        // same value again so that the chosen size pair matches it.
        setRequestedOrientation(Evrelio.getInstance().getScreenOrientation());
        //InitActivity
        setContentView(ResUtils.getLayoutId("evrelio_act_user"));
        //ObtainParam
        obtainParam();
        //InitWindow
        //公告
        if (mFrameType == SwitchHelper.FRAME_TYPE_NOTICE) {
            // obtainParam has already set mFrameType, so this chain enters at most one branch; a
            // type that matches none of them sets no window size and loads no fragment. Portrait
            // and reverse portrait use the first size pair, while landscape, sensor or any other
            // orientation value uses the second.
            int oriType = Evrelio.getInstance().getScreenOrientation();
            if (oriType == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || oriType == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                // Arguments are fractions of screen width and height: on a 1080 x 1920 screen, 0.8
                // and 0.5 give an 864 x 960 window.
                showWindowSize(0.8, 0.5);
            } else {
                showWindowSize(0.5, 0.8);
            }

            // Only on a first start: after recreation the fragment library restores the previous
            // fragment stack, so loading the root again would add a second copy.
            if (savedInstanceState == null) {
                loadRootFragment(ResUtils.getIdentifier("evrelio_frl_frame"), EvrelioNoticeFragment.newInstance());
            }
        }
        // 登录
        else if (mFrameType == SwitchHelper.FRAME_TYPE_LOGIN) {
            int oriType = Evrelio.getInstance().getScreenOrientation();
            if (oriType == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || oriType == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                showWindowSize(0.8, 0.52);
            } else {
                showWindowSize(0.46, 0.87);
            }
            if (savedInstanceState == null) {
                loadRootFragment(ResUtils.getIdentifier("evrelio_frl_frame"), EvrelioLoginFragment.newInstance());
            }
        }
        //自动登录
        else if (mFrameType == SwitchHelper.FRAME_TYPE_LOGIN_AUTO) {
            // Auto login fills the whole screen in any orientation, so no orientation check is
            // made here.
            showWindowSize(1.0, 1.0);
            if (savedInstanceState == null) {
                loadRootFragment(ResUtils.getIdentifier("evrelio_frl_frame"), EvrelioLoginAutoFragment.newInstance());
            }
        }
        //主页面
        else if (mFrameType == SwitchHelper.FRAME_TYPE_MAIN) {
            int oriType = Evrelio.getInstance().getScreenOrientation();
            if (oriType == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || oriType == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                showWindowSize(0.8, 0.23);
            } else {
                showWindowSize(0.6, 0.38);
            }
            if (savedInstanceState == null) {
                loadRootFragment(ResUtils.getIdentifier("evrelio_frl_frame"), EvrelioMainFragment.newInstance());
            }
        }
        //网页加载
        else if (mFrameType == SwitchHelper.FRAME_TYPE_MENU_WEB) {
            int oriType = Evrelio.getInstance().getScreenOrientation();
            if (oriType == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || oriType == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                showWindowSize(0.8, 0.8);
            } else {
                showWindowSize(0.75, 0.82);
            }
            if (savedInstanceState == null) {
                // Title, URL and the real-name value were read from the intent only for this type
                // and the user center type; missing extras arrive here as null and 0.
                loadRootFragment(ResUtils.getIdentifier("evrelio_frl_frame"), EvrelioMenuWebFragment.newInstance(mTitle, mUrl, mRealNameProcess));
            }
        }
        //用户中心
        else if (mFrameType == SwitchHelper.FRAME_TYPE_USER_CENTER) {
            int oriType = Evrelio.getInstance().getScreenOrientation();
            if (oriType == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || oriType == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                showWindowSize(0.8, 0.7);
            } else {
                showWindowSize(0.75, 0.82);
            }
            if (savedInstanceState == null) {
                loadRootFragment(ResUtils.getIdentifier("evrelio_frl_frame"), EvrelioUserCenterFragment.newInstance(mTitle, mUrl));
            }
        }
        //支付充值
        else if (mFrameType == SwitchHelper.FRAME_TYPE_PAY_CENTER) {
            int oriType = Evrelio.getInstance().getScreenOrientation();
            if (oriType == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || oriType == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                showWindowSize(0.8, 0.8);
            } else {
                showWindowSize(0.75, 0.82);
            }
            if (savedInstanceState == null) {
                // mGameOrderInfo is read from the intent only for the pay center type and is null
                // when that extra is absent.
                loadRootFragment(ResUtils.getIdentifier("evrelio_frl_frame"), EvrelioPayCenterFragment.newInstance(mGameOrderInfo));
            }
        }
        //充值信息
        else if (mFrameType == SwitchHelper.FRAME_TYPE_RECHARGE) {
            int oriType = Evrelio.getInstance().getScreenOrientation();
            if (oriType == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || oriType == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                showWindowSize(0.8, 0.8);
            } else {
                showWindowSize(0.75, 0.82);
            }
            if (savedInstanceState == null) {
                loadRootFragment(ResUtils.getIdentifier("evrelio_frl_frame"), EvrelioRechargeInfoFragment.newInstance());
            }
        }
        //RegisterFragmentLifecycleCallBack
        registerFragmentLifecycleCallbacks(new FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentSupportVisible(SupportFragment fragment) {
                super.onFragmentSupportVisible(fragment);
            }

            @Override
            public void onFragmentCreated(SupportFragment fragment, Bundle savedInstanceState) {
                super.onFragmentCreated(fragment, savedInstanceState);
            }

            @Override
            public void onFragmentEnterAnimationEnd(SupportFragment fragment, Bundle savedInstanceState) {
                super.onFragmentEnterAnimationEnd(fragment, savedInstanceState);
            }

            @Override
            public void onFragmentHiddenChanged(SupportFragment fragment, boolean hidden) {
                super.onFragmentHiddenChanged(fragment, hidden);
            }

            @Override
            public void onFragmentLazyInitView(SupportFragment fragment, Bundle savedInstanceState) {
                super.onFragmentLazyInitView(fragment, savedInstanceState);
            }
        });

    }

    //微信支付回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is read from the resultCode extra and compared case-insensitively; a null
        // intent, missing extras, an empty code or any other value sends no broadcast.
        super.onActivityResult(requestCode, resultCode, data);
        /**
         *  成功：success  取消：NOTPAY
         */
        if (Helper.isNotNull(data)) {
            Bundle bundle = data.getExtras();
            if (Helper.isNotNull(bundle)) {
                String respCode = data.getExtras().getString("resultCode");
                if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
                    //发广播处理成功
                    sendBroadcast("_PAYMENT_WECHAT_SUCCESS");
                } else if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("NOTPAY")) {
                    //发广播处理取消
                    sendBroadcast("_PAYMENT_WECHAT_CANCLE");
                }
            }
        }
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    /**
     * （可选）返回一个用于 Fragment 切换动画的 FragmentAnimator
     *
     * @return FragmentAnimator对象
     */
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // 设置横向动画
        return new DefaultHorizontalAnimator();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean canTouchOutsideFinish() {
        // Returns the stored CAN_TOUCH_OUTSIDE flag, or false when it was never saved.
        return PreferencesHelper.getInstance().getBoolean("CAN_TOUCH_OUTSIDE", false);
    }

    /**
     * Broadcasts stay inside this app through LocalBroadcastManager; the action is the package
     * name followed by the suffix, so package a.b with suffix _X sends a.b_X, and receivers must
     * register that exact string.
     */
    private void sendBroadcast(String action) {
        Intent intent = new Intent();
        intent.setAction(Evrelio.getInstance().getPackageName().concat(action));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * <b>Description: </b> 显示弹窗的大小;
     */
    private void showWindowSize(double width, double height) {
        // Edits the current window attributes and reapplies them; the int cast truncates, so 0.46
        // of a 1080-pixel width gives 496 rather than 496.8.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        layoutParams.width = (int) (AppHelper.getScreenWidth() * width);
        layoutParams.height = (int) (AppHelper.getScreenHeight() * height);
        getWindow().setAttributes(layoutParams);
    }

    /**
     * <b>Description: </b> 参数获取;
     */
    private void obtainParam() {
        // Must run before the frame type branches in onCreate, since mFrameType stays 0 until it
        // is set here.
        Intent obtainIntent = this.getIntent();
        if (Helper.isNotNull(obtainIntent)) {
            // A missing KEY_FRAME_TYPE extra leaves the type at 0.
            mFrameType = obtainIntent.getIntExtra("KEY_FRAME_TYPE", 0);
            // Web extras are read only for the web and user center types, and the order only for
            // the pay center type, so for every other type these fields stay null or 0.
            if (mFrameType == SwitchHelper.FRAME_TYPE_MENU_WEB || mFrameType == SwitchHelper.FRAME_TYPE_USER_CENTER) {
                mTitle = obtainIntent.getStringExtra("KEY_WEB_TITLE");
                mUrl = obtainIntent.getStringExtra("KEY_WEB_URL");
                mRealNameProcess = obtainIntent.getLongExtra("KEY_WEB_REALNAMEPROCESS", 0);
            } else if (mFrameType == SwitchHelper.FRAME_TYPE_PAY_CENTER) {
                mGameOrderInfo = obtainIntent.getParcelableExtra("KEY_GAME_ORDER_INFO");
            }

        }
    }

}
