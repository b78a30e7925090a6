/*
 * Builds the user-info request from menu state kept in local preferences. It parses the JSON list
 * saved under MAIN_MENU_INFO into menu entries. Each entry's MenuCode becomes a parameter name,
 * and its value is whatever string is saved under that same code as a preferences key.
 */
package com.evrelio.android.sdk.data;

import com.google.gson.reflect.TypeToken;
import com.renrelix.android.fw2.utils.JsonHelper;
import com.renrelix.android.fw2.utils.PreferencesHelper;
import com.evrelio.android.sdk.entity.MenuEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EvrelioUserInfo extends BaseApi {

    public EvrelioUserInfo() {
        super();
        String mainMenuInfo = PreferencesHelper.getInstance().getString("MAIN_MENU_INFO");
        ArrayList<MenuEntity> listMenuInfo = JsonHelper.fromJson(mainMenuInfo, new TypeToken<ArrayList<MenuEntity>>() {
        }.getType());
        // A menu with no saved value is sent as "0"; for example, codes A and B with only B saved
        // as 1234 give A=0 and B=1234. If two entries share a code, the later one overwrites the
        // earlier.
        for (MenuEntity entity : listMenuInfo) {
            String menuCode = entity.getMenuCode();
            String time = PreferencesHelper.getInstance().getString(menuCode, "0");
            mParamsMap.put(menuCode, time);
        }
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkhost.example/User/UserInfo";
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("p", getParamsMapString());
        return mapParams;
    }

    @Override
    public int getRequestGact() {
        return 14;
    }
}
