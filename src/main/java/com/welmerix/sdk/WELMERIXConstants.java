/*
 * Fixed values shared by the SDK: version numbers for the SDK and its API, the channel id, the
 * check key, string result codes and endpoint addresses. All four endpoint constants are built
 * from BASE_HOST_RELEASE when the class loads, so changing that one prefix moves every request.
 */
package com.welmerix.sdk;

public class WELMERIXConstants {
    // welmerix
    public static final int WelmeRixVer = 2;
    public static final String WelmeRixVerNo = "1.0.1";

    // api
    public static final int ApiVer = 2;
    public static final String ApiVerNo = "1.0.1";

    // 玩游戏平台id
    public static final String EVRELIO_CHANNEL_ID = "1";

    // 验证key
    public static final String WELMERIX_CHECK_KEY = "YOUR_CHECK_KEY";

    // status code
    public static final String RESULT_CODE_SUCCESS = "0";
    /**
     * Result codes are strings, so compare them with equals rather than ==.
     */
    public static final String RESULT_CODE_LOCK     = "lock";

    public static final class Url {
        public static final String BASE_HOST_RELEASE  = "https://api.gameplatform.example/";

        public static final String URL_PUSH_START_DEVICE = WELMERIXConstants.Url.BASE_HOST_RELEASE + "Config/StartSdk";
        public static final String URL_PUSH_LOGIN_ACCOUNT = WELMERIXConstants.Url.BASE_HOST_RELEASE + "User/LoginAccount";
        public static final String URL_PUSH_GAME_ROLE = WELMERIXConstants.Url.BASE_HOST_RELEASE + "Game/PushGameRole";
        public static final String URL_PUSH_GAME_ORDER = WELMERIXConstants.Url.BASE_HOST_RELEASE + "Order/CreateGameOrder";
    }

}
