/*
 * Stateless static helpers whose only fields are constants and precompiled patterns. Some of them
 * read preferences or the Application instance. The upload path builds signed form parameters,
 * wraps them with the file in a private Volley request and adds it to the queue. That request
 * writes the multipart body itself and reports both outcomes to the caller's ResponseListener
 * under GACT_UPLOAD_FILE.
 */
package com.evrelio.android.sdk.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CheckBox;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.data.BaseApi;
import com.evrelio.android.sdk.entity.MenuEntity;
import com.evrelio.android.sdk.utils.ResUtils;
import com.evrelio.android.sdk.widget.BadgeView;
import com.renrelix.android.fw2.helper.RequestHelper;
import com.renrelix.android.fw2.helper.ResponseListener;
import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.fw2.utils.JsonHelper;
import com.renrelix.android.fw2.utils.NetworkHelper;
import com.renrelix.android.fw2.utils.PreferencesHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * SDK公用方法: 结果广播、输入校验、实名认证跳转、文件上传等
 */
public class EvrelioHelper {

    /**
     * Tag passed with every upload result, success or error, so a shared listener can tell uploads
     * apart from other requests.
     */
    public static final int GACT_UPLOAD_FILE = 7;
    public static final String UPLOAD_FILE_URL = "https://api.sdkhost.example/User/UploadFile";

