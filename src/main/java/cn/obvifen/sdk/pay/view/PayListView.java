/*
 * Shows the payment methods from the activity's chargeLists in a list and swaps the matching
 * detail view into the activity's right pane. createView inflates the layout and calls
 * activityCreated, which installs PaymentListAdapter and the click listener. It then reopens the
 * method used last time, or shows PayHelpView when no row matches. A row click and that startup
 * choice both go through setRight, which records selectPosition so that getView can highlight the
 * chosen row.
 */
package cn.obvifen.sdk.pay.view;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import cn.obvifen.sdk.common.utils.DimensionUtil;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.entity.DevBase.DevEnv;
import cn.obvifen.sdk.pay.ChargeAbstractView;
import cn.obvifen.sdk.pay.PayActivity;
import cn.obvifen.sdk.pay.ali.AlipayView;
import cn.obvifen.sdk.pay.card.CardPayView;
import cn.obvifen.sdk.pay.entity.ChargeListsResult;
import cn.obvifen.sdk.pay.tenpay.TenpayServiceView;
import cn.obvifen.sdk.pay.uppay.UppayView;
import cn.obvifen.sdk.pay.utils.PayUtil;
import cn.obvifen.sdk.pay.weixin.WeixinPayView;

public class PayListView extends ChargeAbstractView {
	PayActivity activity;
	int screenHeigh;
	PaymentListAdapter adapter;
	ListView listView;
	View view;

	/**
	 * Screen height in pixels is read once here. createView uses it to size the blank text view,
	 * and getView uses it to shrink rows.
	 */
	public PayListView(PayActivity activity) {
		this.activity = activity;

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeigh = dm.heightPixels;
	}

	@Override
	public View createView() {
		view = LayoutInflater.from(activity).inflate(
				ResUtil.getLayoutId(activity, "obvifen_pay_paylist_view"), null);
		listView = (ListView) view.findViewById(ResUtil.getId(activity,
				"obvifen_paylist"));
		TextView blank = (TextView) view.findViewById(ResUtil.getId(activity,
				"obvifen_paylist_blank"));
		blank.setHeight(screenHeigh);

		// activityCreated needs listView and this view's adapter state, so it must run after the
		// inflate and lookups above.
		activityCreated();
		return view;
	}

	@Override
	public void activityCreated() {
		adapter = new PaymentListAdapter(activity.chargeLists);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(mOnItemClickListener);
		
		showLastCharge(); 
	}
	
	/**
	 * Payment ids 1 to 5 pick the alipay, tenpay, uppay, card and weixin views, and each view is
	 * given the id. Any other id leaves the right pane unchanged but still marks the row as
	 * selected.
	 */
	private void setRight(ChargeListsResult chargeIntem, int position){
		int paymentId = chargeIntem.getPaymentId();
		switch (paymentId) {

		case 1:
			AlipayView alipayView = new AlipayView(activity,paymentId);
			activity.replaceRight(alipayView);
			break;

		case 2:
			TenpayServiceView tenpayServiceView = new TenpayServiceView(activity,paymentId);
			activity.replaceRight(tenpayServiceView);
			break;

		case 3:
			UppayView uppayView = new UppayView(activity,paymentId);
			activity.replaceRight(uppayView);
			break;

		case 4:
			CardPayView cardPayView = new CardPayView(activity,paymentId);
			activity.replaceRight(cardPayView);
			break;
			
		case 5:
			WeixinPayView weixinView = new WeixinPayView(activity,paymentId);
			activity.replaceRight(weixinView);
			break;

		default:
			break;
		}

		selectPosition = position;
		// Invalidating makes getView run again for every row, so the old highlight is cleared and
		// the new one is drawn.
		adapter.notifyDataSetInvalidated();
	}

	/**
	 * -1 matches no position, so no row is highlighted until setRight runs.
	 */
	private int selectPosition = -1;
	// 列表点击处理事件
	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ChargeListsResult chargeIntem = (ChargeListsResult) parent
					.getAdapter().getItem(position);
			
