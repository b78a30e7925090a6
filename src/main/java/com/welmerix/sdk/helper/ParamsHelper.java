package com.welmerix.sdk.helper;

import android.os.Build;

import com.evrelio.android.sdk.Evrelio;
import com.renrelix.android.fw2.utils.encrypt.MD5;
import com.welmerix.sdk.WELMERIXConstants;
import com.welmerix.sdk.handler.SDKHandler;
import com.welmerix.sdk.utils.TSUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds what a welmerix request carries besides its URL: the DeviceInfo header (product, channel
 * session, SDK and device) and the signed "p" string.
 */
public class ParamsHelper {

    /**
     * One header-safe line, "Key=Value&..." with URL-encoded values.
     */
    public static String getHttpHeader() {
        SDKHandler handler = SDKHandler.getInstance();
        // Insertion order is kept, so the header's fields always come in this order.
        Map<String, String> info = new LinkedHashMap<>();
        info.put("ProductCode", TSUtils.judgeNull(handler.getProductCode()));
        info.put("ChannelID", WELMERIXConstants.EVRELIO_CHANNEL_ID);
        info.put("ChannelUID", String.valueOf(Evrelio.getInstance().getUserId()));
        info.put("ChannelUserToken", TSUtils.judgeNull(Evrelio.getInstance().getUserToken()));
        info.put("SdkVer", String.valueOf(WELMERIXConstants.WelmeRixVer));
        info.put("SdkVerNo", WELMERIXConstants.WelmeRixVerNo);
        info.put("ApiVer", String.valueOf(WELMERIXConstants.ApiVer));
        info.put("Model", TSUtils.judgeNull(Build.MODEL));
        info.put("OsVer", TSUtils.judgeNull(Build.VERSION.RELEASE));
        // Values are URL-encoded so that spaces or '&' in, say, the model name cannot break the
        // line.
        return join(info, true);
    }

    /**
     * MD5 of "Key=Value&..." in the map's order (raw values) followed by "&key=" and the game key.
     */
    public static String getSignatureMD5(Map<String, String> params) {
        // Signed over raw values while the request carries encoded ones. For example, {A=1, B=x y}
        // signs "A=1&B=x y&key=" followed by the game key.
        String plain = join(params, false) + "&key=" + TSUtils.judgeNull(SDKHandler.getInstance().getGameKey());
        return MD5.md5(plain);
    }

    /**
     * The params in the map's order plus Sign, URL-encoded; the map is left as it is.
     */
    public static String getRequestParams(Map<String, String> params, String sign) {
        // A copy, so the caller's map never gains Sign, and Sign comes last.
        Map<String, String> signed = new LinkedHashMap<>(params);
        signed.put("Sign", sign);
        return join(signed, true);
    }

    private static String join(Map<String, String> params, boolean encode) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // No leading '&'. An empty map gives an empty string.
            if (builder.length() > 0) {
                builder.append('&');
            }
            String value = TSUtils.judgeNull(entry.getValue());
            builder.append(entry.getKey()).append('=').append(encode ? encode(value) : value);
        }
        return builder.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not reached in practice.
            throw new IllegalStateException(e);
        }
    }
}
