/*
 * Declares the callback a caller implements to receive a login outcome: a result code, its
 * description and a QdLoginResult.
 */
package cn.obvifen.sdk;

/**
 * 回调类型的接口
 */
public interface QdLoginCallback {

    /**
     * 登录成功
     */
    public static final int SUCCEEDED = 0;
    public static final String SUCCEEDED_DES = "success";

    /**
     * 用户退出
     */
    public static final int USER_QUIT = -2;
    public static final String USER_QUIT_DES = "quit";




    /***
     * Mobile S  是否可以切换账号到另一个手机号
     */
    public static final int CAN_SELECT = 11 ; //可以绑定另一个手机号（切换账号）
    public static final int CAN_NOT_SELECT = 12 ; //不可以绑定另一个手机号





    /*获取防沉迷的登录信息由CP进行实名之类 */
    public static final int GET_ANTI_SIGN_SUCCESS = 13 ; //查询成功，构造SIGN VALUE，由CP进行实名之类的操作

    public void callback(int resultCode, String resultDes, QdLoginResult loginResult);

}
