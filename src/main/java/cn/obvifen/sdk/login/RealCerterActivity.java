/*
 * Shows a real-name verification screen that takes a name and an ID number, checks their format,
 * and sends them with stored account credentials to the SDK server. It then resumes the flow that
 * opened it. start() must run first, because it stores the context and optional callback in static
 * fields that onCreate, every click handler and both network tasks read. The flow is chosen by
 * whether a callback is present, and otherwise by CommMessage.getRealType(). With a callback, the
 * returned cm value goes back through it. For login and register, StartLogin runs a fresh login.
 * For charge, the pending payment resumes through QdSdkManager. Cancelling applies similar
 * resumption rules without a server call, based on the stored authenticate value.
 */
package cn.obvifen.sdk.login;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.obvifen.sdk.CommMessage;
import cn.obvifen.sdk.QdLoginCallback;
import cn.obvifen.sdk.QdLoginResult;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.common.utils.NetworkImpl;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.Checker;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RealCerterActivity extends Activity implements OnClickListener{
	/**
	 * Shared by all instances and set only by start(). The layout, resource ids, toasts and
	 * clipboard all resolve through it, so it must be non-null before onCreate runs.
	 */
	static Context mContext = null;
	private EditText EDusername;// 姓名定义
	private EditText EDpeople;// 身份证号定义
	private Button OkBtn;// 确定按钮
	private Button CancleBtn;// 取消按钮
	/**
	 * Set by start() on each launch, possibly to null. When it is non-null, both confirm and
	 * cancel report back through it instead of resuming login or payment.
	 */
	private static QdLoginCallback callback = null;
	ClipboardManager clisign;//剪切板管理
	private EditText LIusername;//姓名复制
	private EditText LIpeople;//身份证号复制
	
	/**
	 * Each request assigns a new task here, replacing any earlier one.
	 */
	SdkAsyncTask<String> RealSyncTask = null;// 向sdk服务器请求数据sdk
	SdkAsyncTask<String> loginSyncTask = null;// 向sdk服务器请求数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(ResUtil.getLayoutId(mContext, "obvifen_real_view"));//加载专属于公司的布局
		// Reaches the clipboard through the stored context rather than this activity, so mContext
		// must already be set.
		clisign=(ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		initView();
		setFinishOnTouchOutside(false);// 设置点击窗口外侧不关闭
	}
	private void initView() {
		EDusername = (EditText) this.findViewById(ResUtil.getId(mContext, "obvifen_real_line"));
		EDpeople = (EditText) this.findViewById(ResUtil.getId(mContext, "obvifen_real_prople"));
		LIusername=(EditText)this.findViewById(ResUtil.getId(mContext, "obvifen_real_user_readline"));
		// Focusing either read-only field copies a fixed sample value to the clipboard and shows a
		// toast. startRealRequest reads only the typed fields EDusername and EDpeople.
		LIusername.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					Toast.makeText(mContext, "已复制姓名", Toast.LENGTH_LONG).show();
					ClipData clipData=ClipData.newPlainText("label", "张三");
					clisign.setPrimaryClip(clipData);	
				}
			}
		});
		LIpeople=(EditText)this.findViewById(ResUtil.getId(mContext, "obvifen_real_people_readline"));
		LIpeople.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					Toast.makeText(mContext, "已复制身份证", Toast.LENGTH_LONG).show();
					ClipData clipData=ClipData.newPlainText("label", "110101199003071233");
					clisign.setPrimaryClip(clipData);	
				}
			}
		});
		OkBtn = (Button) this.findViewById(ResUtil.getId(mContext, "obvifen_real_confirm"));
		OkBtn.setOnClickListener(this);
		CancleBtn = (Button) this.findViewById(ResUtil.getId(mContext, "obvifen_real_cancle"));
		CancleBtn.setOnClickListener(this);

		
	}
	@Override
	public void onClick(View v) {
		// Ids come from ResUtil lookups by name at run time, so they are compared with if/else
		// rather than a switch.
		if (v.getId() == ResUtil.getId(mContext, "obvifen_real_confirm")) {
			startRealRequest();
		}else if(v.getId()==ResUtil.getId(mContext, "obvifen_real_cancle")){
			// With a callback, whatever cm value CommMessage currently holds is reported with
			// result code 13, and the screen closes.
			if(callback !=null){
				String antisign=CommMessage.getCmCert();
				callback.callback(13, antisign, null);
				gotoBack();
			}else{
				String Realtype=CommMessage.getRealType();
				// Realtype is dereferenced directly, so CommMessage must hold a type whenever
				// start() received no callback.
				if(Realtype.equals("login")){
					CommMessage.SetHaverReal(false);
					Map<String,String> MessReal=ObvifenBaseInfo.getInstance().GetLoginAuMess();
					if(MessReal==null){
						Toast.makeText(mContext, "信息为空", Toast.LENGTH_LONG).show();
						ObvifenBaseInfo.getInstance().clearLogMap();
						gotoBack();
					}else{
						String autosign=MessReal.get("authenticate");
						// A missing authenticate key is treated as empty, so neither check below
						// matches and the screen just closes.
						if(autosign ==null){
							autosign="";
						}
						// With 1, the stored login data is cleared, a notice to register identity
						// is shown and no login happens. With 2, the saved plat_user_name and
						// password go to StartLogin before the screen closes.
						if(autosign.equals("1")){
							ObvifenBaseInfo.getInstance().clearLogMap();
							Toast.makeText(mContext, "根据国家相关法律规定，请登记您的身份信息，如有疑问请联系客服QQ12345678", Toast.LENGTH_LONG).show();
							gotoBack();
						}else if(autosign.equals("2")){
							// The login map is cleared after this read and before StartLogin,
							// which needs only the copied username and password.
							String username=MessReal.get("plat_user_name").toString();
							String password =MessReal.get("password");
							CommMessage.SetOpenReal(false);
							ObvifenBaseInfo.getInstance().clearLogMap();
							StartLogin(username, password);
							gotoBack();
						}else{
							gotoBack();
						}
					}
				}else if(Realtype.equals("register")){
					// Same handling as the login branch, reading the same login map.
					CommMessage.SetHaverReal(false);
					Map<String,String> MessReal=ObvifenBaseInfo.getInstance().GetLoginAuMess();
					if(MessReal==null){
						Toast.makeText(mContext, "信息为空", Toast.LENGTH_LONG).show();
						ObvifenBaseInfo.getInstance().clearLogMap();
						gotoBack();
					}else{
						String autosign=MessReal.get("authenticate");
						if(autosign ==null){
							autosign="";
						}
						if(autosign.equals("1")){
							ObvifenBaseInfo.getInstance().clearLogMap();
							Toast.makeText(mContext, "根据国家相关法律规定，请登记您的身份信息，如有疑问请联系客服QQ12345678", Toast.LENGTH_LONG).show();
							gotoBack();
						}else if(autosign.equals("2")){
							String username=MessReal.get("plat_user_name").toString();
							String password =MessReal.get("password");
							CommMessage.SetOpenReal(false);
							ObvifenBaseInfo.getInstance().clearLogMap();
							StartLogin(username, password);
							gotoBack();
						}else{
							gotoBack();
						}
					}
				}else if(Realtype.equals("charge")){
					// When authenticate is 1, the pending payment continues with the stored order
					// fields, and money is parsed as an int (for example "600" becomes 600). Any
					// other value only shows the notice. If the pay map is null, no branch runs
					// and the screen stays open.
					Map<String , String> MessReal=ObvifenBaseInfo.getInstance().GetPayAuMess();
					if(MessReal !=null){
						String authenticate=MessReal.get("authenticate");
						if(authenticate!=null && authenticate.equals("1")){
							String propsId=MessReal.get("propsId");
							String gamename=MessReal.get("gamename");
							String money=MessReal.get("money");
							String title=MessReal.get("title");
							String item_desc=MessReal.get("item_desc");
							String ext=MessReal.get("ext");
							int intmoney=Integer.parseInt(money);
							QdSdkManager.getInstance().RealAfterPay(propsId, gamename, intmoney, title, item_desc, ext);
							gotoBack();
						}else{
							Toast.makeText(mContext, "根据国家相关法律规定，请登记您的身份信息，如有疑问请联系客服QQ12345678", Toast.LENGTH_LONG).show();
							gotoBack();
						}
					}
				}else{
					gotoBack();
				}
			}
		}
	}
	//	请求数据方求
		public void startRealRequest() {
			String RealUsername=EDusername.getText().toString().trim();// 姓名
			String RealPeopleSign=EDpeople.getText().toString().trim();// 身份证号
			String username = "";// 用户名
			String password ="";//密码
			final Map<String, String> tempMap;
			String resource=CommMessage.getRealType();
			// A callback overrides the stored type, so that case always takes the gameReal branch
			// below.
			if(callback !=null){
				resource="gameReal";
			}
			// Both the name and the ID number must pass the Checker format tests before anything
			// is sent.
			boolean isuserok = Checker.checkPUsername(RealUsername);// 验证姓名格式
			boolean ispeook = Checker.checkPPeopleSign(RealPeopleSign);
			if (isuserok && ispeook){
				if(resource.equals("login")||resource.equals("register")){
					Map<String,String> MessReal=ObvifenBaseInfo.getInstance().GetLoginAuMess();
					if(MessReal !=null){
						username=MessReal.get("plat_user_name");
						password=MessReal.get("password");
					}
				}else if(resource.equals("charge")){
					Map<String , String> MessReal=ObvifenBaseInfo.getInstance().GetPayAuMess();
					if(MessReal !=null){
						username=MessReal.get("plat_user_name");
						password=MessReal.get("password");
					}
				}else if(resource.equals("gameReal")){
					// This branch uses the credentials held in ObvifenBaseInfo and sends the
					// request with resource type register.
					username= ObvifenBaseInfo.getInstance().getYuanpfusername();
					password= ObvifenBaseInfo.getInstance().getYuanpassword();
					resource="register";
				}
				// Missing or empty credentials stop the request here with an account-empty notice.
				// That includes an unrecognised resource type, which leaves both as empty strings.
				if (username != null && !"".equals(username) && password != null && !"".equals(password)) {
					if (!NetworkImpl.isNetworkConnected(mContext)) {
						Toast.makeText(mContext, "当前网络无连接", 1).show();
					} else {
						// A null map from getRealRequestMap means the parameters could not be
						// built, so no request is sent.
						tempMap = ObvifenBaseInfo.getInstance().getRealRequestMap(RealCerterActivity.mContext,RealUsername,RealPeopleSign, username, password,resource);
						if (tempMap == null) {
							Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
						} else {
							// Copied into a final local so the anonymous task can read it in
							// doInBackground.
							final Map<String, String> regMap = tempMap;
							RealSyncTask = new SdkAsyncTask<String>() {
				        		
								@Override
								protected String doInBackground() {
									return HttpReq.doRealRequest(regMap);// 向服务器请求数据sdk
								}
								@Override
								protected void onPostExecute(String rst) {
								Log.e("test", rst == null ? "" : rst);
							// A null reply is turned into empty text and then reported as no
							// network connection.
							if (rst == null) {
								rst = "";
							}
							if (rst != null && !rst.equals("")) {
								try {
									JSONObject json = new JSONObject(rst);
									int code = json.getInt("code");
									// 1000 is success: the verified state and the returned cm are
									// stored, then the flow resumes. Codes 1001 to 1008 only show
									// their message and keep the screen open. Any other code shows
									// the server's message field.
									if (code == 1000) {
										Toast.makeText(mContext, "实名认证成功", 1).show();
										CommMessage.SetHaverReal(false);//已实名认证
										CommMessage.setCmCert(json.optString("cm"));
										if(callback !=null){
											String antisign=CommMessage.getCmCert();
											callback.callback(13, antisign, null);
											gotoBack();
										}else{
											// Reads the stored type again rather than the local
											// resource. Charge resumes the payment, login and
											// register log in again, and any other type just
											// closes. Unlike cancel, authenticate is not checked
											// here.
											String resource=CommMessage.getRealType();
											if(!"login".equals(resource)&&!"register".equals(resource)){
												if("charge".equals(resource)){
													Map<String , String> MessReal=ObvifenBaseInfo.getInstance().GetPayAuMess();
													if(MessReal !=null){
														String propsId=MessReal.get("propsId");
														String gamename=MessReal.get("gamename");
														String money=MessReal.get("money");
														String title=MessReal.get("title");
														String item_desc=MessReal.get("item_desc");
														String ext=MessReal.get("ext");
														int intmoney=Integer.parseInt(money);
														QdSdkManager.getInstance().RealAfterPay(propsId, gamename, intmoney, title, item_desc, ext);
													}
												}
											}else{
												Map<String,String> MessReal=ObvifenBaseInfo.getInstance().GetLoginAuMess();
												if(MessReal!=null){
													String username=MessReal.get("plat_user_name").toString();
													String password =MessReal.get("password");
													CommMessage.SetOpenReal(false);
													ObvifenBaseInfo.getInstance().clearLogMap();
													StartLogin(username, password);
												}
											}	
											gotoBack();
										}
									}else if (code == 1001) {
										Toast.makeText(mContext,"操作被静止", 1).show();
									}else if (code == 1002) {
										Toast.makeText(mContext, "签名错误", 1).show();
									}else if (code == 1003) {
										Toast.makeText(mContext, "空参数错误", 1).show();
									}else if (code == 1004){
										Toast.makeText(mContext, "无效的身份", 1).show();
									}else if (code == 1005){
										Toast.makeText(mContext, "无效的用户名", 1).show();
									}else if (code == 1006){
										Toast.makeText(mContext, "无效的密码", 1).show();
									}else if (code == 1007){
										Toast.makeText(mContext, "姓名格式错误", 1).show();
									}else if (code == 1008){
										Toast.makeText(mContext, "帐号已实名", 1).show();
									}
									else {
										// getString throws if message is absent. That exception,
										// like any parse failure, is only logged, and the screen
										// stays open.
										String mes = json.getString("message");
										Toast.makeText(mContext, mes, 1).show();
									}
								} catch (JSONException e) {
									Log.d("BindPhone", "registed phone returns error msg");
									e.printStackTrace();
								}
							} else {
								Toast.makeText(mContext, "当前网络无连接", 1).show();
							}
								}
								
								@Override
								public Activity getOwnerActivity() {
									return RealCerterActivity.this;
								}
								
								@Override
								protected void onCancelled() {
									
								}
							};
							RealSyncTask.execute();
						}
					}
				} else 
				 Toast.makeText(mContext, "账号信息为空", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mContext, "姓名或者身份证不合法", Toast.LENGTH_LONG).show();
			}
		}
		
		/**
		 * Closes the screen through the default back handling, which finishes a plain Activity.
		 */
		public void gotoBack() {
			onBackPressed();
		}
		
		/**
		 * Logs in with the given credentials in the background and, on success, passes the result
		 * to LoginActivity. Callers run gotoBack right after this, so the reply arrives after the
		 * screen has begun closing.
		 */
		private void StartLogin(String uname,String upass){
			CommMessage.SetOpenReal(false);
			final Map<String, String> params = ObvifenBaseInfo.getInstance().buildParams(mContext, uname , upass , "login");
	    	if (params == null) {
	    		Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_LONG).show();
	    	}else{
	    		loginSyncTask =  new SdkAsyncTask<String>() {
	    			
	    			@Override
	    			protected String doInBackground() {
	    				return HttpReq.doRequest(params);
	    			}
	    			
	    			@Override
	    			protected void onPostExecute(String rst) {
	    				if (rst == null) {
	    					rst = "";
	    				}
	    				if (rst != null && !"".equals(rst)) {
	    					try {
	    						JSONObject json = new JSONObject(rst);
	    						int code = json.getInt("code");
	    						// message is required even on success, because it carries the
	    						// login data as nested JSON text.
	    						String msg = json.getString("message");
	    						// Code 0 is success. message is parsed again as a JSON object,
	    						// giving uid, ticket, time and auid, and auid is stored in
	    						// CommMessage. The result is built with a fixed "0" and an empty
	    						// bind flag.
	    						if (code == 0) {
	    							CommMessage.GetSelectsign(mContext,RealCerterActivity.this);
	    							String need_bind_flag = "";	    							
	    							if (msg != null && !msg.equals("")){
	    								JSONObject msgjson = new JSONObject(msg);
	    								if (msgjson != null) {
	    									String user_id = msgjson.optString("uid");
	    									String token =  msgjson.optString("ticket");
	    									String time =  msgjson.optString("time");
	    									
	    									try{
	    										String apuid =msgjson.optString("auid");
	    										CommMessage.SetApuId(apuid);
	    									}catch(Exception ex){
	    										Log.e("SdkApuid", "SdkApuid is null");
	    										ex.printStackTrace();
	    									}
	    									QdLoginResult loginResult = new QdLoginResult(user_id, uname, token, time, "0", need_bind_flag);
	        								LoginActivity.staticnotifyLoginSuccess(loginResult);
	    								}
	    							}
	    						} else {
	    							// Known server error keys become readable text, and any other
	    							// message is shown as it is.
	    							if (msg.equals("empty_user")) {
	    								Toast.makeText(mContext, "该用户不存在", Toast.LENGTH_LONG).show();
	    							} else if (msg.equals("err_user_or_err_pwd")) {
	    								Toast.makeText(mContext, "用户或密码错误", Toast.LENGTH_LONG).show();
	    							} else {
	    								Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	    							}
	    						}
	    					} catch (JSONException e) {
	    						e.printStackTrace();
	    					} 
	    				} else {
	    					Toast.makeText(mContext, "当前网络无连接", Toast.LENGTH_LONG).show();
	    				}
	    			}

					@Override
					public Activity getOwnerActivity() {
						return RealCerterActivity.this;
					}
					@Override
					protected void onCancelled() {
					}
	    		};
	    		loginSyncTask.execute();
	    	}
}
		
		
		
		
		/**
		 * Launch the screen through this method rather than a plain startActivity, because it sets
		 * the static context and callback the screen depends on. A null context makes it do
		 * nothing.
		 */
		public static void start(Context cxt, QdLoginCallback call) {// 启动实名认证界面
	        if (cxt != null) {
	        	mContext = cxt;
	    		Intent intent = new Intent(cxt, RealCerterActivity.class);// 实例化一个新的intent对象
	    		// Needed because the passed context may not be an Activity.
	    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 在新任务中启动
	    		callback=call;
	    		cxt.startActivity(intent);
	        }
	    }
}
