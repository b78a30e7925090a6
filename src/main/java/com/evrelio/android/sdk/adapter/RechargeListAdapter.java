/*
 * Binds recharge options to list rows, each showing a formatted price and gold amount and an
 * optional hot badge. Rows are reused through a view holder kept in the view tag, so every call
 * resets both the text and the badge visibility.
 */
package com.evrelio.android.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrelix.android.fw2.utils.Helper;
import com.evrelio.android.sdk.entity.RechargeInfoEntity;
import com.evrelio.android.sdk.utils.ResUtils;

/**
 * @ClassName: com.evrelio.android.sdk.adapter
 * @Description: 充值数据适配器
 */
public class RechargeListAdapter extends AbstractAdapter<RechargeInfoEntity> {
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public RechargeListAdapter(Context context) {
        super(context);
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A fresh row is inflated and its views looked up once; recycled rows reuse the holder
        // from their tag.
        if (Helper.isNull(view)) {
            viewHolder = new ViewHolder();
            view = mLayoutInflater.inflate(ResUtils.getLayoutId("evrelio_item_recharge_list"), null);
            viewHolder.txvRechargeItem = (TextView) view.findViewById(ResUtils.getIdentifier("evrelio_txv_recharge_item"));
            viewHolder.imvRechargeHot = (ImageView) view.findViewById(ResUtils.getIdentifier("evrelio_imv_recharge_hot"));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        RechargeInfoEntity rechargeInfoEntity = this.getItem(position);

        // The price goes through String.valueOf, so a price of 6 with gold 60 is passed to the
        // evrelio_lale_recharge_money string as 6.0 and 60.
        double price = rechargeInfoEntity.getPayPrice();
        int gold = rechargeInfoEntity.getGoldValue();
        int hot = rechargeInfoEntity.getIsHot();
        //0不显示图片，1显示
        String data = ResUtils.getString(mContext, "evrelio_lale_recharge_money", String.valueOf(price), gold);

        viewHolder.txvRechargeItem.setText(data);
        // Only the value 1 shows the badge; any other value hides it, which also clears a badge
        // left behind by a recycled row.
        if (hot == 1) {
            viewHolder.imvRechargeHot.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imvRechargeHot.setVisibility(View.GONE);
        }

        return view;
    }

    static class ViewHolder {
        TextView txvRechargeItem;//标题
        ImageView imvRechargeHot;//图标
    }

}