			setRight(chargeIntem, position);
		}
	};
	
	/**
	 * 显示上次充值的支付方式
	 */
	public void showLastCharge(){
		int lastPayId = PayUtil.getLastPaymentID(activity);
		
		ChargeListsResult lastChargeList = null;
		int lastPostion = -1;
		// The loop does not stop at a match, so when ids repeat, the last row with the remembered
		// id wins.
		for(int i = 0; i < adapter.getCount(); i++){
			ChargeListsResult chargeList = ((ChargeListsResult) adapter.getItem(i));
			if(lastPayId == chargeList.getPaymentId()){
				lastChargeList = chargeList;
				lastPostion = i;
			}
		}
		
		//..如果payId没找到, 显示帮助界面
		if(lastChargeList == null || lastPostion == -1){
			PayHelpView payHelpView = new PayHelpView(activity);
			activity.replaceRight(payHelpView);
		}else{ //...显示上次支付方式的充值界面
			setRight(lastChargeList, lastPostion);
		}
	}

	class PaymentListAdapter extends BaseAdapter {

		/**
		 * Count and items come straight from the array passed in.
		 */
		private ChargeListsResult[] chargeLists;

		public PaymentListAdapter(ChargeListsResult[] chargeLists) {
			this.chargeLists = chargeLists;
		}

		@Override
		public int getCount() {
			return chargeLists.length;
		}

		@Override
		public Object getItem(int position) {
			return chargeLists[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout payListLayout = (LinearLayout) convertView;

			// A recycled row arrives as convertView and is reused. A new row is inflated only when
			// it is null.
			if (payListLayout == null) {
				LayoutInflater inflater = LayoutInflater.from(activity);
				payListLayout = (LinearLayout) inflater.inflate(
						ResUtil.getLayoutId(activity,
								"obvifen_pay_paylist_adaper"), null);
			}

			LinearLayout linearLayout = (LinearLayout) payListLayout
					.findViewById(ResUtil.getId(activity,
							"obvifen_pay_paylist_ll"));
			LayoutParams linearParams = (LayoutParams) linearLayout
					.getLayoutParams(); // 取当前的布局参数
			// Rows shrink only when n rows of this height overflow the screen minus the header,
			// which is 82dp, or 62dp when DevEnv.LOGO is 0. For example, with a 1280px screen at
			// density 2 and five 240px rows, 1200 > 1116, so each row becomes (1280 - 164 -
			// 5*16)/5 = 207px. On a recycled row the height read here may already be the reduced
			// one.
			int height = linearParams.height;
			int topHeiht =DimensionUtil.dip2px(activity, 82);
			if(DevEnv.LOGO == 0){
				topHeiht = DimensionUtil.dip2px(activity, 62);
			}
			if (chargeLists.length*height > screenHeigh - topHeiht){
				int lineHeight = DimensionUtil.dip2px(activity, 8);
				linearParams.height = (screenHeigh - topHeiht - chargeLists.length*lineHeight)/chargeLists.length;// 列表放不下时按剩余高度均分每项高度
			}

			linearLayout.setLayoutParams(linearParams);

			ImageView iv = (ImageView) payListLayout.findViewById(ResUtil
					.getId(activity, "obvifen_pay_paylist_iv"));
			TextView tv = (TextView) payListLayout.findViewById(ResUtil.getId(
					activity, "obvifen_pay_paylist_tv"));
			ChargeListsResult charge = chargeLists[position];

			// 设置背景颜色
			if (selectPosition == position) {
				tv.setTextColor(-12369085);

				if (position == 0) {
					payListLayout.setBackgroundDrawable(activity.getResources()
							.getDrawable(
									ResUtil.getDrawableId(activity,
											"obvifen_paylist_one_sel_bg")));
				} else {
					payListLayout.setBackgroundDrawable(activity.getResources()
							.getDrawable(
									ResUtil.getDrawableId(activity,
											"obvifen_paylist_sel_bg")));
				}
			} else {
				payListLayout.setBackgroundDrawable(activity.getResources()
						.getDrawable(
								ResUtil.getDrawableId(activity,
										"obvifen_paylist_bg")));
				tv.setTextColor(-7633274);
			}

			// Icons follow the same id numbering as setRight. Ids outside 1 to 5 set no icon here.
			switch (charge.getPaymentId()) {
			case 1:
				iv.setBackgroundResource(ResUtil.getDrawableId(activity,
						"obvifen_zhifubao"));
				break;
			case 2:
				iv.setBackgroundResource(ResUtil.getDrawableId(activity,
						"obvifen_caifutong"));
				break;
			case 3:
				iv.setBackgroundResource(ResUtil.getDrawableId(activity,
						"obvifen_yinlian"));
				break;
			case 4:
				iv.setBackgroundResource(ResUtil.getDrawableId(activity,
						"obvifen_szf"));
				break;
			case 5:
				iv.setBackgroundResource(ResUtil.getDrawableId(activity,
						"obvifen_weixin_icon"));
				break;
			}
			tv.setText(charge.getPaymentName());
			return payListLayout;
		}
	}
}
