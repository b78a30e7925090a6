/*
 * Lists saved accounts and marks the one set through setCurrentAccout with red text and a red
 * background. Each row's delete button removes that account from the adapter list, redraws,
 * deletes it from storage through SdcardUserHelper, and then reports the account and the remaining
 * count to the listener when one is set.
 */
package com.evrelio.android.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrelix.android.fw2.utils.Helper;
import com.evrelio.android.sdk.entity.SdcardUserEntity;
import com.evrelio.android.sdk.helper.SdcardUserHelper;
import com.evrelio.android.sdk.utils.ResUtils;

/**
 * @ClassName: com.evrelio.android.sdk.adapter
 * @Description: 帐号列表
 */
public class UserListAdapter extends AbstractAdapter<SdcardUserEntity> {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    //CurrentAccout
    private String mCurrentAccout;
    //DeleteListener
    private UserListItemDeleteListener mListener;

    public UserListAdapter(Context context) {
        super(context);
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup view_group) {
        ViewHolder viewHolder;
        if (Helper.isNull(view)) {
            viewHolder = new ViewHolder();
            view = mLayoutInflater.inflate(ResUtils.getLayoutId("evrelio_item_userlist"), null);
            viewHolder.txvUserAccout = (TextView) view.findViewById(ResUtils.getIdentifier("evrelio_txv_user_accout"));
            viewHolder.imvUserDelete = (ImageView) view.findViewById(ResUtils.getIdentifier("evrelio_imv_user_delete"));

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final SdcardUserEntity sdcardUserEntity = this.getItem(position);

        final String username = sdcardUserEntity.getUser();

        // getUser must not return null, since equals is called on it; while the current account is
        // null no row matches. Both branches set text colour and background because a recycled row
        // may still carry the highlight.
        if (username.equals(mCurrentAccout)) {
            viewHolder.txvUserAccout.setTextColor(ResUtils.getColor(mContext, "evrelio_red"));
            view.setBackgroundColor(ResUtils.getColor(mContext, "evrelio_red_light"));
        } else {
            viewHolder.txvUserAccout.setTextColor(ResUtils.getColor(mContext, "evrelio_balck_text_default"));
            view.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
        }

        // A new listener is attached on each bind so it captures this row's entity, not the one a
        // recycled view showed before.
        viewHolder.imvUserDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal happens before the callback, so the count passed on is the size
                // afterwards: deleting one of three accounts reports 2, and deleting the last one
                // reports 0.
                UserListAdapter.this.getItemList().remove(sdcardUserEntity);
                UserListAdapter.this.notifyDataSetChanged();
                //SDcard
                SdcardUserHelper.getInstance().deleteSdcardUser(sdcardUserEntity);
                //回调
                if (Helper.isNotNull(mListener)) {
                    mListener.onUserListItemDelete(sdcardUserEntity, UserListAdapter.this.getItemList().size());
                }
            }
        });

        viewHolder.txvUserAccout.setText(username);

        return view;
    }

    /**
     * Takes effect on the next redraw; this setter does not notify the view itself.
     */
    public void setCurrentAccout(String mCurrentAccout) {
        this.mCurrentAccout = mCurrentAccout;
    }

    public void setOnUserListItemDeleteListener(UserListItemDeleteListener listener) {
        this.mListener = listener;
    }

    static class ViewHolder {
        TextView txvUserAccout;//帐号
        ImageView imvUserDelete;//删除键
    }

    public interface UserListItemDeleteListener {
        void onUserListItemDelete(SdcardUserEntity sdcardUserEntity, int num);
    }
}
