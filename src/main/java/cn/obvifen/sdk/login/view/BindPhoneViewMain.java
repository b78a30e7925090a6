/*
 * Binds a phone number to an account with an SMS code. The send button calls doBindCodeRequest(0)
 * to request a code, and the confirm button stores the typed code in ucode and then calls
 * doBindCodeRequest(1) to submit. doBindCodeRequest checks the inputs, builds the parameters
 * through ObvifenBaseInfo and runs HttpReq in an SdkAsyncTask. Its onPostExecute parses a JSON
 * reply with code and message fields. In forced-bind mode a successful bind carries the login flow
 * on (success callback, real-name check or CCRealView) and finishes the activity; otherwise it
 * pops the view. Any other success reply starts a 55-second resend countdown driven by a Timer and
 * a Handler.
 */
package cn.obvifen.sdk.login.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.obvifen.sdk.CommMessage;
import cn.obvifen.sdk.QdLoginResult;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.QdUploadLogManager;
import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.common.utils.NetworkImpl;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.ResourceUtil;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.RealCerterActivity;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneViewMain extends BaseView {
    private EditText bind_user_name_input;
    private EditText bind_phone_input;
    private EditText bind_code_input;
    private EditText bind_password;
    private Button confirmBtn;
    private Button cancleBtn;
    private Button SendMess;
    private boolean isMustBind; //是否必须强制绑定
    Timer timer;
    String BindUserName;
    String BindUserPassowrd;
    String bind_acount = "";//绑定帐号
    /**
     * Refreshed only by the confirm click, so send requests never change it.
     */
    String ucode = "";//验证码

    SdkAsyncTask<String> bindPhoneAsyncTask = null;
    Context mContext;
    IActivityManager activityMgr;
    LayoutInflater inflater;
    DBHelper dbHelper;
    private LoginActivity ownerActivity;
    /**
     * Passed to notifyLoginSucceeded after a forced bind; it may be null, which is why each use
     * checks it first.
     */
    QdLoginResult loginResultSucc;

    public BindPhoneViewMain(Context context, IActivityManager activityMgr, boolean bind, QdLoginResult loginResultSucces){
        super(context, ResUtil.getLayoutId(context, "obvifen_bindphone_main"));
        // The advice toast is shown only in forced-bind mode.
        if (bind){
            Toast.makeText(context, "为了您的账号安全，建议您进行手机绑定，绑定后可通过手机号找回密码。如需了解更多手机绑定设置，请联系客服QQ123456789", Toast.LENGTH_LONG).show();
        }
        mContext = context;
        isMustBind = bind;
        loginResultSucc = loginResultSucces;
        this.activityMgr = activityMgr;
        // The cast makes construction throw ClassCastException unless activityMgr is a
        // LoginActivity.
        ownerActivity = (LoginActivity) activityMgr;
        inflater = LayoutInflater.from(getContext());
        dbHelper = DBHelper.getInstance(getContext());
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void initView() {
        bind_user_name_input = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_bindmobile_main_user"));
        bind_user_name_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        bind_phone_input = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_bindmobile_mobile_main"));
        bind_phone_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        bind_code_input = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_bindmobile_mess_main"));
        bind_code_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        //绑定密码
        bind_password = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_mobile_login_password_main"));
        bind_password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        confirmBtn = (Button) findViewById(ResUtil.getId(mContext, "obvifen_bindmobile_confirm_main"));
        confirmBtn.setOnClickListener(this);
        cancleBtn = (Button) findViewById(ResUtil.getId(mContext, "obvifen_bindmobile_cancle_main"));
        cancleBtn.setOnClickListener(this);
        SendMess = (Button) findViewById(ResUtil.getId(mContext, "obvifen_bindmobile_send_message_main"));
        SendMess.setOnClickListener(this);
        SendMess.setClickable(true);

        // Forced mode locks the account and password fields and fills them from the first stored
        // account. If none is stored, both stay empty, so doBindCodeRequest rejects every attempt
        // at its account check. setMessBind(true) flags the activity and is reset on a successful
        // bind.
        if (isMustBind) {
            bind_user_name_input.setEnabled(false);
            bind_password.setEnabled(false);
            bind_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//显示星号，而不是原码。
            if (DBHelper.getInstance(mContext).getAllAccounts().size()>0){
                //使用已保存的第一个账号
                bind_user_name_input.setText(DBHelper.getInstance(mContext).getAllAccounts().get(0).user_name);
                bind_password.setText(DBHelper.getInstance(mContext).getAllAccounts().get(0).user_password);
            }
            ownerActivity.setMessBind(true);
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onClick(View v) {

        int vid  = v.getId();
        if (vid==ResUtil.getId(mContext, "obvifen_bindmobile_send_message_main")){
            doBindCodeRequest(0);
        }else if (vid == ResUtil.getId(mContext, "obvifen_bindmobile_confirm_main")){
            ucode = bind_code_input.getText().toString().trim();
            doBindCodeRequest(1);
        }else if (vid == ResUtil.getId(mContext, "obvifen_bindmobile_cancle_main")){
            // In forced mode cancelling clears the ObvifenBaseInfo log map and warns the user, but
            // the view is still popped.
            if (isMustBind){
                ObvifenBaseInfo.getInstance().clearLogMap();
                Toast.makeText(mContext, "为了维护您的账号安全，请先完成手机绑定", Toast.LENGTH_LONG).show();
            }
            activityMgr.NewpopViewFromStack();
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what>0) {
                SendMess.setText(String.format("请%02d秒后重试", msg.what));
            }else{
                SendMess.setText("重新获取");
                SendMess.setEnabled(true);
                timer.cancel();
                if (!isMustBind) {
                    bind_user_name_input.setEnabled(true);
                    bind_password.setEnabled(true);
                }
            }
        }
    };
    /**
     * sendorbind 0 requests a code and 1 submits the bind. Both send account, phone, password and
     * MAC address; only the bind adds ucode.
     */
    public void doBindCodeRequest(final int sendorbind) {
        BindUserName = bind_user_name_input.getText().toString().trim();
        BindUserPassowrd = bind_password.getText().toString().trim();
        String uphone = bind_phone_input.getText().toString().trim();

        // Account, password and phone must each be non-empty after trimming. The first empty one
        // shows a toast and returns before any request.
        if (BindUserName==null || BindUserName.equals("")){
            Toast.makeText(mContext, "账号不合法", Toast.LENGTH_LONG).show();
            return;
        }
        if (BindUserPassowrd==null || BindUserPassowrd.equals("")){
            Toast.makeText(mContext, "密码不合法", Toast.LENGTH_LONG).show();
            return;
        }
        if (uphone!=null && !uphone.equals("")){
        }else{
            Toast.makeText(mContext, "手机号不合法", Toast.LENGTH_LONG).show();
            return;
        }

        // When offline only a toast is shown and no request is sent.
        if (!NetworkImpl.isNetworkConnected(getContext())) {
            activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_no_netwrok_connected")));
        }else{
            String mac = ObvifenBaseInfo.getInstance().getLocalMacAddress(mContext);
            final Map<String, String> regMap;
            if (0==sendorbind){
                regMap = ObvifenBaseInfo.getInstance().buildgetBindParamsMain(getContext(), BindUserName, uphone, BindUserPassowrd, mac);
            }else {
                regMap = ObvifenBaseInfo.getInstance().buildsendBindParamsMain(getContext(), BindUserName, uphone, BindUserPassowrd, mac, ucode);
            }
            // A null parameter map from the builder aborts with a toast and no request.
            if (regMap == null) {
                Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
            } else {
                bindPhoneAsyncTask = new SdkAsyncTask<String>() {
                    @Override
                    protected void onCancelled() {

                    }

                    @Override
                    public Activity getOwnerActivity() {
                        return ownerActivity;
                    }

                    @Override
                    protected String doInBackground() {
                        return HttpReq.doBindPhoneMainRequest(regMap);
                    }

                    @Override
                    protected void onPostExecute(String rst) {
                        // The waiting dialog shown after execute() is dismissed first, whatever
                        // the outcome.
                        activityMgr.cancelWaitingDialog();
                        String returnMessage = "";
                        // A null reply becomes "", which goes to the log upload as a string and
                        // then reaches the no-network branch below.
                        if (rst == null) {
                            rst = "";
                        }
                        // When logging is enabled ("1"), the request parameters and raw reply are
                        // uploaded under the tag "fill_user".
                        if (QdSdkManager.open_log.equals("1")) {
                            QdUploadLogManager.Upload(getContext(), HttpReq.paramsForLog(regMap), rst,"fill_user");
                        }
                        if (rst != null && !rst.equals("")) {
                            try {
                                // A reply without an int code or a string message throws
                                // JSONException and ends in the generic failure toast.
                                JSONObject json = new JSONObject(rst);
                                int code = json.getInt("code");
                                returnMessage = json.getString("message").trim();
                                Log.e("testSDKnew===", "returnMessage:"+returnMessage);

                                if (code == 0) {
                                    // With code 0, only "bind_success" counts as a completed bind;
                                    // any other message means a code was sent.
                                    if (returnMessage.equals("bind_success")) {
                                        Toast.makeText(mContext, "绑定成功", Toast.LENGTH_LONG).show();
                                        ownerActivity.setMessBind(false);
                                        if (isMustBind){
                                            // GetSelectsign runs before getMBR is read. "1"
                                            // reports login success and finishes the activity.
                                            CommMessage.GetSelectsign(mContext, ownerActivity);
                                            if (CommMessage.getMBR().equals("1")){
                                                if (loginResultSucc!=null){
                                                    ownerActivity.notifyLoginSucceeded(loginResultSucc);//登陆成功的回调
                                                }
                                                ownerActivity.finish();
                                            }else {
                                                Map <String,String> MessReal = ObvifenBaseInfo.getInstance().GetLoginAuMess();
                                                // If real-name data exists, authenticate "3" pushes
                                                // CCRealView and returns without finishing; other
                                                // values start RealCerterActivity and then finish.
                                                // With no such data, login success is reported
                                                // before finishing.
                                                if (CommMessage.getHaveReal() && MessReal != null && !MessReal.isEmpty()){
                                                    if (MessReal.get("authenticate").equals("3")){
                                                        CommMessage.setcctobind(false);
                                                        activityMgr.pushViewToStack(new CCRealView(mContext, activityMgr));
                                                        return;
                                                    }
                                                    RealCerterActivity.start(mContext, null);
                                                }else {
                                                    if (loginResultSucc!=null){
                                                        ownerActivity.notifyLoginSucceeded(loginResultSucc);//登陆成功的回调
                                                    }
                                                }
                                                ownerActivity.finish();
                                            }
                                        }else {
                                            // Outside forced mode a bind only returns to the
                                            // previous view.
                                            activityMgr.NewpopViewFromStack();
                                        }
                                    } else {
                                        // The countdown locks the account, password and send
                                        // controls. The task runs at once and then every second,
                                        // posting 55, 54 … 1, and then 0, which makes the handler
                                        // restore them.
                                        Toast.makeText(mContext, "获取成功，验证码有效时间为1小时", Toast.LENGTH_LONG).show();
                                        bind_user_name_input.setEnabled(false);
                                        bind_password.setEnabled(false);
                                        SendMess.setEnabled(false);
                                        timer = new Timer();
                                        TimerTask timerTask = new TimerTask() {
                                            int i = 55;
                                            @Override
                                            public void run() {
                                                Message msg = new Message();
                                                msg.what = i--;
                                                handler.sendMessage(msg);
                                            }
                                        };
                                        timer.schedule(timerTask, 0,1000);
                                    }
                                }else {
                                    // Known server messages map to specific toasts; any other
                                    // failure gets the generic one.
                                    if (returnMessage.equals("unvalid code")) {
                                        Toast.makeText(mContext, "验证码无效", Toast.LENGTH_LONG).show();
                                    }else if (returnMessage.equals("already_bind_three_accounts")) {
                                        Toast.makeText(mContext, "绑定帐号已达上限", Toast.LENGTH_LONG).show();
                                    } else if (returnMessage.equals("user_invaild")) {
                                        Toast.makeText(mContext, "账号无效", Toast.LENGTH_LONG).show();
                                    } else if (returnMessage.equals("password_fault")) {
                                        Toast.makeText(mContext, "密码错误", Toast.LENGTH_LONG).show();
                                    } else if (returnMessage.equals("already_bind")) {
                                        Toast.makeText(mContext, "不允许账号重复绑定", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(mContext, "操作失败，请重试...", Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (JSONException e) {
                                Log.d("BindPhone", "Server returns error msg");
                                e.printStackTrace();
                                Toast.makeText(mContext, "操作失败，请重试...", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // An empty reply is reported as no network connection.
                            String msg = ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_no_netwrok_connected"));
                            activityMgr.showToastMsg(msg);
                        }

                    }

                };
                // The task is started before the waiting dialog is shown; onPostExecute dismisses
                // it.
                bindPhoneAsyncTask.execute();
                activityMgr.showWaitingDialog();
            }
        }
    }
}
