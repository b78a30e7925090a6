/*
 * Shows a drop-down list of saved accounts in a popup of the given width and content height, with
 * a transparent background, focus and dismissal on outside touch. The constructor inflates the
 * layout and then fills the adapter with users from SdcardUserHelper, ordered by update time. Taps
 * and deletions in the list go to the single UserListItemClickListener set through
 * setOnUserListItemClickListener, and a tap also closes the popup. setCurrentAccout passes the
 * given account to the adapter and redraws the rows.
 */
package com.evrelio.android.sdk.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.renrelix.android.fw2.utils.Helper;
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.adapter.UserListAdapter;
import com.evrelio.android.sdk.adapter.UserListAdapter.UserListItemDeleteListener;
import com.evrelio.android.sdk.entity.SdcardUserEntity;
import com.evrelio.android.sdk.helper.SdcardUserHelper;
import com.evrelio.android.sdk.utils.ResUtils;

public class UserListPopupWindow extends RelativePopupWindow implements OnItemClickListener {

	private View contentView;
	private ListView mLvUserList;
	private UserListAdapter mAdapter;
	private UserListItemClickListener mListener;
	private int width;
	private int height;
	boolean isFocusable;
	boolean isOutsideTouchable;

	public UserListPopupWindow(Context context, int width) {
		super(context);
		// 加载弹出框的布局
		contentView = LayoutInflater.from(context).inflate(ResUtils.getLayoutId("evrelio_view_userlist"), null);
		this.width = width;
		this.height = LayoutParams.WRAP_CONTENT;
		isFocusable = true;
		isOutsideTouchable = true;

		setContentView(contentView);
		// 设置弹出框的宽度和高度
		setFocusable(true);
		setOutsideTouchable(true);
		setWidth(this.width);
		setHeight(this.height);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		initData();
	}

	public void setCurrentAccout(String currentAccout) {
		mAdapter.setCurrentAccout(currentAccout);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SdcardUserEntity item = mAdapter.getItem(position);
		// With no listener set, a tap neither closes the popup nor does anything else; with one,
		// the popup is dismissed before the listener receives the tapped entry.
		if (Helper.isNotNull(mListener)) {
			dismiss();
			mListener.onUserListItemClick(item);
		}
	}

	private void initData() {
		mLvUserList = (ListView) contentView.findViewById(ResUtils.getIdentifier("evrelio_lv_userlist"));
		// Built on the application instance rather than on the context passed to the constructor.
		mAdapter = new UserListAdapter(EvrelioApplication.getInstance());
		mLvUserList.setAdapter(mAdapter);
		mAdapter.add(SdcardUserHelper.getInstance().getUserListOrderForUpdateTime());
		mAdapter.setOnUserListItemDeleteListener(new UserListItemDeleteListener() {
			@Override
			public void onUserListItemDelete(SdcardUserEntity item, int countOfLeft) {
				if (Helper.isNotNull(mListener)) {
					mListener.onUserListItemDelete(item, countOfLeft);
				}
			}
		});
		// Redraws the list once the stored users have been added.
		mAdapter.notifyDataSetChanged();
		mLvUserList.setOnItemClickListener(this);
	}

	public void setOnUserListItemClickListener(UserListItemClickListener listener) {
		mListener = listener;
	}

	public interface UserListItemClickListener {
		public void onUserListItemClick(SdcardUserEntity item);

		public void onUserListItemDelete(SdcardUserEntity item, int countOfLeft);
	}
}
