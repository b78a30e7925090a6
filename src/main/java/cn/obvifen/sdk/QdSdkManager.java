/*
 * Acts as the single entry point a game calls into. init stores the context, starts the service
 * core, loads the device sign from the database and file stores, starts logging, fills
 * ObvifenBaseInfo, asks the switch judgement for the log flag, and sends an ads activation request
 * on a worker thread. startpay checks the network and sends a pre-check request on a worker
 * thread. On the main thread it reads the reply code and then opens the pay screen, opens
 * real-name verification first, or shows a limit message. The static fields mcontext and paycall
 * are set by init and startpay, and later calls such as RealAfterPay read them.
 */
package cn.obvifen.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cn.obvifen.sdk.baseview.DialogView;
import cn.obvifen.sdk.common.utils.NetworkImpl;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.log.QdJvLog;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.RealCerterActivity;
import cn.obvifen.sdk.login.ServerBindMobile;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.login.utils.MobileSignHelper;
import cn.obvifen.sdk.pay.PayActivity;
import cn.obvifen.sdk.pay.QdPayCallback;

import com.obvifen.service.QdServiceSdk;

import java.util.Map;

import org.json.JSONObject;

public class QdSdkManager
{
	private static QdSdkManager instance;
	/**
	 * Creates the instance lazily on first call. synchronized stops two first callers on different
	 * threads from each building their own.
	 */
	public static synchronized QdSdkManager getInstance()
	{
		if(instance == null)
		{
			instance = new QdSdkManager();
		}
		return instance;	
	}
	/**
	 * Listener from the latest startpay call. It stays null until startpay has run, and
	 * RealAfterPay forwards whatever it holds.
	 */
	private static QdPayCallback paycall;
	/**
	 * Holds the last dialog StartAnimating showed. StopAnimating cancels only this reference.
	 */
	private static Dialog waitingDialog;
	private QdSdkManager()
	{
		
	}
	public QdServiceSdk serviceSDK;
	/**
	 * Set only by init. initMac and RealAfterPay read it, so init must come first.
	 */
	public static Context mcontext;
	public static int qdsdk = 0;
	public static int MSDN = 1;
	// 记录当前日志开关
	public static String open_log = "";
	/**
	 * Set in init before initMac runs, because initMac reads it without a null check.
	 */
	private DBHelper dbHelper;
	public void pay(Context context,String propsId,String gamename,int money,String title,String item_desc,String ext,QdPayCallback listener)
	{
		startpay(context,propsId,gamename,money,title,item_desc,ext,listener);
	}
	/**
	 * Takes its context and listener from the static fields rather than from parameters, so both
	 * init and startpay must have been called before this.
	 */
	public void RealAfterPay(String propsId,String gamename,int money,String title,String item_desc,String ext)
	{
		PayActivity.start(mcontext, propsId, gamename, money, title, item_desc, ext, paycall);	
	}
    public void startpay(final Context context,final String propsId,final String gamename,final int money,final String title,final String item_desc,final String ext,final QdPayCallback listener)
    {
    	paycall = listener;
    	// Every early return here only shows a toast, and the listener is not called.
    	if(!NetworkImpl.isNetworkConnected(context))
    	{
    		Toast.makeText(context, "当前没有网络连接", Toast.LENGTH_LONG).show();
    		return;
    	}
    	final Map<String, String> params = ObvifenBaseInfo.getInstance().getPayRealSing(context);
		if(params == null)
		{
			Toast.makeText(context, "传入参数有误...", Toast.LENGTH_LONG).show();
			return;
		}
		// 请求在工作线程, 回复在主线程处理 (提示, 打开界面)
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable()
		{
			public void run() {
				final String payrequset = HttpReq.doRequestRealPay(params);
				main.post(new Runnable()
				{
					public void run() {
						try {
							JSONObject json = new JSONObject(payrequset);
							if(json==null)
							{
								Toast.makeText(context, "当前网络无连接", Toast.LENGTH_LONG).show();
							}
							else
							{
								// Reply codes: 0 opens the pay screen, 2 requires real-name
								// verification first, 3 applies the anti-addiction result, -2
								// reports missing parameters, and anything else shows the server's
								// message. Example: {"code":3,"anti_addiction":2} shows the limit
								// toast and never opens payment. A code 3 reply with any other
								// anti_addiction value does nothing.
								int code = json.getInt("code");
								if(code==0)
								{
									// 没开启
									PayActivity.start(context, propsId, gamename, money, title, item_desc, ext,listener);
								}else if(code==2)
								{
									// 开启 -- 先要实名
									int anti_addiction = json.getInt("authenticate");
									CommMessage.setRealType("charge");
									// 开启实名标志是true
									CommMessage.SetHaverReal(true);
									// The pay details are kept as strings (money 600 becomes
									// "600") together with the authenticate value, so they are
									// still held after RealCerterActivity has run. That activity
									// is started with a null callback.
									ObvifenBaseInfo.getInstance().SetPayAuMess(propsId, gamename, money+"", title, item_desc, ext,anti_addiction+"");
									RealCerterActivity.start(context,null);
								}else if(code==3)
								{
									// 开启 -- 防沉迷限制
									int anti_addiction = json.getInt("anti_addiction");
									if(anti_addiction==1)
									{
										// 是适度游戏
										Toast.makeText(context, "适度游戏，享受健康生活", Toast.LENGTH_LONG).show();
										PayActivity.start(context, propsId, gamename, money, title, item_desc, ext,listener);
									}else if(anti_addiction==2)
									{
										// 是不适度
										Toast.makeText(context, "您今日充值金额已达上限", Toast.LENGTH_LONG).show();
									}
								}else if(code==-2)
								{
									Toast.makeText(context, "参数缺失", Toast.LENGTH_LONG).show();
								}
								else{
									// If "message" is missing, getString throws, and the catch
									// below shows the network toast instead.
									String msg = json.getString("message");
									Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
								}
							}
						} catch (Exception e) {
							// 请求失败 (空回复), 回复不是 JSON 或缺字段: 同样提示
							e.printStackTrace();
							Toast.makeText(context, "当前网络无连接", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}).start();
    	
    }
	/**
	 * A null context or callback does nothing at all, with no callback.
	 */
	public void login(Context cxt,QdLoginCallback icallback)
	{
		if(cxt != null && icallback != null)
		{
			LoginActivity.start(cxt, false,false,icallback);
		}
	}
	/**
	 * When binding is required the bind screen takes over the callback. Otherwise the callback
	 * fires at once with CAN_SELECT, an empty string and null.
	 */
	public void SelecServerAction(Context cxt,QdLoginCallback icallback)
	{
		if(cxt != null && icallback != null)
		{
			if(CommMessage.GetSelectBind())
				ServerBindMobile.start(cxt, icallback);
			else
			{
				icallback.callback(QdLoginCallback.CAN_SELECT,"",null);
			}
			
		}
	}
	public void init(Context context,String gameid, String chanleid,String loginkey,String appid,String gamename,String ticket,boolean logosign)
	{
	    mcontext = context;
	    serviceSDK= new QdServiceSdk();
	    serviceSDK.initCore(context, gameid, chanleid);
	    String packagename = context.getPackageName();
	    dbHelper = DBHelper.getInstance(context);
	    CommMessage.setMacFile(packagename);
	    // Needs mcontext and dbHelper, which are both assigned just above.
	    initMac();
	    boolean ret = QdJvLog.Initial(context);
	    if (!ret) 
	    {
	    	Log.e("qdsdk", "Failed to initial QdJvLog.");
	    }
	    QdJvLog.info("QdSdkManager", "Succeed to initialize QdJvLog.");
	    ObvifenBaseInfo.getInstance().init(context,gameid,chanleid,loginkey,appid,gamename,ticket,logosign);
	    // open_log changes only when this callback runs, so right after init it may still be "".
	    judge(context,new QdJudgeCallback(){
		@Override
		public void callback(int resultCode, QdChannelSwitchResult result) 
		{
			open_log = result.openlog_flags;
		}
	    });
	    // Checks the signs that initMac stored. If either is null, empty or "default", initMac
	    // runs again; otherwise registration is requested.
	    String dbmac = ObvifenBaseInfo.getInstance().getMobileSign();
	    String filemac = ObvifenBaseInfo.getInstance().getMobilefile();
	    if(dbmac == null || 
	          filemac == null ||dbmac.equals("") || 
	          dbmac.equals("default")
	       || filemac.equals("") || 
	          filemac.equals("default")){
	    	initMac();
	    }else{
	    	CommMessage.getRegisterWW(context);
	    }
	    /** 请求激活广告 */
		AdsActivate(context);
	}
	/**
	 * The database and file stores are resolved independently. A usable stored sign is kept, and
	 * otherwise the current MAC address is written back. Example: the database holds "abc" and the
	 * file is empty, so the database sign stays "abc" while the file sign becomes the MAC and the
	 * file is updated.
	 */
	private void initMac()
	{
		String mac = ObvifenBaseInfo.getInstance().getLocalMacAddress(mcontext);
		if(dbHelper.isvaildSing())
		{
			String macz = dbHelper.getMobileSign();
			if(macz == null || macz.equals("default") || macz.equals("")){
				ObvifenBaseInfo.getInstance().SetMobileSign(mac);
				dbHelper.updateMobilesign(mac);
			} else {
				ObvifenBaseInfo.getInstance().SetMobileSign(macz);
			}
		}else{
			ObvifenBaseInfo.getInstance().SetMobileSign(mac);
			dbHelper.insetMobileSign(1,mac);
		}
        String txtmac = MobileSignHelper.getMobileSigntext();
        if(txtmac == null || txtmac.equals("") || txtmac.equals("default")){
        	ObvifenBaseInfo.getInstance().SetMobilefile(mac);
        	MobileSignHelper.updateMobileSign(mac);
        } else {
        	ObvifenBaseInfo.getInstance().SetMobilefile(txtmac);
        }
	}
	public void rolestatis(Context context,Bundle bundle,String ac){
		RoleStatis.sendStatis(context, bundle,ac);
	}
	public void rolemessage(Context context,Bundle bundle){
		RoleMessage.SendRoleMessage(context, bundle);
	}

	public void judge(Context context,QdJudgeCallback icallback){
		QdJudgeManager.Judge(context,"",icallback);
	}
	/**
	 * Clears the base info even when the context or callback is null. Login then starts with its
	 * third flag set to true.
	 */
	public void ChangeAccount(Context context,QdLoginCallback icallback){
		ObvifenBaseInfo.getInstance().clear();
		if(context != null && icallback != null)
		{
			LoginActivity.start(context, false,true,icallback);
		}
	}
	public void StartAnimating(Activity context){
	    waitingDialog = DialogView.showWaitingDialog(context);
	}
	public void StopAnimating(Context context){
		DialogView.cancelDialog(waitingDialog);
	}
	/**
	 * 请求广告激活接口
	 */
	private void AdsActivate(Context context) {

		// Params are built on the calling thread. The request runs on a new thread, and its reply
		// is only logged.
		final Map<String, String> params = ObvifenBaseInfo.getInstance().buildAdsActivateParams(context);
	    new Thread(new Runnable(){
            public void run() {
                	String ret = HttpReq.doAdsActivateRequest(params);
					Log.e("ObvifenSDK", ret);
					Log.e("ObvifenSDK", ret);
					Log.e("ObvifenSDK", ret);
					Log.e("ObvifenSDK", ret);
					Log.e("ObvifenSDK", ret);
					Log.e("ObvifenSDK", ret);
					Log.e("ObvifenSDK", ret);
					Log.e("ObvifenSDK", ret);
					Log.e("ObvifenSDK", ret);
					Log.e("ObvifenSDK", ret);
            }
        }).start();
	}
	public void destroy() {
		QdJvLog.Destroy();
	}
	
	public String getCmCertStatus()
	{
		return CommMessage.getCmCert();
	}
	
	/**
	 * Unlike the code 2 path in startpay, this passes the caller's callback through to the
	 * activity.
	 */
	public void requestCmCert(Context mContext,QdLoginCallback callback)
	{
		RealCerterActivity.start(mContext,callback);
	}
}
