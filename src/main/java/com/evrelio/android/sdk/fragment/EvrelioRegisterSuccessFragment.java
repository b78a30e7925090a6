/*
 * Shows the account made by quick registration and the register count, can save the visible page
 * as a gallery image, and blocks back so the user has to confirm. Confirming shows a progress
 * dialog, may open real-name authentication, and then requests user info with the fragment as
 * listener. A successful reply stores the user, closes the page, starts the floating button and
 * reports login success. Any other reply, or a request error, dismisses the progress dialog and
 * shows a toast.
 */
package com.evrelio.android.sdk.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.fw2.utils.JsonHelper;
import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.data.DataRequestCreator;
import com.evrelio.android.sdk.data.EvrelioUserInfo;
import com.evrelio.android.sdk.entity.BaseEntity;
import com.evrelio.android.sdk.entity.UserInfoDataEntity;
import com.evrelio.android.sdk.entity.UserInfoEntity;
import com.evrelio.android.sdk.entity.UserRegisterEntity;
import com.evrelio.android.sdk.floatmenu.FloatMenuManager;
import com.evrelio.android.sdk.helper.EvrelioHelper;
import com.evrelio.android.sdk.helper.UserInfoHelper;
import com.evrelio.android.sdk.utils.ResUtils;

/**
 * 快速注册成功页面: 显示帐号, 可保存到相册; "我知道了"完成登录(实名认证, 用户信息, 登录成功消息)
 */
public class EvrelioRegisterSuccessFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Filled from the arguments in onCreate; these fields keep their defaults if the fragment was
     * created without arguments.
     */
    private String mAccount;
    private int mRegisterCount;
    private UserRegisterEntity mUserRegisterEntity;

    /**
     * The register entity goes in as a Serializable, so the arguments Bundle keeps it when the
     * fragment is recreated.
     */
    public static EvrelioRegisterSuccessFragment newInstance(String account, int registerCount, UserRegisterEntity userRegisterEntity) {
        Bundle args = new Bundle();
        args.putString("KEY_ACCOUNT", account);
        args.putInt("KEY_REGISTER_COUNT", registerCount);
        args.putSerializable("KEY_USER_REGISTER", userRegisterEntity);
        EvrelioRegisterSuccessFragment fragment = new EvrelioRegisterSuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (Helper.isNotNull(bundle)) {
            mAccount = bundle.getString("KEY_ACCOUNT");
            mRegisterCount = bundle.getInt("KEY_REGISTER_COUNT");
            mUserRegisterEntity = (UserRegisterEntity) bundle.getSerializable("KEY_USER_REGISTER");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getLayoutId("evrelio_frag_register_success"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) findView(ResUtils.getIdentifier("evrelio_txv_register_accout")))
                .setText(ResUtils.getString("evrelio_lable_register_success_accout", mAccount));
        ((TextView) findView(ResUtils.getIdentifier("evrelio_txv_register_count")))
                .setText(ResUtils.getString("evrelio_lable_register_success_register", mRegisterCount));
        // Both buttons route to onClick, which tells them apart by view id.
        findView(ResUtils.getIdentifier("evrelio_txv_register_save")).setOnClickListener(this);
        findView(ResUtils.getIdentifier("evrelio_txv_register_i_know")).setOnClickListener(this);
    }

    /**
     * 拦截返回键: 由"我知道了"完成登录
     */
    @Override
    public boolean onBackPressedSupport() {
        // Returning true marks back as handled, so neither the fragment stack nor the activity
        // reacts to it.
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtils.getIdentifier("evrelio_txv_register_save")) {
            saveToPhoto();
        } else if (id == ResUtils.getIdentifier("evrelio_txv_register_i_know")) {
            showProgressDialog();
            // Opens the real-name page only when the account is not real-named and the process
            // value is non-zero; the user-info request below is sent in either case.
            EvrelioHelper.toAuthentication(mUserRegisterEntity.getIsRealName(), mUserRegisterEntity.getRealNameProcess());
            new DataRequestCreator().setRequestQT(new EvrelioUserInfo())
                    .setResponseListener(this)
                    .commit();
        }
    }

    @Override
    public boolean onResponseSuccess(int gact, String response, Object... extras) {
        // Only replies tagged 14 are handled here, and every reply is still passed on to the
        // superclass.
        if (gact == 14) {
            dismissProgressDialog();
            BaseEntity<UserInfoDataEntity> baseEntity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<UserInfoDataEntity>>() {
            }.getType());
            // Success needs ResultCode "0" and a Data object. A missing UserInfo inside still
            // counts as success and only skips storing the user.
            if ("0".equals(baseEntity.getResultCode()) && Helper.isNotNull(baseEntity.getData())) {
                UserInfoEntity userInfoEntity = baseEntity.getData().getUserInfo();
                if (Helper.isNotNull(userInfoEntity)) {
                    UserInfoHelper.getInstance().setUserInfo(userInfoEntity);
                }
                finish();
                // startFloatView attaches to the game activity from Evrelio when one is live, and
                // falls back to the application context passed here.
                FloatMenuManager.getInstance().startFloatView(EvrelioApplication.getInstance());
                Evrelio.getInstance().sendLoginSuccess();
            } else {
                // Any other result code shows the server's message as the toast.
                showShortToast(baseEntity.getResultMessage());
            }
        }
        return super.onResponseSuccess(gact, response, extras);
    }

    @Override
    public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
        // Every request error, whatever its tag, dismisses the progress dialog and shows the
        // generic network toast.
        dismissProgressDialog();
        showShortToast(ResUtils.getString("evrelio_toast_network_request_error"));
        return super.onResponseError(gact, response, error, extras);
    }

    /**
     * 把帐号信息页面保存为图片到相册
     */
    private void saveToPhoto() {
        // Without mounted external storage nothing is drawn or saved.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            showShortToast(ResUtils.getString("evrelio_toast_not_media_mounted"));
            return;
        }
        View root = findView(ResUtils.getIdentifier("evrelio_register_success_root"));
        // createBitmap rejects a zero width or height, so each side is at least 1; a root that has
        // not been laid out gives a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The account string is used as both the image title and its description.
        MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), bitmap, mAccount, mAccount);
        showShortToast(ResUtils.getString("evrelio_toast_view_save_to_photo"));
    }
}
