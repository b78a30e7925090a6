/*
 * Holds SDK-wide settings in static fields with getters and setters, and fills some of them from
 * three server queries. Each query first checks connectivity and builds its request map through
 * ObvifenBaseInfo, and it shows a toast and returns early when offline or when that map is null.
 * GetSwitchCode and GetSelectsign make their HTTP call in an SdkAsyncTask tied to an owner
 * activity, then update the pay flag or the select-bind flag from the JSON reply. getRegisterWW
 * uses a plain thread and sets the register way. GetPayUrl requests on the calling thread and
 * returns the raw reply. All state is static, so values last for the process and every caller
 * shares them.
 */
package cn.obvifen.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cn.obvifen.sdk.common.utils.NetworkImpl;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommMessage {
	/**
	 * _apuid starts empty and SetApuId replaces it only with non-null values; _system stays empty
	 * until SetApuId has run once.
	 */
	private static String _apuid = "";
	private static String _system = "";
	/**
	 * Pay switch flag; it stays false until GetSwitchCode gets a reply whose anwpay is "1".
	 */
	private static boolean _wecatwpay = false;
	private static boolean isopenReal = true;
	private static boolean haveReal = false;
	private static String	realtype = "";
	private static boolean selectbind	= false;
	/**
	 * GetRegisterWW sets this to "0" or "1"; setRegisterWay itself accepts any value, including
	 * null.
	 */
	private static   String registW = "0";
	private static String cmCert = "";
	private static String MbindRreal = "0";
	private static boolean cctobind = true;
	private static boolean cctoreal = true;
	private static String ccbindlogin = "0";
	private static boolean ccrealmust = false;

	/**
	 * File name under docdir; setMacFile adds a package prefix, so com.demo gives
	 * com.demo_mobile_sign.txt.
	 */
	private static String Devicemacfile = "mobile_sign.txt";
	private static final String docdir = "/Android/data/code/qdmobile/";

	/**
	 * A null or empty name leaves the current file name unchanged.
	 */
	public static void setMacFile(String packagename) {
		if(packagename!=null && !packagename.equals("")) {
			Devicemacfile = packagename+"_"+"mobile_sign.txt";
		}
	}
	/**
	 * Both branches prefix docdir, falling back to the default name when the field is null or
	 * empty, e.g. /Android/data/code/qdmobile/mobile_sign.txt.
	 */
	public static String getMacFile() {
		return  Devicemacfile!= null && !Devicemacfile.equals("")?docdir+Devicemacfile:docdir+"mobile_sign.txt";
	}

	public static void setccrealmust(boolean sign) {
		ccrealmust = sign;
	}
	public static boolean getccrealmust() {
		return ccrealmust;
	}

	/**
	 * Null is ignored and the previous value is kept.
	 */
	public static void setccbindlogin(String sign) {
		if(sign!=null) {
			ccbindlogin = sign;
		}
	}
	public static String getccbindlogin(){
		return ccbindlogin == null ? "":ccbindlogin;
	}
	/**
	 * Unlike setccbindlogin this accepts null, and getRegisterWay then returns an empty string.
	 */
	public static void setRegisterWay(String way) {
		registW = way;
	}
	public static String getRegisterWay() {
		return registW == null ? "":registW;
	}

	public static void setcctobind(boolean sign) {
		cctobind = sign;
	}
	public static boolean getcctobind() {
		return cctobind;
	}

	public static void setcctoreal(boolean sign) {
		cctoreal = sign;
	}
	public static boolean getcctoreal() {
		return cctoreal;
	}

	public static void SetMBR(String sign) {
		MbindRreal = sign;
	}

	/**
	 * Returns the raw value, which is null if SetMBR was given null.
	 */
	public static String getMBR() {
		return MbindRreal;
	}

	public static void	SetHaverReal(boolean issign) {
		haveReal = issign;
	}

	public static boolean getHaveReal() {
		return haveReal;
	}

	public static void SetSelectBind(boolean type) {
		selectbind = type;
	}

	public static boolean GetSelectBind() {
		return selectbind;
	}

	public static void SetOpenReal(boolean  issign) {
		isopenReal = issign;
	}

	public static boolean getRealSign(){
		return isopenReal;
	}

	public static void setRealType(String type) {
		realtype = type;
	}

	public static String getRealType() {
		return realtype == null ? "": realtype;
	}

	/**
	 * A null id keeps the previous one, but every call sets the system type to "android".
	 */
	public static void SetApuId(String apuid) {
		if(apuid!=null) {
			_apuid = apuid;
		}
		_system = "android";
	}

	public static String GetApuid() {
		return _apuid!=null ? _apuid:"";
	}
	public static String GetSystemType(){
		return _system!=null? _system: "";
	}

	public static boolean GetPayFlag() {
		return _wecatwpay;
	}
	public static void SetPayFlag(boolean flag) {
		_wecatwpay = flag;
	}

	/**
	 * Runs asynchronously, and its result lands only in the pay flag, so GetPayFlag returns the
	 * old value until onPostExecute runs.
	 */
	public static void  GetSwitchCode(Context  mcontext, LoginActivity  ownerActivity) {
		if(!NetworkImpl.isNetworkConnected(mcontext)){
			Toast.makeText(mcontext, "网络无连接", Toast.LENGTH_LONG).show();
			return ;
		}
		Map<String,String> params = ObvifenBaseInfo.getInstance().SwitchPayParams(mcontext, "android_switch");
		if (params == null) {
			Toast.makeText(mcontext, "请求 conf参数有无，请重试", Toast.LENGTH_LONG).show();
			return ;
		}
		Log.e("test", params.toString());
		SdkAsyncTask<String> loginSyncTask = new SdkAsyncTask<String>() {

			@Override
			protected String doInBackground() {
				return HttpReq.SwitchPayRequest(params);
			}

			@Override
			protected void onCancelled() {
			}

			@Override
			protected void onPostExecute(String rst) {
				// A null reply is treated as empty and falls through to the final else branch,
				// which clears the pay flag.
				if (rst == null) {
					rst = "";
				}


				if(rst!=null && !"".equals(rst)){
					JSONObject json;
					try {
						json = new JSONObject(rst);
						// Code 0 means success, and message holds a nested JSON string, e.g.
						// {"code":0,"message":"{\"anwpay\":\"1\"}"} sets the flag true; any other
						// anwpay value sets it false.
						int code = json.getInt("code");
						if (code == 0) {
							String webmessage = json.getString("message");
							JSONObject juson = new JSONObject(webmessage);
							String flag = juson.getString("anwpay");
							if(flag!=null && flag.equals("1")){
								Log.i("weichange","1111111111111111111");
								CommMessage.SetPayFlag(true);
							}
							else{
								Log.i("weichange","0000000000000000000");
								CommMessage.SetPayFlag(false);
							}
						}
						else{
							// A non-zero code, a parse error and an empty reply all reset the flag
							// to false, so a failed query never leaves it true.
							CommMessage.SetPayFlag(false);
							Toast.makeText(mcontext, "请求 conf参数失败，请重试", Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						CommMessage.SetPayFlag(false);
						Toast.makeText(mcontext, "请求 conf参数失败，请重试", Toast.LENGTH_LONG).show();
					}
				}
				else{
					CommMessage.SetPayFlag(false);
				}
			}

			@Override
			public Activity getOwnerActivity() {
				return ownerActivity;
			}

		};
		loginSyncTask.execute();

	}

	/**
	 * Blocks on HttpReq.doPayRequest and returns its reply, or null when offline or when the pay
	 * parameters can't be built; PayRequestParam receives ext before desc, the reverse of this
	 * method's parameter order.
	 */
	public static String GetPayUrl(Context mcontext, String ac, int money, String desc,
            String ext) {
		if(!NetworkImpl.isNetworkConnected(mcontext)){
			Toast.makeText(mcontext, "网络无连接", Toast.LENGTH_LONG).show();
			return null;
		}
		
		Map<String, String> params = ObvifenBaseInfo.getInstance().PayRequestParam(mcontext, ac,	money, ext, desc);
		if(params== null){
			Toast.makeText(mcontext, "请求 conf参数有无，请重试", Toast.LENGTH_LONG).show();
		    return null;
		   }
		return HttpReq.doPayRequest(params);
	}


	/**
	 * Asks the server whether the account may bind another phone; only a reply with code 0 changes
	 * the select-bind flag.
	 */
	public static void GetSelectsign(Context mcontext, final Activity ownerActivity) {
		if(!NetworkImpl.isNetworkConnected(mcontext)){
			Toast.makeText(mcontext, "网络无连接", Toast.LENGTH_LONG).show();
			return ;
		}
		Map<String,String> params = ObvifenBaseInfo.getInstance().SelectServer(mcontext);
		if(params ==null){
			Toast.makeText(mcontext, "请求数据为空，请重试", Toast.LENGTH_LONG).show();
			return ;
		}
		SdkAsyncTask<String> loginSyncTask = new SdkAsyncTask<String>() {

			@Override
			protected String doInBackground() {
				return HttpReq.SelectSRequsetBind(params);
			}

			@Override
			protected void onCancelled() {
			}

			@Override
			protected void onPostExecute(String rst) {
				if (rst == null) {
					rst = "";
				}
				if(rst!=null && !"".equals(rst)){
					try {
						JSONObject json = new JSONObject(rst);
						int code = json.getInt("code");
						// Message is read before the code is checked, so a reply without it throws
						// and is only logged, even when code is 0.
						String mess = json.getString("message");
						if (code == 0) {
							// OptInt yields 0 when bind_phone is absent, so only an explicit 1
							// enables selection, e.g. {"code":0,"message":"","bind_phone":1}.
							int bind_flag = json.optInt("bind_phone");
							if(bind_flag == 1){
								CommMessage.SetSelectBind(true);
							}
							else{
								CommMessage.SetSelectBind(false);
							}
						}
						else{
							// On a non-zero code the server's message is shown and the flag keeps
							// its previous value.
							Toast.makeText(mcontext, mess, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else{
					Toast.makeText(mcontext, "SELECT SERVER BIND ERR",Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public Activity getOwnerActivity() {
				return ownerActivity;
			}

		};
		loginSyncTask.execute();

	}


	public static void setCmCert(String newCmCert) {
		cmCert = newCmCert;
	}


	public static String getCmCert() {
		return cmCert;
	}


	/**
	 * Uses a raw thread rather than an SdkAsyncTask, so the register way is written from a
	 * background thread.
	 */
	public static void getRegisterWW(Context mcontext) {
		if(!NetworkImpl.isNetworkConnected(mcontext)){
			Toast.makeText(mcontext, "网络无连接", Toast.LENGTH_LONG).show();
			return;
		}
		Map<String,String> params = ObvifenBaseInfo.getInstance().RegisterWparams(mcontext);
		if(params ==null){
			Toast.makeText(mcontext, "请求数据为空，请重试", Toast.LENGTH_LONG).show();
			return ;
		}

		new Thread(new Runnable() {


			@Override
			public void run() {
				String returndata = HttpReq.dogetRegisterW(params);

				try {
					JSONObject json = new JSONObject(returndata);
					// Status 1000 maps to register way "0" (no forced phone binding) and 1010 to
					// "1" (forced); any other code leaves it unchanged and shows msg_cn.
					int code = json.getInt("status_code");
					if (code == 1000) {
						Log.e("sdkll","查询成功，不需强制绑定手机号");
						CommMessage.setRegisterWay("0");
					}
					else if(code == 1010){
						Log.e("sdkll","查询成功，需要强制绑定手机号");
						CommMessage.setRegisterWay("1");
					}
					else {
						final String message = json.getString("msg_cn");
						// Toasts must be shown from the main thread
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mcontext, message, Toast.LENGTH_LONG).show();
							}
						});
					}
				} catch (JSONException e) {
					// A parse failure only logs the raw reply, and the register way keeps its
					// previous value.
					Log.e("sdkll","getRegisterWW return string is:"+ returndata) ;
					e.printStackTrace();
				}
			}
		}).start();

	}
}
