/*
 * Shows the amounts a player can recharge and sends them on to the payment-method screen. Once the
 * view exists, it checks the READ_PHONE_STATE permission and then fetches recharge info, showing
 * loading, content, error or empty states on mBevRechargeContent. A successful response fills the
 * grid adapter with preset options and refills the shared channel list. Tapping a preset passes
 * its recharge id with amount 0. A typed custom amount, confirmed with the go button, passes id 0
 * with that amount. Both paths start EvrelioRechargeMethodFragment with mChannelList.
 */
package com.evrelio.android.sdk.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.fw2.utils.JsonHelper;
import com.renrelix.android.fw2.utils.NetworkHelper;
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.adapter.RechargeListAdapter;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.data.DataRequestCreator;
import com.evrelio.android.sdk.data.EvrelioRechargeInfo;
import com.evrelio.android.sdk.entity.BaseEntity;
import com.evrelio.android.sdk.entity.ChannelInfoEntity;
import com.evrelio.android.sdk.entity.RechargeInfoEntity;
import com.evrelio.android.sdk.entity.RechargeListInfoEntity;
import com.evrelio.android.sdk.loadretry.BaseEmptyView;
import com.evrelio.android.sdk.utils.ResUtils;
import com.evrelio.android.sdk.widget.NonScrollGridView;

import java.util.ArrayList;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 游戏充值显示选择充值金额的UI代码
 *
 */

