/*
 * Shows the SDK's main page: the user's avatar, nickname and gold balance, plus a row of function
 * menus read from the JSON cached under "MAIN_MENU_INFO". onViewCreated binds the views and starts
 * a user-info request once READ_PHONE_STATE is granted. Every onResume redraws the page from the
 * user info held by UserInfoHelper. When the reply arrives through onResponseSuccess,
 * responseUserInfo stores the new user info and rebuilds the menu row, putting a red dot on each
 * menu whose server time differs from the time saved in preferences. Tapping a menu saves its
 * time, clears its dot and opens its page, and a local broadcast ending in "_FINISH_MAIN_FRAGMENT"
 * closes the page.
 */
package com.evrelio.android.sdk.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.evrelio.android.sdk.data.EvrelioUserInfo;
import com.evrelio.android.sdk.entity.BaseEntity;
import com.evrelio.android.sdk.entity.MenuEntity;
import com.evrelio.android.sdk.entity.MenuHotEntity;
import com.evrelio.android.sdk.entity.UserInfoDataEntity;
import com.evrelio.android.sdk.entity.UserInfoEntity;
import com.evrelio.android.sdk.helper.PicassoHelper;
import com.evrelio.android.sdk.helper.SwitchHelper;
import com.evrelio.android.sdk.helper.EvrelioHelper;
import com.evrelio.android.sdk.helper.UserInfoHelper;
import com.evrelio.android.sdk.text.SimpleText;
import com.evrelio.android.sdk.utils.ResUtils;
import com.evrelio.android.sdk.widget.BadgeView;
import com.evrelio.android.sdk.widget.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class EvrelioMainFragment extends BaseFragment implements View.OnClickListener {
    private CircleImageView mImvHeader;
    private TextView mTxvNickname;
    private TextView mTxvGold;
    private LinearLayout mLinMenu;
    /**
     * Closes the page when a local broadcast arrives whose action is the host package name plus
     * "_FINISH_MAIN_FRAGMENT", the same string onCreate puts in the filter.
     */
    private BroadcastReceiver mMainReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(Evrelio.getInstance().getPackageName().concat("_FINISH_MAIN_FRAGMENT").equals(action)) {// 关闭主页面
                finish();
            }
        }
    };

    /**
     * Builds the fragment with an empty arguments bundle; nothing in this class reads arguments.
     */
    public static EvrelioMainFragment newInstance() {
        Bundle args = new Bundle();
        EvrelioMainFragment fragment = new EvrelioMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so a view recreated without a
        // new onCreate keeps the receiver.
        IntentFilter intentFilter = new IntentFilter(Evrelio.getInstance().getPackageName().concat("_FINISH_MAIN_FRAGMENT"));
        LocalBroadcastManager.getInstance(EvrelioApplication.getInstance()).registerReceiver(mMainReceiver, intentFilter);
    }

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getLayoutId("evrelio_frag_main"), container, false);
    }

    /**
     * initUI binds the view fields before anything uses them, since initMainData in the following
     * onResume and responseUserInfo both write into those fields.
     */
    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();// 初始化UI
        requestUserInfoTask();// 请求用户信息
    }

    /**
     * Redraws the page from cached user info each time it comes back to the foreground, so a plain
     * menu row without dots replaces any dotted row that responseUserInfo built earlier.
     */
    @Override public void onResume() {
        super.onResume();
        initMainData();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if(Helper.isNotNull(mMainReceiver)) {
            LocalBroadcastManager.getInstance(EvrelioApplication.getInstance()).unregisterReceiver(mMainReceiver);
        }
    }

    /**
     * Every successful reply goes to responseUserInfo without checking gact, because the user-info
     * request is the only request this class commits.
     */
    @Override public boolean onResponseSuccess(int gact, String response, Object... extras) {
        responseUserInfo(response);
        return super.onResponseSuccess(gact, response, extras);
    }

    @Override public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
        return super.onResponseError(gact, response, error, extras);
    }

    @Override protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
    }

    /**
     * Only the user-center row registers this listener; it opens the user-center web page at the
     * URL cached under "USER_CENTER_URL".
     */
    @Override public void onClick(View view) {
        int id = view.getId();
        if(id == ResUtils.getIdentifier("evrelio_rel_main_usercenter")) {// 进入用户中心
            SwitchHelper.switchToUserCentr(EvrelioApplication.getInstance(),
              ResUtils.getString("evrelio_title_user_center"),
              PreferencesHelper.getInstance().getString("USER_CENTER_URL"));
        }
    }

    /**
     * Looks up each view by a resource name that ResUtils resolves at run time, so the layout must
     * contain all of these names, and wires the user-center row to onClick.
     */
    private void initUI() {
        mImvHeader = findView(ResUtils.getIdentifier("evrelio_imv_main_header"));
        mTxvNickname = findView(ResUtils.getIdentifier("evrelio_imv_main_nickname"));
        mTxvGold = findView(ResUtils.getIdentifier("evrelio_imv_main_gold"));
        mLinMenu = findView(ResUtils.getIdentifier("evrelio_lin_main_menu"));

        findView(ResUtils.getIdentifier("evrelio_rel_main_usercenter")).setOnClickListener(this);
    }

    /**
     * Does nothing while no user info is cached, which leaves the layout's defaults in place until
     * responseUserInfo fills them.
     */
    private void initMainData() {
        UserInfoEntity userInfoEntity = UserInfoHelper.getInstance().getUserInfo();
        if(Helper.isNotNull(userInfoEntity)) {// 用户信息不为空
            String header = userInfoEntity.getFaceUrl();
            // The avatar is loaded only for a non-empty URL; otherwise the image already shown
            // stays.
            if(Helper.isNotEmpty(header)) {
                PicassoHelper.load(EvrelioApplication.getInstance(), header).into(mImvHeader);
            }
            mTxvNickname.setText(userInfoEntity.getNickName());// 设置用户昵称
            fillGold(userInfoEntity.getGoldValue());// 设置用户宇宙G

            String menu = PreferencesHelper.getInstance().getString("MAIN_MENU_INFO");
            final ArrayList<MenuEntity> menuList = JsonHelper.fromJson(menu, new TypeToken<ArrayList<MenuEntity>>() {}.getType());// 获取主页面功能菜单
            // The row is cleared first so that repeated onResume calls do not stack duplicate menu
            // items.
            mLinMenu.removeAllViews();
            // Items built here show no red dot, and tapping one opens its page directly without
            // saving a menu time.
            for(final MenuEntity menuEntity : menuList) {
                String title = menuEntity.getTitle();// 标题
                String normalIcon = menuEntity.getNormalIcon();// 正常状态图标
                View itemView = View.inflate(EvrelioApplication.getInstance(), ResUtils.getLayoutId("evrelio_item_main_menu"), null);
                ImageView imvMenuIcon = (ImageView) itemView.findViewById(ResUtils.getIdentifier("evrelio_imv_menu_icon"));// 菜单图标
                TextView txvMenuTitle = (TextView) itemView.findViewById(ResUtils.getIdentifier("evrelio_txv_menu_text"));// 菜单标题
                PicassoHelper.load(EvrelioApplication.getInstance(), normalIcon).into(imvMenuIcon);
                txvMenuTitle.setText(title);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        switchToNewFragment(menuEntity);
                    }});
                // Every item gets weight 1.0, so the items share the spare space of mLinMenu
                // equally.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.weight = 1.0f;
                mLinMenu.addView(itemView, params);
            }
        }
    }

    /**
     * Parses the reply into BaseEntity. resultCode "0" means success, "ReLogin" forces a logout
     * and a new login, and any other code only shows resultMessage as a toast.
     */
    private void responseUserInfo(String response) {
        BaseEntity<UserInfoDataEntity> baseEntity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<UserInfoDataEntity>>() {}.getType());
        String resultCode = baseEntity.getResultCode();
        String resultMessage = baseEntity.getResultMessage();

        if("0".equals(resultCode)) {// 服务器返回成功
            UserInfoDataEntity dataEntity = baseEntity.getData();
            // A success reply without data, or with data but no user info, leaves the screen
            // unchanged.
            if(!Helper.isNull(dataEntity)) {
                UserInfoEntity userInfoEntity = dataEntity.getUserInfo();// 用户信息
                final MenuHotEntity menuHotEntity = dataEntity.getMenuHot();// 功能菜单最后一次访问时间
                if(Helper.isNotNull(userInfoEntity)) {// 用户信息不为空
                    // The old user info is cleared before the new one is saved, so UserInfoHelper
                    // holds only this reply's user info, which the next onResume draws.
                    UserInfoHelper.getInstance().clearUserInfo();// 清除用户信息
                    UserInfoHelper.getInstance().setUserInfo(userInfoEntity);// 保存用户信息

                    String header = userInfoEntity.getFaceUrl();
                    if(Helper.isNotEmpty(header)) {
                        PicassoHelper.load(EvrelioApplication.getInstance(), header).into(mImvHeader);
                    }
                    mTxvNickname.setText(userInfoEntity.getNickName());// 设置用户昵称
                    fillGold(userInfoEntity.getGoldValue());// 设置用户宇宙G

                    // The menu list still comes from preferences; the reply supplies only the
                    // per-menu times in menuHotEntity used for the dots.
                    String menu = PreferencesHelper.getInstance().getString("MAIN_MENU_INFO");
                    final ArrayList<MenuEntity> menuList = JsonHelper.fromJson(menu, new TypeToken<ArrayList<MenuEntity>>() {}.getType());// 获取主页面功能菜单
                    mLinMenu.removeAllViews();
                    for(final MenuEntity menuEntity : menuList) {
                        final String menuCode = menuEntity.getMenuCode();// 菜单编码
                        String title = menuEntity.getTitle();// 标题
                        String normalIcon = menuEntity.getNormalIcon();// 正常状态图标
                        View itemView = View.inflate(EvrelioApplication.getInstance(), ResUtils.getLayoutId("evrelio_item_main_menu"), null);
                        ImageView imvMenuIcon = (ImageView) itemView.findViewById(ResUtils.getIdentifier("evrelio_imv_menu_icon"));// 菜单图标
                        TextView txvMenuTitle = (TextView) itemView.findViewById(ResUtils.getIdentifier("evrelio_txv_menu_text"));// 菜单标题
                        PicassoHelper.load(EvrelioApplication.getInstance(), normalIcon).into(imvMenuIcon);
                        txvMenuTitle.setText(title);

                        // shouldShowDot dereferences menuHotEntity for any of the six known menu
                        // codes, so a reply without it shows no dot.
                        boolean shouldShowDot = Helper.isNotNull(menuHotEntity) && shouldShowDot(menuCode, menuHotEntity);
                        if(shouldShowDot) {// 菜单有更新时创建一个红点
                            BadgeView badgeView = EvrelioHelper.createDot(EvrelioApplication.getInstance());
                            badgeView.setBadgeCount(20).bind(imvMenuIcon);
                            // tag_four is set only when a dot exists, and the click handler reads
                            // it only when tag_first is true.
                            itemView.setTag(ResUtils.getIdentifier("tag_four"), badgeView);
                        }

                        // Per-item state is stored in view tags (tag_first the dot flag,
                        // tag_second the menu code, tag_third the icon), and the click listener
                        // reads it back from the clicked view.
                        itemView.setTag(ResUtils.getIdentifier("tag_first"), shouldShowDot);
                        itemView.setTag(ResUtils.getIdentifier("tag_second"), menuCode);
                        itemView.setTag(ResUtils.getIdentifier("tag_third"), imvMenuIcon);
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View view) {
                                // The flag read here is the value stored when the item was built,
                                // not a fresh check.
                                boolean shouldShowDot = (boolean) view.getTag(ResUtils.getIdentifier("tag_first"));
                                String tag = (String) view.getTag(ResUtils.getIdentifier("tag_second"));
                                ImageView icon = (ImageView) view.getTag(ResUtils.getIdentifier("tag_third"));
                                if(shouldShowDot) {
                                    BadgeView badgeView = (BadgeView) view.getTag(ResUtils.getIdentifier("tag_four"));
                                    // The badge is bound to the icon and then unbound, which takes
                                    // the red dot off the icon.
                                    badgeView.setBadgeCount(20).bind(icon).unbind();
                                }
                                // Saving this menu's server time makes shouldShowDot return false
                                // for it on later replies, until the server sends a different
                                // time.
                                if(Helper.isNotNull(menuHotEntity)) {
                                    saveMenuTime(menuCode, menuHotEntity);
                                }
                                switchToNewFragment(menuEntity);
                            }});
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.weight = 1.0f;
                        mLinMenu.addView(itemView, params);
                    }
                }
            }
        }else if("ReLogin".equals(resultCode)) {// 需要重新登录
            showShortToast(resultMessage);
            logout();
            goLogin();
        }else {// 服务器返回失败
            showShortToast(resultMessage);
        }
    }

    /**
     * Only actionType 2 does anything: it opens a web page with the menu's title and URL. Other
     * types and a null menu are ignored.
     */
    private void switchToNewFragment(MenuEntity menuEntity) {
        if(!Helper.isNull(menuEntity)) {
            String title = menuEntity.getTitle();
            String url = menuEntity.getUrl();
            if(menuEntity.getActionType() == 2) {// 打开H5页面
                SwitchHelper.switchToMenuWeb(EvrelioApplication.getInstance(), title, url, 0L);
            }
        }
    }

    /**
     * Compares, as strings, the time saved under the menu code with the one in menuHotEntity.
     * Example: saved "1500" and a reply of 1600 give "1600", which differs, so the result is true.
     * When nothing is saved the default "0" gives false, so a menu shows dots only after it has
     * been tapped once while a reply carried its time. Codes outside the six give false.
     */
    private boolean shouldShowDot(String menuCode, MenuHotEntity menuHotEntity) {
        if(menuCode.equals("Message")) {// 消息中心
            String oldMessageTime = PreferencesHelper.getInstance().getString("Message", "0");
            String newMessageTime = "" + menuHotEntity.getMessage();
            if(!"0".equals(oldMessageTime)) {
                if(!oldMessageTime.equals(newMessageTime)) {
                    return true;
                }
            }
        }else if (menuCode.equals("Rect")) {// 离线红包
            String oldRectTime = PreferencesHelper.getInstance().getString("Rect", "0");
            String newRectTime = "" + menuHotEntity.getRect();
            if(!"0".equals(oldRectTime)) {
                if(!oldRectTime.equals(newRectTime)) {
                    return true;
                }
            }
        }else if (menuCode.equals("Pack")) {// 道具背包
            String oldPackTime = PreferencesHelper.getInstance().getString("Pack", "0");
            String newPackTime = "" + menuHotEntity.getPack();
            if(!"0".equals(oldPackTime)) {
                if(!oldPackTime.equals(newPackTime)) {
                    return true;
                }
            }
        }else if (menuCode.equals("Article")) {// 游戏攻略
            String oldArticleTime = PreferencesHelper.getInstance().getString("Article", "0");
            String newArticleTime = "" + menuHotEntity.getArticle();
            if(!"0".equals(oldArticleTime)) {
                if(!oldArticleTime.equals(newArticleTime)) {
                    return true;
                }
            }
        }else if (menuCode.equals("Activity")) {// 优惠活动
            String oldActivityTime = PreferencesHelper.getInstance().getString("Activity", "0");
            String newActivityTime = "" + menuHotEntity.getActivity();
            if(!"0".equals(oldActivityTime)) {
                if(!oldActivityTime.equals(newActivityTime)) {
                    return true;
                }
            }
        }else if (menuCode.equals("Service")) {// 在线客服
            String oldServiceTime = PreferencesHelper.getInstance().getString("Service", "0");
            String newServiceTime = "" + menuHotEntity.getService();
            if(!"0".equals(oldServiceTime)) {
                if(!oldServiceTime.equals(newServiceTime)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stores the reply's time for the tapped menu under the same key that shouldShowDot reads;
     * codes outside the six are ignored.
     */
    private void saveMenuTime(String menuCode, MenuHotEntity menuHotEntity) {
        if(menuCode.equals("Message")) {// 消息中心
            PreferencesHelper.getInstance().putString("Message", "" + menuHotEntity.getMessage());
        }else if (menuCode.equals("Rect")) {// 离线红包
            PreferencesHelper.getInstance().putString("Rect", "" + menuHotEntity.getRect());
        }else if (menuCode.equals("Pack")) {// 道具背包
            PreferencesHelper.getInstance().putString("Pack", "" + menuHotEntity.getPack());
        }else if (menuCode.equals("Article")) {// 游戏攻略
            PreferencesHelper.getInstance().putString("Article", "" + menuHotEntity.getArticle());
        }else if (menuCode.equals("Activity")) {// 优惠活动
            PreferencesHelper.getInstance().putString("Activity", "" + menuHotEntity.getActivity());
        }else if (menuCode.equals("Service")) {// 在线客服
            PreferencesHelper.getInstance().putString("Service", "" + menuHotEntity.getService());
        }
    }

    /**
     * Formats gold with two decimals and no grouping, for example 3.5 to "3.50", 0 to "0.00" and
     * 1234.567 to "1234.57", then places it in the evrelio_lable_user_gold string.
     */
    private void fillGold(double gold) {
        DecimalFormat df = new DecimalFormat("######0.00"); // 保留两位小数
        String goldString = df.format(gold);

        String goldText = ResUtils.getString("evrelio_lable_user_gold", goldString);
        // The whole label is white, and the first match of the gold number is coloured evrelio_red.
        SimpleText goldLabel = SimpleText.create(EvrelioApplication.getInstance(), goldText).textColor(
          android.R.color.white).first(goldString).textColor(ResUtils.getColorId("evrelio_red"));
        goldLabel.linkify(mTxvGold);
        mTxvGold.setText(goldLabel);
    }

    /**
     * EasyPermissions calls this method again once READ_PHONE_STATE is granted under request code
     * RC_READ_PHONE_STATE_0. Without the permission, this method sends no user-info request.
     */
    @AfterPermissionGranted(RC_READ_PHONE_STATE_0)
    private void requestUserInfoTask() {
        if(EasyPermissions.hasPermissions(EvrelioApplication.getInstance(), Manifest.permission.READ_PHONE_STATE)) {
            requestUserInfo();
        }else {
            EasyPermissions.requestPermissions(this, ResUtils.getString("evrelio_permission_read_phone_state"), RC_READ_PHONE_STATE_0, Manifest.permission.READ_PHONE_STATE);
        }
    }

    /**
     * Sends the user-info request with this fragment as its listener, so the reply returns through
     * onResponseSuccess or onResponseError.
     */
    private void requestUserInfo() {
        new DataRequestCreator().setRequestQT(new EvrelioUserInfo()).setResponseListener(this).commit();
    }
}
