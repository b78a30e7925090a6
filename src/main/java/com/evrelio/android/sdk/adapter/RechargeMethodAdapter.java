/*
 * Binds payment channels to list rows showing the channel name and an icon chosen by channel type.
 * Rows are recycled through a view holder kept in the view tag, so the title and the icon are set
 * again on every call.
 */
package com.evrelio.android.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrelix.android.fw2.utils.Helper;
import com.evrelio.android.sdk.entity.ChannelInfoEntity;
import com.evrelio.android.sdk.utils.ResUtils;

/**
 * @ClassName: com.evrelio.android.sdk.adapter
 * @Description: 充值方式适配器
 */
public class RechargeMethodAdapter extends AbstractAdapter<ChannelInfoEntity> {
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public RechargeMethodAdapter(Context context) {
        super(context);
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Views are looked up once per inflated row and cached in the tag for later reuse.
        if (Helper.isNull(view)) {
            viewHolder = new ViewHolder();
            view = mLayoutInflater.inflate(ResUtils.getLayoutId("evrelio_item_recharge_method"), null);
            viewHolder.txvRechargeMethodTitle = (TextView) view.findViewById(ResUtils.getIdentifier("evrelio_txv_recharge_method_title"));
            viewHolder.imvRechargeMethodIcon = (ImageView) view.findViewById(ResUtils.getIdentifier("evrelio_imv_recharge_method_icon"));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        ChannelInfoEntity channelEntity = this.getItem(position);
        //渠道类型{1:支付宝,2:微信,其他:银行}
        int channelType = channelEntity.getChannelType();
        //通道名称
        String channelName = channelEntity.getChannelName();

        viewHolder.txvRechargeMethodTitle.setText(channelName);
        // Types 1 and 2 each get their own drawable; type 3 and every other value share the bank
        // drawable, so an unknown type still gets an image and a recycled row never keeps its
        // previous icon.
        switch (channelType) {
            case 1:
                viewHolder.imvRechargeMethodIcon.setImageResource(ResUtils.getDrawableId("evrelio_recharge_method_alipay"));
                break;
            case 2:
                viewHolder.imvRechargeMethodIcon.setImageResource(ResUtils.getDrawableId("evrelio_recharge_method_wechat"));
                break;
            case 3:
                viewHolder.imvRechargeMethodIcon.setImageResource(ResUtils.getDrawableId("evrelio_recharge_method_bank"));
                break;
            default:
                viewHolder.imvRechargeMethodIcon.setImageResource(ResUtils.getDrawableId("evrelio_recharge_method_bank"));
                break;
        }

        return view;
    }

    static class ViewHolder {
        TextView txvRechargeMethodTitle;//标题
        ImageView imvRechargeMethodIcon;//图标
    }


}
