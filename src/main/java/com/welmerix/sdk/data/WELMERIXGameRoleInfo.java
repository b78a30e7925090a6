/*
 * Describes the role-report request: the constructor copies every field of a TSRoleInfo into
 * mParamsMap as a string, and getRequestUrl gives the endpoint. Signing and sending are left to
 * BaseApi and DataRequestCreator.
 */
package com.welmerix.sdk.data;

import com.renrelix.android.fw2.helper.RequestEntity;
import com.welmerix.sdk.model.TSRoleInfo;
import com.welmerix.sdk.utils.JSONUtils;
import com.welmerix.sdk.utils.TSUtils;

import java.util.HashMap;
import java.util.Map;

public class WELMERIXGameRoleInfo extends BaseApi{
    public WELMERIXGameRoleInfo(TSRoleInfo tsRoleInfo){
        // ExpandInfo is serialized to a JSON string first, since the map holds only strings.
        String expandInfo = JSONUtils.toJSONString(tsRoleInfo.getExpandInfo());
        // Sixteen keys are filled. The TreeMap sorts them ignoring case, so the order of these
        // puts does not change the signed string. Each value passes through TSUtils.judgeNull
        // before it is stored.
        mParamsMap.put("AreaCode", TSUtils.judgeNull(tsRoleInfo.getAreaCode()));
        mParamsMap.put("AreaName",TSUtils.judgeNull(tsRoleInfo.getAreaName()));
        mParamsMap.put("RoleCode", TSUtils.judgeNull(tsRoleInfo.getRoleCode()));
        mParamsMap.put("RoleName", TSUtils.judgeNull(tsRoleInfo.getRoleName()));
        mParamsMap.put("RoleLevel", TSUtils.judgeNull(tsRoleInfo.getRoleLevel()));
        mParamsMap.put("RoleCreateDate", TSUtils.judgeNull(tsRoleInfo.getRoleCreateDate()));
        mParamsMap.put("RoleSex", TSUtils.judgeNull(tsRoleInfo.getRoleSex()));
        mParamsMap.put("ProCode", TSUtils.judgeNull(tsRoleInfo.getProCode()));
        mParamsMap.put("ProName", TSUtils.judgeNull(tsRoleInfo.getProName()));
        mParamsMap.put("PartyCode", TSUtils.judgeNull(tsRoleInfo.getPartyCode()));
        mParamsMap.put("PartyName", TSUtils.judgeNull(tsRoleInfo.getPartyName()));
        mParamsMap.put("PartyLevel", TSUtils.judgeNull(tsRoleInfo.getPartyLevel()));
        mParamsMap.put("PartyChairman", TSUtils.judgeNull(tsRoleInfo.getPartyChairman()));
        mParamsMap.put("VipLevel", TSUtils.judgeNull(tsRoleInfo.getVipLevel()));
        mParamsMap.put("GoldValue", TSUtils.judgeNull(tsRoleInfo.getGoldValue()));
        mParamsMap.put("ExpandInfo", TSUtils.judgeNull(expandInfo));
    }

    @Override
    public String getRequestUrl() {
        return "https://api.game-sdk.example/Game/PushGameRole";
    }

    @Override
    protected Map<String, String> getRequestUrlParams(RequestEntity.Builder builder) {
        // Wraps the signed parameter string under key "p", the same key passed to
        // setIsPostDirectly in BaseApi.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("p", getParamsMapString());
        return paramsMap;
    }
}
