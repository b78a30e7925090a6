/*
 * Shows a web page inside this activity and connects it to the app. start passes the URL and title
 * in the intent. onCreate then loads the homepage with a query string of role and device fields
 * and shows a waiting dialog until a page finishes loading. The page gets a JavaScript bridge
 * named ObvifenClientService that can show a toast, open a chat URI, or upload a compressed log
 * file. Each bridge call first checks that the current page, tracked in pageUrl, shares its scheme
 * and host with the homepage. File inputs in the page open a content chooser, and onActivityResult
 * returns the chosen file through mUploadMessage.
 */
package cn.obvifen.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import android.widget.Toast;

import cn.obvifen.sdk.baseview.DialogView;
import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.entity.DevBase;
import com.obvifen.service.QdUserInfo;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 问答界面
 */
public class QuestionWebView extends Activity implements View.OnClickListener
{

	/**
	 * Intent extra keys written by start and read back in onCreate.
	 */
	private static String URL = "url";
	private static String TITLE = "title";
	/**
	 * Request code that onActivityResult matches to recognise the file chooser's result.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;
	private String homepage;
	private LinearLayout qdazzlelogobarLl;
	private WebView webView;
	private TextView titleTv;
	private ImageView backIv;
	private Dialog dialog;
	/**
	 * The WebView's pending file callback; only one is held at a time. Each chooser answers any
	 * earlier one with null before replacing it, so no page is left waiting.
	 */
	private ValueCallback<Uri> mUploadMessage;
	// 当前打开的页面: 只有应用自己打开的主机上的页面能调用 ObvifenClientService
	private volatile String pageUrl;


