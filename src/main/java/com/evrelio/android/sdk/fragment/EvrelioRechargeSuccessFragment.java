/*
 * Shows the recharge-success page with two buttons. One finishes this page and broadcasts the
 * package-prefixed _FINISH_MAIN_FRAGMENT action through LocalBroadcastManager. The other pops back
 * to EvrelioRechargeInfoFragment.
 */
package com.evrelio.android.sdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.utils.ResUtils;

/**
 * 充值成功Fragment
 *
 */
public class EvrelioRechargeSuccessFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The arguments are empty because the page needs no input.
     */
    public static EvrelioRechargeSuccessFragment newInstance() {
        Bundle args = new Bundle();
        EvrelioRechargeSuccessFragment fragment = new EvrelioRechargeSuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getLayoutId("evrelio_frag_recharge_success"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 初始化UI
        initUI();
    }

    @Override
    public String setPagerTitle() {
        return ResUtils.getString("evrelio_title_recharge_success");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both IDs are looked up by name at runtime through ResUtils, so they are compared with
        // if/else rather than a switch on constants.
        if (id == ResUtils.getIdentifier("evrelio_txv_back_game")) {
            // 返回游戏
            finish();
            // The action is prefixed with the host package name, so only receivers registered
            // under that same prefixed string react to it.
            Intent intent = new Intent(Evrelio.getInstance().getPackageName().concat("_FINISH_MAIN_FRAGMENT"));
            LocalBroadcastManager.getInstance(EvrelioApplication.getInstance()).sendBroadcast(intent);
        } else if (id == ResUtils.getIdentifier("evrelio_txv_recharge_again")) {
            // 再次充值
            popTo(EvrelioRechargeInfoFragment.class, false);
        }
    }

    /**
     * Called from onViewCreated, after the layout inflated in onCreateView exists.
     */
    private void initUI() {
        View txvBackGame = findView(ResUtils.getIdentifier("evrelio_txv_back_game"));
        txvBackGame.setOnClickListener(this);

        View txvRechargeAgain = findView(ResUtils.getIdentifier("evrelio_txv_recharge_again"));
        txvRechargeAgain.setOnClickListener(this);
    }
}
