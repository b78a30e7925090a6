/*
 * Describes the order-creation request: the constructor copies eleven order fields of a
 * TSOrderInfo, with its extra info as JSON, into mParamsMap, and getRequestUrl gives the endpoint.
 * BaseApi signs the parameters and DataRequestCreator sends them.
 */
package com.welmerix.sdk.data;

import com.renrelix.android.fw2.helper.RequestEntity;
import com.welmerix.sdk.model.TSOrderInfo;
import com.welmerix.sdk.utils.JSONUtils;
import com.welmerix.sdk.utils.TSUtils;
import com.evrelio.android.sdk.utils.DecimalUtils;

import java.util.HashMap;
import java.util.Map;

public class WELMERIXOrderInfo extends BaseApi {

    public WELMERIXOrderInfo(TSOrderInfo tsOrderInfo){
        String expandInfo = JSONUtils.toJSONString(tsOrderInfo.getExpandInfo());
        // Text fields pass through TSUtils.judgeNull; the numeric ones are turned into strings
        // instead.
        mParamsMap.put("CpOrderNo", TSUtils.judgeNull(tsOrderInfo.getCpOrderNo()));
        mParamsMap.put("OrderTitle", TSUtils.judgeNull(tsOrderInfo.getOrderTitle()));
        mParamsMap.put("OrderRemark",TSUtils.judgeNull(tsOrderInfo.getOrderRemark()));
        mParamsMap.put("ItemCode", TSUtils.judgeNull(tsOrderInfo.getItemCode()));
        mParamsMap.put("ItemName",TSUtils.judgeNull(tsOrderInfo.getItemName()));
        mParamsMap.put("ItemDesc", TSUtils.judgeNull(tsOrderInfo.getItemDesc()));
        // UnitPrice and TotalPrice go through DecimalUtils.divide with 100.0 before
        // String.valueOf; Amount is converted directly, with no divisor.
        mParamsMap.put("UnitPrice",String.valueOf(DecimalUtils.divide(tsOrderInfo.getUnitPrice(),100.0)));
        mParamsMap.put("Amount",String.valueOf(tsOrderInfo.getAmount()));
        mParamsMap.put("TotalPrice",String.valueOf(DecimalUtils.divide(tsOrderInfo.getTotalPrice(),100.0)));
        mParamsMap.put("CallBackData",TSUtils.judgeNull(tsOrderInfo.getCallBackData()));
        mParamsMap.put("ExpandInfo",TSUtils.judgeNull(expandInfo));
    }

    @Override
    public String getRequestUrl() {
        return "https://api.game-sdk.example/Order/CreateGameOrder";
    }

    @Override
    protected Map<String, String> getRequestUrlParams(RequestEntity.Builder builder) {
        // Returns the signed parameter string under key "p".
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("p", getParamsMapString());
        return paramsMap;
    }
}
