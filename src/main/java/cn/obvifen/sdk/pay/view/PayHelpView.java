/*
 * Supplies a static help view: createView inflates a layout resource looked up by name against the
 * stored activity, and activityCreated has no work to do.
 */
package cn.obvifen.sdk.pay.view;

import android.view.LayoutInflater;
import android.view.View;

import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.pay.ChargeAbstractView;
import cn.obvifen.sdk.pay.PayActivity;

/**
 * 右栏的帮助: 还没选支付方式时显示
 */
public class PayHelpView extends ChargeAbstractView {
	private PayActivity activity;

	public PayHelpView(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public View createView() {
		return LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "obvifen_pay_help_view"), null);
	}

	@Override
	public void activityCreated() {
	}
}
