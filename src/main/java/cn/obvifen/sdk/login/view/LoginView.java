/*
 * Drives the SDK's account login screen: it fills the username and password fields from saved
 * accounts, logs in or runs one-tap registration over HTTP, and then sends the user to a
 * phone-binding view, a real-name view, the real-name activity, or straight to login success. The
 * constructor runs initView and then initAccount, so the view references exist before saved
 * accounts are read and before any automatic login. Network work runs in SdkAsyncTask objects:
 * doInBackground makes the request and onPostExecute parses the JSON, saves the account to both
 * the DBHelper database and the AccountHelper local store, and sets CommMessage flags that later
 * views read. A drop-down PopupWindow lists the merged saved accounts; picking a row fills the
 * fields, and its delete button stores the row's name, password and index in static fields that
 * the static deleteUser reads later.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.CommMessage;
import cn.obvifen.sdk.QdLoginResult;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.QdUploadLogManager;
import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.common.utils.NetworkImpl;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.ResourceUtil;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.common.utils.VcodeUtil;
import cn.obvifen.sdk.config.Global;
import cn.obvifen.sdk.entity.DevBase;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.entity.SdkBaseInfo;
import cn.obvifen.sdk.login.AutoLoginDialog;
import cn.obvifen.sdk.login.DeleteUserDialog;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.RealCerterActivity;
import cn.obvifen.sdk.login.utils.AccountHelper;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.login.utils.Req;
import cn.obvifen.sdk.logresult.LoginVerifyResult;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginView extends BaseView implements AdapterView.OnItemClickListener {

    /**
     * Pixel width of the username row layout, read in popupWindowInit and used as the popup width
     * when the PopupWindow is first created.
     */
    private int width;//用户输入框的宽度
    public static final int LOGIN_VIEW_WIDHT_IN_DIP = 440;
    public static final int LOGIN_VIEW_HEIGHT_IN_DIP = ViewGroup.LayoutParams.WRAP_CONTENT;
    private PopupWindow popupWindow = null;
    private ListView popListView = null;
    private AccountShowAdatper adapter = null;
    /**
     * Holds the most recently constructed instance, assigned in the constructor, so static code
     * can reach the live view.
     */
    public static LoginView currentView;
    public  static String staticdeleteusername;
    /**
     * Index of the account row chosen for deletion, kept as a string; deleteUser parses it with
     * Integer.parseInt, so it must stay a decimal number within acctArray's bounds.
     */
    public static String savepoint;
    private String vcodeStr="";
    public static String staticusername;
    public static String staticpassword;
    /**
     * These fields are static, so each new LoginView's initView replaces them, and deleteUser and
     * other static callers act on the fields of the latest instance.
     */
    public static EditText usernameEt;
    public static EditText passwordEt;
    /**
     * Merged list behind the drop-down: database accounts first, then local accounts whose
     * usernames are not in the database. The adapter holds this same list object, so deleteUser's
     * removal shows up after notifyDataSetChanged.
     */
    public ArrayList<Account> acctArray = new ArrayList<Account>();
    /**
     * Refilled from dbHelper.getAllValidAccounts() on each updateAccount, initAccount and
     * popupWindowInit call; index 0 is treated as the account to prefill.
     */
    ArrayList<DBHelper.SDK_ACCOUNT> db_valid_accts = new ArrayList<DBHelper.SDK_ACCOUNT>();
    ArrayList<AccountHelper.Local_Account> local_valid_accts = new ArrayList<AccountHelper.Local_Account>();
    LayoutInflater inflater;

    Context mContext;
    IActivityManager activityMgr;
    AutoLoginDialog autoDialog;
    public static boolean auto_cancel = false;
    DeleteUserDialog deleteDialog;
    DBHelper dbHelper;

    /**
     * Kept as fields so stopSyncTask can cancel the login and quick-register requests.
     */
    SdkAsyncTask<String> loginSyncTask;
    AsyncTask<Integer,Integer,Integer> autoSyncTask;
    SdkAsyncTask<String> bbregisterTask;
    SdkAsyncTask<String> onekeySyncTask;

    private ProgressBar vcodePro;
    private LinearLayout webusEntrance;
    private ImageView logoImg,loginlogo;//游戏logo图标
    private ImageView userImg,passImg;
    private ImageView vcodeImg, vcodeIconImg;
    private RelativeLayout contactInfoLayout;//联系方式布局
    private RelativeLayout thirdPartyLayout;//第三方登录布局
    private RelativeLayout downImgLayout;
    TextView contactTv2;   //联系我们
    private Button acctDownIV;//账户下拉按钮
    private TextView qqTv;
    private TextView hotlineTv;
    private Button mainbindphone;//快速绑定
    private Button forgetpasswordnew;//忘记密码
    private Button RealBtn;//实名验证
    private Button eyeImg;
    private Button qqBtn,sinaBtn;
    Button loginSubmitBt;
    private Button zhuceTv;
    private LoginActivity ownerActivity;
    private EditText vcodeEt;
    /**
     * Time in milliseconds of the last accepted login or one-tap registration tap; onClick shares
     * it across both buttons to enforce a 2000 ms gap.
     */
    private long ts = 0;
    
    Button regBt;
    Button onekeyBt; //一键注册

    TextView contactTv1,bindTv;
    LinearLayout contactTv1LL;

    /**
     * Order matters: initView must bind the EditTexts before initAccount writes into them, and
     * ownerActivity is cast from activityMgr, so the manager passed in must be a LoginActivity.
     */
    public LoginView(Context context, IActivityManager activityMgr) {
        super(context, ResUtil.getLayoutId(context, "obvifen_login_view"));
        currentView = this;
        mContext = context;
        this.activityMgr = activityMgr;
        ownerActivity = (LoginActivity) activityMgr;

        inflater = LayoutInflater.from(getContext());
        dbHelper = DBHelper.getInstance(getContext());
        // Resets the static delete index so that an index left from an earlier instance is not
        // reused.
        savepoint ="0";
        initView();
        
        // Any exception from reading saved accounts or starting an automatic login is printed and
        // swallowed, so the view is still built with empty fields.
        try {
        	initAccount();
		} catch (Exception e) {
			e.printStackTrace();
		}  
    }
    
    private void initDeviceSing(){
    }

    /**
     * 界面重新显示时刷新账号信息和各部分的可见性
     */
    @Override
    protected void onAttachedToWindow() {
        // Refreshes the fields each time the view is attached, for example after returning from
        // another view on the stack, but unlike initAccount it never starts a login.
        updateAccount();
        activityMgr.showTitleBar(false);
        activityMgr.showLogoBar(View.GONE);
        // With LOGO 0 the in-view logo is hidden and LOGO_BAR decides the activity bars: 1 shows
        // both the logo bar and the title bar, 0 hides both; any other LOGO value shows the
        // in-view logo and leaves the bars hidden as set above.
        if (DevBase.DevEnv.LOGO == 0){
            logoImg.setVisibility(View.GONE);
            if (DevBase.DevEnv.LOGO_BAR == 1){
                activityMgr.showLogoBar(View.VISIBLE);
                activityMgr.showTitleBar(true);
            }else if (DevBase.DevEnv.LOGO_BAR == 0){
                activityMgr.showLogoBar(View.GONE);
                activityMgr.showTitleBar(false);
            }
        }else {
            logoImg.setVisibility(View.VISIBLE);
        }

        // The two layouts swap: with neither QQ nor Sina login enabled, the contact info block
        // shows and the third-party block and contactTv2 hide; otherwise the third-party block
        // shows with only the enabled buttons, and the contact info block hides.
        if (!Global.QQ_LOGIN_ENABLE && !Global.SINA_LOGIN_ENABLE){
            thirdPartyLayout.setVisibility(View.GONE);
            contactTv1LL.setVisibility(View.GONE); //始终为不显示
            contactTv2.setVisibility(View.GONE);
            contactInfoLayout.setVisibility(View.VISIBLE);
        }else {
            thirdPartyLayout.setVisibility(View.VISIBLE);
            contactTv1LL.setVisibility(View.GONE); //始终为不显示
            contactTv2.setVisibility(View.VISIBLE);
            contactInfoLayout.setVisibility(View.GONE);
            if (Global.QQ_LOGIN_ENABLE){
                qqBtn.setVisibility(View.VISIBLE);
            }else {
                qqBtn.setVisibility(View.GONE);
            }

            if (Global.SINA_LOGIN_ENABLE){
                sinaBtn.setVisibility(View.VISIBLE);
            }else {
                sinaBtn.setVisibility(View.GONE);
            }
        }
        // ORI 1 hides both contact-us entries, whatever the third-party branch above set.
        if (DevBase.DevEnv.ORI == 1){
            contactTv1LL.setVisibility(View.GONE); //始终为不显示
            contactTv2.setVisibility(View.GONE);
        }


        postInvalidate();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Restores the bar state for the next view: title bar hidden, logo bar visible.
        activityMgr.showTitleBar(false);
        activityMgr.showLogoBar(View.VISIBLE);
        super.onDetachedFromWindow();
    }

    /**
     * 初始化界面元素
     */
    private void initView() {
        // Binds every widget by resource name through ResUtil rather than generated R ids, and
        // registers this view as the click listener for most buttons; onClick tells them apart by
        // comparing ids looked up the same way.
        logoImg = (ImageView) findViewById(ResUtil.getId(mContext, "obvifen_login_logo_img"));
        loginlogo = (ImageView) findViewById(ResUtil.getId(mContext, "obvifen_login_logo_main"));
        // 根据配置判断是否显示游戏logo
        if(ObvifenBaseInfo.getInstance().logosign()){
        	
        }else{
        	// When logosign() returns true the main logo keeps the visibility given by the layout;
        	// only a false result hides it.
        	loginlogo.setVisibility(View.GONE); 
        }


        userImg = (ImageView)findViewById(ResUtil.getId(mContext, "obvifen_login_user_img"));
        usernameEt= (EditText) findViewById(ResUtil.getId(mContext, "obvifen_login_username_et"));
        // Each input gets an EtOnFocusChangeListener bound to its icon image;
        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening a full-screen edit box in
        // landscape.
        usernameEt.setOnFocusChangeListener(new EtOnFocusChangeListener(userImg));
        usernameEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        passImg = (ImageView)findViewById(ResUtil.getId(mContext, "obvifen_login_pass_img"));
        passwordEt = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_login_password_et"));
        passwordEt.setOnFocusChangeListener(new EtOnFocusChangeListener(passImg));
        passwordEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // The eye button's selected state records whether the password is shown; it starts
        // unselected, with the password masked.
        eyeImg = (Button) findViewById(ResUtil.getId(mContext, "obvifen_login_eye_img"));
        eyeImg.setSelected(false);
        passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        eyeImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap flips the selected state, swaps the eye drawable, and switches the
                // input type between masked password and visible password.
                if (eyeImg.isSelected()) {
                    eyeImg.setSelected(false);
                    eyeImg.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_eye_off"));
                    passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    eyeImg.setSelected(true);
                    eyeImg.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_eye_on"));
                    passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });
        contactInfoLayout = (RelativeLayout)findViewById(ResUtil.getId(mContext, "obvifen_login_info_layout"));
        loginSubmitBt = (Button) findViewById(ResUtil.getId(mContext, "obvifen_login_submit_bt"));
        // Clicks on this button, and on the others below that pass this, go to onClick.
        loginSubmitBt.setOnClickListener(this);

        zhuceTv = (Button) findViewById(ResUtil.getId(mContext, "new_user_zhuce"));
        zhuceTv.setOnClickListener(this);
        forgetpasswordnew = (Button) findViewById(ResUtil.getId(mContext, "find_main_password"));
        forgetpasswordnew.setOnClickListener(this);
        webusEntrance  = (LinearLayout) findViewById(ResUtil.getId(mContext, "webus_entrance"));
        webusEntrance.setOnClickListener(this);
		// The customer chat entrance shows only when the service SDK reports status 1.
		if(QdSdkManager.getInstance().serviceSDK.getStatus() !=1)
		{
			webusEntrance.setVisibility(View.GONE);
		}

        contactTv1LL = (LinearLayout)findViewById(ResUtil.getId(mContext, "obvifen_login_contactus_tv1_layout"));
        contactTv1 =(TextView) findViewById(ResUtil.getId(mContext, "obvifen_login_contactus_tv1"));
        contactTv1.setOnClickListener(this);
        contactTv2 = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_login_contactus_tv2"));
        contactTv2.setOnClickListener(this);
        thirdPartyLayout = (RelativeLayout)findViewById(ResUtil.getId(mContext, "obvifen_login_thirdparty_layout"));
        qqTv = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_login_qq_tv"));
        qqTv.setText("");
        hotlineTv = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_login_hotline_tv"));
        hotlineTv.setText("");

        // The QQ and hotline labels are cleared first and filled only when a non-empty value
        // exists, so missing service info leaves them blank.
        String servQQ = SdkBaseInfo.getServQQ(mContext);
        String servTel = SdkBaseInfo.getServTel(mContext);
        if(servQQ != null && !"".equals(servQQ)) {
            // String.replace swaps every literal "x" in the resource template for the value; for a
            // template "QQ: x" and servQQ "12345" the label reads "QQ: 12345".
            qqTv.setText(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_qq"))
                    .replace("x", servQQ));
        }

        if(servTel != null && !"".equals(servTel)) {
            hotlineTv.setText(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_hotline"))
                    .replace("x", servTel));
        }

        //一键注册button
        onekeyBt = (Button) findViewById(ResUtil.getId(mContext, "obvifen_yijian_zhuce"));
        // The one-tap registration button starts startOneKeyLogin through onClick.
        onekeyBt.setOnClickListener(this);
        downImgLayout = (RelativeLayout) findViewById(ResUtil.getId(mContext, "obvifen_login_down_container"));
        acctDownIV = (Button) findViewById(ResUtil.getId(mContext, "obvifen_login_down"));
        acctDownIV.setOnClickListener(this);
        qqBtn = (Button) findViewById(ResUtil.getId(mContext, "obvifen_qq_btn"));
        qqBtn.setOnClickListener(this);
        sinaBtn = (Button) findViewById(ResUtil.getId(mContext, "obvifen_sina_btn"));
        sinaBtn.setOnClickListener(this);

        // Tapping the captcha image runs getVocde to fetch a new code; the progress bar stays
        // hidden until a fetch is running.
        vcodeImg = (ImageView) findViewById(ResUtil.getId(mContext, "obvifen_login_vcode_img"));
        vcodeImg.setOnClickListener(this);
        vcodeIconImg = (ImageView) findViewById(ResUtil.getId(mContext, "obvifen_login_vcode_icon_img"));
        vcodeEt= (EditText) findViewById(ResUtil.getId(mContext, "obvifen_login_vcode_et"));
        vcodeEt.setOnFocusChangeListener(new EtOnFocusChangeListener(vcodeIconImg));
        vcodeEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        vcodePro = (ProgressBar)findViewById(ResUtil.getId(mContext, "obvifen_login_vcode_progress"));
        vcodePro.setVisibility(View.GONE);

        mainbindphone = (Button) findViewById(ResUtil.getId(mContext, "bind_phone_main_view"));
        mainbindphone.setOnClickListener(this);
        RealBtn =(Button) findViewById(ResUtil.getId(mContext, "real_main_btn"));
        RealBtn.setOnClickListener(this);		
        
    }

    /**
     * 更新账号信息
     */
	private void updateAccount() {
		// The database takes priority: its first valid account fills the fields; only when it has
		// none does the newest local account, the last element of the local list, fill them.
		db_valid_accts = dbHelper.getAllValidAccounts();
		if (db_valid_accts.size() > 0) {
			// Index 0 is used as the account to prefill, so the result assumes the order
			// getAllValidAccounts returns.
			DBHelper.SDK_ACCOUNT acc = db_valid_accts.get(0);
			usernameEt.setText(acc.user_name);
			passwordEt.setText(acc.user_password);
		} else {
			// The list is read with the same argument initAccount and popupWindowInit use, and its
			// last entry is taken as the most recent account.
			local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);
			if (local_valid_accts.size() > 0) {
				AccountHelper.Local_Account temp = local_valid_accts.get(local_valid_accts.size()-1);
				usernameEt.setText(temp.username);
				passwordEt.setText(temp.password);
			}
		}
	}

	/* 初始化账号信息 */
    private void initAccount() {
		// Does the same prefill as updateAccount, adds automatic login for the database account
		// and falls back to the older SDK's last account; if no source has an account, it clears
		// the fields and focuses one-tap registration.
		db_valid_accts = dbHelper.getAllValidAccounts();//通过数据库查询本机器的已有的所有帐号
		if (db_valid_accts.size() > 0) {
			DBHelper.SDK_ACCOUNT acc = db_valid_accts.get(0);
			usernameEt.setText(acc.user_name);
			passwordEt.setText(acc.user_password);
			//账号密码都不为空且不是切换账号时自动登录
			if(!"".equals(acc.user_name.trim()) &&
					LoginActivity.isChangingAccount != true && !"".equals(acc.user_password.trim())){
				// Logs in at once only when the stored name and password are both non-blank after
				// trimming and LoginActivity.isChangingAccount is not true, so switching accounts
				// always stops at the form.
				startLogin();
			}
		} else {
			// Local accounts fill the fields but never log in automatically.
			local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);
			if (local_valid_accts.size() > 0) {
				AccountHelper.Local_Account temp = local_valid_accts.get(local_valid_accts.size()-1);
				usernameEt.setText(temp.username);
				passwordEt.setText(temp.password);
			} else {
				//从老版本sdk中读取最近登录的账号
				AccountHelper.Local_Account account = AccountHelper.getLastestLoginAccountFromOldSdk(); 
				// A legacy account is used only when both its username and password are non-null
				// and non-empty; it is then saved to the local store as valid with the current
				// time as its last login.
				if (account.username != null && !"".equals(account.username) && account.password != null && !"".equals(account.password)) {
					account.last_login_time = System.currentTimeMillis();
					account.isValid = AccountHelper.ACCOUNT_VALID;
					AccountHelper.updateLocalAccounts(account);
					
					usernameEt.setText(account.username);
					passwordEt.setText(account.password);
				} else {
					// With no saved account anywhere, the fields are cleared and focus goes to the
					// one-tap registration button.
					usernameEt.setText("");
					passwordEt.setText("");
					onekeyBt.setOnClickListener(this);

		            onekeyBt.setFocusable(true);
		            onekeyBt.setFocusableInTouchMode(true);
		            onekeyBt.requestFocus();
		            onekeyBt.requestFocusFromTouch();
				}
			}
		}
	}
    
    /**
     * 登录请求
     */
    private void startLogin() {
    	// Checks the trimmed inputs, then network access, then request parameters, each failure
    	// showing a message and returning before any task is created; only then does it send the
    	// login request.
    	String uname = usernameEt.getText().toString().trim();//生成登陆界面的用户名和密码
        final String upass = passwordEt.getText().toString().trim();
        if (uname == null || uname.equals("")) {
            Toast.makeText(mContext, "账号不合法", Toast.LENGTH_LONG).show();
            return;
        }
        if (upass == null || upass.equals("")) {
            Toast.makeText(mContext, "密码不合法", Toast.LENGTH_LONG).show();
            return;
        }
        /*****************************  调用登录接口  *****************************/

        //请求服务器验证登录信息，没有网络时只提示
        if(!NetworkImpl.isNetworkConnected(getContext())){
            // No request is sent offline; only a message is shown.
            activityMgr.showToastMsg(ResourceUtil.getStringFromRes(
                    getContext(),
                    ResUtil.getStringId(mContext, "obvifen_no_netwrok_connected")
            ));
            return;
        }
        // The "login" action string selects the request type in buildParams; a null result means
        // the parameters could not be built, and no request is sent.
        final Map<String, String> params = ObvifenBaseInfo.getInstance().buildParams(getContext(), uname, upass, "login");

        if(params == null) {
            Toast.makeText(getContext(), "传入参数有误...", Toast.LENGTH_LONG).show();
            return;
        }

        // The task runs HttpReq.doRequest off the UI thread and handles the reply in
        // onPostExecute; params and upass are final so the anonymous task can capture them.
        loginSyncTask = new SdkAsyncTask<String>(){
            @Override
            protected String doInBackground() {
                // Returns the raw response body; null is turned into "" in onPostExecute.
                return HttpReq.doRequest(params);

            }

            @Override
            protected void onPostExecute(String rst) {
                // The waiting dialog shown after execute() is always dismissed first, whatever the
                // reply.
                activityMgr.cancelWaitingDialog();
                if(rst == null) {
                    rst = "";
                }
                // When open_log is "1" the request parameters (formatted by paramsForLog) and the
                // response are uploaded under the "login" tag, even for an empty response.
                if(QdSdkManager.open_log.equals("1")){
                    QdUploadLogManager.Upload(getContext(), HttpReq.paramsForLog(params),rst ,"login");
                }
                // An empty reply, including a null turned into "", takes the network-error branch
                // at the end.
                if(rst!= null && !"".equals(rst)) {
                    try {
                        JSONObject json = new JSONObject(rst);
                        // Both keys are required: a missing code or message throws JSONException,
                        // which is only printed, so the user sees no message.
                        int code= json.getInt("code");
                        String msg = json.getString("message");
                        if(code== 0) {
                            String user_id = "";
                            String token = "";
                            String time = "";
                            String bind_flag  = "";
                            int need_bind_flag = 0;
                            // On code 0 the message field is itself a JSON string holding the
                            // account data; if it is empty nothing further happens and the view
                            // stays open.
                            if(msg != null && !msg.equals("")) {
                                JSONObject msgjson = new JSONObject(msg);
                                if(msgjson != null) {
                                    user_id = msgjson.optString("uid");
                                    token = msgjson.optString("ticket");
                                    time = msgjson.optString("time");
                                    need_bind_flag = msgjson.optInt("need_bind");
                                    int havebind = msgjson.optInt("bind_cellphone");
                                    String cmCert = msgjson.optString("cm");//中国移动证书参数
                                    // optString returns "" for a missing key, so cmCert is never
                                    // null and the equals check further down cannot throw.
                                    CommMessage.setCmCert(cmCert);
                                    int intauthenticate;
                                    intauthenticate = msgjson.optInt("authenticate"); //获取实名信息
                                    int  canchange = msgjson.optInt("change_authenticate_table"); //获取能否更换实名表
                                    int   bind_to_real = msgjson.optInt("pass_authenticate");//获取能否不实名就登录
                                    // The pass_authenticate value is stored as a string for later
                                    // views.
                                    CommMessage.SetMBR(String.valueOf(bind_to_real));
                                    try {
                                        CommMessage.SetApuId(msgjson.optString("auid"));
                                    }
                                    catch (Exception ex)
                                    {
                                        Log.e("SdkApuid", "SdkApuid is null");
                                        ex.printStackTrace();
                                    }
                                    //用户名密码正确就显示为自动登陆状态
                                    DBHelper.SDK_ACCOUNT s_acct = new DBHelper.SDK_ACCOUNT();
                                    // After a successful login the account is saved to both stores
                                    // as valid, and in the database with auto_login 1, so the next
                                    // launch can log in automatically through initAccount.
                                    s_acct.auto_login = 1;
                                    s_acct.user_name = uname;
                                    s_acct.user_password = upass;
                                    s_acct.is_valid = AccountHelper.ACCOUNT_VALID;
                                    s_acct.user_id = user_id;


                                    // The local store always receives the account; the database
                                    // row is updated when isAccountPresent finds it and inserted
                                    // otherwise.
                                    AccountHelper.Local_Account local_acct = new AccountHelper.Local_Account();//插入老版本数据库记录
                                    local_acct.username = uname;
                                    local_acct.password = upass;
                                    local_acct.isValid = AccountHelper.ACCOUNT_VALID;
                                    AccountHelper.updateLocalAccounts(local_acct);
                                    if(dbHelper.isAccountPresent(s_acct)) {
                                        dbHelper.updateAccount(s_acct);
                                    }
                                    else {
                                        dbHelper.insertNewAccount(s_acct);
                                    }

                                    // GetSwitchCode receives the context and owning activity
                                    // before any navigation below.
                                    CommMessage.GetSwitchCode(mContext,ownerActivity);

                                    QdLoginResult loginResult = new QdLoginResult(user_id, uname, token, time, bind_flag, String.valueOf(need_bind_flag));
                                    // The four routing flags are reset to their defaults on every
                                    // successful login and then adjusted, so values from an
                                    // earlier login do not carry over.
                                    CommMessage.setcctobind(true);
                                    CommMessage.setcctoreal(true);
                                    CommMessage.setccbindlogin("0");
                                    CommMessage.setccrealmust(false);
                                    // bind_cellphone 1 means a phone is already bound, so cctobind
                                    // is turned off.
                                    if ((havebind == 1)) {
                                        CommMessage.setcctobind(false);
                                    }
                                    // authenticate 1 with change_authenticate_table 1 sets
                                    // bindlogin "1" and makes real-name mandatory; authenticate 1
                                    // or 2 with change 0 sets "2"; every other pair keeps "0".
                                    if ((intauthenticate == 1) && (canchange == 1)) {//判断实名和绑定顺序
                                        CommMessage.setccbindlogin("1");
                                        CommMessage.setccrealmust(true);
                                    } else if (((intauthenticate == 1) || (intauthenticate == 2)) && (canchange == 0)) {
                                        CommMessage.setccbindlogin("2");
                                    }
                                    
                                    // Remaps the real-name mode: with need_bind 1 or 2 a change
                                    // value of 1 forces mode 3; with need_bind 0 any nonzero mode
                                    // with change 1 becomes 3. Example: need_bind 0, authenticate
                                    // 2, change 1 gives 3, while authenticate 0 stays 0.
                                    if((need_bind_flag == 1)||(need_bind_flag == 2)){   //server 接受  1 登录弹窗直接进入绑定流程；2登录弹窗选择是否跳过绑定流程
                                        if(canchange == 1){
                                            intauthenticate = 3;
                                        }
                                    }else if(need_bind_flag == 0){   //在绑定流程后面才实名的情况
                                        if((intauthenticate != 0) && (canchange == 1)){
                                            intauthenticate = 3;
                                        }
                                    }
                                    // A cm value of "1" overrides everything above and clears the
                                    // real-name mode to 0, so no real-name step runs.
                                    if (cmCert.equals("1")) {
                                        intauthenticate = 0;
                                    }

                                    // need_bind 1 always opens BindPhoneViewMain with the login
                                    // result; modes 1 to 3 first record the name, password and
                                    // mode for the real-name step.
                                    if (need_bind_flag == 1) {//显示绑定视图
                                        if (intauthenticate == 1 || intauthenticate == 2 || intauthenticate ==3){//选择手动实名
                                            CommMessage.SetHaverReal(true);
                                            CommMessage.setRealType("login");
                                            ObvifenBaseInfo.getInstance().SetLoginAuMess(uname, upass, String.valueOf(intauthenticate));
                                        }
                                        activityMgr.pushViewToStack(new BindPhoneViewMain(mContext, activityMgr, true, loginResult));
                                    } else if (need_bind_flag == 2) {
                                        if (intauthenticate == 1 || intauthenticate == 2 || intauthenticate ==3){//选择手动实名
                                            CommMessage.SetHaverReal(true);
                                            CommMessage.setRealType("login");
                                            ObvifenBaseInfo.getInstance().SetLoginAuMess(uname, upass, String.valueOf(intauthenticate));
                                        }
                                        // For need_bind 2 the skip option is turned off for modes
                                        // 0, 1 and 2, so only mode 3 keeps cctoreal true. Example:
                                        // authenticate 2, change 0 stays 2, records real-name
                                        // data, clears cctoreal, then opens CCBindPhoneView.
                                        if ((intauthenticate == 1) || (intauthenticate == 2) || (intauthenticate == 0)){//设置不跳过按钮
                                            CommMessage.setcctoreal(false);
                                        }
                                        activityMgr.pushViewToStack(new CCBindPhoneView(mContext, activityMgr, uname, upass));
                                    } else {
                                        // need_bind 0, or any value other than 1 or 2, lands here;
                                        // GetSelectsign runs before the real-name checks.
                                        CommMessage.GetSelectsign(mContext,ownerActivity);
                                        if (intauthenticate == 1 || intauthenticate == 2 || intauthenticate ==3) {//选择手动实名
                                            CommMessage.SetHaverReal(true);
                                            CommMessage.setRealType("login");
                                            ObvifenBaseInfo.getInstance().SetLoginAuMess(uname, upass, String.valueOf(intauthenticate));
                                            // Mode 3 opens CCBindPhoneView when no phone is bound
                                            // (havebind 0) and CCRealView otherwise; modes 1 and 2
                                            // close this activity and start RealCerterActivity.
                                            if (intauthenticate ==3) {
                                                if (havebind == 0) {//未绑定手机时先进入绑定
                                                    activityMgr.pushViewToStack(new CCBindPhoneView(mContext, activityMgr, uname, upass));
                                                } else {//直接进入实名验证
                                                    activityMgr.pushViewToStack(new CCRealView(mContext, activityMgr));
                                                }
                                            } else {
                                                //真正走实名逻辑
                                                ownerActivity.finish();
                                                RealCerterActivity.start(mContext, null);

                                            }
                                        } else {
                                            // Mode 0 reports the result to the activity before
                                            // finishing it. Example: need_bind 0, authenticate 0
                                            // ends here.
                                            ownerActivity.notifyLoginSuccess(loginResult);
                                            ownerActivity.finish();
                                        }
                                    }
                                }
                            }
                        }else if (msg.equals("empty_user")) {
                            // Failure codes are mapped by message: "empty_user" and
                            // "err_user_or_err_pwd" get fixed texts, and any other message is
                            // shown as received.
                            Toast.makeText(getContext(), "该用户不存在", Toast.LENGTH_LONG).show();
                        } else if (msg.equals("err_user_or_err_pwd")) {
                            Toast.makeText(getContext(), "用户或密码错误", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Empty or null reply: a generic network error message is shown.
                    activityMgr.showToastMsg(ResourceUtil.getStringFromRes(
                            getContext(),
                            ResUtil.getStringId(mContext, "obvifen_netwrok_error")
                    ));
                }
            }

            @Override
            public Activity getOwnerActivity() {
                return ownerActivity;
            }

            @Override
            protected void onCancelled() {

            }
        };
        // The task is started before the waiting dialog is shown; the dialog is dismissed only in
        // onPostExecute.
        loginSyncTask.execute();
        activityMgr.showWaitingDialog();

    }

    //一键注册：先请求服务器判断是否需要强制绑定手机号
    private void startOneKeyLogin(){
    	// If the stored register way is already "1", the binding registration view opens without
    	// asking the server; otherwise the server is asked which way to use, and the answer is
    	// cached with setRegisterWay.
    	if(CommMessage.getRegisterWay().equals("1")){
    		activityMgr.pushViewToStack(new BBRegister(getContext(), activityMgr));
    	}else{
    		activityMgr.showWaitingDialog();
    		// doInBackground returns "" when parameters are missing, "0" for quick registration,
    		// and "1" for the binding registration view, which is also the default kept when the
    		// reply cannot be parsed or carries another code.
    		bbregisterTask = new SdkAsyncTask<String>() {
    			@Override
    			protected String doInBackground() {
    	    		String r="1";

    				Map<String, String> params = 
    						ObvifenBaseInfo.getInstance().RegisterWparams(mContext);
    				// With no parameters, the dialog and message are posted to the UI thread
    				// because doInBackground runs on a worker thread; returning "" makes
    				// onPostExecute do nothing.
    				if(params == null) {
    					ownerActivity.runOnUiThread(new Runnable() {
    						@Override
    						public void run() {
    							activityMgr.cancelWaitingDialog();
    							Toast.makeText(mContext, "请求数据为空，请重试", Toast.LENGTH_LONG).show();
    						}
    					});
    					return "";
    				}

    				// Posts the parameters to the register-way endpoint through doRequestTimeout
    				// with a timeout argument of 3.
    				String returndata = HttpReq.doRequestTimeout(HttpReq.requestBBregisterR,params, 3);
                    activityMgr.cancelWaitingDialog();
    				try {
    					JSONObject json = new JSONObject(returndata);
    					int code= json.getInt("status_code");
    					// status_code 1000 caches "0" and returns "0" (quick registration); 1010
    					// caches "1" and returns "1" (binding registration).
    					if(code == 1000){//不需强制绑定，走一键注册
                            Log.e("sdkll", "查询成功，不需强制绑定手机号");
    						CommMessage.setRegisterWay("0");
                            r = "0";
                        }else if(code == 1010){//需强制绑定，走BBRegister
                            Log.e("sdkll", "查询成功，需要强制绑定手机号");
    						CommMessage.setRegisterWay("1");
    						r = "1";
    					} else{
                            // Other codes show msg_cn on the UI thread but leave r at "1", so
                            // onPostExecute still opens BBRegister.
                            final String message  = json.getString("msg_cn");

                            ownerActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                                }
                            });
    					}
    				} catch (JSONException e) {
                        Log.e("sdkll", "getRegisterWW return string is:" + returndata);
    					e.printStackTrace();
    				}
    				// A JSONException only logs the raw reply; r stays "1".
    				return r;
    			}


    			@Override
    			protected void onPostExecute(String rst) {
    				// Returning "" means the failure was already shown, so nothing further is
    				// opened.
    				if(rst == null || rst.equals("") ){
    					return;
    				}
    				// "0" starts quick registration, which sends its own request; any other
    				// non-empty value opens BBRegister.
    				if(rst.equals("0")){
    			    	startquickregister();
    				}else{
    					//需要强制绑定，跳转BBRegister
    		    		activityMgr.pushViewToStack(new BBRegister(mContext, activityMgr));
    				}
    			}
    			@Override
    			public Activity getOwnerActivity() {
    				return ownerActivity;
    			}
    			@Override
    			protected void onCancelled() {
    				
    			}
    		};
    		bbregisterTask.execute();    		
    	}
    }

    /*快速注册*/
    private void startquickregister(){
    	 //发送快速注册请求
    	final Map<String, String> regMap = ObvifenBaseInfo.getInstance().buildParams(getContext(), "", "","speed_register");
        // buildParams with empty name and password and the "speed_register" action creates the
        // account on the server; a null map means no request is sent and nothing is shown.
        if(regMap != null) {
        	onekeySyncTask = new SdkAsyncTask<String>(){
				@Override
				protected String doInBackground() {
					return HttpReq.doRequest(regMap);
				}
                @Override
				protected void onPostExecute(String rst) {
					// A null reply becomes "", then the optional log upload runs with the raw map,
					// then the waiting dialog from startOneKeyLogin is dismissed.
					if(rst == null){
						rst = "";
					}
                    if(QdSdkManager.open_log.equals("1")){
                QdUploadLogManager.Upload(getContext(), regMap.toString(), rst, "speed_register");
                    }
					activityMgr.cancelWaitingDialog();
					// As in startLogin, code and message are required keys, and a parse failure is
					// only printed.
					if(rst!= null && !rst.equals("")){
		            	 try {
							JSONObject json = new JSONObject(rst);	//json里面放着注册的一些详细信息
							if(json != null){
							int code= json.getInt("code");
							String msg = json.getString("message");
		                	 if(code== 0){
		                		 if(msg != null && !msg.equals("")){//此处放着注册成功后返回uid,用户名，ticket...
		                			 JSONObject    msgjson = new JSONObject(msg);
		                			 if(msgjson != null){
				                			// On success the server's message JSON supplies the
				                			// generated username under plat_user_name and its
				                			// password under pwd, which replace the empty values
				                			// used in the request.
				                			CommMessage.getRegisterWW(mContext);
				                			String user_id = msgjson.optString("uid");
		                    				String token = msgjson.optString("ticket");
		                    				String time = msgjson.optString("time");
		                    				String uname = msgjson.optString("plat_user_name");
		                    				String upass = msgjson.optString("pwd");
		                    				int need_bind_flag = msgjson.optInt("need_bind");
                                            String cmCert = msgjson.optString("cm");//中国移动证书参数
                                            CommMessage.setCmCert(cmCert);
		                    				   int intauthenticate;
		                    				   intauthenticate = msgjson.optInt("authenticate");
	                                          // The generated name and password are passed to
	                                          // setYuanUP and, below, to setAcctsInfo along with
	                                          // the uid.
	                                          ObvifenBaseInfo.getInstance().setYuanUP(uname, upass);
                                              int  canchange = msgjson.optInt("change_authenticate_table"); //获取能否更换实名表
	                                          int   bind_to_real = msgjson.optInt("pass_authenticate");//获取能否不实名就登录
	                                          CommMessage.SetMBR(String.valueOf(bind_to_real));
	                                          try {
	                                          CommMessage.SetApuId(msgjson.optString("auid"));
	                                          }
	                                          catch (Exception ex)
	                                          {
	                                        	  Log.e("SdkApuid", "SdkApuid is null");
	                                        	  ex.printStackTrace();
	                                          }
		                                    // Saved as in startLogin: the database row is upserted
		                                    // with auto_login 1, and the local store is updated
		                                    // twice, the second time with a Local_Account built
		                                    // with ACCOUNT_VALID and the current time.
		                                    DBHelper.SDK_ACCOUNT s_acct = new DBHelper.SDK_ACCOUNT();
		        		        		    	s_acct.auto_login = 1;
		        		        		        s_acct.user_name = uname;
		        		        			    s_acct.user_password = upass;
		        		        			    s_acct.is_valid = AccountHelper.ACCOUNT_VALID;
		        		        			    s_acct.user_id = user_id;
		        		        			    
		        		        			    AccountHelper.Local_Account local_acct = new AccountHelper.Local_Account();
		        		        			    local_acct.username = uname;
		        		        			    local_acct.password = upass;
		        		        			    local_acct.isValid = AccountHelper.ACCOUNT_VALID;
		        		        			    AccountHelper.updateLocalAccounts(local_acct);

		        		        			    ObvifenBaseInfo.setAcctsInfo(uname,user_id,upass);
		        		        			    if(dbHelper.isAccountPresent(s_acct)) {
                                                    dbHelper.updateAccount(s_acct);
		        		        			    }
		        		        			    else {
                                                    dbHelper.insertNewAccount(s_acct);
		        		        			    }
		        		        			    AccountHelper.updateLocalAccounts(new AccountHelper.Local_Account(uname, upass,
		        		        			                    AccountHelper.ACCOUNT_VALID, System.currentTimeMillis()));
		        		        			    
                                                CommMessage.GetSwitchCode(mContext,ownerActivity);
		                    				   // bind_flag is fixed to "0" in the result, while
		                    				   // need_bind is passed as a string.
		                    				   QdLoginResult loginResult = 
		                    						   	new QdLoginResult(user_id , uname, token,
		                    							   time,"0" , String.valueOf(need_bind_flag));

		                    				    CommMessage.setcctobind(true);
		                    				    CommMessage.setcctoreal(true);
	                                            CommMessage.setccbindlogin("0");
	                                            CommMessage.setccrealmust(false);
	                                            // Same rules as login: authenticate 1 with change 1
	                                            // gives "1" and mandatory real-name; authenticate 1
	                                            // or 2 with change 0 gives "2". Unlike login,
	                                            // cctobind is not cleared, because no bind_cellphone
	                                            // value is read here.
	                                            if((intauthenticate == 1) && (canchange == 1)){//判断实名和绑定顺序
	                                            	 CommMessage.setccbindlogin("1");
	                                            	 CommMessage.setccrealmust(true);
	                                            }else if((intauthenticate == 1)||(intauthenticate == 2)){
	                                            	 if(canchange == 0){
		                                           	  	 CommMessage.setccbindlogin("2");			                                            				                                               
	                                            	 }                             	                                                 
	                                            }
	                                            
	                                            // Same remapping as login: change 1 turns a binding
	                                            // flow, or any nonzero mode when need_bind is 0,
	                                            // into mode 3.
	                                            if((need_bind_flag == 1)||(need_bind_flag == 2)){   //server 接受  1 登录弹窗直接进入绑定流程；2登录弹窗选择是否跳过绑定流程
	                                            	if(canchange == 1){
	                                            		intauthenticate = 3;
	                                            	}
	                                            }else if(need_bind_flag == 0){   //在绑定流程后面才实名的情况
	                                            	if((intauthenticate != 0) && (canchange == 1)){
	                                            		intauthenticate = 3;
	                                            	}
	                                            }
	                                          // A cm value of "1" clears the mode to 0 here as
	                                          // well.
	                                          if(cmCert.equals("1")){
	                                        	  intauthenticate = 0;
	                                              }

		                    					// The routing matches login but records "register"
		                    					// as the real-name type.
		                    					if (need_bind_flag ==1){
		                    						if (intauthenticate == 1 || intauthenticate == 2 || intauthenticate ==3)
		                    						{//选择手动实名
		                    							CommMessage.SetHaverReal(true);
			                    						CommMessage.setRealType("register");
			                    						ObvifenBaseInfo.getInstance().SetLoginAuMess(uname, upass, String.valueOf(intauthenticate));
		                    						}
		                    						activityMgr.pushViewToStack(new BindPhoneViewMain(mContext, activityMgr, true, loginResult));
		                 						}else if (need_bind_flag ==2){
		                 							if (intauthenticate == 1 || intauthenticate == 2 || intauthenticate ==3)
		                    						{//选择手动实名
		                 								CommMessage.SetHaverReal(true);
				                 						CommMessage.setRealType("register");
				                 						ObvifenBaseInfo.getInstance().SetLoginAuMess(uname, upass, String.valueOf(intauthenticate));
			                    					}
		                 							if ((intauthenticate == 1) || (intauthenticate == 2) || (intauthenticate == 0)){//设置不跳过按钮
	                                                    CommMessage.setcctoreal(false);
	                                                }
		                 							activityMgr.pushViewToStack(new CCBindPhoneView(mContext, activityMgr, uname, upass));
		                 						}else{
			                 						// Unlike login, mode 3 here always opens
			                 						// CCBindPhoneView, since the binding state is not
			                 						// checked; modes 1 and 2 close the activity and
			                 						// start RealCerterActivity.
			                 						CommMessage.GetSelectsign(mContext,ownerActivity);
			                 						if (intauthenticate == 1 || intauthenticate == 2 || intauthenticate ==3)
				                    				{//选择手动实名
				                 						CommMessage.SetHaverReal(true);
				                 						CommMessage.setRealType("register");
				                 						ObvifenBaseInfo.getInstance().SetLoginAuMess(uname, upass, String.valueOf(intauthenticate));
				                 						if (intauthenticate ==3){
				                 						    activityMgr.pushViewToStack(new CCBindPhoneView(mContext, activityMgr, uname, upass));
				                 						}
					                 					else{
					                 						//真正走实名逻辑
	                                                        ownerActivity.finish();
	                                                        RealCerterActivity.start(mContext, null);
					                 					}                                                             
				                 					}                                                             
				                 					else{			                		    					
				                 						// Mode 0 reports the new account as logged in and
				                 						// closes the activity.
				                 						ownerActivity.notifyLoginSuccess(loginResult);
				                 						ownerActivity.finish();
				                 					}
		                 						}
		                				 }
            
              							}

	                    			}else{
	                    				// A non-zero code shows the server message as received.
	                    				Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
	                    			}
							  }	
							} catch (JSONException e) {
								e.printStackTrace();
							}    
                	}else{	                            		
                		activityMgr.showToastMsg(ResourceUtil.getStringFromRes(
                    			getContext(),
                    			ResUtil.getStringId(mContext, "obvifen_netwrok_error")
                    	));
                	}
                }
        		@Override
        		public Activity getOwnerActivity() {
        			
        			return ownerActivity;
        		}

    			@Override
    			protected void onCancelled() {
    				
    			}
        	};
        	onekeySyncTask.execute();			
		}
    }

    @Override
	public void stopSyncTask(boolean stop) {
    	// Cancels only the login and quick-registration tasks; the register-way query and the
    	// captcha fetch are not cancelled here.
    	if(loginSyncTask != null){
    		loginSyncTask.cancel(stop);
    	}
    	if(onekeySyncTask != null){
    		onekeySyncTask.cancel(stop);
    	}
	}

	@Override
    public void onClick(View v) {
        int vid = v.getId();
        // Login and one-tap registration share the ts timestamp: a tap is accepted only if more
        // than 2000 ms have passed since the last accepted one. Example: login accepted at 10000
        // ms, one-tap at 11500 ms is ignored, and at 12001 ms it is accepted.
        long cts = System.currentTimeMillis();
        if(vid == ResUtil.getId(mContext, "obvifen_login_submit_bt")) {
            if(cts - ts > 2000) {
                ts = cts;
                startLogin();
            }
        } else if(vid == ResUtil.getId(mContext, "obvifen_yijian_zhuce")) {
            //一键注册
            if(cts - ts> 2000) {
                // Updating ts before starting the flow makes repeat taps within the window do
                // nothing.
                ts = cts;
                startOneKeyLogin();
            }
        } else if(vid == ResUtil.getId(mContext, "new_user_zhuce")) {
            //注册返回到准备界面
        	activityMgr.pushViewToStack(new RegisterMobilePrev(getContext(), activityMgr));
        } else if(vid == ResUtil.getId(mContext, "obvifen_login_contactus_tv1") ||
                vid == ResUtil.getId(mContext, "obvifen_login_contactus_tv2")) {
            activityMgr.pushViewToStack(new CustomerServicesView(getContext(), ownerActivity));
        } else if(vid == ResUtil.getId(mContext, "obvifen_login_down")) {
            popupWindowInit();
            // The list is rebuilt on every tap before the check, so a tap while the popup is
            // shown, or with no saved accounts, dismisses it, and otherwise shows it.
            if(popupWindow.isShowing() || acctArray.size() == 0) {
                popupWindowDismiss();
            } else {
                popupWindowShow();
            }
        } else if(vid == ResUtil.getId(mContext, "obvifen_login_vcode_img")) {
            // The remaining branches either push a new view onto the activity's stack or open the
            // service chat page; none of them uses the 2000 ms gap.
            getVocde();
        } else if(vid == ResUtil.getId(mContext, "bind_phone_main_view")){//快速绑定
        	activityMgr.pushViewToStack(new BindPhoneViewMain(getContext(), activityMgr,false,null));
        } else if (vid == ResUtil.getId(mContext, "find_main_password")) {//快速找密码
            activityMgr.pushViewToStack(new FindPassMain(getContext(), activityMgr));
        } else if (vid == ResUtil.getId(mContext, "real_main_btn")){//实名验证入口
            activityMgr.pushViewToStack(new RealMainView(getContext(), activityMgr));
        }else if(vid == ResUtil.getId(mContext, "webus_entrance")){
			QdSdkManager.getInstance().serviceSDK.startChatPage(getContext());

		}
    }

    private void getVocde() {
    	// Shows the progress bar, requests a new captcha in the background, then hides the bar and
    	// sets the returned image as the captcha background.
    	Logger.e("vcode img clicked");
    	vcodePro.setVisibility(View.VISIBLE);
    	SdkAsyncTask<LoginVerifyResult> vcode = new SdkAsyncTask<LoginVerifyResult>(){

			@Override
			public Activity getOwnerActivity() {
				return ownerActivity;
			}

			@Override
			protected LoginVerifyResult doInBackground() {
				// Req.doGetAccountVerify runs off the UI thread and returns a LoginVerifyResult,
				// or null.
				return  Req.getInstance(mContext).doGetAccountVerify();
			}

			@Override
			protected void onPostExecute(LoginVerifyResult rst) {
				Logger.e("result is error");
				vcodePro.setVisibility(View.GONE);
				// A null result does nothing beyond hiding the progress bar; resultCode 0 with a
				// non-empty vcode string is turned into a Bitmap by VcodeUtil; any other code
				// shows the captcha error message.
				if(rst != null) {
					if(rst.resultCode == 0){
						if(rst.accVerifyRespResult.vcode != null && !rst.accVerifyRespResult.vcode.equals("")){
							Bitmap bmp = VcodeUtil.string2Bitmap(rst.accVerifyRespResult.vcode);
							vcodeImg.setBackgroundDrawable(new BitmapDrawable(bmp));
						}
					}else{
						activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(),
                        ResUtil.getStringId(mContext,"obvifen_login_vcode_error")));
					}
				}
			}

			@Override
			protected void onCancelled() {
				
			}};
			vcode.execute();
			
    }
    
    /**
     * One row of the account drop-down; popupWindowInit always sets is_valid to 1.
     */
    class Account {
        String user_name;
        String user_password;
        int is_valid;

        public Account(String user, String passwd, int isValid) {
            user_name = user;
            user_password = passwd;
            is_valid = isValid;
        }
    }

    public class AccountShowAdatper extends BaseAdapter {
        ArrayList<Account> array;

        /**
         * Keeps a reference to the list it is given rather than a copy, so changes to acctArray
         * show up on the next notifyDataSetChanged.
         */
        public AccountShowAdatper(ArrayList<Account> array) {
            this.array = array;
        }

        /**
         * Swaps the backing list on an existing adapter; popupWindowInit calls it with acctArray
         * each time.
         */
        public void setAdapterObj(ArrayList<Account> array) {
            this.array = array;
        }

        @Override
        public int getCount() {
            return array.size();
        }

        @Override
        public Object getItem(int position) {
            return array.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position is used as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Log.e("position",String.valueOf(position));
            String curUser = array.get(position).user_name;
            String curPasswd = array.get(position).user_password;
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(ResUtil.getLayoutId(mContext, "obvifen_account_list_item"), null);
                holder = new ViewHolder();
                holder.account= (TextView) convertView.findViewById(ResUtil.getId(mContext, "obvifen_account_name"));
                holder.delete = (RelativeLayout) convertView.findViewById(ResUtil.getId(mContext, "obvifen_account_dele"));
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.account.setText(curUser);
            // Packs the name, password and row index into one comma-separated tag on the delete
            // button, for example "alice,pw1,2", which the click handler splits back by position.
            final String userandpassPP = curUser + "," + curPasswd + "," + position;
            holder.delete.setTag(userandpassPP);//给删除按钮传递点击时候的参数
            holder.delete.setOnClickListener(new View.OnClickListener() {
            	
                @Override
                public void onClick(View v) {
                	// Split parts map by index: 0 to the username, 1 to the password, 2 to the row
                	// index; parts that are missing keep their defaults of "" and "0".
                	if(v != null){
                		String userpass = v.getTag().toString();
                		String username ="";
                		String passowrd ="";
                		String pointsave= "0";
                		String[] sourceStrArray = userpass.split(",");
                		for (int i = 0; i < sourceStrArray.length; i++) {
                		       if(i == 0){
                		    	   username = sourceStrArray[i];
                		       }else if(i == 1){
                		    	   passowrd = sourceStrArray[i];
                		       }else if(i == 2){
                		    	   pointsave = sourceStrArray[i];
                		       }
                		}
                		// The parsed values go into static fields because the dialog finishes the
                		// deletion later through the static deleteUser.
                		staticdeleteusername = username;
                		savepoint = pointsave;
                		staticusername = username;
                		staticpassword = passowrd;
                	}
                	// Only shows a DeleteUserDialog, using activityMgr as its LoginActivity; the
                	// row is removed when deleteUser runs.
                	deleteDialog = new DeleteUserDialog((LoginActivity) activityMgr);
                	deleteDialog.show();
                }
            });
            return convertView;
        }

    }
    class ViewHolder {
        TextView account;
        RelativeLayout delete;
    }

    private void popupWindowInit() {
        // Reads the current width of the username row, so the value is 0 if this runs before
        // layout; the width only takes effect when the PopupWindow is first created below.
        width = findViewById(ResUtil.getId(mContext, "obvifen_login_user_layout")).getWidth();
        acctArray.clear();

		// Both stores are re-read on each call, and acctArray is cleared first, so the list always
		// reflects the current saved accounts.
		db_valid_accts = dbHelper.getAllValidAccounts();
		local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);
		boolean flag = false ;
        if (db_valid_accts.size() > 0) {
        	flag = true;
            downImgLayout.setClickable(true);
            // Database accounts go in first, in stored order, and make the arrow container
            // clickable.
            for (int index = 0; index < db_valid_accts.size(); index++) {
                DBHelper.SDK_ACCOUNT obj = db_valid_accts.get(index);
                acctArray.add(new Account(obj.user_name, obj.user_password,1));
            }
        }else{
        	flag = false ;
        	downImgLayout.setClickable(false);
        }
        int db_index;
        // Local accounts are added only when no database account has the same username. Example:
        // database [a, b] and local [b, c] give acctArray [a, b, c].
        if (local_valid_accts.size() > 0) {
        	downImgLayout.setClickable(true);
        	for (int index = 0; index < local_valid_accts.size(); index++) {
                AccountHelper.Local_Account obj = local_valid_accts.get(index);
                // 只添加数据库中没有的本地账号
                for (db_index = 0; db_index < db_valid_accts.size(); db_index++) { 
                	// The inner loop breaks on the first username match; reaching the end without
                	// a match leaves db_index equal to the database list size.
                	DBHelper.SDK_ACCOUNT db_obj = db_valid_accts.get(db_index);
                	if(db_obj.user_name.equals(obj.username)){
                		break;
                	}
                }
                // Only when the inner loop ran to the end, so no database account had this name,
                // is the local account added.
                if (db_index == db_valid_accts.size()) {
					acctArray.add(new Account(obj.username, obj.password,1));
                }
            }
        }else if (!flag) {
        	downImgLayout.setClickable(false);
		}

        // The adapter, list view and popup are created only once and reused; later calls only
        // refresh the data and listeners.
        if (adapter == null) {
            adapter = new AccountShowAdatper(acctArray);
        } else {
            adapter.setAdapterObj(acctArray);
        }
        if (popListView == null) {
            popListView = new ListView(mContext);
        }
        // The divider and background drawables are fetched by resource name; 0xffefeee8 is the
        // list's cache color hint.
        popListView.setDivider(getResources().getDrawable(ResUtil.getDrawableId(mContext, "obvifen_img_line")));
        popListView.setCacheColorHint(0xffefeee8);
        popListView.setOnItemClickListener(this);
        popListView.setAdapter(adapter);

        // The popup is focusable with its height set to wrap content, so a touch outside dismisses
        // it.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popListView, width, LOGIN_VIEW_HEIGHT_IN_DIP, true);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(ResUtil.getDrawableId(mContext, "obvifen_input_down")));
        // On dismiss, by a tap outside, a row pick or an explicit call, the arrow goes back to its
        // normal drawable, undoing the selected arrow set in popupWindowShow.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (acctDownIV != null) {
                    acctDownIV.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_arrow_down"));
                }
            }
        });
    }

    public void popupWindowShow() {
        final RelativeLayout view = (RelativeLayout) findViewById(ResUtil.getId(mContext, "obvifen_login_user_layout"));
        if (acctDownIV != null) {
            acctDownIV.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_arrow_down_sel"));
        }
        // Anchors the list under the username row, shifted up 2 pixels; popupWindowInit must have
        // run first, because popupWindow starts out null.
        popupWindow.showAsDropDown(view, 0, -2);
    }

    public void popupWindowDismiss() {
        // Requires popupWindowInit to have run, as onClick always ensures.
        popupWindow.dismiss();
    }

    public static void deleteUser(LoginView loginView) {//删除选中的账号，若正在显示则清除用户名和密码
        // Runs on the given instance, but reads the name, password and index from the static
        // fields the delete button set.
        if (loginView != null && loginView.acctArray != null) {
        	// The third argument 0 marks the account as not valid, and that record is written back
        	// to the local store below.
        	AccountHelper.Local_Account accs = new AccountHelper.Local_Account(staticusername, staticpassword, 0);
        	// Removes by the saved row index, so the row order must not change between the delete
        	// tap and this call.
        	loginView.acctArray.remove(Integer.parseInt(savepoint));
        	// The fields are cleared only when the deleted name matches what is typed, so deleting
        	// another account leaves the current entry as it is.
        	if( usernameEt.getText().toString().trim().equals(accs.username)){
        		usernameEt.setText("");
            	passwordEt.setText("");
        	}
        	// The account is marked invalid in the database by username, closing the popup and
        	// refreshing the adapter afterwards.
        	loginView.dbHelper.setAccountInvalid(staticusername);
            AccountHelper.updateLocalAccounts(accs);
            loginView.popupWindowDismiss();
            loginView.adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight into acctArray, the adapter's backing list; picking a row
        // fills both fields and closes the popup.
        Account account = this.acctArray.get(position);
        String username = account.user_name;
        String passwd   = account.user_password;
        usernameEt.setText(username);
        passwordEt.setText(passwd);
        popupWindowDismiss();
    }
}