	/**
	 * FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-Activity context.
	 */
	public static void start(Context context, String url, String title)
	{
		Intent intent = new Intent();
		intent.putExtra(URL, url);
		intent.putExtra(TITLE, title);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, QuestionWebView.class);
		context.startActivity(intent);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which fails if features are requested after content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(this, "obvifen_question_web_activity"));
		qdazzlelogobarLl = (LinearLayout)findViewById(ResUtil.getId(this, "obvifen_logo_bar"));
		titleTv = (TextView)findViewById(ResUtil.getId(this, "obvifen_question_title"));
		backIv = (ImageView)findViewById(ResUtil.getId(this, "obvifen_question_back"));
        if (DevBase.DevEnv.LOGO == 0){
    		qdazzlelogobarLl.setVisibility(View.GONE);
    	}
		backIv.setOnClickListener(this);
		webView = (WebView)findViewById(ResUtil.getId(this, "obvifen_question_wv"));
		Intent intent = getIntent();
		// homepage must be set before initView, which builds the first URL from it.
		homepage = intent.getStringExtra(URL);
		titleTv.setText(intent.getStringExtra(TITLE));
		initView();
		// Cancelling the dialog finishes the activity. Otherwise it stays up until onPageFinished
		// cancels it.
		dialog = DialogView.showWaitingDialog(this, new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				finish();
			}
		});
	}
	
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" }) private void initView()
	{
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setDatabaseEnabled(false);
		webView.getSettings().setDomStorageEnabled(false);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The bridge is added before loadUrl so the first page can already reach it.
		webView.addJavascriptInterface(new JSLinker(), "ObvifenClientService");
		// Example: with homepage "/q" and the fields Area=3 and UserLevel=10, this gives
		// "/q?Area=3&UserLevel=10", with the fields in whatever order the map yields them.
		String EndUrl = homepage + "?" + returnStringRoleMessage();
		// Set before loading so isAppPage has a value even before onPageStarted first fires.
		pageUrl = EndUrl;
		webView.loadUrl(EndUrl);
		
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				// Updated on every page start, so a navigation to another host disables the bridge
				// for that page.
				pageUrl = url;
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				// Runs for each finished page; after the first, the dialog is already gone.
				DialogView.cancelDialog(dialog);
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient()
		{
			// File chooser hooks called by the WebView for file inputs
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {

                Log.i("UPFILE","in openFile Uri Callback");
            	if(mUploadMessage != null){
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = uploadMsg;
                Intent i1 = new Intent(Intent.ACTION_GET_CONTENT);
                i1.addCategory(Intent.CATEGORY_OPENABLE);
                i1.setType("*/*");

                startActivityForResult(
                        Intent.createChooser(i1, "File Chooser"),
                        FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                Log.i("UPFILE","in openFile Uri Callback has accept Type" + acceptType);
            	if(mUploadMessage != null){
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = uploadMsg;
                Intent i1 = new Intent(Intent.ACTION_GET_CONTENT);
                i1.addCategory(Intent.CATEGORY_OPENABLE);
                i1.setType(TextUtils.isEmpty(acceptType)?"*/*":acceptType);

                startActivityForResult(
                        Intent.createChooser(i1, "File Chooser"),
                        FILECHOOSER_RESULTCODE);
            }
            
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Log.d("UPFILE", uploadMsg.toString() + " --- " + acceptType + " --- " + capture);
                Log.i("UPFILE","in openFile Uri Callback has accept Type " + acceptType + " has capture" + capture);
            	if(mUploadMessage != null){
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = uploadMsg;
                Intent i1 = new Intent(Intent.ACTION_GET_CONTENT);
                i1.addCategory(Intent.CATEGORY_OPENABLE);
                i1.setType(TextUtils.isEmpty(acceptType)?"*/*":acceptType);
                
                startActivityForResult(
                        Intent.createChooser(i1, "File Chooser"),
                        FILECHOOSER_RESULTCODE);

            }
			
		});
	}
	
	@Override
	public void onBackPressed()
	{
		// The first page is homepage plus a query string, so it still counts as home and back
		// finishes the activity. From any other page, back reloads the bare homepage without the
		// query string.
		String curUri = webView.getUrl();
		if (curUri.startsWith(homepage))
		{
			// quit HomePage, exit the activity
			finish();
		}
		else
		{
			// quit current Page, goto HomePage
			webView.loadUrl(homepage);
		}
	}
	
	/**
	 * Builds the query string from fixed values and QdUserInfo fields. Entries with a null value
	 * are skipped and logged. Each key and value is URL-encoded as UTF-8, so "a b" becomes "a+b",
	 * and the pairs are joined with "&". HashMap gives no fixed order.
	 */
	private String returnStringRoleMessage()
	{		
		Map<String,String> Info = new HashMap<String, String>();
		Info.put("SdkVersion","V1.0.0");
		Info.put("MobileModel","MX4");
		Info.put("SystemVersion","V5.1");
		// The role's fields are the ones the game set through QDWebusSdk (kept in QdUserInfo).
		Info.put("UserName",QdUserInfo.output("username"));
		Info.put("RoleId",QdUserInfo.output("roleid"));
		Info.put("GameId",QdUserInfo.output("gameid"));
		Info.put("DitchId",QdUserInfo.output("ditchid"));
		Info.put("CpId","10086");
		Info.put("UserIp","192.168.9.180");
		Info.put("Platform","1203");
		Info.put("Area",QdUserInfo.output("serverid"));
		Info.put("UserLevel",QdUserInfo.output("level"));
		Info.put("UserNumber","AAA123456");
		Info.put("RechargeMoney",QdUserInfo.output("charge"));
		Info.put("VipLevel",QdUserInfo.output("vip"));
		Info.put("Imei","1");
		Info.put("Mac","192.0.0.1");
		Info.put("UserId",QdUserInfo.output("uid"));	
		// 编码
		StringBuffer buffer = new StringBuffer();
		try
		{
			for(Iterator<?> iter = Info.entrySet().iterator(); iter.hasNext(); )
			{
				Map.Entry<?, ?> element = (Map.Entry<?, ?>)iter.next();
				if (element.getValue()!=null &&element.getKey()!=null){
					buffer.append(URLEncoder.encode(element.getKey().toString(), "UTF-8"));
					buffer.append("=");
					buffer.append(URLEncoder.encode(element.getValue().toString(), "UTF-8"));
					buffer.append("&");
				}else{
					Logger.e("tag", "elenment is null");
				}		
			}
			Logger.e("doRoleMessageRequest", "============="+buffer);
			// Removes the trailing "&". The length check covers the case where nothing was
			// appended.
			if (buffer.length()>0)
				buffer = buffer.deleteCharAt(buffer.length()-1);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return buffer.toString();

	}
	
	   /**
	    * Acts only when the chooser's code matches and a callback is pending. Cancelling or
	    * returning no data gives null, and so does a content URI that FileUtils cannot map to a
	    * path. Otherwise the callback gets a file URI. Every branch clears mUploadMessage so the
	    * next chooser starts fresh.
	    */
	   @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == FILECHOOSER_RESULTCODE && null != mUploadMessage) {
				  Uri result = null;
	            if (data != null && resultCode == RESULT_OK)
	            {
	                result = data.getData();
	            }

	            if (result == null)
	            {
	            	mUploadMessage.onReceiveValue(null);
	            	mUploadMessage = null;
	                return;
	            }

	            Log.i("UPFILE", "onActivityResult" + result.toString());

	            String path = FileUtils.getPath(this, result);
	            if (TextUtils.isEmpty(path)){
		            mUploadMessage.onReceiveValue(null);
		            mUploadMessage = null;
		            return;
	            }

	            // The WebView receives a file URI built from the resolved path, not the chooser's
	            // original URI.
	            Uri uri = Uri.fromFile(new File(path));
	            Log.i("UPFILE", "onActivityResult after parser uri:" + uri.toString());
	            mUploadMessage.onReceiveValue(uri);
	            mUploadMessage = null;
	        }
					
	}

	
	@Override
	public void onClick(View v)
	{
		// The title bar's back icon behaves exactly like the back key.
		if (v.getId() == ResUtil.getId(this, "obvifen_question_back"))
		{
			onBackPressed();
		}
	}
	
	public class JSLinker
	{
		private HashMap<String, Integer> JSM = new HashMap<String, Integer>();

		private JSLinker()
		{
			// Convert JS function name to an integer to make it easier to
			// process
			JSM.put("toastMessage", Integer.valueOf(0));
			JSM.put("startDialog", Integer.valueOf(1));
			JSM.put("getLogFiles", Integer.valueOf(2));
		}

		/**
		 * Returns only fixed help text, so it skips the page check.
		 */
		@JavascriptInterface public String ObvifenJSLinker()
		{
			return "Please indicate which function to call";
		}

		/**
		 * Only getLogFiles works with one argument. toastMessage and startDialog need a message,
		 * so they fall to the default reply.
		 */
		@JavascriptInterface public String ObvifenJSLinker(String instruct)
		{
			if (!isAppPage())
			{
				return "Funtion not available";
			}
			// Unknown or null names are not in the map and become -1, which takes the default
			// branch.
			int JSN = JSM.containsKey(instruct) ? JSM.get(instruct).intValue() : -1;
			switch (JSN)
			{
			case 2:
				return getLogFiles();
			default:
				return "Funtion not available, or you might miss a parameter";
			}
		}

		/**
		 * Case 0 shows a toast and case 1 opens a chat URI, and both return "SUCCESS". Case 2
		 * ignores msg and returns the upload's result.
		 */
		@JavascriptInterface public String ObvifenJSLinker(String instruct, String msg)
		{
			if (!isAppPage())
			{
				return "Funtion not available";
			}

			int JSN = JSM.containsKey(instruct) ? JSM.get(instruct).intValue() : -1;

			switch (JSN)
			{
			case 0:
				toastMessage(msg);
				break;
			case 1:
				startDialog(msg);
				break;
			case 2:
				return getLogFiles();
			default:
				return "Funtion not available";
			}

			return "SUCCESS";

		}
	}

	/** 当前页面与应用打开的页面同协议同主机 */
	private boolean isAppPage()
	{
		// A null URL parses with no host, so a missing homepage always refuses. Host and scheme
		// are compared ignoring case. A page on the same host under another scheme is refused,
		// while one that differs only in letter case or path is accepted.
		Uri page = Uri.parse(pageUrl == null ? "" : pageUrl);
		Uri home = Uri.parse(homepage == null ? "" : homepage);
		return home.getHost() != null && home.getHost().equalsIgnoreCase(page.getHost())
				&& home.getScheme() != null && home.getScheme().equalsIgnoreCase(page.getScheme());
	}

	private void toastMessage(String message)
	{
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}

	private void startDialog(String qnumber)
	{
		// The number is appended without encoding, and the resulting URI is opened with
		// ACTION_VIEW.
		String qqurl = "mqqwpa://im/chat?chat_type=wpa&uin=" + qnumber;
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqurl)));
	}

	private String getLogFiles()
	{
		// Compresses the log at the fixed path, then uploads the result as the multipart part
		// "uploadfile" to the configured address with GameId, DitchId and Platform in its query.
		// It returns the response body or fixed error text, and runs on the caller's thread.
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(org.apache.http.params.CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		// The upload address is a setting (string obvifen_question_upload_url).
		HttpPost httppost = new HttpPost(getString(ResUtil.getStringId(this, "obvifen_question_upload_url")) + "?ac=file&GameId=" + QdUserInfo.output("gameid") + "&DitchId=" + QdUserInfo.output("ditchid") + "&Platform=1203");
		String logPath = "sdcard/x3dgame.log";

		try
		{
			// A compression failure is only logged. The existence check below decides, so an older
			// ".gzip" file left beside the log would still be sent.
			GZipUtils.compress(logPath);
			Log.d("UPLOG", "GZip log done");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d("GetLogFiles", "GZip log error");
		}

		String result;

		File file = new File(logPath + ".gzip");
		if (!file.exists())
		{
			Toast.makeText(getApplicationContext(), "文件不存在", Toast.LENGTH_SHORT).show();
			result = "Log file not found";
		}
		else
		{
			MultipartEntity entity = new MultipartEntity();
			FileBody fileBody = new FileBody(file);
			entity.addPart("uploadfile", fileBody);

			httppost.setEntity(entity);
			try
			{
				HttpResponse response = client.execute(httppost);
				HttpEntity resEntity = response.getEntity();
				// Reads the whole body into the result. consumeContent then releases what remains
				// of the entity.
				result = EntityUtils.toString(resEntity);

				if (resEntity != null)
				{
					Log.i("UPLOG", result);
				}
				if (resEntity != null)
				{
					resEntity.consumeContent();
				}
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
				result = "Msg from Httpclient: Client Protocol Exception";
				// Each exception kind returns its own fixed message straight away.
				return result;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				result = "Msg from Httpclient: IOException";
				return result;
			}

			// Closes the client's connections after a completed request.
			client.getConnectionManager().shutdown();
		}

		return result;
	}
}
