package com.evrelio.android.sdk.loadretry;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evrelio.android.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a page's content and switches between it and three states laid over it: loading (default_loading), error
 * (default_error, "retry" text emptyView_errorText) and empty / no network (default_empty, "retry" text
 * emptyView_empty_error). The state views are in place, hidden, as soon as the layout is inflated, so a page can
 * find their texts when its view is created. The content shows first.
 */
public class BaseEmptyView extends FrameLayout {
    private final List<View> mContentViews = new ArrayList<View>();
    private View mLoadingView;
    private View mErrorView;
    private View mEmptyView;

    public BaseEmptyView(Context context) {
        this(context, null);
    }

    public BaseEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            mContentViews.add(getChildAt(i));
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        mLoadingView = inflater.inflate(R.layout.default_loading, this, false);
        mErrorView = inflater.inflate(R.layout.default_error, this, false);
        mEmptyView = inflater.inflate(R.layout.default_empty, this, false);
        addView(mLoadingView);
        addView(mErrorView);
        addView(mEmptyView);
        showContent();
    }

    public void showContent() {
        show(null);
    }

    public void showLoading() {
        show(mLoadingView);
    }

    public void showError() {
        show(mErrorView);
    }

    public void showEmpty() {
        show(mEmptyView);
    }

    private void show(View state) {
        for (View content : mContentViews) {
            content.setVisibility(state == null ? View.VISIBLE : View.GONE);
        }
        mLoadingView.setVisibility(state == mLoadingView ? View.VISIBLE : View.GONE);
        mErrorView.setVisibility(state == mErrorView ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(state == mEmptyView ? View.VISIBLE : View.GONE);
    }
}
