package cn.obvifen.sdk.pay;

import android.view.View;

/**
 * 支付界面左右两栏中的一个视图: createView 生成视图, activityCreated 在视图放入界面后调用
 */
public abstract class ChargeAbstractView {

	public abstract View createView();

	/**
	 * Runs after the view from createView is attached, so listeners can be set on views found
	 * there.
	 */
	public abstract void activityCreated();
}