public class EvrelioRechargeInfoFragment extends BaseFragment implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView mTxvInputGold;
    private EditText mEdtInputMoney;
    private BaseEmptyView mBevRechargeContent;
    private NonScrollGridView mGvRechargeList;
    private RechargeListAdapter mAdapter;
    /**
     * Stays empty until a successful response, so a tap made before then passes an empty list. The
     * same instance is cleared and refilled on each success rather than replaced.
     */
    private ArrayList<ChannelInfoEntity> mChannelList = new ArrayList<>(); // passed to EvrelioRechargeMethodFragment.

    /**
     * The arguments bundle is empty, because the screen loads everything it shows from the
     * network.
     */
    public static EvrelioRechargeInfoFragment newInstance() {
        Bundle args = new Bundle();
        EvrelioRechargeInfoFragment fragment = new EvrelioRechargeInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getLayoutId("evrelio_frag_recharge_info"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUI must run first: requestRechargeInfo calls showLoading on mBevRechargeContent,
        // which is only assigned in initUI.
        initUI();
        requestRechargeInfoTask();
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
    }

    @Override
    public boolean onResponseSuccess(int gact, String response, Object... extras) {
        // Every successful response is parsed as recharge info, whatever its gact.
        responseRechargeInfo(response);
        return super.onResponseSuccess(gact, response, extras);
    }

    @Override
    public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
        showError();
        return super.onResponseError(gact, response, error, extras);
    }

    @Override
    public void retryRequest() {
        super.retryRequest();
        requestRechargeInfo();
    }

    private void showError() {
        // With a network connection the failure shows the error view; without one it shows the
        // empty view.
        if (NetworkHelper.isNetworkAvailable(EvrelioApplication.getInstance()))
            mBevRechargeContent.showError();
        else
            mBevRechargeContent.showEmpty();
    }

    @Override
    public String setPagerTitle() {
        return ResUtils.getString("evrelio_title_recharge_info");
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        RechargeInfoEntity rechargeInfoEntity = mAdapter.getItem(position);
        // Only an item the adapter returns as non-null opens the method screen.
        if (Helper.isNotNull(rechargeInfoEntity)) {
            int rechargeId = rechargeInfoEntity.getRechargeID();
            // A preset is identified by its id, so the amount is passed as 0; the custom path
            // below does the reverse.
            start(EvrelioRechargeMethodFragment.newInstance(rechargeId, 0, mChannelList));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // View ids are looked up by resource name at runtime, so the comparison only matches once
        // that name resolves.
        if (id == ResUtils.getIdentifier("evrelio_txv_go_recharge")) {
            goRecharge();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String text = charSequence.toString();
        // Clearing the field calls this method again with empty text, and this check makes that
        // call do nothing.
        if (!Helper.isEmpty(text)) {
            // A leading zero clears both the label and the field; for example, typing "0" empties
            // the field at once.
            if (text.startsWith("0")) {
                mTxvInputGold.setText("");
                mEdtInputMoney.getText().clear();
            } else {
                // Going over the limit only warns here, and the label still updates, so 60000
                // shows a toast and appears in the label. goRecharge is what refuses it.
                if (Long.parseLong(text) > 50000) showShortToast("单次最多充值5万");
                mTxvInputGold.setText(text);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    private void initUI() {
        findView(ResUtils.getIdentifier("evrelio_txv_go_recharge")).setOnClickListener(this);
        mTxvInputGold = findView(ResUtils.getIdentifier("umgame_txv_recharge_input_gold"));
        mEdtInputMoney = findView(ResUtils.getIdentifier("umgame_edt_recharge_input_money"));
        mBevRechargeContent = findView(ResUtils.getIdentifier("evrelio_bev_content_recharge"));
        mGvRechargeList = findView(ResUtils.getIdentifier("evrelio_gv_recharge_list"));
        mAdapter = new RechargeListAdapter(EvrelioApplication.getInstance());
        mGvRechargeList.setAdapter(mAdapter);
        mGvRechargeList.setOnItemClickListener(this);
        // Only digits can be entered, so Long.parseLong never sees a sign or a decimal point.
        mEdtInputMoney.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        mEdtInputMoney.addTextChangedListener(this);
    }

    private void goRecharge() {
        String otherMoney = mEdtInputMoney.getText().toString();
        if (Helper.isEmpty(otherMoney))
            showShortToast(ResUtils.getString("evrelio_toast_recharge_cannot_empty"));
        else {
            long otherMoneyValue = Long.parseLong(otherMoney);
            // For example, 50000 passes to the method screen, while 50001 only shows the toast.
            if (otherMoneyValue > 50000) showShortToast("单次最多充值5万");
            else {
                // Here the value is at most 50000, so casting to int keeps it exact.
                start(EvrelioRechargeMethodFragment.newInstance(0, (int) otherMoneyValue, mChannelList));
            }
        }
    }

    private void responseRechargeInfo(String response) {
        // The anonymous TypeToken subclass keeps the generic type, so Gson can build
        // RechargeListInfoEntity inside BaseEntity.
        BaseEntity<RechargeListInfoEntity> baseEntity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<RechargeListInfoEntity>>() {
        }.getType());
        String resultCode = baseEntity.getResultCode();
        String resultMessage = baseEntity.getResultMessage();
        // A result code of "0" means success, "ReLogin" ends the session, and any other code is
        // shown as an error with the server's message.
        if ("0".equals(resultCode)) {
            mBevRechargeContent.showContent();
            RechargeListInfoEntity rechargeListInfoEntity = baseEntity.getData();
            if (Helper.isNotNull(rechargeListInfoEntity)) {
                ArrayList<RechargeInfoEntity> rechargeInfoEntityArrayList = rechargeListInfoEntity.getRechargeInfo();
                mAdapter.addHead(rechargeInfoEntityArrayList);
                // The list is cleared before refilling, so a retried response does not duplicate
                // channels.
                mChannelList.clear();
                mChannelList.addAll(rechargeListInfoEntity.getChannelInfo());
            }
        } else if ("ReLogin".equals(resultCode)) {
            showShortToast(resultMessage);
            // The session is dropped first, then the user is sent to login.
            logout();
            goLogin();
        } else {
            showShortToast(resultMessage);
            mBevRechargeContent.showError();
        }
    }

    /**
     * EasyPermissions calls this method again when the permission with this request code is
     * granted, so the fetch runs right after the grant.
     */
    @AfterPermissionGranted(RC_READ_PHONE_STATE_0)
    private void requestRechargeInfoTask() {
        if (EasyPermissions.hasPermissions(EvrelioApplication.getInstance(), Manifest.permission.READ_PHONE_STATE)) {
            requestRechargeInfo();
        } else {
            EasyPermissions.requestPermissions(this, ResUtils.getString("evrelio_permission_read_phone_state"), RC_READ_PHONE_STATE_0, Manifest.permission.READ_PHONE_STATE);
        }
    }

    private void requestRechargeInfo() {
        // The loading state shows before the request is sent; the response callbacks above replace
        // it.
        mBevRechargeContent.showLoading();
        new DataRequestCreator().setRequestQT(new EvrelioRechargeInfo()).setResponseListener(this).commit();
    }

}
