/*
 * Hosts the payment screen. start() keeps the caller's callback in a static field and passes the
 * order in intent extras; onCreate rebuilds a Pay from them and fills the left pane with the
 * payment list. Choosing a method swaps a detail view into the right pane through replaceRight,
 * and that view later reports through callback(), which saves the method on success, passes the
 * result to the stored QdPayCallback and closes the screen. Results from external payment plugins
 * arrive in onActivityResult and are routed by the type of the current right-pane view.
 */
package cn.obvifen.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.pay.uppay.UppayView;
import cn.obvifen.sdk.pay.view.PayDetailView;
import cn.obvifen.sdk.pay.view.PayListView;
import cn.obvifen.sdk.pay.weixin.WeixinPayView;
import cn.obvifen.sdk.pay.entity.ChargeListsResult;
import cn.obvifen.sdk.pay.entity.Pay;
import cn.obvifen.sdk.pay.entity.PayCallbackInfo;
import cn.obvifen.sdk.pay.utils.PayUtil;

/**
 * 支付界面: 左栏是支付方式列表, 右栏是所选支付方式的详情
 */
public class PayActivity extends Activity implements View.OnClickListener {

	/**
	 * Intent extra keys shared by start() and onCreate.
	 */
	private static final String PROPS_ID = "propsId";
	private static final String GAME_NAME = "gamename";
	private static final String MONEY = "money";
	private static final String TITLE = "title";
	private static final String ITEM_DESC = "item_desc";
	private static final String EXT = "ext";

	/** 当前的支付界面, 供拼支付参数时取包名 */
	public static Context staticmContext;
	/**
	 * Static, so a later start() replaces the callback of an earlier one.
	 */
	private static QdPayCallback payCallback;

	/**
	 * Read by PayDetailView constructors and filled in onCreate, so detail views must be built
	 * after onCreate.
	 */
	public Pay cppayment;
	public ChargeListsResult[] chargeLists;

	private FrameLayout leftLayout;
	private FrameLayout rightLayout;
	/**
	 * Latest detail view; callback and onActivityResult choose what to do by its type.
	 */
	private ChargeAbstractView rightView;

	public static void start(Context context, String propsId, String gamename, int money, String title,
			String item_desc, String ext, QdPayCallback callback) {
		payCallback = callback;
		Intent intent = new Intent(context, PayActivity.class);
		intent.putExtra(PROPS_ID, propsId);
		intent.putExtra(GAME_NAME, gamename);
		intent.putExtra(MONEY, money);
		intent.putExtra(TITLE, title);
		intent.putExtra(ITEM_DESC, item_desc);
		intent.putExtra(EXT, ext);
		// Starting from a context that is not an activity requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 随应用发布的支付方式列表
	 */
	private static ChargeListsResult[] payments() {
		// PayDetailView matches its payment id against these ids to find its entry.
		return new ChargeListsResult[] {
				new ChargeListsResult(1, "支付宝"),
				new ChargeListsResult(2, "财付通"),
				new ChargeListsResult(3, "银联"),
				new ChargeListsResult(4, "充值卡"),
				new ChargeListsResult(5, "微信支付") };
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(this, "obvifen_pay_activity"));
		// Set before any view is built, so code that assembles pay parameters can read it.
		staticmContext = this;

		Intent intent = getIntent();
		// Missing extras give null strings and money 0.
		cppayment = new Pay(intent.getStringExtra(PROPS_ID), intent.getStringExtra(GAME_NAME),
				intent.getIntExtra(MONEY, 0), intent.getStringExtra(TITLE),
				intent.getStringExtra(ITEM_DESC), intent.getStringExtra(EXT));
		chargeLists = payments();

		TextView titleTv = (TextView) findViewById(ResUtil.getId(this, "obvifen_pay_title"));
		// Keeps the layout's default title when no title was passed.
		if (!TextUtils.isEmpty(cppayment.getTitleStr())) {
			titleTv.setText(cppayment.getTitleStr());
		}
		findViewById(ResUtil.getId(this, "obvifen_pay_back")).setOnClickListener(this);
		leftLayout = (FrameLayout) findViewById(ResUtil.getId(this, "left"));
		rightLayout = (FrameLayout) findViewById(ResUtil.getId(this, "right"));
		leftLayout.addView(new PayListView(this).createView());
	}

	/**
	 * 右栏换成所选支付方式的界面
	 */
	public void replaceRight(ChargeAbstractView view) {
		rightView = view;
		// The old view is removed first, so only one detail view is ever shown.
		rightLayout.removeAllViews();
		rightLayout.addView(view.createView());
		// Runs after createView, so subclasses can attach listeners to the views just inflated.
		view.activityCreated();
	}

	/**
	 * 支付结束: 记下成功的支付方式, 把结果交给调用方, 关闭支付界面
	 */
	public void callback(PayCallbackInfo info) {
		// Only a success with a PayDetailView in the right pane is remembered; e.g. statusCode 0
		// from an AlipayView saves that view's payment id.
		if (info.statusCode == 0 && rightView instanceof PayDetailView) {
			PayUtil.saveLastPaymentID(this, ((PayDetailView) rightView).getPaymentId());
		}
		if (!TextUtils.isEmpty(info.desc)) {
			PayUtil.toast(this, info.desc);
		}
		if (payCallback != null) {
			payCallback.callback(info.statusCode, info);
		}
		// Closes the screen even when no callback was registered.
		finish();
	}

	/**
	 * 支付插件的结果: 微信 (SwiftPass) 放在 "resultCode", 银联放在 "pay_result"
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An empty result is ignored and the screen stays open.
		if (data == null || data.getExtras() == null) {
			return;
		}
		if (rightView instanceof WeixinPayView) {
			((WeixinPayView) rightView).payResult(data.getExtras().getString("resultCode"));
		} else if (rightView instanceof UppayView) {
			((UppayView) rightView).payResult(data.getExtras().getString("pay_result"));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getId(this, "obvifen_pay_back")) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the field only when it still points at this instance, so a newer PayActivity
		// keeps its reference.
		if (staticmContext == this) {
			staticmContext = null;
		}
	}
}
