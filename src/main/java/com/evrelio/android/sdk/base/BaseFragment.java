/*
 * Base fragment that sets up a page's shared chrome once its view exists. It fills in a title and
 * back/close icons, found by resource name, and sends empty-view taps to retryRequest. It also
 * offers centered custom toasts, a blocking progress dialog and runtime-permission handling
 * through EasyPermissions. Subclasses plug in by overriding setPagerTitle, retryRequest and the
 * ResponseListener callbacks. Most helpers use mActivity, which onAttach sets, or findView, which
 * needs the fragment's view, so they work only after attach and while the view exists. logout and
 * goLogin clear the stored session and hand off to the login flow.
 */
package com.evrelio.android.sdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.renrelix.android.fw2.helper.ResponseListener;
import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.fw2.utils.PreferencesHelper;
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.helper.SwitchHelper;
import com.evrelio.android.sdk.helper.EvrelioHelper;
import com.evrelio.android.sdk.helper.UserInfoHelper;
import com.evrelio.android.sdk.utils.ResUtils;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class BaseFragment extends SupportFragment implements ResponseListener, EasyPermissions.PermissionCallbacks {
    public static final String TAG = BaseFragment.class.getSimpleName();

    public static final int RC_READ_PHONE_STATE_0 = 120;
    public static final int RC_READ_PHONE_STATE_1 = 121;
    public static final int RC_READ_PHONE_STATE_2 = 122;
    public static final int RC_WR_EXTERNAL_STORAGE = 123;
    /**
     * Passed to AppSettingsDialog as its request code and matched again in onActivityResult, so
     * the retry toast appears only when returning from that settings screen.
     */
    public static final int RC_SETTINGS_SCREEN = 125;

    /**
     * Host activity captured in onAttach; showToast, showProgressDialog and dismissProgressDialog
     * use it without a null check, so they must not run before attach.
     */
    public Activity mActivity;

    private Toast mToast;
    private Dialog mProgressDialog;
    TextView mTxvRetry;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both steps run here because they look views up through findView, which goes through
        // getView(), and that is set only once onCreateView has returned a view.
        initBaseData();
        initEmptyViewUI();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        // Only permanently denied permissions open the settings prompt; an ordinary denial is left
        // to the subclass, since the system can still ask again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this,
                    ResUtils.getString("evrelio_permisssion_msg_settings_dialog"))
                    .setTitle(ResUtils.getString("evrelio_permisssion_title_settings_dialog"))
                    .setPositiveButton(ResUtils.getString("evrelio_permission_button_setting"))
                    .setNegativeButton(ResUtils.getString("evrelio_permission_button_cancle"), null)
                    .setRequestCode(RC_SETTINGS_SCREEN)
                    .build()
                    .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SETTINGS_SCREEN) {
            showShortToast(ResUtils.getString("evrelio_permission_retry"));
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, BaseFragment.this);
    }

    @Override
    public boolean onResponseSuccess(int gact, String responseString, Object... extras) {
        return false;
    }

    @Override
    public boolean onResponseError(int gact, String errorMsg, VolleyError error, Object... extras) {
        return false;
    }

    private void initBaseData() {
        // setPagerTitle is called twice, once to test and once to set; with the default empty
        // title the title view keeps its layout text, and a layout without that view is skipped.
        if (Helper.isNotEmpty(setPagerTitle())) {
            TextView txvPagerTitle = findView(ResUtils.getIdentifier("evrelio_txv_pager_title"));
            if (Helper.isNotNull(txvPagerTitle)) {
                txvPagerTitle.setText(setPagerTitle());
            }
        }
        setPagerBack();
    }

    public void initEmptyViewUI() {
        // Both views share mEmptyListener, a field initializer, so it already exists when this
        // runs from onViewCreated.
        mTxvRetry = findView(ResUtils.getIdentifier("emptyView_errorText"));
        TextView txvEmpty = findView(ResUtils.getIdentifier("emptyView_empty_error"));
        if (Helper.isNotNull(mTxvRetry)) {
            mTxvRetry.setOnClickListener(mEmptyListener);
        }
        if (Helper.isNotNull(txvEmpty)) {
            txvEmpty.setOnClickListener(mEmptyListener);
        }
    }

    /**
     * Hook read by initBaseData; return non-empty text to fill the view named
     * evrelio_txv_pager_title.
     */
    public String setPagerTitle() {
        return "";
    }

    /**
     * The back and close icons behave alike: hide the keyboard, then pop to the previous fragment,
     * or finish the activity when there is none. The close icon is wired only when the back icon
     * exists and the layout has a close icon.
     */
    public void setPagerBack() {
        ImageView imvPagerBack = findView(ResUtils.getIdentifier("evrelio_imv_pager_back"));
        ImageView imvPagerfork = findView(ResUtils.getIdentifier("evrelio_imv_pager_fork"));
        if (Helper.isNotNull(imvPagerBack)) {
            View.OnClickListener back = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    SupportFragment supportFragment = getPreFragment();
                    if (Helper.isNull(supportFragment)) {
                        finish();
                    } else {
                        pop();
                    }
                }
            };
            imvPagerBack.setOnClickListener(back);
            if (Helper.isNotNull(imvPagerfork)) {
                imvPagerfork.setOnClickListener(back);
            }
        }
    }

    public void hideKeyboard() {
        if (Helper.isNotNull(mActivity)) {
            View view = mActivity.getCurrentFocus();
            // hideSoftInputFromWindow needs a window token, so both the focused view and its token
            // must exist; with nothing focused the keyboard is left alone.
            if (Helper.isNotNull(view) && Helper.isNotNull(view.getWindowToken())) {
                InputMethodManager imm = (InputMethodManager) EvrelioApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    public void finish() {
        if (!Helper.isNull(mActivity)) {
            mActivity.finish();
        }
    }

    public void showLongToast(final String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    public void showShortToast(final String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public void showToast(final String msg, final int period) {
        // Posted through runOnUiThread so network callbacks on other threads can call it; on the
        // UI thread the runnable runs at once.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mToast = new Toast(mActivity);
                View view = LayoutInflater.from(mActivity).inflate(ResUtils.getLayoutId("evrelio_view_toast"), null);
                TextView tv = (TextView) view.findViewById(ResUtils.getIdentifier("evrelio_txv_toast_message"));
                tv.setText(msg);
                mToast.setView(view);
                mToast.setDuration(period);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            }
        });
    }

    public void showProgressDialog() {
        // Dismiss goes first: on the UI thread runOnUiThread runs both runnables immediately in
        // this order, and from another thread they are queued in this order, so the old dialog is
        // closed before mProgressDialog is replaced.
        dismissProgressDialog();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // While the host is finishing nothing is shown, so a late call from a response
                // callback opens no window on a closing activity.
                if (mActivity != null && !mActivity.isFinishing()) {
                    mProgressDialog = new Dialog(mActivity, ResUtils.getStyleId("evrelio_progress_dialog"));
                    mProgressDialog.setContentView(ResUtils.getLayoutId("evrelio_progress_dialog"));
                    // Back presses cannot cancel it; only dismissProgressDialog closes it.
                    mProgressDialog.setCancelable(false);
                    Window dialogWindow = mProgressDialog.getWindow();
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    dialogWindow.setGravity(Gravity.CENTER);
                    dialogWindow.setAttributes(lp);
                    mProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    mProgressDialog.show();
                }
            }
        });
    }

    public void dismissProgressDialog() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The reference is cleared only after a real dismiss; a dialog that is not
                // showing, or whose activity is finishing, is left as is.
                if (mProgressDialog != null && mProgressDialog.isShowing() && !mActivity.isFinishing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        });
    }

    public <T extends View> T findView(int resId) {
        // getView() is null before onCreateView returns and after the view is destroyed, so a call
        // outside that window throws NullPointerException; an id not in the layout yields null.
        return getView().findViewById(resId);
    }

    public void goLogin() {
        // Starts the login flow from the application context, then closes the host activity.
        SwitchHelper.switchToLogin(EvrelioApplication.getInstance());
        finish();
    }

    private View.OnClickListener mEmptyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == ResUtils.getIdentifier("emptyView_errorText")
                    || id == ResUtils.getIdentifier("emptyView_empty_error")) {
                retryRequest();
            }
        }
    };

    /**
     * No-op default; pages that load data override it to reissue their request when the empty or
     * error view is tapped.
     */
    public void retryRequest() {

    }

    public void logout() {
        // Stored login values are wiped first, then the in-memory user info, and only then is the
        // broadcast sent, so receivers see a cleared session.
        clearLoginInfo();
        UserInfoHelper.getInstance().clearUserInfo();
        // The action is prefixed with the host package name, so it differs per app; the value 7
        // goes along with it through EvrelioHelper.
        String action = EvrelioApplication.getInstance().getPackageName() + "_EVRELIO_ACTION_MESSAGE_POSTFIX";
        EvrelioHelper.sendBroadcast(action, 7, EvrelioApplication.getInstance());
    }

    private void clearLoginInfo() {
        PreferencesHelper.getInstance().putLong("USER_ID", 0);
        PreferencesHelper.getInstance().putString("AUTO_CODE", "");
        PreferencesHelper.getInstance().putString("USER_TOKEN", "");
    }
}
