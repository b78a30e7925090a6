/*
 * Operations that screens call on the activity hosting their stack. In BaseViewStackActivity,
 * NewpopViewFromStack and popViewFromStackWithUpdatedContent both just call popViewFromStack. The
 * logo bar and title-step methods are no-ops in ManagementCenterActivity.
 */
package cn.obvifen.sdk.baseview;

/**
 * 承载 BaseView 栈的界面 (登录界面、用户中心) 所提供的操作
 */
public interface IActivityManager {

	void pushViewToStack(BaseView view);

	void popViewFromStack();

	void NewpopViewFromStack();

	void popViewFromStackWithUpdatedContent();

	void showToastMsg(String msg);

	void showWaitingDialog();

	void cancelWaitingDialog();

	void showTitleBar(boolean show);

	void showLogoBar(int visibility);

	void setTitleDesc(int visibility, String desc);

	void showTitleSteps(int visibility, int step);

	void setTitleStep1Content(String content);

	void setTitleStep2Content(String content);
}
