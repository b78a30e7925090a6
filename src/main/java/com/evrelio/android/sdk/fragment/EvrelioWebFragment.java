/*
 * Shows one web page in a WebView inside a fragment and links that page to native screens and
 * actions. The URL and title come from the arguments set in newInstance. The page loads with a
 * DeviceInfo header, and a loading view stays up until onPageFinished swaps in the content, error
 * or empty view. Every navigation goes through CommonWebViewClient. There, handlerUrl runs a
 * native action for a "client" query parameter, but only while an SDK page is shown. Any other URL
 * is reloaded here or opened in a new fragment. For an image upload, mCallBackJS holds the
 * callback name across the gallery pick, the upload request and the JavaScript call made in
 * reponseUploadFile.
 */
package com.evrelio.android.sdk.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.renrelix.android.fw2.utils.DebugLog;
import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.fw2.utils.JsonHelper;
import com.renrelix.android.fw2.utils.NetworkHelper;
import com.renrelix.android.fw2.utils.PreferencesHelper;
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.dialog.BottomMenuDialog;
import com.evrelio.android.sdk.entity.BaseEntity;
import com.evrelio.android.sdk.entity.SdcardUserEntity;
import com.evrelio.android.sdk.helper.ParamsHelper;
import com.evrelio.android.sdk.helper.SdcardUserHelper;
import com.evrelio.android.sdk.helper.SwitchHelper;
import com.evrelio.android.sdk.helper.EvrelioHelper;
import com.evrelio.android.sdk.helper.UserInfoHelper;
import com.evrelio.android.sdk.listener.JsInterface;
import com.evrelio.android.sdk.loadretry.BaseEmptyView;
import com.evrelio.android.sdk.utils.PhotoMetadataUtils;
import com.evrelio.android.sdk.utils.ResUtils;

