/*
 * Shows a real-name verification form inside the login activity and re-logs the user in
 * afterwards. doRealRequest checks the typed name and ID number, has ObvifenBaseInfo build a
 * request from them plus the stored account credentials, and sends it through HttpReq. On a
 * success code, or when the user backs out while verification is optional, the cached login map is
 * read and cleared and its credentials go to StartLogin. StartLogin sends a login request and
 * reports success through the static LoginActivity.staticnotifyLoginSuccess. CommMessage flags are
 * shared state read and written along these paths: whether verification is mandatory, open-real,
 * and have-real.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.CommMessage;
import cn.obvifen.sdk.QdLoginResult;
import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.common.utils.NetworkImpl;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.ResourceUtil;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CCRealView  extends BaseView{
		private EditText real_people_name;
		private EditText real_people_sign;
        private Button ok_btn;
        private Button cancle_btn;
        private EditText li_peoplename;
        private EditText li_peoplesign;
        private TextView replace_bind;
        String bind_acount = "";
        String ucode = "";
        /**
         * Each request stores its new task here, replacing the previous reference without
         * cancelling the earlier task.
         */
        SdkAsyncTask<String> loginSyncTask = null;
        SdkAsyncTask<String> RealSyncTask = null;
        Context  mContext;
        IActivityManager   activityMgr;
        private LoginActivity ownerActivity;
        private Button closebtn;
        
		/**
		 * Clipboard service, written by the two focus listeners set up in initView.
		 */
		ClipboardManager clisign;
		
		public CCRealView(Context context, IActivityManager activityMgr) {
			super(context, ResUtil.getLayoutId(context, "nomust_real_view"));
			mContext  = context;
			this.activityMgr = activityMgr;
			// activityMgr must be a LoginActivity; any other IActivityManager makes this cast
			// throw ClassCastException.
			ownerActivity = (LoginActivity) activityMgr;
            clisign = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			// initView runs last because it resolves every view id through mContext, which is
			// assigned above.
			initView();
		}
		
		
		
	    @Override
	    protected void onAttachedToWindow() {
	            super.onAttachedToWindow();
	            // Requests a redraw once attached so the inflated form is drawn with its final
	            // layout.
	            postInvalidate();
	    }

	    @Override
	    protected void onDetachedFromWindow() {
	            super.onDetachedFromWindow();
	    }

        private void  initView(){
        	  real_people_name=(EditText)findViewById(ResUtil.getId(mContext, "cc_name_real_line"));
        	  // IME_FLAG_NO_FULLSCREEN stops the keyboard from taking over the whole screen, so
        	  // the form stays visible while typing.
        	  real_people_name.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        	  real_people_sign=(EditText)findViewById(ResUtil.getId(mContext, "cc_real_people_sign"));
        	  real_people_sign.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        	  
        	  
        	  
        	  
        	  li_peoplename=(EditText)findViewById(ResUtil.getId(mContext, "cc_real_user_copy"));
        	  // When this field gains focus, a fixed name string is put on the clipboard and a
        	  // "copied" toast appears; the field's own text is never read.
        	  li_peoplename.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						Toast.makeText(mContext, "已复制姓名", Toast.LENGTH_LONG).show();
						ClipData clipData = ClipData.newPlainText("label", "张三");
						clisign.setPrimaryClip(clipData);
					}
				}
			});
        	  
        	  li_peoplesign=(EditText)findViewById(ResUtil.getId(mContext, "cc_real_people_copy"));
        	  // Same pattern as above, but the clipboard gets a fixed digit string for the ID
        	  // field.
        	  li_peoplesign.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						Toast.makeText(mContext, "已复制身份证", Toast.LENGTH_LONG).show();
						ClipData clipData = ClipData.newPlainText("label", "440000000000000000");
						clisign.setPrimaryClip(clipData);
					}
				}
			});
        	  
        	  ok_btn=(Button)findViewById(ResUtil.getId(mContext, "cc_real_confirm"));
        	  // This view is the click listener for every button; onClick tells them apart by
        	  // resource id.
        	  ok_btn.setOnClickListener(this);
        	  cancle_btn=(Button)findViewById(ResUtil.getId(mContext, "cc_real_cancle"));
        	  cancle_btn.setOnClickListener(this);
        	  
        	  replace_bind=(TextView)findViewById(ResUtil.getId(mContext, "replace_to_mb"));
        	  replace_bind.setOnClickListener(this);
        	  // The link to phone binding is shown only when CommMessage.getcctobind() returns
        	  // true.
        	  if(!CommMessage.getcctobind()){
        		  replace_bind.setVisibility(View.GONE);
        	  }
        	  
        	  closebtn=(Button)findViewById(ResUtil.getId(mContext, "cancle_new_real_cc"));
              closebtn.setOnClickListener(this);
        }

		
		@Override
		public void onClick(View v) {
			// Ids are resolved by name on each click. The cancel button and the close button run
			// identical logic.
			int vid=v.getId();
			if(vid==ResUtil.getId(mContext, "cc_real_confirm")){
				 doRealRequest();
			}else if(vid==ResUtil.getId(mContext, "cc_real_cancle")){
				// Cancelling marks the user as not verified before deciding whether a login may
				// still happen.
				CommMessage.SetHaverReal(false);
	        	String usernaem;
	        	String password;
	        	// When verification is mandatory, cancelling only shows the legal-requirement
	        	// toast and finishes the activity, with no login attempt.
	        	if(CommMessage.getccrealmust()){
	        	   Toast.makeText(mContext, "根据国家规定，为保障您的合法权益，请您登记身份信息", Toast.LENGTH_LONG).show();
	        	   ownerActivity.finish();
	        	}else{
		           Map<String, String> MessReal=	ObvifenBaseInfo.getInstance().GetLoginAuMess();
		           // A null map means there are no cached credentials, so the activity closes
		           // without logging in.
		           if(MessReal==null){
		        	   Toast.makeText(mContext, "信息为空", Toast.LENGTH_LONG).show();
		        	   ObvifenBaseInfo.getInstance().clearLogMap();
		        	   ownerActivity.finish();
		           }else{
	                   usernaem=MessReal.get("plat_user_name").toString();
	                   password=MessReal.get("password");
	                   // The map is cleared only after both values are copied into locals, so the
	                   // login task keeps its credentials while the cache is emptied.
	                   ObvifenBaseInfo.getInstance().clearLogMap();
	                   StartLogin(usernaem, password);
	                   // Finishing is requested right after the login task starts, before its
	                   // result arrives; the outcome goes out through the static notifier rather
	                   // than this view.
	                   ownerActivity.finish();
		           }
	        	}
			}else if(vid==ResUtil.getId(mContext, "replace_to_mb")){
				String username=ObvifenBaseInfo.getInstance().getYuanpfusername();
				String password=ObvifenBaseInfo.getInstance().getYuanpassword();
				// Opens phone binding with the original account credentials by pushing a new view
				// onto the activity's view stack.
				activityMgr.pushViewToStack(new CCBindPhoneView(mContext, activityMgr,username,password));	
			}else if(vid==ResUtil.getId(mContext, "cancle_new_real_cc")){
				CommMessage.SetHaverReal(false);
	        	String usernaem;
	        	String password;
	        	if(CommMessage.getccrealmust()){
		           Toast.makeText(mContext, "根据国家规定，为保障您的合法权益，请您登记身份信息", Toast.LENGTH_LONG).show();
		           ownerActivity.finish();
	        	}else{
		           Map<String, String> MessReal=	ObvifenBaseInfo.getInstance().GetLoginAuMess();
		           if(MessReal==null){
		        	   Toast.makeText(mContext, "信息为空", Toast.LENGTH_LONG).show();
		        	   ObvifenBaseInfo.getInstance().clearLogMap();
		        	   ownerActivity.finish();
		           }else{
	                   usernaem=MessReal.get("plat_user_name").toString();
	                   password=MessReal.get("password");
	                   ObvifenBaseInfo.getInstance().clearLogMap();
	                   StartLogin(usernaem, password);
	                   ownerActivity.finish();
		           }
	        	}

			}
		}
		
		
		  public void doRealRequest(){  //提交实名认证信息
			   final String  people_name=real_people_name.getText().toString().trim();
			   final String  people_sign=real_people_sign.getText().toString().trim();
			   String  resource=CommMessage.getRealType();
	           // Input is trimmed first, so a blank entry such as "  " becomes "" and triggers the
	           // empty-field toast; both branches show the same message.
	           if(people_name == null || people_sign == null || people_name.equals(""))
	           {
				   Toast.makeText(mContext,"姓名或身份证号不能为空",Toast.LENGTH_SHORT).show();
				   return;
			   }else if(people_sign == null || people_sign.equals("")){
				   Toast.makeText(mContext,"姓名或身份证号不能为空",Toast.LENGTH_SHORT).show();
				   return;
			   }	              
	           // Connectivity is checked before any request map is built, so an offline device
	           // only gets a toast.
	           if(!NetworkImpl.isNetworkConnected(getContext())) {  
	            activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(),ResUtil.getStringId(mContext, "obvifen_no_netwrok_connected")));
	            return;
	           }	            
	           String paramUname=    ObvifenBaseInfo.getInstance().getYuanpfusername();
	           String paramPassword= ObvifenBaseInfo.getInstance().getYuanpassword();

	           // The map combines the typed name and ID with the stored credentials and the type
	           // from CommMessage.getRealType(); a null result aborts with a parameter-error
	           // toast.
	           final Map<String, String> regMap = ObvifenBaseInfo.getInstance()
	                   .getRealRequestMap(mContext,people_name,people_sign, paramUname,paramPassword,resource);
	            if (regMap == null) {
	                    Toast.makeText(mContext, "传入参数有误...",Toast.LENGTH_SHORT).show();
	                    return;
	            }	            
	            RealSyncTask=new SdkAsyncTask<String>() {
	                 @Override
	                 protected String doInBackground() {  
	                	 // HttpReq.doRealRequest returns the raw response string that
	                	 // onPostExecute parses.
	                	 return HttpReq.doRealRequest(regMap);
	                 }	                 
	                 @Override
	                 protected void onPostExecute(String rst) {
	                   Log.e("test", String.valueOf(rst));
	                     // A null response is turned into "", so both null and empty responses
	                     // show the no-network toast.
	                     if(rst == null) {
	                         rst = "";
	                     }	                     
	                    if(rst == null || rst.equals("")) {
	                        Toast.makeText(mContext,"当前网络无连接",Toast.LENGTH_LONG).show();
	                    }else {          //对返回的json进行解析	                        
	                        try {
	                        	JSONObject json = new JSONObject(rst);	
	                        	// getInt throws JSONException if "code" is missing or not numeric;
	                        	// that ends in the retry toast of the catch block.
	                        	int  code=json.getInt("code");
	    	                    // Code 1000 is success. The "cm" value is stored (optString gives
	    	                    // "" if absent), then an automatic login runs only when cached
	    	                    // credentials exist, and the activity is finished either way.
	    	                    if (code ==1000){
	    	                    	Toast.makeText(mContext,"实名认证成功",Toast.LENGTH_LONG).show();
	    	                    	CommMessage.SetHaverReal(false);
	    	                    	String cmstring=json.optString("cm");
	    	                    	
	    	                    	CommMessage.setCmCert(cmstring);
	    	                    	
	    	                    	//进行自动登录
	    	                    	  Map<String, String> MessReal= ObvifenBaseInfo.getInstance().GetLoginAuMess();
	    	        	              if(MessReal!=null){
	    	        	                    String usernaem=MessReal.get("plat_user_name").toString();
	    	        	                    String password=MessReal.get("password");
	                                        CommMessage.SetOpenReal(false);
	    	        	                    ObvifenBaseInfo.getInstance().clearLogMap();
	    	        	                    StartLogin(usernaem, password);
	    	        	               }
	    	        	               ownerActivity.finish();  
	    	                    } else if(code==1001) {
	    	                    	 Toast.makeText(mContext, "操作被静止", Toast.LENGTH_LONG).show();
		    	                }else if(code==1002){	           
		    	                 Toast.makeText(mContext, "签名错误", Toast.LENGTH_LONG).show();
		    	                }else if(code==1003){	 
		    	                 Toast.makeText(mContext, "空参数错误", Toast.LENGTH_LONG).show();
			    	            }else if(code==1004){
			    	            	Toast.makeText(mContext, "无效的身份", Toast.LENGTH_LONG).show();
			 	                }else if(code==1005){			    	           
			    	              Toast.makeText(mContext, "无效的用户名",Toast.LENGTH_LONG).show();
			    	            }else if(code==1006){
			    	              Toast.makeText(mContext, "无效的密码", Toast.LENGTH_LONG).show();
			 	                }else if(code==1007){
			 	                 Toast.makeText(mContext, "姓名格式错误", Toast.LENGTH_LONG).show();
			 	                }else if(code==1008){
			 	                 Toast.makeText(mContext, "帐号已实名", Toast.LENGTH_LONG).show();
		    	                }else {
		    	                	// Any other code shows the server's "message" text; if that
		    	                	// key is missing, getString throws and the catch block's toast
		    	                	// appears instead.
		    	                	String mes=json.getString("message");
		    	                	 Toast.makeText(mContext,mes, Toast.LENGTH_LONG).show(); 
		    	                }
		    	                
	    	                    }catch (JSONException e) {  
	                             Log.d("BindPhone", "registed phone returns error msg");  
	                             e.printStackTrace();  
	                             Toast.makeText(mContext, "操作失败，请重试...", Toast.LENGTH_LONG).show();
	                           }
	                         } 
	                       }	                     
	                       @Override
	                       protected void onCancelled() {
	                       }
	                       @Override
	                       public Activity getOwnerActivity() {                         
	                       return ownerActivity;
	                       }
	                      };
	                      RealSyncTask.execute();
			    }
		
		
		    /**
		     * Builds login parameters for the given credentials, sends them through
		     * HttpReq.doRequest, and turns a successful reply into a QdLoginResult.
		     */
		    private void StartLogin(final String uname, final String upass){
				
		          // Open-real is reset before the request and set back to true only after a
		          // successful reply is parsed.
		          CommMessage.SetOpenReal(false);
		          final Map<String, String> params = ObvifenBaseInfo.getInstance().buildParams(mContext, uname, upass, "login");
		          if(params == null) {
		            Toast.makeText(mContext, "传入参数有误...",Toast.LENGTH_LONG).show();
		            return;
		          }
		          loginSyncTask=new SdkAsyncTask<String>() {
		            @Override
		            protected String doInBackground() {  	 
		             return HttpReq.doRequest(params);
		            }
		            @Override
		            protected void onPostExecute(String rst) {
		              if(rst == null) {
		                  rst = "";
		              }
		              if(rst ==null || "".equals(rst)) {
			             Toast.makeText(mContext,"当前网络无连接",Toast.LENGTH_LONG).show();  
		              }else {          
		                try {
		        			 JSONObject  json=new JSONObject(rst);
		        			 int code=json.getInt("code");
		        			 // "message" is read before branching on the code, so a reply without
		        			 // it fails through the catch block even when the code is 0.
		        			 String msg=json.getString("message");
		  				
		        			 // Code 0 means success, and "message" is itself a JSON string. For
		        			 // example, {"uid":"12","ticket":"t1","time":"99"} yields
		        			 // QdLoginResult("12", uname, "t1", "99", "0", "").
		        			 if (code == 0) {
		        			    // GetSelectsign is called on every code-0 reply, even when the
		        			    // message turns out to be empty.
		        			    CommMessage.GetSelectsign(mContext, ownerActivity);
		                        String need_bind_flag = "";
		                        // An empty message skips parsing, so no login result is reported
		                        // even though the code was 0.
		                        if(msg!=null&&!msg.equals("")){
			        			 JSONObject msgjson= new JSONObject(msg);   
			        			 if(msgjson != null) {				        			
			        				String user_id  =msgjson.optString("uid");		        			
			        				String token = msgjson.optString("ticket");		        						        				
			        				String time = msgjson.optString("time");	
			        				CommMessage.SetOpenReal(true);
			        				// optString does not throw; the catch covers failures from
			        				// SetApuId.
			        				try{
					        			String apuid=msgjson.optString("auid"); 
					        			CommMessage.SetApuId(apuid);		        					
					        			}catch(Exception ex){
					        			  Log.e("SdkApuid", "SdkApuid is null");
					        			  ex.printStackTrace();
					        			  
					        			}		        				
			        				// need_bind_flag is always "" on this path.
			        				QdLoginResult loginResult =new QdLoginResult(user_id,uname,token,time,
			        						"0",need_bind_flag);
						             LoginActivity.staticnotifyLoginSuccess(loginResult);
			        			   }  
		                        }		        			
	                   } else if(msg.equals("empty_user") ){			             
			             Toast.makeText(mContext, "该用户不存在", Toast.LENGTH_LONG).show();
			           }else if(msg.equals("err_user_or_err_pwd")) {
			        	 Toast.makeText(mContext, "用户或密码错误", Toast.LENGTH_LONG).show();
			           } else {
			        	 Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show(); 
			           }
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(mContext, "操作失败，请重试...", Toast.LENGTH_LONG).show();
						}
		              }		               	  
		            }
		            @Override
		            protected void onCancelled() {
		            }
		            @Override
		            public Activity getOwnerActivity() {               
		            return ownerActivity;
		            }
		            };
		            // Starts the login task; its reply is handled by onPostExecute above.
		            loginSyncTask.execute();
		           }		
		
			  
	


}
