/*
 * Creates a web fragment whose arguments carry a title, a URL and a real-name progress value, and
 * takes all page behaviour from EvrelioWebFragment.
 */
package com.evrelio.android.sdk.fragment;

import android.os.Bundle;

/**
 * 菜单网页(菜单项ActionType 2, 实名认证): 网页页面, 另带实名认证进度
 */
public class EvrelioMenuWebFragment extends EvrelioWebFragment {

    public static EvrelioMenuWebFragment newInstance(String title, String url, long realNameProcess) {
        Bundle args = new Bundle();
        args.putString("KEY_WEB_TITLE", title);
        args.putString("KEY_WEB_URL", url);
        args.putLong("KEY_WEB_REALNAMEPROCESS", realNameProcess);
        EvrelioMenuWebFragment fragment = new EvrelioMenuWebFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
