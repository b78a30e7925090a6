/*
 * Keeps a stack of BaseView screens and shows only the top one in a single FrameLayout. Subclasses
 * call setStackViews in onCreate before their first push. After that, pushes and pops swap the
 * visible child, and popping the root finishes the activity. Popped screens, and all screens left
 * when the activity is destroyed, get stopSyncTask(true). The same class owns the one waiting
 * dialog, the toasts and the title bar.
 */
package cn.obvifen.sdk.baseview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Stack;

/**
 * 登录界面与用户中心共用: 以栈的方式在同一内容区显示 BaseView, 只有栈顶的界面显示;
 * 以及两者相同的标题栏、提示与等待框操作
 */
public abstract class BaseViewStackActivity extends Activity implements IActivityManager {

	/**
	 * Bottom is the root screen. Only views.peek() is ever a child of contentLayout.
	 */
	private final Stack<BaseView> views = new Stack<BaseView>();
	private FrameLayout contentLayout;
	private View titleBar;
	private TextView titleDescTv;
	private Dialog waitingDialog;

	/** onCreate 中给出内容区、标题栏和标题文字 */
	protected void setStackViews(FrameLayout content, View title, TextView titleDesc) {
		// pushViewToStack and popViewFromStack use contentLayout, and the title methods use the
		// other two fields, so this must run before any of them.
		contentLayout = content;
		titleBar = title;
		titleDescTv = titleDesc;
	}

	protected int stackSize() {
		return views.size();
	}

	protected BaseView stackTop() {
		return views.peek();
	}

	@Override
	protected void onDestroy() {
		cancelWaitingDialog();
		// 界面销毁时停止所有界面的异步任务
		while (!views.isEmpty()) {
			// Popping until empty stops the tasks of the root and of every screen under the top,
			// not only the visible one.
			views.pop().stopSyncTask(true);
		}
		super.onDestroy();
	}

	@Override
	public void pushViewToStack(BaseView view) {
		if (!views.isEmpty()) {
			// The previous top leaves the layout but stays on the stack, and is shown again when
			// the new view is popped.
			contentLayout.removeView(views.peek());
		}
		views.push(view);
		contentLayout.addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** 出栈并显示下一层; 只剩根界面时关闭界面 */
	@Override
	public void popViewFromStack() {
		// The root is never popped. With one view, or none, the activity finishes, and onDestroy
		// stops the remaining view's tasks.
		if (views.size() <= 1) {
			finish();
			return;
		}
		BaseView top = views.pop();
		// Tasks stop before the view is removed, so work that completes later is cancelled for a
		// screen no longer shown.
		top.stopSyncTask(true);
		contentLayout.removeView(top);
		contentLayout.addView(views.peek(), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void NewpopViewFromStack() {
		popViewFromStack();
	}

	@Override
	public void popViewFromStackWithUpdatedContent() {
		popViewFromStack();
	}

	@Override
	public void showToastMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showWaitingDialog() {
		// Any previous dialog is closed first, so at most one waiting dialog is tracked.
		cancelWaitingDialog();
		// Showing a dialog on a finishing activity can fail, so none is shown then and
		// waitingDialog stays null.
		if (!isFinishing()) {
			waitingDialog = DialogView.showWaitingDialog(this);
		}
	}

	@Override
	public void cancelWaitingDialog() {
		// Safe to repeat: the field is cleared afterwards, and it may already be null.
		DialogView.cancelDialog(waitingDialog);
		waitingDialog = null;
	}

	@Override
	public void showTitleBar(boolean show) {
		titleBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setTitleDesc(int visibility, String desc) {
		titleDescTv.setVisibility(visibility);
		titleDescTv.setText(desc);
	}
}
