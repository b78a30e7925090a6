/*
 * Hosts a web page in a WebView inside a fragment and lets that page trigger native actions. The
 * title and URL come in as fragment arguments, are read in onCreate, and the page is loaded with a
 * DeviceInfo header once the view exists. Link clicks pass through handlerUrl: a link with a
 * client query parameter, clicked while the shown page has the same host as the starting URL, runs
 * a native command instead of loading. An image upload is a chain: the page names a JavaScript
 * callback, the user picks a gallery image, onActivityResult uploads it, and reponseUploadFile
 * calls that callback with the returned file URL. Page script can also call
 * local_obj.onJSCallback, whose URL is passed through mHandler to show a title-bar button that
 * opens it.
 */
package com.evrelio.android.sdk.fragment;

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
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.dialog.BottomMenuDialog;
import com.evrelio.android.sdk.entity.BaseEntity;
import com.evrelio.android.sdk.helper.ParamsHelper;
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
import java.util.HashMap;

/**
 * 处理云游SDK类型链接跳转的类
 */
public class EvrelioRechargeWebFragment extends BaseFragment {

    /**
     * Script URL that reads the value of the element with id navgationItemUrl and hands it to the
     * local_obj bridge registered in buildWebView, which ends in JsCallback.onJSCallback.
     */
    public final static String JS_GET_EXCHANGE_ACTIVITY_INFO = "javascript:window.local_obj.onJSCallback(document.getElementById('navgationItemUrl').value);";
    //    【WebView的页面】
    private BaseEmptyView mBevContentView;
    private WebView mWebView;

    //    【页面参数】
    private String mUrl, mTitle, mCallBackJS = "";

    /**
     * The title and URL go into the argument bundle rather than fields, so they survive the
     * fragment being recreated; obtainParams reads them back under the same two keys.
     */
    public static EvrelioRechargeWebFragment newInstance(String title, String url) {
        Bundle args = new Bundle();
        args.putString("KEY_WEB_TITLE", title);
        args.putString("KEY_WEB_URL", url);
        EvrelioRechargeWebFragment fragment = new EvrelioRechargeWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onViewCreated, which needs mUrl to load the page.
        obtainParams();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getLayoutId("evrelio_web_common"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initUI must come first: it finds mWebView and installs the clients and the bridge that
        // the first load relies on.
        initUI();
        actionLoadUrl();
    }

    @Override
    public boolean onResponseSuccess(int gact, String response, Object... extras) {
        Log.i(TAG, "onResponseSuccess: " + response);
        // Only the upload request is handled here; every other request id goes straight to the
        // base class.
        switch (gact) {
            case EvrelioHelper.GACT_UPLOAD_FILE:
                reponseUploadFile(response);
                break;
        }
        return super.onResponseSuccess(gact, response, extras);
    }

    @Override
    public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
        switch (gact) {
            case EvrelioHelper.GACT_UPLOAD_FILE:
                // On upload failure the progress dialog opened in onActivityResult is closed and a
                // fixed toast shown; the page callback is not called.
                dismissProgressDialog();
                showShortToast(ResUtils.getString("evrelio_toast_change_face_url"));
                break;
        }
        return super.onResponseError(gact, response, error, extras);
    }

    /**
     * Parses the upload reply as a BaseEntity whose data is a string; result code "0" means
     * success and data is the file URL.
     */
    private void reponseUploadFile(String response) {
        dismissProgressDialog();
        BaseEntity<String> baseEntity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<String>>() {
        }.getType());
        String resultCode = baseEntity.getResultCode();
        String resultMessage = baseEntity.getResultMessage();