    /**
     * Eleven digits: 1, then a digit from 3 to 9, then nine more digits; a number whose second
     * digit is 2 fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * A letter, then any mix of letters, digits and underscores with no length limit: "a_1" and
     * "a" pass, while "1a" and "_a" fail.
     */
    private static final Pattern ACCOUNT = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_]*$");
    private static final Pattern PASSWD = Pattern.compile("^[\\x21-\\x7E]+$");

    /**
     * Same as the four-argument form, with no extra data.
     */
    public static void sendBroadcast(String action, int code, Context context) {
        sendBroadcast(action, code, context, null);
    }

    /**
     * 本应用内广播，附带KEY_ACTION_CODE及bundle中的全部数据
     */
    public static void sendBroadcast(String action, int code, Context context, Bundle bundle) {
        Intent intent = new Intent(action);
        // Setting the package keeps delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Put after the bundle extras, so a KEY_ACTION_CODE already in the bundle is overwritten
        // by code.
        intent.putExtra("KEY_ACTION_CODE", code);
        context.sendBroadcast(intent);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkHelper.isNetworkAvailable(context);
    }

    /**
     * 菜单列表转为JSON，可用JsonHelper读回ArrayList&lt;MenuEntity&gt;
     */
    public static String listToString(List<MenuEntity> list) {
        return JsonHelper.toJson(list);
    }

    /**
     * 用浏览器下载安装包
     */
    public static void downApkWithBrowse(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is required because the context may be the application rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isMobileNO(String mobile) {
        // Null or empty input is rejected before the pattern runs; the two checks below do the
        // same.
        return Helper.isNotEmpty(mobile) && MOBILE.matcher(mobile).matches();
    }

    /**
     * 字母开头，由字母、数字、下划线组成
     */
    public static boolean isLegalAccount(String account) {
        return Helper.isNotEmpty(account) && ACCOUNT.matcher(account).matches();
    }

    /**
     * 可见ASCII字符，不含空格
     */
    public static boolean isLegalPasswd(String passwd) {
        return Helper.isNotEmpty(passwd) && PASSWD.matcher(passwd).matches();
    }

    /**
     * 在选择框与文字之间留出间距
     */
    public static void checkBoxPadding(CheckBox checkBox) {
        float density = checkBox.getResources().getDisplayMetrics().density;
        // Adds 5dp, rounded to pixels, to the left padding: at density 2 that is 5*2+0.5 = 10.5,
        // giving 10 px. Each call adds again, so apply it once per box.
        checkBox.setPadding(checkBox.getPaddingLeft() + (int) (5 * density + 0.5f), checkBox.getPaddingTop(),
                checkBox.getPaddingRight(), checkBox.getPaddingBottom());
    }

    /**
     * 未实名且服务器要求实名(realNameProcess非0)时，打开用户中心的实名认证页
     */
    public static void toAuthentication(long isRealName, long realNameProcess) {
        // For example (0, 1) opens the page, while (1, 1) or (0, 0) do nothing; a missing
        // user-center URL also means nothing happens.
        if (isRealName == 0 && realNameProcess != 0) {
            String url = PreferencesHelper.getInstance().getString("USER_CENTER_URL");
            if (Helper.isNotEmpty(url)) {
                SwitchHelper.switchToMenuWeb(EvrelioApplication.getInstance(),
                        ResUtils.getString("evrelio_real_name_authentication"), url, realNameProcess);
            }
        }
    }

    /**
     * 菜单图标上的红点
     */
    public static BadgeView createDot(Context context) {
        return new BadgeView(context);
    }

    /**
     * 最多两位小数，去掉末尾的0，如 10.00 -> "10"，10.50 -> "10.5"
     */
    public static String doubleFormat(double value) {
        // DecimalFormat rounds half-even and uses the default locale's symbols, so 0.125 gives
        // "0.12" and 0.375 gives "0.38", and some locales print a comma as the separator.
        return new DecimalFormat("0.##").format(value);
    }

    /**
     * 上传文件(multipart: 签名参数p与文件File)，结果以gact 7交给listener，Data为文件地址
     */
    public static void requestUploadFile(int type, File file, final ResponseListener listener) {
        // Sorted case-insensitively, the keys put Type before VerNo. The map is signed, and then
        // the map and its signature are packed into the single p value.
        Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        params.put("Type", String.valueOf(type));
        params.put("VerNo", BaseApi.API_VER_NO);
        String p = ParamsHelper.getRequestParams(params, ParamsHelper.getSignatureMD5(params));
        UploadRequest request = new UploadRequest(p, file, listener);
        // Responses to the upload are never cached.
        request.setShouldCache(false);
        // A 300000 ms (five-minute) timeout with zero retries, so Volley sends the file at most
        // once.
        request.setRetryPolicy(new DefaultRetryPolicy(300 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestHelper.getRequestQueue().add(request);
    }

    private static class UploadRequest extends Request<String> {
        /**
         * Made fresh for each request from a fixed prefix plus the 32 hex digits of a random UUID.
         */
        private final String mBoundary = "----Evrelio" + UUID.randomUUID().toString().replace("-", "");
        private final String mParams;
        private final File mFile;
        private final ResponseListener mListener;

        UploadRequest(String params, File file, final ResponseListener listener) {
            // Volley errors reach the listener under the upload tag, with the error's message as
            // the response text; that message can be null.
            super(Method.POST, UPLOAD_FILE_URL, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (listener != null) {
                        listener.onResponseError(GACT_UPLOAD_FILE, error.getMessage(), error);
                    }
                }
            });
            mParams = params;
            mFile = file;
            mListener = listener;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = new HashMap<>();
            headers.put("DeviceInfo", ParamsHelper.getHttpHeader());
            // Asks the server to close the connection after this request.
            headers.put("Connection", "Close");
            return headers;
        }

        @Override
        public String getBodyContentType() {
            // The boundary named here must be the same mBoundary that getBody writes.
            return "multipart/form-data; boundary=" + mBoundary;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Body order: the p form field, the File part header with the file's name, the raw
                // file bytes, then the closing delimiter. Each part starts with two dashes
                // followed by the boundary.
                out.write(("--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"p\"\r\n\r\n"
                        + mParams + "\r\n").getBytes("UTF-8"));
                out.write(("--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"File\"; filename=\""
                        + mFile.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                // The whole file is copied into memory, so the body size is the file size plus the
                // part headers. The stream is closed in finally even when a read fails.
                InputStream in = new FileInputStream(mFile);
                try {
                    byte[] buffer = new byte[4096];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    in.close();
                }
                // Two extra dashes after the boundary mark this as the last part.
                out.write(("\r\n--" + mBoundary + "--\r\n").getBytes("UTF-8"));
                return out.toByteArray();
            } catch (IOException e) {
                // getBody may only throw AuthFailureError, so read failures are wrapped in it and
                // go down Volley's error path.
                throw new AuthFailureError("cannot read " + mFile, e);
            }
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            // RequestHelper decodes the body to text; the cache headers are parsed even though
            // caching is off.
            return Response.success(RequestHelper.getText(response), HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            // With no listener, the result is dropped.
            if (mListener != null) {
                mListener.onResponseSuccess(GACT_UPLOAD_FILE, response);
            }
        }
    }
}
