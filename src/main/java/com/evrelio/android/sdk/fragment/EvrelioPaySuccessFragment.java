/*
 * Shows the payment-success page. Both of its exits, the back-to-game text and the close icon that
 * setPagerBack shows in place of the back arrow, call backGame. backGame sends a type-8 message
 * broadcast for the host package and then finishes the page. The system back press only returns
 * true and does not go through backGame.
 */
package com.evrelio.android.sdk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.helper.EvrelioHelper;
import com.evrelio.android.sdk.utils.ResUtils;

public class EvrelioPaySuccessFragment extends BaseFragment {
    public static EvrelioPaySuccessFragment newInstance() {
        Bundle args = new Bundle();
        EvrelioPaySuccessFragment fragment = new EvrelioPaySuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getLayoutId("evrelio_frag_pay_success"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView(ResUtils.getIdentifier("evrelio_txv_back_game")).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {// 返回游戏
                backGame();
            }});
    }

    @Override
    public String setPagerTitle() {
        return ResUtils.getString("evrelio_title_pay_center");
    }

    /**
     * Returns true for every back press, reporting it as handled, so backGame and its broadcast
     * are never triggered from here.
     */
    @Override
    public boolean onBackPressedSupport() {
        return true;
    }

    /**
     * Hides the title bar's back arrow and shows a close icon in the right-hand slot, which calls
     * backGame just as the back-to-game text does.
     */
    @Override
    public void setPagerBack() {
        findView(ResUtils.getIdentifier("evrelio_imv_pager_back")).setVisibility(View.GONE);
        ImageView imvPagerRight = findView(ResUtils.getIdentifier("evrelio_imv_pager_right"));
        imvPagerRight.setVisibility(View.VISIBLE);
        imvPagerRight.setImageResource(ResUtils.getDrawableId("evrelio_ic_close"));
        imvPagerRight.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {// 关闭页面
                backGame();
            }});
    }

    /**
     * The broadcast is sent before finish() closes the page.
     */
    private void backGame() {
        Bundle bundle = new Bundle();
        // The broadcast action is the package name plus "_EVRELIO_ACTION_MESSAGE_POSTFIX", with
        // message type 8 and an empty bundle. Receivers must match both the action and the type.
        EvrelioHelper.sendBroadcast(Evrelio.getInstance().getPackageName().concat("_EVRELIO_ACTION_MESSAGE_POSTFIX"), 8, EvrelioApplication.getInstance(), bundle);
        finish();
    }
}