import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class EvrelioWebFragment extends BaseFragment {

    private String mTitle;
    private String mUrl;
    private WebView mWebView;
    private BottomMenuDialog mHeaderDialog;
    private BaseEmptyView mBevContentView;
    /**
     * Reads the value of the page element 'navgationItemUrl' and passes it to onJSCallback on the
     * bridge object registered as "local_obj" in buildWebView.
     */
    public static final String JS_GET_EXCHANGE_ACTIVITY_INFO = "javascript:window.local_obj.onJSCallback(document.getElementById('navgationItemUrl').value);";
    /**
     * The %s is filled with "1" when auto-login is on and "0" when it is off, so the page's
     * autoLogin function gets a numeric argument.
     */
    private String mJsAutoLogin = "javascript:autoLogin(%s)";
    /**
     * Set by the "uploadfile" command and read in reponseUploadFile. It stays empty until the page
     * asks for an upload.
     */
    private String mCallBackJS = "";  // 上传文件后，需要返回给JS的回调函数

    /**
     * 初始化界面,传递参数
     */
    public static EvrelioWebFragment newInstance(String title, String url) {
        // These keys are read back in obtainParams. Both values may be empty, and an empty title
        // is filled from the page title in onPageFinished.
        Bundle args = new Bundle();
        args.putString("KEY_WEB_TITLE", title);
        args.putString("KEY_WEB_URL", url);
        EvrelioWebFragment fragment = new EvrelioWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read in onCreate so that mUrl and mTitle are set before onViewCreated
        // starts the load.
        obtainParams();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getLayoutId("evrelio_web_common"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUI must run first, because actionLoadUrl uses mWebView and mBevContentView, which
        // are looked up there.
        initUI();
        actionLoadUrl();
    }

    @Override
    public boolean onResponseSuccess(int gact, String response, Object... extras) {
        Log.i(TAG, "onResponseSuccess: " + response);
        // Only upload replies get extra handling here. Every reply, including an upload reply,
        // still goes to the base class.
        if (gact == EvrelioHelper.GACT_UPLOAD_FILE) {
            reponseUploadFile(response);
        }
        return super.onResponseSuccess(gact, response, extras);
    }

    @Override
    public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
        if (gact == EvrelioHelper.GACT_UPLOAD_FILE) {
            // Hides the progress dialog that onActivityResult showed before the upload started.
            dismissProgressDialog();
            showShortToast(ResUtils.getString("evrelio_toast_change_face_url"));
        }
        return super.onResponseError(gact, response, error, extras);
    }

    /**
     * 响应上传文件
     */
    private void reponseUploadFile(String response) {
        dismissProgressDialog();
        // The anonymous TypeToken subclass keeps the generic type BaseEntity<String>, so Gson
        // fills getData() with a String.
        Type type = new TypeToken<BaseEntity<String>>() {
        }.getType();
        BaseEntity<String> baseEntity = JsonHelper.fromJson(response, type);
        String resultCode = baseEntity.getResultCode();
        String resultMessage = baseEntity.getResultMessage();
        // A result code of "0" means the upload worked. Any other code shows the server's message
        // and does not call the page's callback.
        if ("0".equals(resultCode)) {
            String uploadFileUrl = baseEntity.getData();
            // JSONObject.quote turns both values into quoted, escaped string literals, and the
            // callback is looked up by name on window. For example, callback onUp with URL x.png
            // gives javascript:window["onUp"]("x.png").
            String jsFunction = "javascript:window[" + JSONObject.quote(mCallBackJS) + "](" + JSONObject.quote(uploadFileUrl) + ")";
            mWebView.loadUrl(jsFunction);
        } else {
            showShortToast(resultMessage);
        }
    }

    /**
     * 连接地址
     */
    private void actionLoadUrl() {
        // The loading view stays up until onPageFinished or onReceivedError replaces it.
        mBevContentView.showLoading();
        mWebView.loadUrl(mUrl, getWebHeader());
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeWebView();
    }

    @Override
    public void onPause() {
        // The WebView is paused before the base class pauses, which mirrors onResume, where it
        // resumes after the base class.
        pauseWebView();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is torn down together with the view hierarchy, and mWebView is set to null
        // so later calls skip it.
        destoryWebView();
        if (Helper.isNotNull(mHandler)) {
            // Drops any pending bridge message, so handleMessage cannot look up title views after
            // the view is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String setPagerTitle() {
        return mTitle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result with request code 0 (the gallery pick from pickImageFromGallery)
        // does anything, so a cancelled pick leaves the page waiting with no reply.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 0://选择系统图库图片
                        if (!Helper.isNull(data)) {
                            Uri uri = data.getData();
                            // Turns the returned content URI into a file path so that it can be
                            // sent as a File.
                            String path = PhotoMetadataUtils.getPhotoPathFromContentUri(EvrelioApplication.getInstance(), uri);
                            showProgressDialog();
                            // This fragment is passed as the callback target, and
                            // onResponseSuccess or onResponseError handles the GACT_UPLOAD_FILE
                            // reply.
                            EvrelioHelper.requestUploadFile(1, new File(path), this);
                        }
                        break;
                }
                break;
        }
    }

    private void obtainParams() {
        final Bundle bundle = getArguments();
        // When there are no arguments, mTitle and mUrl stay null.
        if (Helper.isNotNull(bundle)) {
            mTitle = bundle.getString("KEY_WEB_TITLE");
            mUrl = bundle.getString("KEY_WEB_URL");
        }
    }

    private void initUI() {
        mBevContentView = findView(ResUtils.getIdentifier("evrelio_bev_common_web_content"));
        mWebView = findView(ResUtils.getIdentifier("evrelio_wv_common_webview"));
        buildWebView();
    }

    private void buildWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setSupportZoom(false); //不支持缩放
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // Every load skips the HTTP cache, so each visit fetches the page again.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); //设置无缓存
        settings.setUseWideViewPort(true);
        settings.setNeedInitialFocus(false);
        settings.setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode exists only on API 21 and above, so it is set only there.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // These setters are called through methodInvoke, so if a method is missing, a stack trace
        // is printed and the setup goes on. Both file-URL access flags are turned off here.
        methodInvoke(settings, "setAllowUniversalAccessFromFileURLs", new Class<?>[]{boolean.class}, new Object[]{false});
        methodInvoke(settings, "setAllowFileAccessFromFileURLs", new Class<?>[]{boolean.class}, new Object[]{false});
        // Below API 18, the plugin setters are also called through reflection, for the same
        // reason.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            methodInvoke(settings, "setPluginState", new Class<?>[]{WebSettings.PluginState.class}, new Object[]{WebSettings.PluginState.ON});
            methodInvoke(settings, "setPluginsEnabled", new Class<?>[]{boolean.class}, new Object[]{true});
        }
        mWebView.setWebViewClient(new CommonWebViewClient());
        mWebView.setWebChromeClient(new CommonWebChromeClient());
        // The bridge name "local_obj" must match the name used in JS_GET_EXCHANGE_ACTIVITY_INFO,
        // or the page script cannot reach onJSCallback.
        mWebView.addJavascriptInterface(new JsCallback(), "local_obj");
    }

    private HashMap<String, String> getWebHeader() {
        // Sent on the first load and again when a navigation to the SDK API prefix reloads in this
        // view.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("DeviceInfo", ParamsHelper.getHttpHeader());
        return headers;
    }

    @Override
    public void retryRequest() {
        super.retryRequest();
        // Called when the user retries from the error view. It shows the loading view and loads
        // mUrl again with headers.
        actionLoadUrl();
    }

    /**
     * 检测读写权限,通知H5自动登录状态
     */
    @AfterPermissionGranted(RC_WR_EXTERNAL_STORAGE)
    public void autoLoginCheckJsTask() {
        // EasyPermissions calls this method again on its own once the RC_WR_EXTERNAL_STORAGE
        // request is granted, so autoLoginCheckJs runs after the grant. A denial means the page
        // never gets told.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(EvrelioApplication.getInstance(), perms)) {
            // Already have permission, do the thing
            autoLoginCheckJs();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, ResUtils.getString("evrelio_permission_read_write_external_storge"), RC_WR_EXTERNAL_STORAGE, perms);
        }
    }

    private void autoLoginCheckJs() {
        // The auto-login flag is stored per user id. When no entity exists for that user, nothing
        // is sent to the page.
        long userId = PreferencesHelper.getInstance().getLong("USER_ID");
        SdcardUserEntity sdcardUserEntity = SdcardUserHelper.getInstance().getSdcardUserEntity(userId);
        if (Helper.isNotNull(sdcardUserEntity)) {
            boolean autoLogin = sdcardUserEntity.isAutoLogin();
            if (autoLogin) {
                mWebView.loadUrl(String.format(mJsAutoLogin, "1"));
            } else {
                mWebView.loadUrl(String.format(mJsAutoLogin, "0"));
            }
        }
    }

    /**
     * Alerts keep the default WebChromeClient behaviour.
     */
    class CommonWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

    /**
     * 显示错误页面
     */
    private void showError() {
        // With a network connection the error view is shown. Without one the empty view is shown
        // instead.
        if (NetworkHelper.isNetworkAvailable(EvrelioApplication.getInstance())) {
            mBevContentView.showError();
        } else {
            mBevContentView.showEmpty();
        }
    }

    /**
     * 判断是否error页面
     */
    private boolean isWebViewTitleFindErrorPager(WebView view) {
        // Returns false whenever mActivity is null, even for a null view. Otherwise it returns
        // true for a null view, or when the page title equals one of two fixed error-page titles.
        boolean hasError = false;
        if (!Helper.isNull(mActivity)) {
            if (Helper.isNull(view)) {
                hasError = true;
            } else {
                if ("\u627e\u4e0d\u5230\u7f51\u9875".equals(view.getTitle()) || "Webpage not available".equals(view.getTitle())) {
                    hasError = true;
                }
            }
        }
        return hasError;
    }

    /**
     * Returns true when the URL was used as a command, so the caller will not navigate to it. Only
     * the "client" value picks the action.
     */
    private boolean handlerUrl(String url) {
        boolean hasHandle = false;
        String decode = Uri.decode(url);
        // The target URL must carry "client", and the page now shown (mWebView.getUrl(), not the
        // target) must pass isSdkPage. For example, ?client=copy&copyvalue=abc from an SDK page
        // copies "abc" to the clipboard and shows a toast.
        if (new UrlQuerySanitizer(decode).hasParameter("client") && isSdkPage(mWebView.getUrl())) {
            // This is set before the dispatch, so an unknown client value is still reported as
            // handled and the navigation does not happen.
            hasHandle = true;
            UrlQuerySanitizer uqs = new UrlQuerySanitizer();
            uqs.setAllowUnregisteredParamaters(true);
            uqs.parseUrl(decode);
            String client = uqs.getValue("client");
            if ("changenickname".equals(client)) {
                // NickName is read from the undecoded URL with Uri and is case-sensitive. The
                // other parameters come from the decoded sanitizer.
                Uri uri = Uri.parse(url);
                String nickname = uri.getQueryParameter("NickName");
                UserInfoHelper.getInstance().updateNickname(nickname);
            } else if ("modifypassword".equals(client)) {
                start(EvrelioChangePasswdFragment.newInstance());
            } else if ("bindphone".equals(client)) {
                start(EvrelioBindMobileFragment.newInstance(0));
            } else if ("modifyphone".equals(client)) {
                start(EvrelioUnbindMobileFragment.newInstance());
            } else if ("push".equals(client)) {
                // Opens the same URL in a new fragment with an empty title, so that fragment takes
                // its title from its page in onPageFinished.
                start(EvrelioWebFragment.newInstance("", url));
            } else if ("copy".equals(client)) {
                String copyValue = uqs.getValue("copyvalue");
                ClipboardManager myClipboard = (ClipboardManager) EvrelioApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData myClip = ClipData.newPlainText("text", copyValue);
                myClipboard.setPrimaryClip(myClip);
                showShortToast(ResUtils.getString("evrelio_toast_copy_success"));
            } else if ("login".equals(client)) {
                // Switches to the login screen, then closes this fragment.
                SwitchHelper.switchToLogin(EvrelioApplication.getInstance());
                finish();
            } else if ("uploadfile".equals(client)) {
                // The callback name must be stored before the picker opens, because
                // reponseUploadFile reads it only after the upload finishes.
                mCallBackJS = uqs.getValue("callback");
                slectUploadImage();
            } else if ("refresh".equals(client)) {
                mWebView.reload();
            } else if ("autologin".equals(client)) {
                String act = uqs.getValue("act");
                long userId = PreferencesHelper.getInstance().getLong("USER_ID");
                // "check" and "uncheck" update the page at once and also save the choice for the
                // user. Any other act value does nothing.
                if ("check".equals(act)) {
                    mWebView.loadUrl(String.format(mJsAutoLogin, "1"));
                    SdcardUserHelper.getInstance().changeAutoLoginState(userId, true);
                } else if ("uncheck".equals(act)) {
                    mWebView.loadUrl(String.format(mJsAutoLogin, "0"));
                    SdcardUserHelper.getInstance().changeAutoLoginState(userId, false);
                }
            } else if ("update".equals(client)) {
                EvrelioHelper.downApkWithBrowse(url, EvrelioApplication.getInstance());
            } else if ("option".equals(client)) {
                start(EvrelioWebFragment.newInstance("", url));
            }
        }
        return hasHandle;
    }

    /**
     * client指令只认SDK自己的页面: 用户中心所在的主机, 或本页内加载的 https://sdkapi.example/ 页面
     */
    private boolean isSdkPage(String pageUrl) {
        // String.valueOf turns a null URL into the text "null", which has no host, so a null
        // current URL gives false.
        String host = Uri.parse(String.valueOf(pageUrl)).getHost();
        // An unset user-center URL defaults to "", which has no host. The non-null host check runs
        // first, so equals is never called on null.
        String userCenterHost = Uri.parse(PreferencesHelper.getInstance().getString("USER_CENTER_URL", "")).getHost();
        return Helper.isNotNull(host) && (host.equals(userCenterHost) || pageUrl.startsWith("https://sdkapi.example/"));
    }


    private void slectUploadImage() {
        // The bottom menu has a single entry. Tapping it closes the dialog and opens the gallery
        // picker.
        mHeaderDialog = new BottomMenuDialog.Builder(mActivity)
                .addMenu(ResUtils.getString("evrelio_lable_select_header_from_photo"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHeaderDialog.dismiss();
                        pickImageFromGallery();
                    }
                })
                .create();
        mHeaderDialog.show();

    }

    /**
     * 选择系统图库图片
     */
    private void pickImageFromGallery() {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            // API 19 and above uses ACTION_OPEN_DOCUMENT, and older versions use
            // ACTION_GET_CONTENT. Request code 0 must match the case in onActivityResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            } else {
                intent.setAction(Intent.ACTION_GET_CONTENT);
            }
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            // With no app that can pick images, the failure is only logged, and the page's
            // callback is never called.
            e.printStackTrace();
        }
    }

    class CommonWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "shouldOverrideUrlLoading: " + url);
            boolean hasHandle = handlerUrl(url);
            if (!hasHandle) {
                if (url.startsWith("https://sdkapi.example/")) {
                    view.loadUrl(url, getWebHeader());
                } else {
                    start(EvrelioWebFragment.newInstance(view.getTitle(), url));
                }
            }
            return true;
        }

        @SuppressWarnings("deprecation")
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Android 7+ calls only this form: hand the URL to the String form, which runs the client= commands.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.requestFocus();
            if (isWebViewTitleFindErrorPager(view)) {
                showError();
            } else {
                mBevContentView.showContent();
            }
            // "".equals is false for null, so only fragments created with an empty title, such as
            // those from "push" and "option", take the page title.
            if ("".equals(mTitle)) {
                mTitle = view.getTitle();
                TextView txvTitle = findView(ResUtils.getIdentifier("evrelio_txv_pager_title"));
                txvTitle.setText(mTitle);
            }
            // The script's result arrives in JsCallback.onJSCallback, which hands it to mHandler.
            mWebView.loadUrl(JS_GET_EXCHANGE_ACTIVITY_INFO);
            autoLoginCheckJsTask();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error replaces the state view with the error or empty view, even if the
            // page has already loaded.
            showError();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the request, so a page with a certificate problem does not
            // load.
            handler.cancel();
        }
    }

    /**
     * 跳转到另一个WebView界面处理
     */
    public class JsCallback implements JsInterface {

        @Override
        @JavascriptInterface
        public void onJSCallback(String data) {
            if (Helper.isNotEmpty(data) && (data.startsWith("http://") || data.startsWith("https://"))) {
                Message message = new Message();
                message.obj = data;
                message.what = 0;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * A Handler made without a Looper is bound to the thread that builds the fragment, and view
     * work in handleMessage depends on that being the UI thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    final String data = (String) msg.obj;
                    // Message 0 shows the right-hand title icon. Tapping the icon opens the
                    // received URL in a new fragment with an empty title.
                    ImageView imvTitleQuestion = findView(ResUtils.getIdentifier("evrelio_imv_pager_right"));
                    imvTitleQuestion.setVisibility(View.VISIBLE);
                    imvTitleQuestion.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            start(EvrelioWebFragment.newInstance("", data));
                        }
                    });
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Calls a method by name through reflection. Any failure, such as a missing method on an older
     * API level, only prints a stack trace. It always returns null.
     */
    private static final Object methodInvoke(Object obj, String method, Class<?>[] parameterTypes, Object[] args) {
        try {
            Method m = obj.getClass().getMethod(method, parameterTypes);
            m.invoke(obj, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void resumeWebView() {
        if (!Helper.isNull(mWebView)) {
            try {
                // WebView's onResume and onPause are called through reflection, and any failure is
                // logged with DebugLog instead of being thrown.
                Method method = mWebView.getClass().getMethod("onResume");
                method.invoke(mWebView, (Object[]) null);
            } catch (Exception e) {
                DebugLog.e(e.toString());
            }
        }
    }

    private void pauseWebView() {
        if (!Helper.isNull(mWebView)) {
            try {
                Method method = mWebView.getClass().getMethod("onPause");
                method.invoke(mWebView, (Object[]) null);
            } catch (Exception e) {
                DebugLog.e(e.toString());
            }
        }
    }

    private void destoryWebView() {
        if (!Helper.isNull(mWebView)) {
            // The WebView is removed from its parent before destroy(), and set to null afterwards
            // so that resumeWebView and pauseWebView skip it.
            ViewGroup vg = (ViewGroup) (mWebView.getParent());
            if (vg != null) {
                vg.removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
    }
}
