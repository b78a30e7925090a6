/*
 * Shows a payment page in a full-screen WebView activity, launched through start with the page URL
 * passed as an intent extra. A waiting dialog covers the page until a load finishes, and
 * cancelling that dialog closes the activity. Payment-scheme links go to an external app instead
 * of the WebView, and page scripts can close the activity through a JavaScript bridge registered
 * as WEB_CLOSE_OBECT. File inputs open a system chooser, and onActivityResult returns the pick to
 * the page. The static current field holds the newest instance so the bridge can finish it.
 */
package cn.obvifen.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obvifen.sdk.baseview.DialogView;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.pay.utils.PayUtil;

import java.io.File;

public class PayWebView extends Activity implements View.OnClickListener{

    /**
     * Request code that links the chooser result in onActivityResult to openFileChooser.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;

    private TextView titleTv;
    private ImageView backIv;
    WebView webView ;

    private LinearLayout qdazzlequestionWebbar;
    private static Context staticCon;
    /**
     * Extra key under which start stores the page URL and onCreate reads it.
     */
    private static String URL = "url" ;
    private static String TITLE = "title" ;
    /**
     * Pending page callback for a file pick; only one is kept, and any earlier one is answered
     * with null before it is replaced.
     */
    private ValueCallback<Uri> mUploadMessage;
    private boolean isfirstlogin = true;
    private String urlsign = "";
    private Dialog dialog;
    /**
     * Set to the newest instance in onCreate and cleared by JSInterface.finish; as a static field
     * it is shared by all instances.
     */
    public static PayWebView current = null;

    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE) ;
        
        // Layout and view ids are looked up by name at runtime through ResUtil.
        setContentView(ResUtil.getLayoutId(this,
                "obvifen_newweb_pay_activity"));
        backIv = (ImageView)findViewById(ResUtil.getId(this, "obvifen_newpay_back"));
        backIv.setOnClickListener(this);
        webView =(WebView)findViewById(ResUtil.getId(this, "obvifen_new_pay_wv"));
       
        Intent intent = getIntent();
        url = intent.getStringExtra(URL);
        initView();
        // The dialog stays until onPageFinished; cancelling it finishes the activity.
        dialog = DialogView.showWaitingDialog(this, new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		}); 
        current = PayWebView.this;
    } 

    public  void initView() {
    	webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//缓存模式
        webView.getSettings().setAppCacheEnabled(false);//关闭app cache
        webView.getSettings().setDatabaseEnabled(false);//关闭数据库
        webView.getSettings().setDomStorageEnabled(false);//关闭DomStorage
        // JavaScript is needed both by the page and by the doCallback function injected after each
        // load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(url);
        // Exposes JSInterface.finish to page scripts as WEB_CLOSE_OBECT.finish().
        webView.addJavascriptInterface(new JSInterface(), "WEB_CLOSE_OBECT");
        
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	Log.e("test==", url);
            	boolean handled;
            	// The WebView can't load payment-scheme URLs, so they go to whatever app handles
            	// the scheme and are reported as handled; other URLs get the default handling.
            	if(url.startsWith("weixin://wap/pay?")){
            		Intent intent = new Intent();
            		intent.setAction(Intent.ACTION_VIEW);
            		intent.setData(Uri.parse(url));
            		try {
            			startActivity(intent);
            		} catch (ActivityNotFoundException e) {
            			// 没装微信: 支付失败, 关闭支付页
            			PayUtil.toast(PayWebView.this, getString(ResUtil.getStringId(PayWebView.this, "obvifen_pay_fail")));
            			finish();
            		}
            		handled = true;
            	}
            	else {
            		handled = super.shouldOverrideUrlLoading(view, url);
            	}
                return handled;
            }
            
            @Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.e("haha", "shenmea");
			}
            
            @Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Each finished load cancels the dialog and defines doCallback in the page, which
				// steps back in history and then closes this activity through the bridge.
				DialogView.cancelDialog(dialog);
				webView.loadUrl("javascript:function doCallback(){window.history.go(-1);WEB_CLOSE_OBECT.finish();}");
			}
            
        });
        webView.setWebChromeClient(new WebChromeClient() {
            // These overloads do not override public WebChromeClient methods; older WebView
            // versions call them by name when a page opens a file input.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                Log.i("UPFILE", "in openFile Uri Callback");
                // A callback still pending from an earlier request is completed with null, so that
                // page is not left waiting.
                if(mUploadMessage!=null){
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"),
                        FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback uploadMsg,
                        String acceptType) {
                Log.i("UPFILE", "in openFile Uri Callback has accept Type"
                        + acceptType);
                if(mUploadMessage!=null){
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILECHOOSER_RESULTCODE);
            }

            // Capture is only logged; the chooser opens the same way as in the other overloads.
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                        String acceptType, String capture) {
                Log.i("UPFILE", "in openFile Uri Callback has accept Type"
                        + acceptType + "has capture" + capture);
                if(mUploadMessage!=null){
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILECHOOSER_RESULTCODE);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back always closes the page and never steps back through WebView history.
        this.finish();
    }
    
    /**
     * NEW_TASK lets a context that is not an activity start this activity; title is not passed on.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent();
        staticCon = context;
        intent.putExtra(URL, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, PayWebView.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancelled pick or missing data yields null, and the callback is still answered and
            // cleared so the page can ask again.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                        : intent.getData();
            if (result == null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            } else {
                Log.i("UPFILE", "onActivityResult" + result.toString());
                // FileUtils resolves the content URI to a file path, which goes back to the page
                // as a file URI; if no path is found the page gets null.
                String path = FileUtils.getPath(this, result);
                if (TextUtils.isEmpty(path)) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                } else {
                Uri uri = Uri.fromFile(new File(path));
                Log.i("UPFILE", "onActivityResult after parser uri:" + uri.toString());
                mUploadMessage.onReceiveValue(uri);
                mUploadMessage = null;
                }
            }
        }
    }
    
    public class JSInterface{
    	@JavascriptInterface
    	public void finish(){
    		Log.e("cloasepay", "yes");
    		if(current!=null){
    			current.finish();
    			current=null;
    		}
    	}
    }
    



    @Override
    public void onClick(View v) {
        // Only the back button registers this listener.
        if (v.getId() == ResUtil.getId(this, "obvifen_newpay_back")) {
            onBackPressed();
        }
        
    }
}
