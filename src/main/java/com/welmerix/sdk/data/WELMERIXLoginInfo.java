/*
 * Describes the login-report request: the constructor copies six account fields of a TSUserInfo,
 * plus its extra info as JSON, into mParamsMap. getRequestUrl gives the endpoint.
 */
package com.welmerix.sdk.data;

import com.renrelix.android.fw2.helper.RequestEntity;
import com.welmerix.sdk.model.TSUserInfo;
import com.welmerix.sdk.utils.JSONUtils;
import com.welmerix.sdk.utils.TSUtils;

import java.util.HashMap;
import java.util.Map;

public class WELMERIXLoginInfo extends BaseApi{
    public WELMERIXLoginInfo(TSUserInfo tsUserInfo){
        // Serialized before the puts so it can be stored in the string-only map.
        String expandInfo = JSONUtils.toJSONString(tsUserInfo.getExpandInfo());
        mParamsMap.put("Account", TSUtils.judgeNull(tsUserInfo.getAccount()));
        mParamsMap.put("NickName", TSUtils.judgeNull(tsUserInfo.getNickName()));
        mParamsMap.put("Phone", TSUtils.judgeNull(tsUserInfo.getPhone()));
        mParamsMap.put("FaceUrl",TSUtils.judgeNull(tsUserInfo.getFaceUrl()));
        // ChannelUID goes through String.valueOf instead of judgeNull, unlike the other fields.
        mParamsMap.put("ChannelUID",String.valueOf(tsUserInfo.getChannelUID()));
        mParamsMap.put("ChannelUserToken",TSUtils.judgeNull(tsUserInfo.getChannelUserToken()));
        mParamsMap.put("ExpandInfo",TSUtils.judgeNull(expandInfo));
    }

    @Override
    public String getRequestUrl() {
        return "https://api.game-sdk.example/User/LoginAccount";
    }

    @Override
    protected Map<String, String> getRequestUrlParams(RequestEntity.Builder builder) {
        // The same "p" wrapper as the other requests, built from the signed string.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("p", getParamsMapString());
        return paramsMap;
    }
}