        if ("0".equals(resultCode)) {
            String uploadFileUrl = baseEntity.getData();
            String jsFunction = "javascript:window[" + JSONObject.quote(mCallBackJS) + "](" + JSONObject.quote(uploadFileUrl) + ")";
            mWebView.loadUrl(jsFunction);
        } else {
            showShortToast(resultMessage);
        }
    }

    /**
     * 执行加载链接
     */
    private void actionLoadUrl() {
        // The loading view stays up until onPageFinished or onReceivedError replaces it with the
        // content or an error view.
        mBevContentView.showLoading();
        // Always loads the starting URL, so retryRequest returns to it rather than to a page the
        // user moved on to.
        mWebView.loadUrl(mUrl, getWebHeader());
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeWebView();
    }

    @Override
    public void onPause() {
        // The WebView is paused before super, so the page stops before the fragment does; resume
        // runs in the opposite order.
        pauseWebView();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending bridge messages so handleMessage does not look up title views once the
        // view is gone.
        if (Helper.isNotNull(mHandler)) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void retryRequest() {
        super.retryRequest();
        actionLoadUrl();
    }

    @Override
    public String setPagerTitle() {
        return mTitle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one pickImageFromGallery uses; the returned content URI is turned
        // into a file path and uploaded, and the reply comes back in onResponseSuccess or
        // onResponseError under GACT_UPLOAD_FILE.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (!Helper.isNull(data)) {
                        Uri uri = data.getData();
                        String path = PhotoMetadataUtils.
                                getPhotoPathFromContentUri(EvrelioApplication.getInstance(), uri
                                );
                        showProgressDialog();
                        EvrelioHelper.requestUploadFile(1, new File(path), this);
                    }

                    break;
            }
        }
    }

    private void obtainParams() {
        Bundle bundle = getArguments();
        // Without arguments both mTitle and mUrl stay null.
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

    /**
     * Turns JavaScript and DOM storage on and caching off; file access is allowed, but file-URL
     * pages are denied cross-origin access and reads of other local files.
     */
    private void buildWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setSupportZoom(false);                    //是否支持缩放
        settings.setBuiltInZoomControls(false);            //是否显示缩放按钮
        settings.setJavaScriptEnabled(true);               //启用JavaScript
        settings.setPluginState(WebSettings.PluginState.ON);           //设置插件
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);                 //设置可以访问文件
        settings.setLoadWithOverviewMode(true);            //缩放至屏幕的大小
        settings.setDomStorageEnabled(true);               //支持DomStorage
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);  //不使用缓存
        settings.setUseWideViewPort(true);

        if (Build.VERSION.SDK_INT >= 21) {
            //5.0以上按浏览器的做法加载http和https混合的页面: http的图片等照常显示，http的脚本不加载
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //file页面不得跨域、不得读其他本地文件
        methodInvoke(settings, "setAllowUniversalAccessFromFileURLs", new Class[]{boolean.class}, new Object[]{false});
        methodInvoke(settings, "setAllowFileAccessFromFileURLs", new Class[]{boolean.class}, new Object[]{false});

        // The plugin setters are called through methodInvoke so a release that lacks them only
        // prints a stack trace.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            methodInvoke(settings, "setPluginState", new Class[]{WebSettings.PluginState.class}, new Object[]{WebSettings.PluginState.ON});
            methodInvoke(settings, "setPluginsEnabled", new Class[]{boolean.class}, new Object[]{true});
        }

        mWebView.setWebViewClient(new CommonWebViewClient());
        mWebView.setWebChromeClient(new CommonWebChromeClient());
        // Exposes JsCallback to page script as window.local_obj; on API 17 and later only its
        // @JavascriptInterface methods can be called.
        mWebView.addJavascriptInterface(new JsCallback(), "local_obj");
    }

    /**
     * A new map is built for each load, so the first page and every link loaded in place carry the
     * current DeviceInfo header.
     */
    private HashMap<String, String> getWebHeader() {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("DeviceInfo", ParamsHelper.getHttpHeader());
        return headers;
    }

    class CommonWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            Log.i("捕获链接", "shouldOverrideUrlLoading: " + url);
            // Returning true keeps all navigation in this WebView: a handled command loads
            // nothing, and any other URL is loaded here again with the header added.
            if (!handlerUrl(url))
                view.loadUrl(url, getWebHeader());
            return true;
        }

        /**
         * Android 7 and later call only this form, so it hands the URL to the String form, which
         * runs the client commands.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Android 7+ calls only this form: hand the URL to the String form, which runs the client= commands.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        /**
         * A page counts as failed when isWebViewTitleFindErrorPager matches its title against the
         * two known error-page titles.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            view.requestFocus();

            //判断页面是否找到
            if (isWebViewTitleFindErrorPager(view))
                showError();
            else
                mBevContentView.showContent();

            // Only an empty title given to newInstance is replaced by the page's own title; a null
            // title, as when no arguments were given, is left as it is.
            if ("".equals(mTitle)) {
                mTitle = view.getTitle();

                TextView txvTitle = findView(ResUtils.getIdentifier("evrelio_txv_pager_title"));
                txvTitle.setText(mTitle);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error replaces the loading view with whichever view showError picks.
            showError();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时取消加载
            super.onReceivedSslError(view, handler, error);
        }

    }

    class CommonWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

    }

    /**
     * Picks the error view when a network is available and the empty view when it is not.
     */
    private void showError() {
        if (NetworkHelper.isNetworkAvailable(EvrelioApplication.getInstance()))
            mBevContentView.showError();
        else
            mBevContentView.showEmpty();
    }

    private boolean handlerUrl(String url) {
        boolean result = true;
        String handleUrl = Uri.decode(url);

        if (new UrlQuerySanitizer(handleUrl).hasParameter("client") && isSdkPage(mWebView.getUrl())) {
            final UrlQuerySanitizer urlQuerySanitizer = new UrlQuerySanitizer();
            // UrlQuerySanitizer drops parameters that are not registered unless this is set, and
            // none are registered here.
            urlQuerySanitizer.setAllowUnregisteredParamaters(true);
            urlQuerySanitizer.parseUrl(handleUrl);
            String client = urlQuerySanitizer.getValue("client");

            if ("changenickname".equals(client)) {
                // NickName is read from the raw URL through Uri, which decodes the value itself.
                Uri uri = Uri.parse(url);
                String nickname = uri.getQueryParameter("NickName");
                UserInfoHelper.getInstance().updateNickname(nickname);
            } else if ("modifypassword".equals(client))             //修改密码 
                start(EvrelioChangePasswdFragment.newInstance());
            else if ("bindphone".equals(client))                    //绑定手机
                ;
            else if ("modifyphone".equals(client))                  //解绑手机
                start(EvrelioUnbindMobileFragment.newInstance());
            else if ("push".equals(client))                         //活动、公告、攻略界面
                start(EvrelioWebFragment.newInstance("", url));
            else if ("copy".equals(client)) {                       //复制
                // copyvalue comes from the decoded URL; the toast is shown after the clipboard is
                // set.
                String copyValue = urlQuerySanitizer.getValue("copyvalue");

                ClipboardManager myClipboard = (ClipboardManager) EvrelioApplication.getInstance().
                        getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData myClip = ClipData.newPlainText("text", copyValue);
                myClipboard.setPrimaryClip(myClip);

                showShortToast(ResUtils.getString("evrelio_toast_copy_success"));
            } else if ("login".equals(client)) {                    //登录、切换业务
                SwitchHelper.switchToLogin(EvrelioApplication.getInstance());
                // The page is closed after switching to login.
                finish();
            } else if ("uploadfile".equals(client)) {               //选择上传图片
                // Only the callback name is stored and the picker menu shown; the upload waits for
                // the gallery result in onActivityResult.
                mCallBackJS = urlQuerySanitizer.getValue("callback");
                slectUploadImage();
            } else if ("refresh".equals(client))
                mWebView.reload();
        } else
            result = false;
        return result;
    }

    /**
     * client指令只认收银台所在主机的页面(本页打开的mUrl)
     */
    private boolean isSdkPage(String pageUrl) {
        // String.valueOf turns a null URL into "null", which parses with no host, so a null page
        // URL gives false rather than an exception.
        String host = Uri.parse(String.valueOf(pageUrl)).getHost();
        return Helper.isNotNull(host) && host.equals(Uri.parse(String.valueOf(mUrl)).getHost());
    }

    /**
     * Kept in a field so the menu's click listener can dismiss the dialog before opening the
     * gallery.
     */
    private BottomMenuDialog mHeaderDialog;

    private void slectUploadImage() {
        mHeaderDialog = new BottomMenuDialog.Builder(mActivity)
                .addMenu(ResUtils.getString("evrelio_lable_select_header_from_photo"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHeaderDialog.dismiss();
                        pickImageFromGallery();
                    }
                }).create();
        mHeaderDialog.show();
    }

    /**
     * API 19 and later use the document picker and older releases GET_CONTENT; if no app can
     * handle it, the exception is printed and nothing else happens.
     */
    private void pickImageFromGallery() {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            if (Build.VERSION.SDK_INT >= 19)
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            else
                intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Request code 0 must match the case in onActivityResult.
            startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up a public method by name and parameter types on the object's runtime class and calls
     * it. Any failure, including the method being absent on this release, is printed and ignored;
     * the return value is dropped and null is always returned.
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

    /**
     * 判断页面是否找不到
     */
    private boolean isWebViewTitleFindErrorPager(WebView view) {
        // A null view also counts as an error, but only while the fragment has an activity; with
        // no activity the result is false.
        boolean result = false;
        if (!Helper.isNull(mActivity)) {
            if (Helper.isNull(view))
                result = true;
            else {
                if ("找不到网页".equals(view.getTitle()) || "Webpage not available".equals(view.getTitle()))
                    result = true;
            }
        }
        return result;
    }

    /**
     * 恢复js代码的加载
     */
    private void resumeWebView() {
        if (!Helper.isNull(mWebView)) {
            try {
                // WebView.onResume is called through reflection, and any exception is only logged.
                mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[]) null);
            } catch (Exception e) {
                DebugLog.e(e.toString());
            }
        }
    }

    /**
     * 暂停js代码的加载
     */
    private void pauseWebView() {
        if (!Helper.isNull(mWebView)) {
            try {
                // WebView.onPause is called through reflection, and any exception is only logged.
                mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);
            } catch (Exception e) {
                DebugLog.e(e.toString());
            }
        }
    }

    /**
     * 释放WebView
     */
    private void destoryWebView() {
        if (!Helper.isNull(mWebView)) {
            // The WebView is detached from its parent before destroy, and the field is cleared so
            // the null checks in pauseWebView and resumeWebView skip it afterwards.
            ViewGroup viewGroup = ((ViewGroup) mWebView.getParent());
            if (viewGroup != null)
                viewGroup.removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Js触发事件回调
     */
    public class JsCallback implements JsInterface {

        @JavascriptInterface
        @Override
        public void onJSCallback(String data) {
            // Bridge calls arrive on a WebView thread rather than the main thread, so only
            // non-empty http or https values are passed on, through mHandler, which does the view
            // work.
            if (Helper.isNotEmpty(data) && (data.startsWith("http://") || data.startsWith("https://"))) {
                Message msg = new Message();
                msg.obj = data;
                msg.what = 0;
                mHandler.sendMessage(msg);
            }
        }
    }

    //    【消息处理】
    private Handler mHandler = new Handler() {

        private ImageView imvTitleQuestion;

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    final String data = (String) msg.obj;

                    // Each message shows the title bar's right icon and replaces its click
                    // listener, so the button opens the URL from the latest message.
                    imvTitleQuestion = findView(ResUtils.getIdentifier("evrelio_imv_pager_right"));
                    imvTitleQuestion.setVisibility(View.VISIBLE);
                    imvTitleQuestion.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            start(EvrelioWebFragment.newInstance("", data));
                        }
                    });
                    break;
            }
        }
    };

}
