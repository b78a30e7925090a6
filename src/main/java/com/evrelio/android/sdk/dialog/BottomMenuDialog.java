/*
 * Builds a full-width dialog anchored to the bottom edge. The Builder collects titles and click
 * listeners in two parallel lists, and create turns each pair into a fixed-height text row inside
 * the layout's container, with a background chosen by the row's position. The layout's cancel
 * button dismisses the dialog, but a row click only runs that row's listener, so the dialog stays
 * open unless the listener closes it. The constructor is private, so create is the only way to get
 * an instance.
 */
package com.evrelio.android.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrelio.android.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An action sheet rising from the bottom of the screen: one row per menu added, then a cancel row that closes it.
 */
public class BottomMenuDialog extends Dialog {

    private BottomMenuDialog(Activity activity) {
        super(activity);
    }

    public static class Builder {
        private final Activity mActivity;
        /**
         * Index i of mTitles and mListeners describes the same row; addMenu appends to both, so
         * the lists always have the same length.
         */
        private final List<String> mTitles = new ArrayList<String>();
        private final List<View.OnClickListener> mListeners = new ArrayList<View.OnClickListener>();

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder addMenu(String title, View.OnClickListener listener) {
            mTitles.add(title);
            mListeners.add(listener);
            return this;
        }

        public BottomMenuDialog create() {
            final BottomMenuDialog dialog = new BottomMenuDialog(mActivity);
            // Must come before setContentView, because a window feature cannot be requested once
            // content has been set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_bottom_menu);
            LinearLayout container = (LinearLayout) dialog.findViewById(R.id.lay_container);
            // 48dp converted to pixels for this screen, for example 96 px at density 2.
            int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    mActivity.getResources().getDisplayMetrics());
            // With no menus added the loop adds nothing, and only the cancel button shows.
            for (int i = 0; i < mTitles.size(); i++) {
                TextView row = new TextView(mActivity);
                row.setText(mTitles.get(i));
                row.setGravity(Gravity.CENTER);
                row.setTextColor(Color.BLACK);
                row.setBackgroundResource(rowBackground(i, mTitles.size()));
                row.setOnClickListener(mListeners.get(i));
                container.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            }
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Window window = dialog.getWindow();
            // A transparent window background leaves only the layout's own drawing visible,
            // without the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.Animation_Bottom_Rising);
            WindowManager.LayoutParams params = window.getAttributes();
            // Dialog windows wrap their content by default; setting MATCH_PARENT and writing the
            // attributes back stretches the sheet across the screen.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            return dialog;
        }

        /**
         * A single row gets the singleton drawable. Otherwise the first row gets top, the last
         * gets bottom and all others get center, so three rows give top, center, bottom.
         */
        private static int rowBackground(int index, int count) {
            if (count == 1) {
                return R.drawable.evrelio_common_dialog_selection_selector_singleton;
            } else if (index == 0) {
                return R.drawable.evrelio_common_dialog_selection_selector_top;
            } else if (index == count - 1) {
                return R.drawable.evrelio_common_dialog_selection_selector_bottom;
            }
            return R.drawable.evrelio_common_dialog_selection_selector_center;
        }
    }
}
