package cn.obvifen.sdk.baseview;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Stack;

/**
 * 登录界面与用户中心共用的 BaseView 栈: 只有栈顶的界面显示在内容区
 */
public class BaseViewStack {

	private final Activity activity;
	private final FrameLayout contentLayout;
	private final Stack<BaseView> views = new Stack<BaseView>();

	public BaseViewStack(Activity activity, FrameLayout contentLayout) {
		this.activity = activity;
		this.contentLayout = contentLayout;
	}

	public void push(BaseView view) {
		if (!views.isEmpty()) {
			contentLayout.removeView(views.peek());
		}
		views.push(view);
		contentLayout.addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** 出栈并显示下一层; 只剩根界面时关闭界面 */
	public void pop() {
		if (views.size() <= 1) {
			activity.finish();
			return;
		}
		BaseView top = views.pop();
		top.stopSyncTask(true);
		contentLayout.removeView(top);
		contentLayout.addView(views.peek(), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public int size() {
		return views.size();
	}

	public BaseView peek() {
		return views.peek();
	}

	/** 界面销毁时停止所有界面的异步任务 */
	public void stopAll() {
		while (!views.isEmpty()) {
			views.pop().stopSyncTask(true);
		}
	}
}
